/*
 * Connects the coupon chooser's views to its fields and clicks. bind looks up each required view
 * by id in the source and casts it into the matching field of the target. It also attaches
 * debounced click listeners that all call the target's onViewClicked. unbind sets the seven view
 * fields back to null.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class HysPopCouponChooseActivity$$ViewBinder<T extends HysPopCouponChooseActivity> implements
		ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {

		target.couponQrLl = finder.castView((View) finder.findRequiredView(source, R.id.coupon_qr_ll,
				"field 'couponQrLl'"), R.id.coupon_qr_ll, "field 'couponQrLl'");
		// This one lookup serves both the closeIv field and its click listener, so the error text
		// names both uses.
		View view = (View) finder.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
		target.closeIv = finder.castView(view, R.id.close_iv, "field 'closeIv'");
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View view) {

				target.onViewClicked(view);
			}
		});
		target.titleTv = finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv,
				"field 'titleTv'");
		target.couponRv = finder.castView((View) finder.findRequiredView(source, R.id.coupon_rv, "field 'couponRv'"), R.id.coupon_rv,
				"field 'couponRv'");
		target.includeLl = finder.castView((View) finder.findRequiredView(source, R.id.include_ll, "field 'includeLl'"), R.id.include_ll,
				"field 'includeLl'");
		target.edCoupon = finder.castView((View) finder.findRequiredView(source, R.id.ed_coupon, "field 'edCoupon'"), R.id.ed_coupon,
				"field 'edCoupon'");
		view = (View) finder.findRequiredView(source, R.id.hand_input_tv, "field 'handInputTv' and method 'onViewClicked'");
		target.handInputTv = finder.castView(view, R.id.hand_input_tv, "field 'handInputTv'");
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View view) {

				target.onViewClicked(view);
			}
		});
		// ok_btn gets a listener but no field, so unbind has nothing to clear for it.
		view = (View) finder.findRequiredView(source, R.id.ok_btn, "method 'onViewClicked'");
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View view) {

				target.onViewClicked(view);
			}
		});
	}

	@Override
	public void unbind(T target) {

		// Only the fields are cleared here; the listeners set in bind stay attached to their
		// views.
		target.couponQrLl = null;
		target.closeIv = null;
		target.titleTv = null;
		target.couponRv = null;
		target.includeLl = null;
		target.edCoupon = null;
		target.handInputTv = null;
	}

}
