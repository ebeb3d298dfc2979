/*
 * Wires the coupon screen's views into the activity. bind looks up twelve views by resource id in
 * the given source, casts each one to its field's type and stores it. It also attaches click
 * listeners to the two tab labels and the confirm button, and all three forward to the activity's
 * single onClick, which tells them apart by view id. unbind clears the same twelve fields, so bind
 * must run after the layout is set and before any field is read.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class CustomerCouponActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.customer.CustomerCouponActivity>
        implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder,
                     final T target, Object source) {
        // findRequiredView fails with an error naming the quoted field when the id is absent from
        // the layout, so a renamed or removed id breaks the screen at bind time rather than later
        // through a null field.
        target.leftIv = finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightTv = finder.castView((View) finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'"), R.id.right_tv, "field 'rightTv'");
        View view;
        // One lookup serves both the field and its listener; the view variable is overwritten
        // before each of the three clickable views.
        view = (View) finder.findRequiredView(source, R.id.coupon_available_tv, "field 'couponAvailableTv' and method 'onClick'");
        target.couponAvailableTv = finder.castView(view, R.id.coupon_available_tv, "field 'couponAvailableTv'");
        // The debouncing listener drops repeat clicks that arrive in quick succession, so a double
        // tap on a tab or on confirm reaches onClick once.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // The indicator field is typed as a plain View, so a cast is enough and castView is not
        // used.
        target.couponAvailableIndicator = (View) finder.findRequiredView(source, R.id.coupon_available_indicator, "field 'couponAvailableIndicator'");
        view = (View) finder.findRequiredView(source, R.id.coupon_overdue_tv, "field 'couponOverdueTv' and method 'onClick'");
        target.couponOverdueTv = finder.castView(view, R.id.coupon_overdue_tv, "field 'couponOverdueTv'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        target.couponOverdueIndicator = (View) finder.findRequiredView(source, R.id.coupon_overdue_indicator, "field 'couponOverdueIndicator'");
        target.couponRecyclerview = finder.castView((View) finder.findRequiredView(source, R.id.coupon_recyclerview, "field 'couponRecyclerview'"), R.id.coupon_recyclerview, "field 'couponRecyclerview'");
        target.couponNullRl = finder.castView((View) finder.findRequiredView(source, R.id.coupon_null_rl, "field 'couponNullRl'"), R.id.coupon_null_rl, "field 'couponNullRl'");
        target.couponLl = finder.castView((View) finder.findRequiredView(source, R.id.coupon_ll, "field 'couponLl'"), R.id.coupon_ll, "field 'couponLl'");
        target.confirmLl = finder.castView((View) finder.findRequiredView(source, R.id.confirm_ll, "field 'confirmLl'"), R.id.confirm_ll, "field 'confirmLl'");
        view = (View) finder.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onClick'");
        target.confirmBtn = finder.castView(view, R.id.confirm_btn, "field 'confirmBtn'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Only the field references are cleared; the listeners set in bind stay on the views
     * themselves.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.couponAvailableTv = null;
        target.couponAvailableIndicator = null;
        target.couponOverdueTv = null;
        target.couponOverdueIndicator = null;
        target.couponRecyclerview = null;
        target.couponNullRl = null;
        target.couponLl = null;
        target.confirmLl = null;
        target.confirmBtn = null;
    }
}
