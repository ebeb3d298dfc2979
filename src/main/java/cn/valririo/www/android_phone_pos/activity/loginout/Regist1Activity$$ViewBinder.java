/*
 * Binds the four text fields and the OK label of a Regist1Activity, and sends clicks on the OK
 * label and the close button to its onClick. The close button is looked up only to get a listener
 * and is stored in no field. That is why unbind clears five fields even though bind touches six
 * views. Both listeners debounce repeated clicks and pass the clicked view, so onClick can branch
 * on its id.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class Regist1Activity$$ViewBinder<T extends Regist1Activity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.account_et, "field 'accountEt'");
		target.accountEt = finder.castView(view, R.id.account_et, "field 'accountEt'");
		view = finder.findRequiredView(source, R.id.password_et, "field 'passwordEt'");
		target.passwordEt = finder.castView(view, R.id.password_et, "field 'passwordEt'");
		view = finder.findRequiredView(source, R.id.confirm_password_et, "field 'confirmPasswordEt'");
		target.confirmPasswordEt = finder.castView(view, R.id.confirm_password_et, "field 'confirmPasswordEt'");
		view = finder.findRequiredView(source, R.id.tel_et, "field 'telEt'");
		target.telEt = finder.castView(view, R.id.tel_et, "field 'telEt'");
		view = finder.findRequiredView(source, R.id.ok_tv, "field 'okTv' and method 'onClick'");
		target.okTv = finder.castView(view, R.id.ok_tv, "field 'okTv'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		// The close button is still a required view. A layout without close_ib makes bind fail
		// even though no field holds the button.
		view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.accountEt = null;
		target.passwordEt = null;
		target.confirmPasswordEt = null;
		target.telEt = null;
		target.okTv = null;
	}

}
