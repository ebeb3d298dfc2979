/*
 * Connects the views of PopPointExMoneyActivity's layout to its fields and releases them again.
 * bind looks up each required view by id in the source, casts it to the field's type and assigns
 * it. Only the cancel button also gets a click listener, and that listener forwards to the
 * activity's onClick. unbind nulls the same six fields, so the activity keeps no view references
 * afterwards.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class PopPointExMoneyActivity$$ViewBinder<T extends PopPointExMoneyActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// If the id is absent from the layout, ButterKnife raises an error whose text uses this
		// description, so the message names both the field and the method.
		view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
		target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
		// The debouncing listener ignores clicks that come in quick succession, so one tap reaches
		// onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.pointEt = finder.castView(finder.findRequiredView(source, R.id.point_et, "field 'pointEt'"), R.id.point_et, "field 'pointEt'");
		target.exMoneyTv = finder.castView(finder.findRequiredView(source, R.id.ex_money_tv, "field 'exMoneyTv'"), R.id.ex_money_tv, "field 'exMoneyTv'");
		target.keyboardFl = finder.castView(finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
		target.rootRl = finder.castView(finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'"), R.id.root_rl, "field 'rootRl'");
		target.currencyTv = finder.castView(finder.findRequiredView(source, R.id.currency_tv, "field 'currencyTv'"), R.id.currency_tv, "field 'currencyTv'");
	}

	@Override public void unbind(T target) {
		target.cancelBtn = null;
		target.pointEt = null;
		target.exMoneyTv = null;
		target.keyboardFl = null;
		target.rootRl = null;
		target.currencyTv = null;
	}
}
