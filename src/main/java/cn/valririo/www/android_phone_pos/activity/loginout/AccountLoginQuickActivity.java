/*
 * Runs a two-stage sign-in: first the merchant account, then a cashier identified by job number,
 * with either a password or an SMS code. A login tap with no cached cashier resolves the account
 * through dispatch and posts a signed quick sign-in. It stores the returned token in UserSession
 * and reports progress; at progress 100 it re-checks the cashier's stored credentials and starts
 * background services. An InitEvent of type 0 then checks the cashier locally, may enforce a
 * location radius, and requests user info and the branch-store flag in parallel; whichever reply
 * comes second posts the cashier sign-in, whose result opens or reuses a handover and launches the
 * main screen. Server replies arrive over the event bus and are matched by request tag, and fields
 * carry the account, job number, password and token from one step to the next.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncCashierHandheldDeviceLimit;
import cn.garravan.valririo.sync.entity.SyncUserlocation;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.PermissionsActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.VolleyError;
import com.squareup.otto.Subscribe;
import com.tencent.bugly.crashreport.CrashReport;

import deadline.statebutton.StateButton;

import app.settings.AppSettings;
import app.settings.ReceiptPrinter;

import app.config.AppConfig;
import config.LoginUtil;
import app.config.PermissionUtil;
import app.config.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

import remote.ApiState;
import app.api.CustomerApi;

import app.repo.CashierDao;
import app.repo.CursorUtils;
import app.repo.HandoverDao;
import repo.LoginLimitDao;
import app.repo.UserCache;
import repo.UserLocationDao;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger;

import dispatch.DispatchHelper;

import tracking.EventLogger;

import app.ui.ActivityNavigator;
import app.ui.BuildInfo;
import app.ui.LocationHelper;
import app.ui.ResourceUtil;

import crash.BuglyHelper;

import pay.PayCodes;

import startup.InitHelper;

import api.ApiConfig;
import api.ApiRequest;
import api.DataSync;

import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.newHys.HysMainActivity;

public class AccountLoginQuickActivity extends BaseActivity {
    /**
     * These suffixes are appended to logTag to label requests. onHttpRespond matches
     * ACCOUNT_LOGIN, BIND_DEVICE and QUICK_LOGIN by substring and the rest by exact equality, so a
     * new suffix must not contain any of the first three.
     */
    private static final String QUICK_LOGIN = "quick_login";
    private static final String ACCOUNT_LOGIN = "account_login";
    private static final String BIND_DEVICE = "bindDevice";
    /**
     * Unlike its neighbours this is not a tag but the JSON key holding the server's error text.
     */
    private static final String MSG = "message";
    private static final String SAVE_SN = "saveSN";
    private static final String GET_USER = "getUser";
    private static final String CASHIER_LOGIN = "cashier_login";
    private static final String IS_CHILD_STORE = "isChildStore";

    @Bind(R.id.account_name_et)
    FormEditText accountNameEt;
    @Bind(R.id.account_name_clear_iv)
    ImageView accountNameClearIv;
    @Bind(R.id.account_tv)
    FormEditText accountTv;
    @Bind(R.id.account_clear_iv)
    ImageView accountClearIv;
    @Bind(R.id.password_tv)
    FormEditText passwordTv;
    @Bind(R.id.password_clear_iv)
    ImageView passwordClearIv;
    @Bind(R.id.login_main_pb)
    ProgressBar loginMainPb;
    @Bind(R.id.login_sub_pb)
    ProgressBar loginSubPb;
    @Bind(R.id.login_btn)
    RelativeLayout loginBtn;
    @Bind(R.id.normal_login_btn)
    StateButton normalLoginBtn;
    @Bind(R.id.send_verify_code)
    TextView send_verify_code;
    @Bind(R.id.ll_password)
    LinearLayout ll_password;
    @Bind(R.id.ll_verify_code)
    LinearLayout ll_verify_code;
    @Bind(R.id.LoginTypeTv)
    TextView LoginTypeTv;
    @Bind(R.id.verifyCodeTv)
    FormEditText verifyCodeTv;

    /*0:密码登录 1:验证码登录*/
    private int loginType = 0;

    /**
     * Copied from the inputs on each login tap and read by the later asynchronous steps;
     * cashierPassword is overwritten with the locally stored password once progress reaches 100.
     */
    private String account;
    private int userId;
    private String jobNumber;
    private String cashierPassword;
    private String loginDatetime;
    /**
     * Filled from the sign-in response and used twice to build ValririoAccount: once right away
     * and again after the name is refreshed.
     */
    private ValririoTocken valririoTocken;
    private boolean isMaster;
    private String userName;
    private ValririoAccount valririoAccount;
    private CountDownTimer verifyCodeTimer;
    /**
     * Null until loginLocalCashier finds a matching row. Any edit to the account name resets it,
     * so the next tap takes the network path.
     */
    private SdkCashier cashier;
    /**
     * Set by checkLoginScope and checkLocation, then read later in onLocationResult when the
     * position fix arrives.
     */
    private SyncCashierHandheldDeviceLimit loginLimit;
    private SyncUserlocation userLocation;
    private long sendValidateCodeEventUid;//校验验证码需要的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login_quick);
        ButterKnife.bind(this);
        registerBus();

        ManagerApp.deviceConfig.bindActivity(this);

        accountNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the cached cashier on every account edit stops the next tap from
                // logging in locally with a cashier found under a different account.
                cashier = null;

                if (s.length() > 0) {
                    accountNameClearIv.setVisibility(View.VISIBLE);
                } else {
                    accountNameClearIv.setVisibility(View.INVISIBLE);
                }

                if (s.length() > 0 && accountTv.length() > 0 && passwordTv.length() > 0) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }

                // The button is enabled only when account, job number and the current mode's
                // secret are all non-empty. For example, in code mode (1) an empty password with
                // code "1234" still enables it.
                if (s.length() > 0 && accountTv.length() > 0 && ((loginType == 0 && passwordTv.length() > 0) || (loginType == 1 && verifyCodeTv.length() > 0))) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });

        accountTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    accountClearIv.setVisibility(View.VISIBLE);
                } else {
                    accountClearIv.setVisibility(View.INVISIBLE);
                }

                if (s.length() > 0 && accountNameEt.length() > 0 && (loginType == 0 && passwordTv.length() > 0 || loginType == 1 && verifyCodeTv.length() > 0)) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });
        passwordTv.addTextChangedListener(new TextWatcher() {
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

                if (s.length() > 0 && accountNameEt.length() > 0 && accountTv.length() > 0) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });
        verifyCodeTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && accountNameEt.length() > 0 && accountTv.length() > 0) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });
        // Done, or an unspecified action, on the password keyboard acts as a login tap. event is
        // null for soft-keyboard actions, and accepting only ACTION_DOWN for hardware keys keeps
        // one key press from firing twice.
        passwordTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
                    loginBtn.performClick();

                    return true;
                }

                return false;
            }
        });

        // Starts disabled because all fields start empty and the watchers only run on later edits.
        loginBtn.setEnabled(false);

        // setRawInputType brings up a numeric keyboard for the job number without changing how its
        // text is displayed.
        accountTv.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // Applies the starting mode, 0 (password), to the layout.
        switchLoginType(loginType);
    }


    @Override
    protected void onResume() {
        super.onResume();

        ClickUtil.showKeyboard(accountNameEt);
    }

    @OnClick({R.id.LoginTypeTv, R.id.send_verify_code, R.id.account_name_clear_iv, R.id.account_clear_iv, R.id.password_clear_iv, R.id.login_btn, R.id.normal_login_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_name_clear_iv:
                accountNameEt.setText("");
                accountNameEt.requestFocus();
                break;

            case R.id.account_clear_iv:
                accountTv.setText("");
                accountTv.requestFocus();
                break;

            case R.id.password_clear_iv:
                passwordTv.setText("");
                passwordTv.requestFocus();
                break;

            case R.id.login_btn:
                // A visible sub progress bar means a login is already running, so the tap is
                // ignored to keep a second chain of requests from starting.
                if (loginSubPb.getVisibility() == View.VISIBLE) {
                    return;
                }

                if (SystemService.getInstance() != null) {
                    // 用户每次点击登录时，先确保销毁Service，再进行启动
                    SystemService.getInstance().stopSelf();
                }

                if (!checkNetwork()) {
                    return;
                }

                // Each mode checks only its own secret field; the hidden field is not checked.
                if (loginType == 1 && TextUtils.isEmpty(verifyCodeTv.getText().toString())) {
                    showToastById(R.string.login_check_verify_code_tip);
                    return;
                }

                if (loginType == 0 && TextUtils.isEmpty(passwordTv.getText().toString())) {
                    showToastById(R.string.login_password_warning);
                    return;
                }


                // The non-short-circuit & runs both testValidity calls, so both fields show their
                // errors at once; && would skip the job-number check whenever the account is
                // invalid.
                if (accountNameEt.testValidity() & accountTv.testValidity()) {
                    ClickUtil.hideKeyboard(accountNameEt);
                    // Only the account is trimmed; job number and password are used exactly as
                    // typed.
                    account = accountNameEt.getText().toString().trim();
                    jobNumber = accountTv.getText().toString();
                    cashierPassword = passwordTv.getText().toString();

                    if (cashier != null) {
                        //从本地登录
                        loginLocalCashier();
                    } else {
                        //从网络登录
                        showLoginProgress();
                        // The reply arrives in onDispatchResult, which continues with quickLogin
                        // only when dispatch succeeded.
                        requestDispatch(account);
                    }
                }

                break;

            case R.id.normal_login_btn:
                ClickUtil.hideKeyboard(accountNameEt);
                ActivityNavigator.toNormalLogin(this);
                // Leaving for the normal login screen finishes this one, so Back does not return
                // here.
                finish();
                break;


            case R.id.send_verify_code:
                requestSmsCode();
                break;

            case R.id.LoginTypeTv:
                // Toggles between 0 and 1 and clears both secret fields, so text typed for one
                // mode is never sent in the other.
                loginType = loginType == 0 ? 1 : 0;
                passwordTv.setText("");
                verifyCodeTv.setText("");
                switchLoginType(loginType);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the whole app unless a login is in progress, in which case it is swallowed.
        // Either way true is returned, so the default handling never just finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loginSubPb.getVisibility() != View.VISIBLE) {
                ManagerApp.exitApp();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * Posts an account-only sign-in signed with userName, so userName must already be set, as the
     * QUICK_LOGIN branch does first. The reply is tagged ACCOUNT_LOGIN and handled exactly like
     * quickLogin's.
     */
    private void postAccountSignIn() {
        Logger.info("xxxx checkLogin");

        String url = ApiConfig.buildUrl("auth/user/signin/");
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("account", account);
        params.put("terminalType", 200);
        String tag = logTag + ACCOUNT_LOGIN;
        // The params are serialized to JSON and signed; ApiRequest receives both the map and the
        // signed body.
        String data = JsonUtil2.getGson().toJson(params);
        data = CryptoUtil.sign(data, userName);
        ApiRequest req = new ApiRequest<ApiRespondData>(url, params, null, tag, data);
        ManagerApp.getRequestQueue().add(req);

        Logger.info("xxxx checkLogin end");

        // Registering the tag is what lets onHttpRespond accept the reply.
        addRequestTag(tag);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData event) {
        String tag = event.getTag();
        // The bus delivers every response, so events whose tag this screen did not register are
        // dropped.
        if (!requestTags.contains(tag)) {
            return;
        }

        if (tag.contains(ACCOUNT_LOGIN)) {
            if (event.isSuccess()) {
                // userId is reset so that a parse failure leaves 0 rather than an earlier
                // attempt's id; values parsed before a JSONException keep what they got.
                userId = 0;
                try {
                    JSONObject jsonObject = new JSONObject(event.getRaw());
                    isMaster = jsonObject.optBoolean("isMaster", false);
                    String tokenStr = jsonObject.getString("token");
                    userId = jsonObject.getInt("userId");
                    valririoTocken = JsonUtil2.getGson().fromJson(tokenStr, ValririoTocken.class);
                    Logger.info("XXXX isMaster = " + isMaster);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                // Hides the fallback normal-login button once the account is accepted; a progress
                // of -1 shows it again.
                normalLoginBtn.setVisibility(View.GONE);
                valririoAccount = new ValririoAccount(account, userName, isMaster);
                valririoAccount.setValririoTocken(valririoTocken);
                valririoAccount.setUserId(userId);
                UserSession.ticketStore = valririoAccount;

                // The user sync runs on a daemon thread so it neither blocks the UI thread nor
                // keeps the process alive on exit.
                Thread bindThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DataSync.syncUser(valririoAccount, false, ManagerApp.deviceConfig.getTerminalInfo());
                    }
                });
                bindThread.setDaemon(true);
                bindThread.start();

                saveSn();

                // The job number and password are persisted only when PayCodes is enabled.
                if (PayCodes.enabled) {
                    AppSettings.setSavedJobNumber(jobNumber);
                    AppSettings.setSavedPassword(cashierPassword);
                }

                if ("selfhelpH5".equals(AppConfig.deviceModel)) {
                    AppSettings.setSelfHelpH5JobNumber(jobNumber);
                }

                // Reports 20% through the same onProgress path that bus events use.
                ProgressEvent progressEvent = new ProgressEvent();
                progressEvent.setProgress(20);
                onProgress(progressEvent);
            } else {
                hideLoginProgress();

                try {
                    String raw = event.getRaw();
                    if (!StringUtil.isBlank(raw)) {
                        JSONObject jsonObject = new JSONObject(raw);
                        String message = jsonObject.optString(MSG);
                        if (StringUtil.isBlank(message)) {
                            showToastById(R.string.http_error_sync);
                            loginMainPb.setProgress(0);
                        } else {
                            // With no error code the server's message is shown. Code 1032 is
                            // mapped to the localized account/password text, and any other code
                            // shows the server's message.
                            Integer errorCode = event.getErrorCode();
                            if (errorCode == null) {
                                showToast(jsonObject.optString(MSG));
                            } else {
                                switch (errorCode) {
                                    case 1032:
                                        showToastById(R.string.http_error_account_password);
                                        break;

                                    default:
                                        showToast(jsonObject.optString(MSG));
                                        break;
                                }
                            }
                        }
                    } else {
                        // A blank body gives only the generic sync error.
                        hideLoginProgress();
                        showToastById(R.string.http_error_sync);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (tag.contains(BIND_DEVICE)) {
            if (event.isSuccess()) {
                // A successful device binding moves on to the account sign-in.
                postAccountSignIn();
            } else {
                hideLoginProgress();
                showToast(event.getMessage());
            }
        } else if (tag.contains(QUICK_LOGIN)) {
            if (event.isSuccess()) {
                try {
                    JSONObject jo = new JSONObject(event.getRaw());
                    // "**" is stripped from the name before postAccountSignIn uses it as the
                    // signing value.
                    userName = jo.optString("name").replace("**", "");
                    Logger.info("password received");
                    postAccountSignIn();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            } else {
                hideLoginProgress();
                showToast(event.getAllErrorMessage());
            }
        } else if (event.getTag().equals(logTag + CASHIER_LOGIN)) {
            dismissLoading();

            if (event.isSuccess()) {
                handleCashierLogin(true);
                ReceiptPrinter.log("登录成功");
            } else {
                hideLoginProgress();
                dismissLoading();

                // A null VolleyError means the server answered with a rejection, so login stops
                // and the keyboard returns to the job number field. A non-null one means the
                // request failed in transport, and the cashier is let in offline with
                // isNetWorkWork false.
                if (event.getVolleyError() == null) {
                    showToast(event.getAllErrorMessage());
                    ClickUtil.showKeyboard(accountTv);
                    ReceiptPrinter.log("登录失败" + event.getAllErrorMessage());
                } else {
                    showToastById(R.string.cashier_offline_login_success);
                    handleCashierLogin(false);
                    ReceiptPrinter.log("离线登录成功");
                }
            }
        } else if (event.getTag().equals(logTag + GET_USER)) {
            // 保存用户信息
            if (event.isSuccess()) {
                // On success the user is cached; on failure that cache is the fallback, and login
                // stops only when it is empty too.
                UserSession.currentUser = JsonUtil2.getGson().fromJson(event.getRaw(), SdkUser.class);
                UserCache.instance.save(UserSession.currentUser);
                userInfoLoaded = true;
                // Cashier sign-in is posted only once both replies are in. If the branch-store
                // reply came first and set childStoreLoaded, this user-info reply is the one that
                // posts it.
                if (childStoreLoaded) {
                    loginDatetime = DateUtil2.getCurrentDatetime();
                    cashierSignIn(jobNumber, cashierPassword, loginDatetime);
                }
            } else {
                UserSession.currentUser = UserCache.instance.load();
                if (UserSession.currentUser == null) {
                    hideLoginProgress();
                    dismissLoading();
                    showToast(event.getAllErrorMessage());
                    ClickUtil.showKeyboard(accountTv);
                } else {
                    userInfoLoaded = true;

                    if (childStoreLoaded) {
                        loginDatetime = DateUtil2.getCurrentDatetime();
                        cashierSignIn(jobNumber, cashierPassword, loginDatetime);
                    }
                }
            }

            // Runs after success, cache fallback and failure alike.
            UserSession.refreshUserData();
        } else if (event.getTag().equals(logTag + IS_CHILD_STORE)) {
            Logger.info("isChildStore.raw = " + event.getRaw());

            if (event.isSuccess()) {
                Integer childStoreFlag = (Integer) event.getResult();
                Logger.info("isChildStore.result = " + childStoreFlag);
                // Only a result of exactly 1 counts as a branch store; null, 0 or a failed request
                // all give false.
                AppConfig.childStoreFlag = childStoreFlag != null && childStoreFlag.equals(1);
            } else {
                AppConfig.childStoreFlag = false;
            }

            AppSettings.setChildStore(AppConfig.childStoreFlag);
            // A branch store works in the chain: its stores and stock are the chain's.
            AppConfig.chainStoreMode = AppConfig.childStoreFlag;
            childStoreLoaded = true;

            if (userInfoLoaded) {
                loginDatetime = DateUtil2.getCurrentDatetime();
                cashierSignIn(jobNumber, cashierPassword, loginDatetime);
            }
        }
    }

    @Subscribe
    public void onProgress(final ProgressEvent event) {
        // Events that arrive after the screen starts finishing are ignored.
        if (isFinishing()) {
            return;
        }

        final int progress = event.getProgress();
        Logger.info("XXXXXX progress = " + progress);

        // Moved to the UI thread because bus events may be posted from a background thread, while
        // the widgets may only be touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Values of 0 or more update the bar and -1 signals failure; anything below -1 is
                // ignored.
                if (progress > -1) {
                    loginMainPb.setProgress(progress);

                    if (progress == 100) {
                        // At 100 the first enabled cashier with the typed job number is looked up.
                        // Its stored password replaces the typed one and is verified for
                        // "account:jobNumber". If no row matches, nothing more happens here.
                        ArrayList<SdkCashier> cashiers = CashierDao.getInstance().query("jobNumber=? AND enable=?", new String[]{jobNumber, 1 + ""});
                        if (cashiers != null && !cashiers.isEmpty()) {
                            cashierPassword = cashiers.get(0).getPassword();
                            CustomerApi.checkCashierCredential(account + ":" + jobNumber, cashierPassword)
                                    .onSuccess(this::onCredentialsResponse)
                                    .onError(e -> onCredentialsError(e));
                        }
                    }
                } else if (progress == -1) {
                    hideLoginProgress();
                    normalLoginBtn.setVisibility(View.VISIBLE);
                }
            }

            /**
             * 获取账号名称后保存账号信息并完成登录
             * @param respondData
             */
            private void onCredentialsResponse(ApiRespondData respondData) {
                // On success the account is rebuilt with the fresh name and onLoginSuccess runs;
                // on failure only a toast is shown and the progress is left as it is.
                if (respondData.isSuccess()) {
                    try {
                        JSONObject jo = new JSONObject(respondData.getRaw());
                        userName = jo.optString("name").replace("**", "");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    valririoAccount = new ValririoAccount(account, userName, isMaster);
                    valririoAccount.setValririoTocken(valririoTocken);
                    valririoAccount.setUserId(userId);
                    UserSession.ticketStore = valririoAccount;
                    onLoginSuccess();
                } else {
                    showToast("获取密码失败!");
                }
            }

            private void onCredentialsError(VolleyError error) {
                showToast(error.getMessage());
            }
        });
    }

    /**
     * 登录成功之后
     * 1、保存用户信息
     * 2、登录成功操作
     */
    private void onLoginSuccess() {
        // Persists the account and tags crash reports with it before any of the initialization
        // steps below run.
        AppSettings.saveSyncAccount(valririoAccount);

        CrashReport.setUserId(UserSession.ticketStore.getAccount());
        BuildInfo buildInfo = BuildInfo.instance;
        buildInfo.putBuildUserData();
        buildInfo.logBuildInfo();
        BuglyHelper.setUser(UserSession.ticketStore.getAccount());

        CursorUtils.setSyncVersion(58);

        // The account goes into commonParams so that fetchUserInfo, checkChildStore and
        // cashierSignIn, which copy that map, all send it.
        ApiConfig.commonParams.put("account", UserSession.ticketStore.getAccount());
        // The DNS tag is reset to 0 both in memory and in settings, so the two stay in step.
        CursorUtils.dnsTag = 0L;
        AppSettings.saveDnsTag(0L);
        ManagerApp.onLoginSuccess();
        LoginUtil.initAfterLogin();
        AppSettings.setLoggedIn(true);

        // Services are started only if none are running; the login tap already stopped any earlier
        // instance.
        if (SystemService.getInstance() == null) {
            ManagerApp.getInstance().startServices();
        }
    }

    /**
     * Posts the cashier quick sign-in with the account, job number, password or SMS event uid, and
     * device details, signed with the verify-code field's text. It uses the ACCOUNT_LOGIN tag, so
     * its reply takes the account-login branch.
     */
    private void quickLogin() {
        Logger.info("xxxx quickLogin");

        String url = ApiConfig.buildUrl("cashier/quick/signin");
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("account", account);
        params.put("cashierJobNumber", jobNumber);
        params.put("cashierPassword", cashierPassword);
        params.put("loginDatetime", DateUtil2.getCurrentDatetime());
        params.put("edition", ClickUtil.getEdition());
        params.put("terminalType", 200);
        params.put("clientDeviceUid", ClickUtil.getDeviceUid());
        params.put("terminalDeviceInfo", ManagerApp.deviceConfig.getTerminalInfo());
        // signType is 3 when the password is empty, as in code mode, and 1 otherwise.
        params.put("signType", TextUtils.isEmpty(cashierPassword) ? 3 : 1);
        params.put("sendValidateCodeEventUid", sendValidateCodeEventUid);
        String tag = logTag + ACCOUNT_LOGIN;
        String data = JsonUtil2.getGson().toJson(params);
        data = CryptoUtil.sign(data, verifyCodeTv.getText().toString());
        ApiRequest req = new ApiRequest<ApiRespondData>(url, params, null, tag, data);
        ManagerApp.getRequestQueue().add(req);

        Logger.info("xxxx checkLogin end");

        addRequestTag(tag);
    }

    private void saveSn() {
        // Runs only on the "landiERP" model and only when a serial number is known; the serial is
        // sent with the account and signed with userName.
        if (AppConfig.deviceModel.equals("landiERP")) {
            String sn = ManagerApp.deviceConfig.getSn();
            if (sn != null) {
                String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/agentSpecifyApi/saveSnToCrmForLianLandicorp");
                HashMap<String, Object> params = new HashMap<>(2);
                params.put("account", account);
                params.put("sn", sn);
                String tag = logTag + SAVE_SN;
                String data = JsonUtil2.getGson().toJson(params);
                data = CryptoUtil.sign(data, userName);
                ApiRequest req = new ApiRequest<ApiRespondData>(url, params, null, tag, data);
                ManagerApp.getRequestQueue().add(req);

                addRequestTag(tag);
            }
        }
    }

    /**
     * Looks up an enabled cashier by job number and cashierPassword, which by now may hold the
     * stored password taken at progress 100. The first match is cached, and startLoginFlow runs at
     * once only if checkLoginScope allows it.
     */
    private void loginLocalCashier() {
        List<SdkCashier> cashierList = CashierDao.getInstance().query("jobNumber=? AND  password=? AND enable=?",
                new String[]{jobNumber, cashierPassword, "1"});
        if (cashierList.size() > 0) {
            ClickUtil.hideKeyboard(accountTv);
            cashier = cashierList.get(0);
            if (checkLoginScope(cashier)) {
                startLoginFlow();
            }
        } else {
            showToastById(R.string.cashier_login_error);
        }
    }

    /**
     * The label names the other mode, that is, the one a tap on it switches to.
     */
    private void switchLoginType(int type) {
        if (type == 0) {
            ll_password.setVisibility(View.VISIBLE);
            ll_verify_code.setVisibility(View.GONE);
            LoginTypeTv.setText(getString(R.string.login_type_verify_code));
        } else {
            ll_password.setVisibility(View.GONE);
            ll_verify_code.setVisibility(View.VISIBLE);
            LoginTypeTv.setText(getString(R.string.login_type_password));

        }
    }

    private void checkLocation() {
        // The first stored store location is loaded once and kept in the field; without one, login
        // stops.
        if (userLocation == null) {
            List<SyncUserlocation> ls = UserLocationDao.instance.query(null, null);
            if (ls.size() > 0) {
                userLocation = ls.get(0);
            }
        }

        if (userLocation != null) {
            // The fix arrives asynchronously in onLocationResult, which decides whether login
            // continues.
            LocationHelper.requestSingleLocation(this, this::onLocationResult);
        } else {
            showToastById(R.string.failed_to_retrieve_store_location);
            hideLoginProgress();
        }
    }

    @Subscribe
    public void onServiceInitedOK(InitEvent event) {
        Logger.info("onServiceInitedOK");

        int type = event.getType();
        // Type 0 means services are ready: run the init helper and check the cashier locally.
        if (type == 0) {
            InitHelper.start();
            //从本地登录
            loginLocalCashier();
        }

        if (type == 1) {
            event.getStatus();
        }

        // Type 3 with status 0 starts the services again.
        if (type == 3) {
            if (event.getStatus() == 0) {
                ManagerApp.getInstance().startServices();
            }
        }
    }

    private void showLoginProgress() {
        loginSubPb.setVisibility(View.VISIBLE);
    }

    /**
     * Also resets the main bar, so the next attempt starts from 0.
     */
    private void hideLoginProgress() {
        loginSubPb.setVisibility(View.INVISIBLE);
        loginMainPb.setProgress(0);
    }

    /**
     * Returns true when login may go on now, and false when it waits for a position fix or stops
     * for permissions. A limit applies only to the first row with limitLoginScope 1 that has a
     * radius set.
     */
    private boolean checkLoginScope(SdkCashier cashier) {
        if (!DeviceUtil.isLimitEnabled()) {
            return true;
        }

        List<SyncCashierHandheldDeviceLimit> limitList = LoginLimitDao.instance.query(
                "cashierUid=? AND limitLoginScope=?", new String[]{cashier.getUid() + "", 1 + ""});
        if (limitList.size() > 0) {
            loginLimit = limitList.get(0);
            if (loginLimit.getLoginScopeRadii() != null) {
                String[] permissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };
                if (PermissionUtil.lacksPermissions(permissions)) {
                    // The progress is hidden while the permission screen opens, and this attempt
                    // ends here.
                    PermissionsActivity.launch(this, getString(R.string.request_location_permission_msg), permissions);
                    hideLoginProgress();
                } else {
                    checkLocation();
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    private Unit onLocationResult(Pair pair) {
        Double latitude = (Double) pair.getFirst();
        Double longitude = (Double) pair.getSecond();
        // A value of -1 for either coordinate means the fix failed. Otherwise the distance is
        // compared with the radius: with a radius of 200, a distance of 150.5 lets login go on,
        // while 250 blocks it with a message giving the coordinates and the distance.
        if (latitude != -1 && longitude != -1) {
            EventLogger.getInstance().log("门店经度：", userLocation.getLongitude(), ",纬度：", userLocation.getLatitude());
            float distance = LocationHelper.distanceBetween(latitude, longitude, userLocation.getLatitude(), userLocation.getLongitude());
            if (distance <= loginLimit.getLoginScopeRadii()) {
                startLoginFlow();
            } else {
                hideLoginProgress();
                String msg = getString(R.string.login_restriction) + "<br>经度：" + longitude + ",纬度：" + latitude + ", 距离：" + distance;
                // The warning shows as a dialog when the app is active and as a toast otherwise.
                if (active) {
                    WarningDialogFragment.newInstance(msg).show(activeActivity);
                } else {
                    showToast(msg);
                }
            }
        } else {
            hideLoginProgress();
            showToastById(R.string.location_failed_login_restriction);
        }
        // A Kotlin callback must return Unit; null serves here.
        return null;
    }

    /**
     * 登录流程：显示进度，获取用户信息并查询是否为子门店
     */
    private void startLoginFlow() {
        // Both flags are reset before the two requests go out, so flags left over from an earlier
        // attempt cannot trigger an early sign-in.
        userInfoLoaded = false;
        childStoreLoaded = false;
        showLoginProgress();
        fetchUserInfo();
        checkChildStore();
    }

    private void fetchUserInfo() {
        String url = ApiConfig.buildUrl("auth/user/get/info/");
        // commonParams is copied so that keys added for one request never end up in the shared
        // map.
        HashMap<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        ApiRequest req = new ApiRequest<ApiRespondData>(url, params, null, logTag + GET_USER);
        ManagerApp.getRequestQueue().add(req);
        addRequestTag(logTag + GET_USER);
    }

    /**
     * Posts the cashier sign-in with the job number, password and login time; applyErrorReceive is
     * sent as 1. The reply goes to the CASHIER_LOGIN branch.
     */
    private void cashierSignIn(String cashierJobNumber, String cashierPassword, String loginDatetime) {
        String url = ApiConfig.buildUrl("auth/pad/cashier/signin/");
        HashMap<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("edition", ClickUtil.getEdition());
        params.put("cashierJobNumber", cashierJobNumber);
        params.put("cashierPassword", cashierPassword);
        params.put("applyErrorReceive", 1);
        params.put("loginDatetime", loginDatetime);
        params.put("terminalDeviceInfo", ManagerApp.deviceConfig.getTerminalInfo());

        ApiRequest req = new ApiRequest<ApiRespondData>(url, params, null, logTag + CASHIER_LOGIN);
        ManagerApp.getRequestQueue().add(req);
        addRequestTag(logTag + CASHIER_LOGIN);
    }

    private void handleCashierLogin(boolean isNetWorkWork) {
        //查询当前收银员是否有交接班
        SdkHandover handover = HandoverDao.getInstance().findByCashierUid(cashier.getUid());
        if (handover != null && StringUtil.isBlank(handover.getEndDatetime())) {
            UserSession.cashierData = handover.getCashierData();
            UserSession.cashierData.setLoginCashier(cashier);
            UserSession.currentHandover = handover;
        } else {
            UserSession.cashierData = new CashierData(cashier);
            String loginTime = DateUtil2.getCurrentDatetime();
            UserSession.cashierData.setLoginDatetime(loginTime);
            long handoverId = HandoverDao.getInstance().insert(0, loginTime);
            if (handoverId > -1) {
                List<SdkHandover> ls = HandoverDao.getInstance().query("id=?", new String[]{handoverId + ""});
                UserSession.currentHandover = ls.get(0);

                CashierData.saveCashierData(handoverId, isNetWorkWork ? 1 : 0);
            }
        }

        // The main screen opens whether a handover was reused or created.
        enterMainScreen();
    }

    private void disableSendButton() {
        send_verify_code.setTextColor(ResourceUtil.getColor(R.color.gray03));
        send_verify_code.setEnabled(false);
    }

    final void enableSendButton() {
        send_verify_code.setTextColor(ResourceUtil.getColor(R.color.password_login_send_verify_code));
        send_verify_code.setEnabled(true);
    }

    private void requestDispatch(String account) {
        DispatchHelper.loadAccount(account, this::onDispatchResult);
    }

    /**
     * Both fields are checked before dispatch. The lambda captures the values read at tap time, so
     * edits made while dispatch runs do not change the request.
     */
    private void requestSmsCode() {
        String account = accountNameEt.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showToastById(R.string.account_login_account_warning);
            return;
        }

        String cashierJobNumber = accountTv.getText().toString();
        if (TextUtils.isEmpty(cashierJobNumber)) {
            showToastById(R.string.cashier_login_job_number_warning);
            return;
        }

        DispatchHelper.loadAccount(account, (code, message) -> onSmsCodeRequested(account, cashierJobNumber, code, message));
    }

    /**
     * Join flags for the two parallel requests that startLoginFlow sends; cashier sign-in waits
     * until both are true.
     */
    private boolean userInfoLoaded = false;
    private boolean childStoreLoaded = false;

    private void checkChildStore() {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/isChildStore");

        HashMap<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // The reply is parsed as an Integer, which the IS_CHILD_STORE branch reads through
        // getResult.
        ApiRequest<Integer> req = new ApiRequest<>(url, params, Integer.class, logTag + IS_CHILD_STORE);
        req.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(req);
        addRequestTag(logTag + IS_CHILD_STORE);
    }

    private Unit onDispatchResult(Integer code, String message) {
        // Code 0 means dispatch succeeded: quickLogin is posted and progress moves to 10%. Any
        // other code stops, showing the dispatch message or a generic error.
        if (code == 0) {
            quickLogin();
            ProgressEvent event = new ProgressEvent();
            event.setProgress(10);
            onProgress(event);
        } else {
            hideLoginProgress();
            if (!TextUtils.isEmpty(message)) {
                showToast(message);
            } else {
                showToastById(R.string.get_dispatch_error);
            }
        }

        return null;
    }

    private Unit onSmsCodeRequested(String account, String cashierJobNumber, Integer code, String dispatchMessage) {
        if (code == 0) {
            // A new uid is made for each code request and kept, so quickLogin sends the uid of the
            // most recent code.
            sendValidateCodeEventUid = NumberUtil2.generateUid();
            CustomerApi.sendValidateCode(account, cashierJobNumber, sendValidateCodeEventUid)
                    .onSuccess(data -> onSmsCodeResponse(data))
                    .onError(e -> onSmsCodeError(e));

            // A 60-second countdown ticking every second keeps the send button disabled until it
            // finishes.
            verifyCodeTimer = new VerifyCodeTimer(this, 60000L, 1000L);
            verifyCodeTimer.start();
            disableSendButton();
        } else {
            if (!TextUtils.isEmpty(dispatchMessage)) {
                showToast(dispatchMessage);
            } else {
                showToastById(R.string.get_dispatch_error);
            }
        }

        return null;
    }

    private void onSmsCodeResponse(ApiRespondData respondData) {
        if (respondData.isSuccess()) {
            showToastById(R.string.sent_sms_code);
        } else {
            showToast(respondData.getAllErrorMessage());

            // On failure the timer is finished early so the send button is enabled again right
            // away.
            if (verifyCodeTimer != null) {
                verifyCodeTimer.onFinish();
            }
        }
    }

    private void onSmsCodeError(VolleyError error) {
        showToastById(R.string.get_sms_code_fail);

        if (verifyCodeTimer != null) {
            verifyCodeTimer.onFinish();
        }
    }

    private void enterMainScreen() {
        dismissLoading();

        // Sets the startup and app modes that the main screen reads; lastRequestTime is reset so
        // request timing starts fresh.
        AppConfig.startupState = 1;
        AppConfig.appMode = 3;

        AppSettings.setLoggedIn(false);
        ApiState.lastRequestTime = 0L;

        // Screen choice order: an activity named "<package>.entry", if one resolves; then
        // HysMainActivity for device type 4 with model elc or tyro; otherwise MainActivity.
        ResolveInfo entry = ClickUtil.resolveActivity(ClickUtil.getPackageName() + ".entry");
        Intent intent;
        if (entry != null) {
            intent = new Intent();
            intent.setComponent(new ComponentName(entry.activityInfo.packageName, entry.activityInfo.name));
        } else {
            if (AppConfig.deviceType == 4 && ("elc".equals(AppConfig.deviceModel) || "tyro".equals(AppConfig.deviceModel))) {
                intent = ActivityNavigator.intentFor(ManagerApp.getInstance(), HysMainActivity.class);
            } else {
                intent = ActivityNavigator.intentFor(ManagerApp.getInstance(), MainActivity.class);
            }
        }

        // FLAG_ACTIVITY_CLEAR_TOP, together with finish, keeps Back from returning to the login
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

}
