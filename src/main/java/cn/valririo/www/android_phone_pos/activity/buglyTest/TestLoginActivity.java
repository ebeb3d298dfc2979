/*
 * Runs a scripted login for a fixed account and cashier, started by one button. Without a valid
 * stored account the chain is dispatch lookup, account sign-in, background data sync and then
 * initSession once a ProgressEvent reaches 100. With one, it goes straight to the local cashier
 * lookup; both paths continue through user info, cashier sign-in and handover setup, and end on
 * the main screen. Server replies arrive on the event bus as ApiRespondData and are routed by tag
 * in onHttpRespond. Steps share the UserSession statics and the token, loginCashier and
 * loginDatetime fields.
 */
package cn.valririo.www.android_phone_pos.activity.buglyTest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;

import com.tencent.bugly.crashreport.CrashReport;

import app.settings.AppSettings;
import app.config.AppConfig;
import app.config.UserSession;
import app.repo.CashierDao;
import app.repo.CursorUtils;
import app.repo.HandoverDao;
import app.repo.UserCache;
import api.ApiConfig;
import api.ApiRequest;
import api.DataSync;
import com.squareup.otto.Subscribe;
import log.Logger;
import dispatch.DispatchHelper;
import crash.BuglyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import cn.valririo.www.android_phone_pos.newHys.HysMainActivity;

public class TestLoginActivity extends BaseActivity {
    private String account = "demo_account";
    private String password = "YOUR_PASSWORD";
    private final String loginTag = "login";
    private final String messageTag = "message";
    private String jobNumber = "1001";
    private String cashierPassword = "YOUR_CASHIER_PASSWORD";
    private final String handoverTag = "handover";
    private final String getUserTag = "getUser";
    private final String cashierLoginTag = "cashierLogin";

    @Bind(R.id.test_btn)
    Button testBtn;

    private boolean isMaster;
    private ValririoTocken token;
    private SdkCashier loginCashier;
    private String loginDatetime;
    /**
     * Read once when the activity is constructed; if true, enterMainScreen clears the logged-in
     * flag that initSession set.
     */
    private boolean shouldResetLoading = AppSettings.shouldResetLoading();

