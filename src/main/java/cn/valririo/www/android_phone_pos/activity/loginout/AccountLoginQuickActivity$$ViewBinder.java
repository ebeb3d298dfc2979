/*
 * Wires the login screen's layout views into the activity's fields and sends their clicks to the
 * activity's single onClick handler. bind looks up each id in source with findRequiredView, which
 * makes ButterKnife fail at bind time if a required id is missing from the inflated layout. It
 * then casts each view to the field's declared type. Seven of the fifteen views also get a click
 * listener, so onClick must switch on the view id to tell them apart. unbind clears the same
 * fifteen fields, after which the activity must not touch any of them.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Typed on T so the binder writes straight into the package-visible fields of the activity or any
 * subclass.
 */
public class AccountLoginQuickActivity$$ViewBinder<T extends AccountLoginQuickActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local holds each lookup result and is reassigned for every id before the cast.
        View view;
        // The description string is used only in ButterKnife's error message, naming the field or
        // method whose view was not found.
        view = (View) finder.findRequiredView(source, R.id.account_name_et, "field 'accountNameEt'");
        target.accountNameEt = finder.castView(view, R.id.account_name_et, "field 'accountNameEt'");
        view = (View) finder.findRequiredView(source, R.id.account_name_clear_iv, "field 'accountNameClearIv' and method 'onClick'");
        target.accountNameClearIv = finder.castView(view, R.id.account_name_clear_iv, "field 'accountNameClearIv'");
        // A DebouncingOnClickListener drops a second click that arrives before the first has been
        // handled, so a quick double tap on the clear icon runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.account_tv, "field 'accountTv'");
        target.accountTv = finder.castView(view, R.id.account_tv, "field 'accountTv'");
        view = (View) finder.findRequiredView(source, R.id.account_clear_iv, "field 'accountClearIv' and method 'onClick'");
        target.accountClearIv = finder.castView(view, R.id.account_clear_iv, "field 'accountClearIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.password_tv, "field 'passwordTv'");
        target.passwordTv = finder.castView(view, R.id.password_tv, "field 'passwordTv'");
        view = (View) finder.findRequiredView(source, R.id.password_clear_iv, "field 'passwordClearIv' and method 'onClick'");
        target.passwordClearIv = finder.castView(view, R.id.password_clear_iv, "field 'passwordClearIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.login_main_pb, "field 'loginMainPb'");
        target.loginMainPb = finder.castView(view, R.id.login_main_pb, "field 'loginMainPb'");
        view = (View) finder.findRequiredView(source, R.id.login_sub_pb, "field 'loginSubPb'");
        target.loginSubPb = finder.castView(view, R.id.login_sub_pb, "field 'loginSubPb'");
        view = (View) finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
        target.loginBtn = finder.castView(view, R.id.login_btn, "field 'loginBtn'");
        // Debouncing matters most here, because a double tap would otherwise start two sign-ins
        // before onClick's own progress-bar guard is set.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.normal_login_btn, "field 'normalLoginBtn' and method 'onClick'");
        target.normalLoginBtn = finder.castView(view, R.id.normal_login_btn, "field 'normalLoginBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.send_verify_code, "field 'send_verify_code' and method 'onClick'");
        target.send_verify_code = finder.castView(view, R.id.send_verify_code, "field 'send_verify_code'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_password, "field 'll_password'");
        target.ll_password = finder.castView(view, R.id.ll_password, "field 'll_password'");
        view = (View) finder.findRequiredView(source, R.id.ll_verify_code, "field 'll_verify_code'");
        target.ll_verify_code = finder.castView(view, R.id.ll_verify_code, "field 'll_verify_code'");
        view = (View) finder.findRequiredView(source, R.id.LoginTypeTv, "field 'LoginTypeTv' and method 'onClick'");
        target.LoginTypeTv = finder.castView(view, R.id.LoginTypeTv, "field 'LoginTypeTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The verification code field gets no listener; the activity reads its text directly when
        // it signs in and when it checks whether the button can be enabled.
        view = (View) finder.findRequiredView(source, R.id.verifyCodeTv, "field 'verifyCodeTv'");
        target.verifyCodeTv = finder.castView(view, R.id.verifyCodeTv, "field 'verifyCodeTv'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to the destroyed view hierarchy; the
        // order of these assignments does not matter.
        target.accountNameEt = null;
        target.accountNameClearIv = null;
        target.accountTv = null;
        target.accountClearIv = null;
        target.passwordTv = null;
        target.passwordClearIv = null;
        target.loginMainPb = null;
        target.loginSubPb = null;
        target.loginBtn = null;
        target.normalLoginBtn = null;
        target.send_verify_code = null;
        target.ll_password = null;
        target.ll_verify_code = null;
        target.LoginTypeTv = null;
        target.verifyCodeTv = null;
    }
}
