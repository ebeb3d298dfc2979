/*
 * Wires the activity's layout views into its fields and click handlers. bind looks up each
 * required view by id in the source, casts it to the field's widget type and assigns it. It
 * attaches debouncing click listeners to the confirm text and the close button, and both forward
 * to the same target.onClick. unbind clears the view fields again, so bind must run before any
 * field is used.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class ReserveVerificationActivity$$ViewBinder<T extends ReserveVerificationActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.orderTimeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.order_time_tv, "field 'orderTimeTv'"), R.id.order_time_tv, "field 'orderTimeTv'");
        target.orderContentTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.order_content_tv, "field 'orderContentTv'"), R.id.order_content_tv, "field 'orderContentTv'");
        // The confirm view is looked up once and serves both the field and the listener, so the
        // description string names both for the missing-view message.
        View view = (View) finder.findRequiredView(source, R.id.confirm_tv, "field 'confirmTv' and method 'onClick'");
        target.confirmTv = (TextView) finder.castView(view, R.id.confirm_tv, "field 'confirmTv'");
        // DebouncingOnClickListener filters rapid repeated clicks before doClick forwards one to
        // the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.orderDayseq = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.order_dayseq, "field 'orderDayseq'"), R.id.order_dayseq, "field 'orderDayseq'");
        target.contentRl = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.content_rl, "field 'contentRl'"), R.id.content_rl, "field 'contentRl'");
        target.reprint_btn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.reprint_btn, "field 'reprint_btn'"), R.id.reprint_btn, "field 'reprint_btn'");
        target.reservation_time_tv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.reservation_time_tv, "field 'reservation_time_tv'"), R.id.reservation_time_tv, "field 'reservation_time_tv'");
        target.meal_tv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.meal_tv, "field 'meal_tv'"), R.id.meal_tv, "field 'meal_tv'");
        target.orderLv = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.order_lv, "field 'orderLv'"), R.id.order_lv, "field 'orderLv'");
        target.orderDetialRl = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.order_detial_rl, "field 'orderDetialRl'"), R.id.order_detial_rl, "field 'orderDetialRl'");
        ((View) finder.findRequiredView(source, R.id.close_ib, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // The close button gets no field; only its listener is kept, and onClick tells the two
            // buttons apart by view id.
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the view fields are nulled; the listeners set in bind stay on the views themselves.
        target.orderTimeTv = null;
        target.orderContentTv = null;
        target.confirmTv = null;
        target.orderDayseq = null;
        target.contentRl = null;
        target.reprint_btn = null;
        target.reservation_time_tv = null;
        target.meal_tv = null;
        target.orderLv = null;
        target.orderDetialRl = null;
    }
}
