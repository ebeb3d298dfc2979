/*
 * Binds the views of a HandoverHistoryActivity to its fields and sends their clicks to its
 * onClick. bind finds each view by id in the source, casts it to the field's declared type and
 * stores it in the target. Four of these views also get a debouncing click listener that passes
 * the clicked view to target.onClick, which branches on the view id: the two clear icons, the
 * login button and the print button. unbind sets the same eleven fields to null and leaves the
 * listeners attached. bind has to run before the activity reads any of these fields.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class HandoverHistoryActivity$$ViewBinder<T extends HandoverHistoryActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The description string is used only in the error raised when the id is missing from the
		// layout. Because findRequiredView fails instead of returning null, every field assigned
		// here is non-null once bind returns.
		view = finder.findRequiredView(source, R.id.account_tv, "field 'accountTv'");
		target.accountTv = finder.castView(view, R.id.account_tv, "field 'accountTv'");
		// This view is stored in a field and also gets a listener. The listener below is attached
		// to the same view object that was just cast into accountClearIv.
		view = finder.findRequiredView(source, R.id.account_clear_iv, "field 'accountClearIv' and method 'onClick'");
		target.accountClearIv = finder.castView(view, R.id.account_clear_iv, "field 'accountClearIv'");
		// DebouncingOnClickListener drops a click that arrives before the previous one has been
		// handled, so a quick double tap reaches onClick only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// Each of the four listeners passes the clicked view itself, because
				// target.onClick tells them apart by getId().
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.password_tv, "field 'passwordTv'");
		target.passwordTv = finder.castView(view, R.id.password_tv, "field 'passwordTv'");
		view = finder.findRequiredView(source, R.id.password_clear_iv, "field 'passwordClearIv' and method 'onClick'");
		target.passwordClearIv = finder.castView(view, R.id.password_clear_iv, "field 'passwordClearIv'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.login_main_pb, "field 'loginMainPb'");
		target.loginMainPb = finder.castView(view, R.id.login_main_pb, "field 'loginMainPb'");
		view = finder.findRequiredView(source, R.id.login_sub_pb, "field 'loginSubPb'");
		target.loginSubPb = finder.castView(view, R.id.login_sub_pb, "field 'loginSubPb'");
		view = finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
		target.loginBtn = finder.castView(view, R.id.login_btn, "field 'loginBtn'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.cashier_login_ll, "field 'cashierLoginLl'");
		target.cashierLoginLl = finder.castView(view, R.id.cashier_login_ll, "field 'cashierLoginLl'");
		view = finder.findRequiredView(source, R.id.handover_list, "field 'handoverList'");
		target.handoverList = finder.castView(view, R.id.handover_list, "field 'handoverList'");
		view = finder.findRequiredView(source, R.id.print_btn, "field 'printBtn' and method 'onClick'");
		target.printBtn = finder.castView(view, R.id.print_btn, "field 'printBtn'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.handover_history_ll, "field 'handoverHistoryLl'");
		target.handoverHistoryLl = finder.castView(view, R.id.handover_history_ll, "field 'handoverHistoryLl'");
	}

	@Override
	public void unbind(T target) {
		// Nulling the fields lets the activity stop holding its views. Reading any of these fields
		// after unbind gives null.
		target.accountTv = null;
		target.accountClearIv = null;
		target.passwordTv = null;
		target.passwordClearIv = null;
		target.loginMainPb = null;
		target.loginSubPb = null;
		target.loginBtn = null;
		target.cashierLoginLl = null;
		target.handoverList = null;
		target.printBtn = null;
		target.handoverHistoryLl = null;
	}

}