    @OnClick({R.id.test_btn})
    public void onClick() {
        // Without a network the tap does nothing and no loading indicator is shown.
        if (!checkNetwork()) {
            return;
        }
        showLoading();
        ValririoAccount account = UserSession.ticketStore;
        // A stored account that reports itself correct skips dispatch, sign-in and sync, and goes
        // straight to the local cashier lookup.
        if (account != null && account.isCorrect()) {
            checkLocalCashierLogin();
        } else {
            startDispatchLogin(this.account);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_login);
        // Registering on the bus is what lets the @Subscribe methods below receive responses and
        // sync progress.
        registerBus();
        ButterKnife.bind(this);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Responses for tags not in requestTags are ignored, so replies meant for other screens
        // are dropped here.
        if (!requestTags.contains(tag)) {
            return;
        }

        if (tag.contains(loginTag)) {
            if (apiRespondData.isSuccess()) {
                // If parsing throws before getInt, userId stays 0 and token keeps its earlier
                // value; the exception is only printed, and the account is still saved with those
                // values. A missing isMaster reads as false through optBoolean.
                int userId = 0;
                try {
                    JSONObject jsonObject = new JSONObject(apiRespondData.getRaw());
                    isMaster = jsonObject.optBoolean("isMaster", false);
                    String token = jsonObject.getString("token");
                    userId = jsonObject.getInt("userId");
                    // The token arrives as a JSON string inside the response and is parsed a
                    // second time into ValririoTocken.
                    this.token = JsonUtil2.getGson().fromJson(token, ValririoTocken.class);
                    Logger.debug("chl", "login get accesstoken");
                    Logger.debug("chl", "login get refreshtoken");
                    Logger.info("XXXX isMaster = " + isMaster);
                    Logger.debug("chl", "login get userId == " + userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                final ValririoAccount valririoAccount = new ValririoAccount(this.account, this.password, isMaster);
                valririoAccount.setValririoTocken(this.token);
                valririoAccount.setUserId(userId);

                // The account goes into settings and UserSession before the sync thread starts,
                // because initSession reads UserSession.ticketStore later.
                AppSettings.saveSyncAccount(valririoAccount);
                UserSession.ticketStore = valririoAccount;

                // Sync runs off the main thread; the chain continues in onProgress when a
                // ProgressEvent with progress 100 arrives.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DataSync.sync(valririoAccount, false, null);
                    }
                }).start();
            } else {
                dismissLoading();

                try {
                    String raw = apiRespondData.getRaw();
                    // Empty body or empty message gives the generic sync error; error code 1032
                    // gives the account/password message; any other code, or no code, shows the
                    // server message.
                    if (StringUtil.isEmpty(raw)) {
                        showToastById(R.string.http_error_sync);
                    } else {
                        JSONObject jsonObject = new JSONObject(raw);
                        String errorMsg = jsonObject.optString("message");
                        if (StringUtil.isEmpty(errorMsg)) {
                            showToastById(R.string.http_error_sync);
                        } else {
                            // 客户正确错误码判断与提示
                            Integer errorCode = apiRespondData.getErrorCode();
                            // 为空时直接提示
                            if (errorCode == null) {
                                showToast(jsonObject.optString("message"));
                            } else if (errorCode == 1032) {
                                showToastById(R.string.http_error_account_password);
                            } else {
                                showToast(jsonObject.optString("message"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToastById(R.string.http_error_sync);
                }
            }
        } else if (tag.contains(cashierLoginTag)) {
            if (apiRespondData.isSuccess()) {
                Logger.info("onHttpRespond sdkCashier = " + loginCashier.getName());
                applyHandoverLogin(true);
            } else {
                dismissLoading();
                // With no Volley error the server rejected the cashier, so its message is shown
                // and the chain stops. With a Volley error the request itself failed, so the
                // offline-success message is shown and login goes on with localCheck false.
                if (apiRespondData.getVolleyError() == null) {
                    showToast(apiRespondData.getAllErrorMessage());
                } else {
                    showToastById(R.string.cashier_offline_login_success);
                    applyHandoverLogin(false);
                }
            }
        } else if (tag.contains(getUserTag)) {
            // On success the user is cached for later offline runs; on failure the cached user is
            // used, and the chain stops only when nothing is cached.
            if (apiRespondData.isSuccess()) {
                UserSession.currentUser = JsonUtil2.getGson().fromJson(apiRespondData.getRaw(), SdkUser.class);
                UserCache.instance.save(UserSession.currentUser);
                // This timestamp is taken when the user info arrives and is the one sent with the
                // cashier sign-in.
                loginDatetime = DateUtil2.getDateTimeStr();
                requestCashierLogin(jobNumber, cashierPassword, loginDatetime);
            } else {
                UserSession.currentUser = UserCache.instance.load();
                if (UserSession.currentUser == null) {
                    dismissLoading();
                    showToast(apiRespondData.getAllErrorMessage());
                } else {
                    loginDatetime = DateUtil2.getDateTimeStr();
                    requestCashierLogin(jobNumber, cashierPassword, loginDatetime);
                }
            }
        }
    }

    @Subscribe
    public void onProgress(ProgressEvent progressEvent) {
        int progress = progressEvent.getProgress();

        Logger.info("XXXXXX progress = " + progress);

        // Only exactly 100 starts the session; lower values are just logged, and a second 100
        // would run initSession again.
        if (progress == 100) {
            initSession();
        }
    }

    /**
     * Sends the account sign-in. The parameters are serialized with Gson and that JSON is signed
     * with the account password, so the password travels only as the signature, never as a
     * parameter.
     */
    private void requestLogin() {
        Logger.info("xxxx checkLogin");
        String path = "auth/user/signin/";
        Map<String, Object> params = new HashMap<>(3);
        params.put("account", account);
        params.put("terminalType", 200);
        params.put("clientDeviceUid", ClickUtil.getDeviceUid());
        String tag = loginTag;

        String path2 = ApiConfig.buildUrl(path);
        String json = JsonUtil2.getGson().toJson(params);

        // 使用密码去加密
        String requestSignature = CryptoUtil.sign(json, password);

        ApiRequest<ApiRespondData<String>> request = new ApiRequest<>(path2, params, null, logTag + tag, requestSignature);
        ManagerApp.getRequestQueue().add(request);

        Logger.info("xxxx checkLogin end");
        // Adding the tag makes onHttpRespond accept this request's reply.
        addRequestTag(logTag + tag);
    }

    /**
     * Needs UserSession.ticketStore to be set, as it is in the login branch of onHttpRespond.
     * Registers the account for crash reporting, adds it to the common request parameters and
     * resets the DNS tag to 0 in memory and in settings.
     */
    private void initSession() {
        CrashReport.setUserId(UserSession.ticketStore.getAccount());
        BuglyHelper.setUser(UserSession.ticketStore.getAccount());

        CursorUtils.setSyncVersion(58);
        ApiConfig.commonParams.put("account", UserSession.ticketStore.getAccount());

        CursorUtils.dnsTag = 0L;
        AppSettings.saveDnsTag(0L);
        config.LoginUtil.initAfterLogin();
        AppSettings.setLoggedIn(true);
        checkLocalCashierLogin();
    }

    private void checkLocalCashierLogin() {
        // Matches an enabled cashier with this job number whose password equals either the cashier
        // password or the account password; the first row found is used.
        ArrayList<SdkCashier> sdkCashiers = CashierDao.getInstance()
                .query("jobNumber=? AND (password=? OR password=?) AND enable=?",
                        new String[]{jobNumber, cashierPassword, password, "1"});
        if (sdkCashiers.size() > 0) {
            loginCashier = sdkCashiers.get(0);
            requestUserInfo();
        } else {
            // No matching local cashier ends the chain with an error toast.
            dismissLoading();
            showToastById(R.string.cashier_login_error);
        }
    }

    private void requestUserInfo() {
        String path = "auth/user/get/info/";
        String tag = getUserTag;

        // The common parameters, which include the account added in initSession, are copied so the
        // shared map stays unchanged.
        Map<String, Object> paramsMap = new HashMap<>(ApiConfig.commonParams);
        ApiRequest<ApiRespondData<String>> getUserInfoRequest = new ApiRequest<>(ApiConfig.buildUrl(path), paramsMap, null, logTag + tag);
        ManagerApp.getRequestQueue().add(getUserInfoRequest);
        addRequestTag(logTag + tag);
    }

    private void requestCashierLogin(String cashierJobNumber, String cashierPassword, String loginDatetime) {
        String path = "auth/pad/cashier/signin/";
        String tag = cashierLoginTag;

        // Copying matters here, because the cashier fields added below must not leak into later
        // requests.
        Map<String, Object> paramsMap = new HashMap<>(ApiConfig.commonParams);
        paramsMap.put("edition", ClickUtil.getEdition());
        paramsMap.put("cashierJobNumber", cashierJobNumber);
        paramsMap.put("cashierPassword", cashierPassword);
        paramsMap.put("applyErrorReceive", 1);
        paramsMap.put("loginDatetime", loginDatetime);
        ApiRequest<ApiRespondData<String>> getUserInfoRequest = new ApiRequest<>(ApiConfig.buildUrl(path), paramsMap, null, logTag + tag);
        ManagerApp.getRequestQueue().add(getUserInfoRequest);
        addRequestTag(logTag + tag);
    }

    /**
     * A handover with no end time is still open, so its cashier data is reused with the new login
     * cashier. Otherwise fresh cashier data and a new handover row are created. localCheck is true
     * after a server-confirmed sign-in and false after the offline fallback, and is saved as 1 or
     * 0.
     */
    private void applyHandoverLogin(boolean localCheck) {
        SdkHandover sdkHandover = HandoverDao.getInstance().findByCashierUid(loginCashier.getUid());
        boolean applyHandover = sdkHandover != null &&
                StringUtil.isEmpty(sdkHandover.getEndDatetime());
        if (applyHandover) {
            UserSession.cashierData = sdkHandover.getCashierData();
            UserSession.cashierData.setLoginCashier(loginCashier);
            UserSession.currentHandover = sdkHandover;
        } else {
            UserSession.cashierData = new CashierData(loginCashier);
            String loginDateTime = DateUtil2.getDateTimeStr();
            UserSession.cashierData.setLoginDatetime(loginDateTime);

            // A result of -1 means the insert failed; currentHandover is then left as it was, but
            // the main screen still opens.
            long newHandoverUid = HandoverDao.getInstance().insert(0, loginDateTime);

            if (newHandoverUid > -1) {
                // The new row is read back by its id so the session holds the stored handover
                // object.
                UserSession.currentHandover = HandoverDao.getInstance().query(
                        "id=?",
                        new String[]{
                                newHandoverUid + ""
                        }
                ).get(0);

                CashierData.saveCashierData(newHandoverUid, localCheck ? 1 : 0);
            }
        }
        enterMainScreen();
    }


    /**
     * Sets the startup state, then opens HysMainActivity through the navigator when deviceType is
     * 4 and MainActivity otherwise. CLEAR_TOP together with finish keeps Back from returning to
     * this screen.
     */
    private void enterMainScreen() {
        dismissLoading();
        AppConfig.startupState = 1;
        if (this.shouldResetLoading) {
            AppSettings.setLoggedIn(false);
        }
        Intent intent;
        if (AppConfig.deviceType == 4) {
            intent = app.ui.ActivityNavigator.intentFor(ManagerApp.getContext(), HysMainActivity.class);
        } else {
            intent = new Intent(ManagerApp.getContext(), MainActivity.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Callback for the dispatch lookup: code 0 continues to account sign-in, and any other code
     * stops loading and shows the returned message, or a default dispatch error when it is empty.
     */
    private Unit onDispatchResult(Integer errorCode, String errorMsg) {
        if (errorCode == 0) {
            requestLogin();
            return null;
        }

        dismissLoading();

        if (!TextUtils.isEmpty(errorMsg)) {
            showToast(errorMsg);
        } else {
            showToastById(R.string.get_dispatch_error);
        }

        return null;
    }

    private void startDispatchLogin(String accountName) {
        // The method reference is passed as the callback that continues the chain.
        DispatchHelper.loadAccount(accountName, this::onDispatchResult);
    }

    @Override
    protected boolean checkState() {
        // Adds nothing to the base class check.
        return super.checkState();
    }
}
