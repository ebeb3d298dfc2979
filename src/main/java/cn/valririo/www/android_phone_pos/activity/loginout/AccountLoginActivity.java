/*
 * Runs account-and-password sign-in and carries it through to the first data sync. A login tap
 * validates the fields, then looks up the account's dispatch through DispatchHelper on a
 * background executor. On success a signed sign-in request goes out, and its bus response builds
 * the session account, optionally checks a VIP service level, and starts DataSync on a daemon
 * thread. ProgressEvents move the progress bar: 100 saves the account, initializes app state and
 * leaves for the next screen, while -1 resets the form. accountName and password are captured at
 * the tap and reused to sign every later request.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.CommWebActivity;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.mo.VipUserStatus;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.ClickUtil;

import com.andreabaccega.widget.FormEditText;
import com.tencent.bugly.crashreport.CrashReport;

import deadline.statebutton.StateButton;

import app.settings.AppSettings;

import app.config.AppConfig;
import config.LoginUtil;
import app.config.UserSession;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;

import app.repo.CursorUtils;

import org.json.JSONException;
import org.json.JSONObject;

import dispatch.DispatchHelper;

import com.squareup.otto.Subscribe;

import app.ui.BuildInfo;
import pay.PayLauncher;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import log.Logger;

import pay.PayCodes;

import crash.BuglyHelper;

import api.ApiConfig;
import api.ApiRequest;
import api.DataSync;
import api.BackgroundExecutor;

public class AccountLoginActivity extends BaseActivity {
    @Bind(R.id.account_name_et)
    FormEditText accountNameEt;
    @Bind(R.id.account_clear_iv)
    ImageView accountClearIv;
    @Bind(R.id.account_psw_et)
    FormEditText accountPswEt;
    @Bind(R.id.password_clear_iv)
    ImageView passwordClearIv;
    @Bind(R.id.login_main_pb)
    ProgressBar loginMainPb;
    @Bind(R.id.login_sub_pb)
    ProgressBar loginSubPb;
    @Bind(R.id.login_btn)
    RelativeLayout loginBtn;
    @Bind(R.id.regist_btn)
    TextView registBtn;
    @Bind(R.id.try_btn)
    TextView tryBtn;
    @Bind(R.id.quick_login_btn)
    StateButton quickLoginBtn;
    @Bind(R.id.login_title)
    TextView loginTitle;

    /**
     * Suffixes appended to the inherited logTag to form request tags. onHttpRespond tells
     * responses apart by testing which suffix a tag contains.
     */
    private final String loginTag = "login";
    private final String bindDeviceTag = "bindDevice";
    private final String messageTag = "message";
    private final String saveSnTag = "saveSN";
    private final String validateVipServiceTag = "validateVipService";


    /**
     * Set when the login button passes validation, or by the trial path, and read later from
     * network callbacks. Requests therefore use the values captured at the tap even if the fields
     * are edited meanwhile.
     */
    private String accountName;
    private String password;
    /**
     * Built on a successful sign-in. onProgress finishes login at 100 only when this is non-null.
     */
    private ValririoAccount valririoAccount;
    /**
     * Read from the sign-in response, defaulting to false when the key is absent.
     */
    private boolean isMaster;
    private ValririoTocken valririoTocken;

    /**
     * Filled by loginFromIntent from a result intent, whether or not both values are present.
     */
    String intentAccount = null;
    String intentPassword = null;


    /**
     * Callback from DispatchHelper.loadAccount. Code 0 sends the sign-in request and moves the bar
     * to 10. Any other code resets the loading state and shows the server message, or a generic
     * dispatch error when that message is empty. The Unit return type lets it be passed as a
     * function reference, and it returns null rather than a Unit instance.
     */
    private Unit onDispatchResult(Integer errorCode, String errorMsg) {
        if (errorCode == 0) {
            requestLogin();

            // Progress is routed through onProgress directly rather than the bus, so it still
            // passes the isFinishing check and the main-thread hop.
            ProgressEvent event = new ProgressEvent();
            event.setProgress(10);
            onProgress(event);
        } else {
            hideLoadingState();

            if (!TextUtils.isEmpty(errorMsg)) {
                showToast(errorMsg);
            } else {
                showToastById(R.string.get_dispatch_error);
            }
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_login_new);
        // Binding must follow setContentView because every bound view is required, and the
        // listeners below assume the fields are filled.
        ButterKnife.bind(this);

        // Registers for bus events so onHttpRespond and onProgress receive network responses and
        // progress.
        registerBus();

        // Some device models hide parts of the screen. GONE removes a view from the layout, while
        // the INVISIBLE used for another model below keeps its space.
        if (AppConfig.deviceModel.equals("nong365")) {
            tryBtn.setVisibility(View.GONE);
        }

        ManagerApp.deviceConfig.bindActivity(this);

        accountNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after each edit. The clear icon shows only when there is text, and the login
            // button is enabled only when both fields are non-empty; for example, name "a" with an
            // empty password leaves it disabled. The password watcher mirrors this with the roles
            // swapped, so an edit to either field can flip the button.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    accountClearIv.setVisibility(View.VISIBLE);
                } else {
                    accountClearIv.setVisibility(View.INVISIBLE);
                }

                if (s.length() > 0 && accountPswEt.length() > 0) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });

        accountPswEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    passwordClearIv.setVisibility(View.VISIBLE);
                } else {
                    passwordClearIv.setVisibility(View.INVISIBLE);
                }

                if (s.length() > 0 && accountNameEt.length() > 0) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });

        // Lets the keyboard submit the form by clicking the login button, which runs the same
        // checks as a tap.
        accountPswEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (event == null) {
                    // Soft keyboards send the Done action without a key event.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        loginBtn.performClick();
                        return true;
                    }
                } else {
                    // A hardware Enter arrives as a key event, often with an unspecified action.
                    // Only the down press submits; the up press falls through to false, so one key
                    // press logs in once.
                    int action = event.getAction();
                    if (action == KeyEvent.ACTION_DOWN) {
                        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                            loginBtn.performClick();
                            return true;
                        }
                    }
                }

                return false;
            }
        });

        // Starts disabled because no watcher has fired yet for the empty fields.
        loginBtn.setEnabled(false);

        if (Objects.equals("artTraining", AppConfig.deviceModel)) {
            tryBtn.setVisibility(View.INVISIBLE);
        }

        // One device model also retitles the screen and hides both trial and registration, leaving
        // only account login.
        if (Objects.equals("honeyMiFood", AppConfig.deviceModel)) {
            loginTitle.setText(ResourceUtil.getString(R.string.account_login_btn));
            tryBtn.setVisibility(View.GONE);
            registBtn.setVisibility(View.GONE);
        }
        

    }

    /**
     * Single handler for every clickable view, switched on view id. Clicks are ignored inside a
     * fast-click window or while the inherited loading flag is set.
     */
    @OnClick({R.id.account_clear_iv, R.id.login_btn, R.id.password_clear_iv, R.id.regist_btn, R.id.try_btn, R.id.quick_login_btn})
    public void onClick(View v) {
        if (ClickUtil.isFastClick() || loading) {
            return;
        }
        switch (v.getId()) {
            case R.id.account_clear_iv:
                accountNameEt.setText("");
                accountNameEt.requestFocus();
                break;
            case R.id.login_btn:
                // The sub progress bar is shown by showLoadingState and hidden by
                // hideLoadingState, so its visibility marks a login in flight and blocks a second
                // one.
                if (loginSubPb.getVisibility() == View.VISIBLE) {
                    return;
                }

                if (!checkNetwork()) {
                    return;
                }

                // The non-short-circuit & makes both fields run testValidity, so errors appear on
                // both fields at once rather than stopping at the first invalid one.
                if (accountNameEt.testValidity() & accountPswEt.testValidity()) {
                    ClickUtil.hideKeyboard(accountPswEt);

                    showLoadingState();

                    // The account name is trimmed, but the password is taken exactly as typed.
                    accountName = accountNameEt.getText().toString().trim();
                    password = accountPswEt.getText().toString();

                    // Clearing the DNS tag, setting the sync mode and the dispatch lookup all run
                    // on the background executor. The reply comes back through onDispatchResult.
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // 清空dnsTag
                            CursorUtils.clearDnsTag();
                            CursorUtils.setSyncMode(2);
                            verifyAccount(accountName);
                        }
                    });
                }
                break;
            case R.id.password_clear_iv:
                accountPswEt.setText("");
                accountPswEt.requestFocus();
                break;
            // Quick login replaces this screen instead of stacking on it, because finish follows
            // the navigation.
            case R.id.quick_login_btn:
                ClickUtil.hideKeyboard(accountNameEt);
                ActivityNavigator.toQuickLogin(this);

                finish();
                break;
            case R.id.regist_btn:
                if (!checkNetwork()) {
                    return;
                }
                // A registration URL from the device config opens in the in-app web view with app,
                // user-agent and edition query parameters appended. Test mode substitutes a fixed
                // URL, and with no URL the native registration screen opens.
                String regUrl = ManagerApp.deviceConfig.getRegisterUrl();
                if (PayCodes.testMode) {
                    regUrl = "http://beta.shop.example/mWholesaleRegister.html#/tel?source=ZSPF";
                }
                if (StringUtil.isNotEmpty(regUrl)) {
                    Intent registIntent = new Intent(this, CommWebActivity.class);
                    String url = regUrl + "?type=app&userAgent=android&edition=" + ClickUtil.getEdition();
                    registIntent.putExtra("args_url", url);
                    ActivityNavigator.toWeb(this, registIntent);
                } else {
                    ActivityNavigator.toRegister(this);
                }
                break;
            case R.id.try_btn:
                // In test mode the trial button fills demo credentials and reuses the login path
                // by calling onClick with the login button. Otherwise it opens the trial screen.
                if (PayCodes.testMode) {
                    accountName = "demo0001";
                    password = "DEMO_PASSWORD";

                    accountNameEt.setText(accountName);
                    accountPswEt.setText(password);

                    onClick(loginBtn);

                } else {
                    ActivityNavigator.toTrial(this);
                }
                break;
        }
    }

    /**
     * The method reference passes onDispatchResult as the completion callback for the lookup.
     */
    private void verifyAccount(String account) {
        //此处获取触点服务
        DispatchHelper.loadAccount(account, this::onDispatchResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 3 returns a newly registered account and password. They fill the fields, and a
        // login click is then posted to the UI thread.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                String registAccount = data.getStringExtra("account");
                String registPassword = data.getStringExtra("password");

                accountNameEt.setText(registAccount);
                accountPswEt.setText(registPassword);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginBtn.performClick();
                    }
                });
            }
            return;
        }

        // Request 95 closes this screen when the started activity reports success.
        if (requestCode == 95) {
            if (resultCode == RESULT_OK) {
                finish();
            }

            return;
        }

        // Request 135 may return either value alone. Each non-empty value fills its field, and
        // login starts only when both are present.
        if (requestCode == 135) {
            if (resultCode == RESULT_OK) {
                String account = data.getStringExtra("account");
                String password = data.getStringExtra("password");

                if (!TextUtils.isEmpty(account)) {
                    accountNameEt.setText(account);
                }

                if (!TextUtils.isEmpty(password)) {
                    accountPswEt.setText(password);
                }

                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginBtn.performClick();
                        }
                    });
                }
            }
        }

        // Request 227 delegates to loginFromIntent, which shows an error toast if either value is
        // missing.
        if (requestCode == 227) {
            if (resultCode == RESULT_OK) {
                loginFromIntent(data);
            }
        }
    }

    /**
     * 展示Loading状态
     */
    private void showLoadingState() {
        // Registration and trial are disabled during login. The visible sub bar also blocks repeat
        // login taps and the back key.
        loginSubPb.setVisibility(View.VISIBLE);
        registBtn.setEnabled(false);
        tryBtn.setEnabled(false);
    }

    /**
     * 隐藏Loading状态
     */
    private void hideLoadingState() {
        // Also resets the main bar to 0 so a later attempt starts from an empty bar.
        loginSubPb.setVisibility(View.INVISIBLE);
        loginMainPb.setProgress(0);
        registBtn.setEnabled(true);
        tryBtn.setEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. While a login is in flight it does nothing; otherwise
        // PayLauncher.handleBack decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loginSubPb.getVisibility() != View.VISIBLE) {
                PayLauncher.handleBack();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden when the screen pauses and shown again on resume, with focus
        // returning to the account field.
        ClickUtil.hideKeyboard(accountNameEt);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ClickUtil.showKeyboard(accountNameEt);
    }

    /**
     * Asks the server whether the account holds the VIP service of the given type number. The
     * request is signed the same way as sign-in, and its tag is registered so onHttpRespond
     * accepts the reply.
     */
    private void checkVipService(String vipServiceTypeNumber) {
        String requestUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryVipUser");

        Map<String, Object> params = new HashMap<>(2);
        params.put("account", accountName);
        params.put("vipTypeNumber", vipServiceTypeNumber);
        String tag = logTag + validateVipServiceTag;

        String json = JsonUtil2.getGson().toJson(params);
        String signature = CryptoUtil.sign(json, password);

        ApiRequest request = new ApiRequest<>(requestUrl, params, VipUserStatus.class, tag, signature);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
    }

    /**
     * 解析网络请求
     */

    @Subscribe
    public void onHttpRespond(ApiRespondData event) {
        // Only responses whose tag this activity registered are handled; tags from other screens
        // on the same bus are dropped.
        String tag = event.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }

        // Branches are matched with contains in this order, so a tag holding more than one suffix
        // goes to the first branch listed.
        if (tag.contains(loginTag)) {
            if (event.isSuccess()) {
                int userId = 0;
                String token;
                // If parsing fails, the stack trace is printed and the flow continues. Values
                // parsed before the failing key keep their new values, later ones keep their old
                // values, and userId stays 0.
                try {
                    JSONObject entity = new JSONObject(event.getRaw());
                    isMaster = entity.optBoolean("isMaster", false);
                    token = entity.getString("token");
                    userId = entity.getInt("userId");
                    valririoTocken = JsonUtil2.getGson().fromJson(token, ValririoTocken.class);
                    Logger.info("XXXX isMaster = " + isMaster);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Hidden once sign-in succeeds; onProgress shows it again if the attempt is
                // cancelled with -1.
                quickLoginBtn.setVisibility(View.GONE);

                valririoAccount = new ValririoAccount(accountName, password, isMaster);
                valririoAccount.setValririoTocken(valririoTocken);
                valririoAccount.setUserId(userId);

                // The account is published to the session before sync starts, because onProgress
                // later reads the account name from UserSession.ticketStore.
                UserSession.ticketStore = valririoAccount;

                // Test mode with a non-demo account checks VIP type 1100, and one device model
                // checks type 901. Everything else syncs immediately; in the VIP paths the sync
                // starts only after the check passes.
                if (PayCodes.testMode && !isDemoAccount()) {
                    checkVipService("1100");
                } else if (AppConfig.deviceModel.equals("webOrderSorting")) {
                    checkVipService("901");
                } else {
                    syncAccountData(valririoAccount);
                }

                // Sent alongside the sync or VIP check. onHttpRespond has no branch for its tag,
                // so its reply does not affect login.
                saveSnToCrm();

                // Progress 20 marks that sign-in has succeeded.
                ProgressEvent progressEvent = new ProgressEvent();
                progressEvent.setProgress(20);
                onProgress(progressEvent);
            } else {
                // With no raw body, the transport error is shown as a warning. A body without a
                // message gives a generic sync error and resets the bar. Error code 1032 shows the
                // wrong-account-or-password string, and any other code or none shows the server's
                // message. A body that is not JSON also falls back to the generic error.
                hideLoadingState();
                try {
                    String rawStr = event.getRaw();
                    if (!StringUtil.isEmpty(rawStr)) {
                        JSONObject entity = new JSONObject(rawStr);
                        String msg = entity.optString("message");
                        if (StringUtil.isEmpty(msg)) {
                            showToastById(R.string.http_error_sync);
                            loginMainPb.setProgress(0);
                        } else {
                            Integer errorCode = event.getErrorCode();
                            if (errorCode == null) {
                                showToast(entity.optString("message"));
                            } else if (errorCode == 1032) {
                                showToastById(R.string.http_error_account_password);
                            } else {
                                showToast(entity.optString("message"));
                            }
                        }
                    } else {
                        hideLoadingState();
                        showWarning(event.getVolleyErrorMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToastById(R.string.http_error_sync);
                }
            }
        } else if (tag.contains(bindDeviceTag)) {
            // A successful bind response leads straight to a new sign-in request.
            if (event.isSuccess()) {
                requestLogin();
            } else {
                hideLoadingState();
                showWarning(event.getVolleyErrorMessage());
            }
        } else if (tag.contains(validateVipServiceTag)) {
            if (event.isSuccess()) {
                VipUserStatus vipUserStatus = (VipUserStatus) event.getResult();
                // An empty upgrade message means the account qualifies, so sync starts on a daemon
                // thread. Otherwise the message is shown in a non-cancellable dialog whose buttons
                // both cancel the login.
                if (TextUtils.isEmpty(vipUserStatus.getUpgradeMsg())) {
                    //符合服务
                    ValririoAccount pa = new ValririoAccount(accountName, password, isMaster);
                    pa.setValririoTocken(valririoTocken);
                    final ValririoAccount account = pa;
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DataSync.sync(account, false, ManagerApp.deviceConfig.getTerminalInfo());
                        }
                    });
                    thread.setDaemon(true);
                    thread.start();
                } else {
                    //不在可服务范围内
                    showUpgradeDialog(vipUserStatus.getUpgradeMsg());
                }

            } else {
                showWarning(event.getVolleyErrorMessage());
            }
        }
    }

    /**
     * Progress can be posted from background threads, so UI work is moved onto the main thread.
     * Events that arrive after the activity is finishing are dropped. A value of 100 completes the
     * login once this screen's sign-in has set the account (a sync started elsewhere may also report). A value of -1 cancels it and offers quick login again. Any other non-negative value
     * only moves the bar.
     */
    @Subscribe
    public void onProgress(ProgressEvent event) {
        if (isFinishing()) {
            return;
        }

        final int progress = event.getProgress();
        Logger.info("XXXXXX progress = " + progress);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Values below -1 match neither branch and are ignored.
                if (progress > -1) {
                    loginMainPb.setProgress(progress);

                    // Completion order: persist the account, tag crash reports and build info with
                    // the account name, set the sync version, add the account to the common
                    // request params, reset the DNS tag, run login hooks, then mark the app logged
                    // in before navigating.
                    if (progress == 100 && valririoAccount != null) {
                        AppSettings.saveSyncAccount(valririoAccount);
                        // 初始化bugly信息
                        CrashReport.setUserId(UserSession.ticketStore.getAccount());
                        BuildInfo.instance.putBuildUserData();
                        BuildInfo.instance.logBuildInfo();
                        BuglyHelper.setUser(UserSession.ticketStore.getAccount());

                        CursorUtils.setSyncVersion(58);
                        ApiConfig.commonParams.put("account", UserSession.ticketStore.getAccount());
                        CursorUtils.dnsTag = 0L;
                        AppSettings.saveDnsTag(0L);
                        ManagerApp.onLoginSuccess();
                        LoginUtil.initAfterLogin();
                        AppSettings.setLoggedIn(true);

                        // One device model continues to an H5 login screen and all others go to
                        // the main screen. This activity finishes either way.
                        if ("selfhelpH5".equals(AppConfig.deviceModel)) {
                            startActivity(new Intent(AccountLoginActivity.this, H5LoginActivity.class));
                        } else {
                            ActivityNavigator.startMain(AccountLoginActivity.this);
                        }

                        finish();
                    }
                } else if (progress == -1) {
                    hideLoadingState();

                    quickLoginBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 请求登录
     */
    private void requestLogin() {
        // The params hold only the account and terminal type 200. The password is not among them
        // but is the key CryptoUtil.sign uses to sign their JSON.
        Logger.info("xxxx checkLogin");
        String requestUrl = ApiConfig.buildUrl("auth/user/signin/");

        Map<String, Object> params = new HashMap<>(3);
        params.put("account", accountName);
        params.put("terminalType", 200);

        String tag = logTag + loginTag;

        String json = JsonUtil2.getGson().toJson(params);
        String signature = CryptoUtil.sign(json, password);

        ApiRequest request = new ApiRequest<>(requestUrl, params, null,
                tag, signature);
        ManagerApp.getRequestQueue().add(request);
        Logger.info("xxxx checkLogin end");

        addRequestTag(tag);
    }

    /**
     * Compares the trimmed text of the account field, not the captured accountName, against the
     * demo account name.
     */
    private boolean isDemoAccount() {
        String demoAccount = "demo0001";

        return demoAccount.equals(accountNameEt.getText().toString().trim());
    }

    /**
     * 从云端同步账号数据
     */
    private void syncAccountData(ValririoAccount valririoAccount) {
        // Sync runs on a daemon thread, so that thread does not keep the process alive.
        final ValririoAccount account = valririoAccount;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DataSync.sync(account, false, ManagerApp.deviceConfig.getTerminalInfo());
            }
        });
        thread.setDaemon(true);
        thread.start();
    }


    /**
     * Only for one device model, and only when the device reports a non-null serial number, the
     * account and serial are posted to a server endpoint.
     */
    private void saveSnToCrm() {
        //记录SN号
        if (AppConfig.deviceModel.equals("landiERP")) {
            String sn = ManagerApp.deviceConfig.getSn();
            Logger.debug("AccountLogin", "sn == " + sn);
            if (sn != null) {
                String requestUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/agentSpecifyApi/saveSnToCrmForLianLandicorp");

                Map<String, Object> params = new HashMap<>(2);
                params.put("account", accountName);
                params.put("sn", sn);

                String tag = logTag + saveSnTag;

                String json = JsonUtil2.getGson().toJson(params);
                String signature = CryptoUtil.sign(json, password);

                ApiRequest request = new ApiRequest<>(requestUrl, params, null,
                        tag, signature);
                ManagerApp.getRequestQueue().add(request);
                addRequestTag(tag);
            }
        }
    }

    /**
     * Non-cancellable, so the user must pick a button. Both buttons post progress -1, which resets
     * the form and offers quick login again.
     */
    private void showUpgradeDialog(String message) {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(getString(R.string.hint),
                message);
        warningDialogFragment.setCancelable(false);
        warningDialogFragment.setCanceledOnTouchOutside(false);
        warningDialogFragment.setPositiveText(getString(R.string.already_purchase));
        warningDialogFragment.setNegativeText(getString(R.string.return_login));
        warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
                ProgressEvent event = new ProgressEvent();
                event.setProgress(-1);
                onProgress(event);
            }

            @Override
            public void onConfirm(Intent intentMsg) {
                ProgressEvent event = new ProgressEvent();
                event.setProgress(-1);
                onProgress(event);
            }
        });
        warningDialogFragment.show(this);
    }

    /*
     * @brief 从 intent 中获取测试的账号
     * */
    private void loginFromIntent(Intent intent) {
        // Both fields are filled and login starts through onClick only when both values are
        // non-empty; otherwise an error toast is shown.
        intentAccount = intent.getStringExtra("account");
        intentPassword = intent.getStringExtra("password");

        if (!TextUtils.isEmpty(intentAccount) && !TextUtils.isEmpty(intentPassword)) {
            accountNameEt.setText(intentAccount);
            accountPswEt.setText(intentPassword);

            onClick(loginBtn);
        } else {
            showToast("测试账号出错，请联系我们客服解决");
        }
    }
}
