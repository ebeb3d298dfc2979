/*
 * Binds the five views of one coupon row (check icon, name, description, date and arrow) to a view
 * holder's fields by resource id, and fails at bind time if the row layout lacks any of them.
 * unbind nulls those same five fields.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class CustomerCouponActivity$CouponAdapter$CouponViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.customer.CustomerCouponActivity.CouponAdapter.CouponViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The source here is the row's item view, passed by the holder's constructor, so every
        // lookup is scoped to that one row rather than the activity.
        target.couponIv = finder.castView((View) finder.findRequiredView(source, R.id.coupon_iv, "field 'couponIv'"), R.id.coupon_iv, "field 'couponIv'");
        target.couponNameTv = finder.castView((View) finder.findRequiredView(source, R.id.coupon_name_tv, "field 'couponNameTv'"), R.id.coupon_name_tv, "field 'couponNameTv'");
        target.couponDescTv = finder.castView((View) finder.findRequiredView(source, R.id.coupon_desc_tv, "field 'couponDescTv'"), R.id.coupon_desc_tv, "field 'couponDescTv'");
        target.couponDateTv = finder.castView((View) finder.findRequiredView(source, R.id.coupon_date_tv, "field 'couponDateTv'"), R.id.coupon_date_tv, "field 'couponDateTv'");
        target.couponArrow = finder.castView((View) finder.findRequiredView(source, R.id.coupon_arrow, "field 'couponArrow'"), R.id.coupon_arrow, "field 'couponArrow'");
    }

    @Override
    public void unbind(T target) {
        target.couponIv = null;
        target.couponNameTv = null;
        target.couponDescTv = null;
        target.couponDateTv = null;
        target.couponArrow = null;
    }
}
