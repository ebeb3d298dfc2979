/*
 * Connects the login screen's layout to its activity. bind looks up eleven views by resource id
 * and casts each one to the type of the activity field it fills. It also attaches click handlers
 * to six of those views, and all six call the activity's single onClick, which tells them apart by
 * view id. unbind nulls the same eleven fields so the activity stops holding the views. bind must
 * run after the layout is set, because every lookup is required.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.andreabaccega.widget.FormEditText;

import deadline.statebutton.StateButton;

/**
 * The type parameter lets one binder fill fields on AccountLoginActivity or any subclass. It can
 * assign the fields directly because they are package-visible and this class is in the same
 * package.
 */
public class AccountLoginActivity$$ViewBinder<T extends AccountLoginActivity>
        implements ButterKnife.ViewBinder<T>
{

    public AccountLoginActivity$$ViewBinder()
    {
    }

    /**
     * obj is the source the finder searches. Each required lookup fails with the quoted
     * description if the id is absent, and each cast fails if the view is not the expected widget
     * type.
     */
    public void bind(ButterKnife.Finder finder, final T t, Object obj)
    {
        t.accountNameEt = (FormEditText)finder.castView((View)finder.findRequiredView(obj, R.id.account_name_et, "field 'accountNameEt'"), R.id.account_name_et, "field 'accountNameEt'");
        // The looked-up view is kept in a local so the same instance both fills the field and
        // receives the listener. The local is reused for each clickable view below.
        View view = (View)finder.findRequiredView(obj, R.id.account_clear_iv, "field 'accountClearIv' and method 'onClick'");
        t.accountClearIv = (ImageView)finder.castView(view, R.id.account_clear_iv, "field 'accountClearIv'");
        // The debouncing listener drops clicks that arrive before it re-enables itself, so a fast
        // double tap reaches onClick once. onClick adds its own fast-click check on top of this.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked)
            {
                t.onClick(clicked);
            }
        });
        t.accountPswEt = (FormEditText)finder.castView((View)finder.findRequiredView(obj, R.id.account_psw_et, "field 'accountPswEt'"), R.id.account_psw_et, "field 'accountPswEt'");
        view = (View)finder.findRequiredView(obj, R.id.password_clear_iv, "field 'passwordClearIv' and method 'onClick'");
        t.passwordClearIv = (ImageView)finder.castView(view, R.id.password_clear_iv, "field 'passwordClearIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked)
            {
                t.onClick(clicked);
            }
        });
        t.loginMainPb = (ProgressBar)finder.castView((View)finder.findRequiredView(obj, R.id.login_main_pb, "field 'loginMainPb'"), R.id.login_main_pb, "field 'loginMainPb'");
        t.loginSubPb = (ProgressBar)finder.castView((View)finder.findRequiredView(obj, R.id.login_sub_pb, "field 'loginSubPb'"), R.id.login_sub_pb, "field 'loginSubPb'");
        view = (View)finder.findRequiredView(obj, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
        t.loginBtn = (RelativeLayout)finder.castView(view, R.id.login_btn, "field 'loginBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked)
            {
                t.onClick(clicked);
            }
        });
        view = (View)finder.findRequiredView(obj, R.id.regist_btn, "field 'registBtn' and method 'onClick'");
        t.registBtn = (TextView)finder.castView(view, R.id.regist_btn, "field 'registBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked)
            {
                t.onClick(clicked);
            }
        });
        view = (View)finder.findRequiredView(obj, R.id.try_btn, "field 'tryBtn' and method 'onClick'");
        t.tryBtn = (TextView)finder.castView(view, R.id.try_btn, "field 'tryBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked)
            {
                t.onClick(clicked);
            }
        });
        view = (View)finder.findRequiredView(obj, R.id.quick_login_btn, "field 'quickLoginBtn' and method 'onClick'");
        t.quickLoginBtn = (StateButton)finder.castView(view, R.id.quick_login_btn, "field 'quickLoginBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked)
            {
                t.onClick(clicked);
            }
        });
        t.loginTitle = (TextView)finder.castView((View)finder.findRequiredView(obj, R.id.login_title, "field 'loginTitle'"), R.id.login_title, "field 'loginTitle'");
    }

    /**
     * Clears exactly the eleven fields that bind set. The listeners stay attached to the views
     * themselves.
     */
    public void unbind(T t)
    {
        t.accountNameEt = null;
        t.accountClearIv = null;
        t.accountPswEt = null;
        t.passwordClearIv = null;
        t.loginMainPb = null;
        t.loginSubPb = null;
        t.loginBtn = null;
        t.registBtn = null;
        t.tryBtn = null;
        t.quickLoginBtn = null;
        t.loginTitle = null;
    }

}
