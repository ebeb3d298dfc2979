/*
 * Wires the popup's layout views into the activity's fields and later releases them. bind looks up
 * each required view by id in the source, casts it to the declared type of its field and stores it
 * on the target; unbind clears those same nine fields. Only the cancel button and the remark row
 * get a click listener, and both forward to the target's single onClick, which tells them apart by
 * view id. Because every lookup is required, bind can only run once the layout holding all nine
 * ids has been set.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

/**
 * Typed on T so the same binder also accepts subclasses of the activity.
 */
public class PopAdvanceCheckActivity$$ViewBinder<T extends PopAdvanceCheckActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is absent from the source;
        // the quoted text names the field in that failure message.
        view = (View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        // castView checks that the view really is the field's type before assignment, so a layout
        // type change surfaces here rather than later.
        target.nameTv = (AutofitTextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = (View) finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = (TextView) finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        // A debouncing listener drops a repeat click that arrives before the previous one has been
        // handled, so a fast double tap on cancel reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.stock_tv, "field 'stockTv'");
        target.stockTv = (TextView) finder.castView(view, R.id.stock_tv, "field 'stockTv'");
        view = (View) finder.findRequiredView(source, R.id.current_stock_tv, "field 'currentStockTv'");
        target.currentStockTv = (TextView) finder.castView(view, R.id.current_stock_tv, "field 'currentStockTv'");
        view = (View) finder.findRequiredView(source, R.id.current_stock_ll, "field 'currentStockLl'");
        target.currentStockLl = (LinearLayout) finder.castView(view, R.id.current_stock_ll, "field 'currentStockLl'");
        view = (View) finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'");
        target.remarkTv = (TextView) finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
        // The same view variable is reused; the listener below is attached to the remark row, not
        // to the cancel button bound earlier.
        view = (View) finder.findRequiredView(source, R.id.remark_rl, "field 'remarkRl' and method 'onClick'");
        target.remarkRl = (RelativeLayout) finder.castView(view, R.id.remark_rl, "field 'remarkRl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'");
        target.keyboardFl = (FrameLayout) finder.castView(view, R.id.keyboard_fl, "field 'keyboardFl'");
        // Cast to LinearLayout, matching the declared type of the field regardless of its id.
        view = (View) finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
        target.rootRl = (LinearLayout) finder.castView(view, R.id.root_rl, "field 'rootRl'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners set in bind stay on the views
        // themselves.
        target.nameTv = null;
        target.cancelBtn = null;
        target.stockTv = null;
        target.currentStockTv = null;
        target.currentStockLl = null;
        target.remarkTv = null;
        target.remarkRl = null;
        target.keyboardFl = null;
        target.rootRl = null;
    }
}
