/*
 * Connects HysPaySuccessActivity's four view fields to views found by id in the bound source, and
 * sets them back to null on unbind.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class HysPaySuccessActivity$$ViewBinder<T extends HysPaySuccessActivity> implements ButterKnife.ViewBinder<T> {
   /**
    * Each lookup uses findRequiredView, so binding fails if the layout lacks one of these ids. The
    * quoted field name is the text used to describe that failure.
    */
   public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      ((HysPaySuccessActivity)target).endImmediatelyTv = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.end_immediately_tv, "field 'endImmediatelyTv'"), R.id.end_immediately_tv, "field 'endImmediatelyTv'"));
      ((HysPaySuccessActivity)target).llContent = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.coupon_content_ll, "field 'llContent'"), R.id.coupon_content_ll, "field 'llContent'"));
      ((HysPaySuccessActivity)target).totalAmountTv = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.total_amount_tv, "field 'totalAmountTv'"), R.id.total_amount_tv, "field 'totalAmountTv'"));
      ((HysPaySuccessActivity)target).paySuccessIv = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.pay_success_iv, "field 'paySuccessIv'"), R.id.pay_success_iv, "field 'paySuccessIv'"));
   }

   /**
    * Drops the view references after unbind, so the fields no longer point at the old views.
    */
   public void unbind(T target) {
      target.endImmediatelyTv = null;
      target.llContent = null;
      target.totalAmountTv = null;
      target.paySuccessIv = null;
   }
}
