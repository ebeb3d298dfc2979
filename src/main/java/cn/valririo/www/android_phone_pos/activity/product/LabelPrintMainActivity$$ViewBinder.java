/*
 * Binds the label print screen's title bar, mode banner, two mode tabs and their indicator views
 * into the activity's fields. Clicks on both tabs go to the activity's single onClick, which tells
 * them apart by view id. unbind nulls all eight fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class LabelPrintMainActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.LabelPrintMainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = (View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
        target.rightIv = (ImageView) finder.castView(view, R.id.right_iv, "field 'rightIv'");
        view = (View) finder.findRequiredView(source, R.id.banner_ll, "field 'banner_ll'");
        target.banner_ll = (LinearLayout) finder.castView(view, R.id.banner_ll, "field 'banner_ll'");
        // Each tab view is assigned to a field and given a click listener from a single lookup.
        // The description string names both uses for the missing-view error.
        view = (View) finder.findRequiredView(source, R.id.label_print_tv, "field 'label_print_tv' and method 'onClick'");
        target.label_print_tv = (TextView) finder.castView(view, R.id.label_print_tv, "field 'label_print_tv'");
        // The debouncing listener ignores further clicks until the main thread has handled the
        // first, so a fast double tap switches fragments once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.price_label_print_tv, "field 'price_label_print_tv' and method 'onClick'");
        target.price_label_print_tv = (TextView) finder.castView(view, R.id.price_label_print_tv, "field 'price_label_print_tv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The indicators are kept as plain View because the activity only toggles their
        // visibility.
        view = (View) finder.findRequiredView(source, R.id.label_print_indicator, "field 'label_print_indicator'");
        target.label_print_indicator = view;
        view = (View) finder.findRequiredView(source, R.id.price_label_print_indicator, "field 'price_label_print_indicator'");
        target.price_label_print_indicator = view;
    }

    /**
     * Clears every field bound above; the click listeners stay attached to the views.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.banner_ll = null;
        target.label_print_tv = null;
        target.price_label_print_tv = null;
        target.label_print_indicator = null;
        target.price_label_print_indicator = null;
    }
}
