/*
 * Runs the app's startup screen. It shows a default logo or a timed splash image, then holds entry
 * until several steps are done: the privacy agreement, runtime permissions, a one-time SDK setup,
 * an optional sign-in to refresh the token, an optional update check and USB device permission
 * requests. Network calls are queued with a tag recorded by addRequestTag, and their results come
 * back through the event bus to onHttpRespond, which dispatches on that tag. onResume drives the
 * flow: once permissions are present it runs continueStartup a single time, which leads through
 * loadAccountInfo or checkAutoUpdate to waitSplashThenCheckUsb and checkUsbDevices, and ends in
 * enterAppWhenReady. That last step and the splash timer share two flags, so while a splash image
 * is up, enterApp waits for both. enterApp restores the database if needed, opens the main, login
 * or entry screen and finishes this activity.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.PrivacyPolicyDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PermissionsActivity;
import cn.valririo.www.android_phone_pos.view.UpdateDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.AreaDomainConfig;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.service.ClosingService;
import cn.valririo.www.service.push.GeTuiPushService;
import cn.valririo.www.service.push.PushService;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.ClientSplashScreen;
import cn.valririo.www.vo.SdkVersion;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;

import api.ApiConfig;
import api.ApiRequest;

import app.config.AppConfig;
import app.config.PermissionUtil;
import app.config.UserSession;

import app.repo.CursorUtils;

import app.settings.AppSettings;
import app.settings.CompressMode;

import app.ui.ActivityNavigator;
import app.ui.BuildInfo;
import app.ui.ResourceUtil;

import log.Logger;

import record.LogRecorder;

import dispatch.DispatchHelper;

import coupon.CouponMerger;

import crash.BuglyHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    @Bind(R.id.logo_iv)
    NetworkImageView logoIv;
    @Bind(R.id.logo_default)
    ImageView logo_default;
    @Bind(R.id.full_screen_logo_default)
    ImageView full_screen_logo_default;
    @Bind(R.id.bg_rl)
    RelativeLayout bgRl;
    /**
     * Progress dialog of a running update download; onResume checks it together with sdkVersion to
     * decide whether to show the update prompt again.
     */
    private UpdateDialogFragment updateDialogFragment;
    /**
     * Latest version returned by the update check; it stays null until that response arrives.
     */
    private SdkVersion sdkVersion;
    private CouponMerger downloader;
    private boolean hasReq = false;
    /**
     * Set once the permission screen has been launched. Later resumes then do not launch it again,
     * and the first resume that finds every permission granted knows it must reinitialize the app.
     */
    private boolean requestFlag = false;
    private UsbPermissionReceiver receiver;
    /**
     * Configured USB device whose permission request is pending; the receiver compares the reply
     * against it.
     */
    private SdkUsbInfo valririoUsbDevice;
    /**
     * Used twice: as how long the splash image stays up before entering, and as the minimum time
     * between sending the update check and scanning USB devices.
     */
    private int delayMillis = 3000;
    /**
     * Link opened when the splash image is tapped; while it is empty, taps do nothing.
     */
    private String uriString;

    // 判断当前Activity是否是该应用程序的开始Activity
    private boolean isStart;

    @OnClick(R.id.logo_iv)
    public void onClick(View view) {
        // Tapping leaves through the link instead of the normal entry. The pending splash timer is
        // removed so that enterApp cannot also run later, and then this screen closes.
        if (view.getId() == R.id.logo_iv && !TextUtils.isEmpty(uriString)) {
            ActivityNavigator.openUrl(WelcomeActivity.this, uriString);
            logoIv.removeCallbacks(enterMainRunnable);
            finish();
        }
    }

    public WelcomeActivity() {
        transitionType = 5;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 1 from any activity started here closes this screen and exits the app.
        if (resultCode == 1) {
            finish();
            ManagerApp.exitApp();
        }
    }

    private void requestSplash() {
        // The array class tells the request how to parse the body. The tag is handed to
        // onHttpRespond, which only handles tags listed in requestTags, hence the addRequestTag
        // call.
        ApiRequest request = new ApiRequest(ApiConfig.splashUrl, ApiConfig.commonParams,
                ClientSplashScreen[].class, logTag + "splash", (String) null);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(logTag + "splash");
    }

    private boolean hasInit = false;

    private void requestLogin() {
        String userName = UserSession.ticketStore.getAccount();
        String reqUrl = ApiConfig.buildUrl("auth/user/signin/");
        Map<String, Object> vals = new HashMap<>(3);
        vals.put("account", userName);
        vals.put("terminalType", 200);
        vals.put("clientDeviceUid", ClickUtil.getDeviceUid());
        String tag = logTag + "login";
        // The JSON of the body map is signed with the stored password, and the signature is passed
        // to the request as its last argument. A field put into vals after this line would be sent
        // but would not be covered by the signature.
        String something = JsonUtil2.getGson().toJson(vals);
        String secretName = UserSession.ticketStore.getPassword();
        String ret = CryptoUtil.sign(something, secretName);
        // No result class is given, so onHttpRespond reads the login response from its raw text.
        ApiRequest request = new ApiRequest(reqUrl, vals, null, tag, ret);
        ManagerApp.getRequestQueue().add(request);
        Logger.log("xxxx checkLogin end");
        addRequestTag(tag);
    }

    private long startTime;

    private void requestUpdateCheck() {

        Map<String, String> parameters = new HashMap<>(4);
        // edition suffix is the flavor name with its first letter in upper case
        char[] flavorChars = "warehouseJob".toCharArray();
        // For this flavor the result is android_pos_phone_WarehouseJob. The shift by 32 gives
        // upper case only when the first character is an ASCII lower-case letter.
        flavorChars[0] -= 32;
        String edition = "android_pos_phone_" + String.valueOf(flavorChars);
        Logger.log("xxxx-->edition=====" + edition);
        parameters.put("edition", edition);
        parameters.put("clientVersion", ClickUtil.getVersionName());
        ApiRequest request = new ApiRequest(ApiConfig.buildUrl("version/get/"),
                parameters, SdkVersion.class, logTag + "update");
        request.setRetryPolicy(ApiRequest.getLongRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        // The time is taken when the check is sent, and waitSplashThenCheckUsb measures the splash
        // wait from it.
        startTime = System.currentTimeMillis();
        addRequestTag(logTag + "update");
    }

    private void enterApp() {
        // While the database is not ready, entry is postponed. A loading message is shown, the
        // restore runs on a daemon background thread, and afterwards enterApp is called again on
        // the UI thread, where the readiness check is repeated.
        if (!AppSettings.isDatabaseReady()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingById(R.string.restored_data);
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CursorUtils.restoreDatabase();
                            ManagerApp.setDataState(0);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    enterApp();
                                }
                            });
                        }
                    });
                    thread.setDaemon(true);
                    thread.start();
                }
            });

            // Returning here keeps the screen from opening the next activity and finishing before
            // the restore completes.
            return;
        }

        // Looks for an activity registered under the package name plus .entry. That activity is
        // started only when the lookup succeeds and the device model matches the listed value.
        ResolveInfo resolveInfo = ClickUtil.resolveActivity(ClickUtil.getPackageName() + ".entry");
        // a dedicated entry activity takes over for this edition
        if (resolveInfo != null && "Holiland".equals(AppConfig.deviceModel)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            startActivity(intent);
        } else {
            // A valid stored ticket means the user is already signed in. Crash reporting gets the
            // account as its user id, build info is recorded, and the main screen opens, or the H5
            // login screen for the selfhelpH5 model. Without a valid ticket, the warehouse or the
            // general login screen opens.
            if (UserSession.ticketStore != null && UserSession.ticketStore.isCorrect()) {
                CrashReport.setUserId(UserSession.ticketStore.getAccount());

                BuildInfo bi = BuildInfo.instance;
                bi.putBuildUserData();
                bi.logBuildInfo();
                BuglyHelper.setUser(UserSession.ticketStore.getAccount());
                if ("selfhelpH5".equals(AppConfig.deviceModel)) {
                    startActivity(new Intent(this, H5LoginActivity.class));
                } else {
                    ActivityNavigator.startMain(this);
                }
            } else {
                if ("warehouseJob".equals(AppConfig.deviceModel)) {
                    ActivityNavigator.startWarehouseLogin(this);
                } else {
                    ActivityNavigator.startLogin(this);
                }

            }
        }

        // Every branch above ends by closing this screen.
        finish();
    }

    private void initSdk() {
        try {
            // Failures are only printed, so startup continues even if the compression setup
            // throws.
            CompressMode.init(ManagerApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean splashElapsed = false;
    private boolean startupDone = false;

    /**
     * setupLogo posts this with delayMillis when a splash image is shown. Together with
     * enterAppWhenReady it forms a two-sided gate: each side sets its own flag and enters only if
     * the other flag is already set. Both run on the UI thread, so the side that finishes second
     * is the one that calls enterApp.
     */
    Runnable enterMainRunnable = new Runnable() {
        @Override
        public void run() {
            splashElapsed = true;
            if (startupDone) {
                enterApp();
            }
        }
    };

    private void enterAppWhenReady() {
        // runOnUiThread keeps the flag handling on the UI thread, since the callers include the
        // background thread in waitSplashThenCheckUsb. Without a splash image there is nothing to
        // wait for, and entry happens at once.
        runOnUiThread(() -> {
            startupDone = true;
            if (!splash_cover || splashElapsed) {
                enterApp();
            }
        });
    }

    private boolean canResume = true;

    /**
     * Static and filled in onCreate; onResume reads it, so collectPermissions must run first.
     */
    static String[] permissionList;

    private void collectPermissions() {
        List<String> permissionArray = new ArrayList<>();
        permissionArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionArray.add(Manifest.permission.READ_PHONE_STATE);
        permissionArray.add(Manifest.permission.CAMERA);
        // Audio recording is requested only on the two self-retail models. Any extra permissions
        // the helper returns are added after these.
        if ("selfRetail".equals(AppConfig.deviceModel) || "abcpSelfRetail".equals(AppConfig.deviceModel)) {
            permissionArray.add(Manifest.permission.RECORD_AUDIO);
        }

        List<String> extraPermissions = DecimalUtil.getExtraPermissions(this);
        if (ListUtil.isNotEmpty(extraPermissions)) {
            permissionArray.addAll(extraPermissions);
        }
        permissionList = permissionArray.toArray(new String[]{});
    }

    private void checkUsbDevices() {
        // A null session list counts as empty.
        List<SdkUsbInfo> sdkUsbInfos = new ArrayList<>();
        if (UserSession.usbInfos != null) {
            sdkUsbInfos.addAll(UserSession.usbInfos);
        }

        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        if (usbManager != null) {
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            Set<String> devicesName = deviceList.keySet();
            // This loop only logs the attached devices.
            for (String deviceName : devicesName) {
                UsbDevice usbDevice = deviceList.get(deviceName);
                Logger.info("usbDevice......", usbDevice.getProductId() + "..." + "VendorId" + "...." + usbDevice.getVendorId() + "..");
            }

            // With no configured devices there is nothing to ask for, so startup proceeds.
            if (sdkUsbInfos.size() == 0) {
                enterAppWhenReady();
                return;
            } else {
                // Takes the first configured device that is attached, matched by vendor and
                // product id, and lacks permission. For it the receiver is registered once, a
                // permission request is sent with a broadcast intent, and the method returns; the
                // receiver carries on from there. Devices that already have permission are
                // skipped.
                for (SdkUsbInfo sdkUsbInfo : sdkUsbInfos) {
                    for (String deviceName : devicesName) {
                        UsbDevice usbDevice = deviceList.get(deviceName);

                        if (sdkUsbInfo.getVendorId() == usbDevice.getVendorId() && sdkUsbInfo.getProductId() == usbDevice.getProductId()) {
                            if (!usbManager.hasPermission(usbDevice)) {
                                valririoUsbDevice = sdkUsbInfo;
                                if (null == receiver) {
                                    receiver = new UsbPermissionReceiver();
                                    IntentFilter filter = new IntentFilter("cn.valririo.www.action.USB_PERMISSION");
                                    this.registerReceiver(receiver, filter);
                                }

                                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this, 0,
                                        new Intent("cn.valririo.www.action.USB_PERMISSION"), 0);
                                usbManager.requestPermission(usbDevice, mPermissionIntent);
                                return;
                            }
                        }
                    }

                }
            }
        }

        // Reached when no attached configured device lacks permission, or when the USB service is
        // unavailable.
        enterAppWhenReady();
    }

    class UsbPermissionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.valririo.www.action.USB_PERMISSION".equals(action)) {
                synchronized (this) {
                    // With no pending device, startup simply proceeds.
                    if (valririoUsbDevice != null) {
                        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        Logger.info("btnBar......", usbDevice.getProductId() + "..." + "VendorId" + "...." + usbDevice.getVendorId() + "..");
                        // If permission is granted for the pending device, the scan runs again so
                        // the next device without permission is asked for; once none is left, it
                        // proceeds to entry. A grant for a different device, or a refusal that
                        // leaves the device without permission, shows a message and proceeds
                        // without it. A refusal for a device that already has permission starts
                        // nothing.
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (usbDevice.getVendorId() == valririoUsbDevice.getVendorId() && usbDevice.getProductId() == valririoUsbDevice.getProductId()) {
                                showToastById(R.string.printer_permise_success);
                                checkUsbDevices();
                            } else {
                                showToastById(R.string.printer_not_found);
                                enterAppWhenReady();
                            }
                        } else {
                            UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                            if (!usbManager.hasPermission(usbDevice)) {
                                showToastById(R.string.printer_permise_fail);
                                enterAppWhenReady();
                            }
                        }
                    } else {
                        enterAppWhenReady();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the root activity of its task runs the startup. A launch into an existing task
        // finishes at once, unless the relogin extra is set.
        if (isTaskRoot()) {
            isStart = true;
        } else {
            isStart = false;
        }

        Intent intent = getIntent();
        if (null != intent) {
            boolean fromMain = intent.getBooleanExtra("relogin", false);
            if (fromMain) {
                isStart = true;
            }
        }

        if (!isStart) {
            finish();
            return;
        }

        // The launch tracker started here is ended in onResume after the SDK setup.
        ManagerApp.launchTracker.begin();
        setContentView(R.layout.activity_welcome_new);
        // Views are bound before setupLogo, which reads them. The bus is registered so that
        // onHttpRespond receives the request results.
        ButterKnife.bind(this);
        setupLogo();
        registerBus();

        PushManager.getInstance().initialize(getApplicationContext(), PushService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), GeTuiPushService.class);

        if ("restaurant".equals(AppConfig.deviceModel)) {
            bgRl.setBackgroundColor(Color.parseColor("#F2F5F9"));
        }

        // Must run before onResume, which checks permissionList.
        collectPermissions();
        UserSession.appStarted = true;
        startService(new Intent(this, ClosingService.class));
        LogRecorder.getInstance().record(logTag, "-onCreate");
        LogRecorder.getInstance().record("版本V" + ClickUtil.getVersionName() + "，设备型号：" + Build.MODEL);
    }

    private boolean splash_cover = false;

    private void setupLogo() {
        // True unless the model is one of two exact values or contains the third; only those three
        // editions can show a splash image.
        boolean onlyValririoLogo = !"Valririo".equals(AppConfig.deviceModel) && !"landi".equals(AppConfig.deviceModel)
                && !AppConfig.deviceModel.contains("sunmi");
        if (onlyValririoLogo) {
            if ("honeyMiFood".equals(AppConfig.deviceModel)) {
                full_screen_logo_default.setVisibility(View.VISIBLE);
            } else {
                logo_default.setVisibility(View.VISIBLE);
            }
        } else {
            Date currentTime = new Date();
            // The splash shown here comes from values that loadSplashImage saved during an earlier
            // launch, since requestSplash only runs later in continueStartup. The time window
            // includes both ends. After a response with no screens, start and end are both 0, so
            // the end check fails and the default logo shows.
            long startTime = Long.parseLong(AppSettings.getSplashStartTime());
            long endTime = Long.parseLong(AppSettings.getSplashEndTime());
            if (!TextUtils.isEmpty(AppSettings.getSplashImageUrl())
                    && currentTime.getTime() >= startTime
                    && currentTime.getTime() <= endTime) {
                // Marking the cover makes enterAppWhenReady wait for the timer posted below.
                splash_cover = true;
                uriString = AppSettings.getSplashUrl();
                logoIv.setVisibility(View.VISIBLE);
                logo_default.setVisibility(View.INVISIBLE);
                logoIv.setDefaultImageResId(R.drawable.welcome_logo);
                logoIv.setErrorImageResId(R.drawable.welcome_logo);
                ImageLoader ir = ManagerApp.getImageLoader();
                if (ir != null) {
                    logoIv.setImageUrl(AppSettings.getSplashImageUrl(), ir);
                }
                logoIv.postDelayed(enterMainRunnable, delayMillis);
            } else {
                splash_cover = false;
                logo_default.setVisibility(View.VISIBLE);
                logoIv.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only if a USB permission request was sent, so it is unregistered
        // only in that case.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }

        super.onDestroy();
    }

    @com.squareup.otto.Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        // Responses for any screen can arrive on the bus, and only tags this activity added are
        // handled. The checks below are independent, and each one matches a single tag.
        if (!requestTags.contains(apiRespondData.getTag())) {
            return;
        }

        if (apiRespondData.getTag().equals(logTag + "update")) {
            if (apiRespondData.isSuccess()) {
                sdkVersion = (SdkVersion) apiRespondData.getResult();
                // A server version greater than the installed one brings up the update prompt. An
                // equal or older version, or a failed check, continues to the USB step.
                if (compareVersion(sdkVersion.getNumber(), ClickUtil.getVersionName()) > 0) {
                    needUpdateDialog();
                } else {
                    waitSplashThenCheckUsb();
                }
            } else {
                waitSplashThenCheckUsb();
            }
        }

        if (apiRespondData.getTag().equals(logTag + "domain")) {
            if (apiRespondData.isSuccess()) {
                // Domain results update the live API configuration and are saved for later use.
                // The early return skips the remaining tag checks.
                List<AreaDomainConfig> apiDomains = Arrays.asList((AreaDomainConfig[]) apiRespondData.getResult());
                ApiConfig.setAreaDomains(apiDomains);
                AppSettings.saveDispatchConfigs(apiDomains);
            }
            return;
        }


        if (apiRespondData.getTag().equals(logTag + "login")) {
            if (apiRespondData.isSuccess()) {
                try {

                    // The raw body holds a token field whose value is itself JSON text, parsed
                    // here with Gson, plus an integer userId. Both are saved to the settings and
                    // to the session ticket. A parse failure is only printed, and the update check
                    // still follows.
                    JSONObject ret = new JSONObject(apiRespondData.getRaw());
                    String tockenStr = ret.getString("token");
                    ValririoTocken tocken = JsonUtil2.getGson().fromJson(tockenStr, ValririoTocken.class);
                    int userId = ret.getInt("userId");

                    Logger.debug("auth", "login get accesstoken");
                    Logger.debug("auth", "login get refreshtoken");
                    AppSettings.saveSyncToken(tocken);
                    AppSettings.setSyncUserId(userId);
                    UserSession.ticketStore.setUserId(userId);
                    UserSession.ticketStore.setValririoTocken(tocken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                checkAutoUpdate();
            } else {
                // Falls back to a generic token update message when the response carries none.
                String errorMsg = apiRespondData.getAllErrorMessage();
                String newMsg = ResourceUtil.getString(R.string.update_token_fail);
                if (errorMsg == null) {
                    errorMsg = newMsg;
                }
                // While the screen is active, a dialog that cannot be dismissed offers exit (the
                // cancel callback) or retry (the confirm callback, which sends the login again).
                // Otherwise only a toast shows, and this response starts no further startup step.
                if (active) {
                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(
                            ResourceUtil.getString(R.string.warning), errorMsg);
                    warningDialogFragment.setNegativeText(getString(R.string.exit_app));
                    warningDialogFragment.setPositiveText(getString(R.string.retry));
                    warningDialogFragment.setCancelable(false);
                    warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancel() {
                            showLoadingById(R.string.exit_app);
                            ManagerApp.exitApp();
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onConfirm(Intent data) {
                            requestLogin();
                        }
                    });
                    warningDialogFragment.show(WelcomeActivity.this);

                } else {
                    showToast(errorMsg);
                }
            }
        }

        if (apiRespondData.getTag().equals(logTag + "splash")) {
            if (apiRespondData.isSuccess()) {
                ClientSplashScreen[] clientSplashScreens = (ClientSplashScreen[]) apiRespondData.getResult();

                // Takes the first screen whose edition contains phone and whose time window
                // includes now, and stores it for the next launch. A null array resets the saved
                // window to 0..0, so setupLogo shows no splash next time.
                if (clientSplashScreens != null) {
                    List<ClientSplashScreen> clientSplashScreenList = Arrays.asList(clientSplashScreens);
                    for (ClientSplashScreen screen : clientSplashScreenList) {
                        String edition = screen.getEdition();

                        if (edition.contains("phone")) {
                            Date currentTime = new Date();
                            if (currentTime.getTime() >= screen.getStartDateTime().getTime()
                                    && currentTime.getTime() <= screen.getEndDateTime().getTime()) {
                                uriString = screen.getUrl();
                                loadSplashImage(screen);
                                break;
                            }
                        }
                    }
                } else {
                    AppSettings.setSplashStartTime(0);
                    AppSettings.setSplashEndTime(0);
                }
            } else {
                Logger.log("xxx ----->splash status error");
            }
        }

    }

    private void loadSplashImage(ClientSplashScreen screen) {

        // These saved values are what setupLogo reads on a later launch.
        AppSettings.setSplashUrl(screen.getUrl());
        AppSettings.setSplashImageUrl(screen.getImageUrl());
        AppSettings.setSplashStartTime(screen.getStartDateTime().getTime());
        AppSettings.setSplashEndTime(screen.getEndDateTime().getTime());

        ImageLoader ir = ManagerApp.getImageLoader();
        // The image is requested now; both callbacks only log the outcome.
        ir.get(screen.getImageUrl(), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Logger.log("xxx splash success--->");
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.log("xxx splash error--->" + error.getMessage());
            }
        });
    }@Override
    protected boolean onFirstWindowFocus() {

        // On every model except ump, the default logo is moved so that its vertical center sits at
        // 32.8% of the screen height. For a 1920 px screen and a 200 px logo: 1920 × 0.328 =
        // 629.76, minus 100 gives 529.76, which the cast turns into 529. bitmapHeight / 2 uses
        // integer division.
        if (!AppConfig.deviceModel.equals("ump")) {
            int bitmapHeight = logo_default.getHeight();
            int screenHeight = ClickUtil.getScreenSize(this).y;
            int marginTop = (int) (screenHeight * 0.328f - bitmapHeight / 2);

            Logger.log("bitmapHeight = " + bitmapHeight);
            Logger.log("screenHeight = " + screenHeight);
            Logger.log("marginTop = " + marginTop);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logo_default.getLayoutParams();
            layoutParams.topMargin = marginTop;
            logo_default.setLayoutParams(layoutParams);
        }

        return super.onFirstWindowFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isStart) {
            return;
        }

        // On first run the privacy dialog is shown and nothing else happens; agreeing calls
        // onResume again to continue.
        if (!AppSettings.isUserAgreedPrivacy()) {
            //用户第一次启动弹出隐私政策对话框
            showPrivacyPolicy();
            return;
        }

        getImmersiveDecorView();

        if (!canResume) {
            return;
        }

        Logger.log("WelcomeActivity enterFullScreenMode");

        // Missing permissions launch the permission screen only once. Later resumes with
        // permissions still missing just keep the default logo visible.
        if (PermissionUtil.lacksPermissions(permissionList)) {
            Logger.log("lacksPermissions");
            logo_default.setVisibility(View.VISIBLE);
            if (!requestFlag) {
                requestFlag = true;
                PermissionsActivity.launch(this, getString(R.string.
                        request_permission_msg), permissionList);
            }
        } else {
            Logger.log("hasPermissions");
            // If requestFlag is still set, the permissions were just granted through the
            // permission screen. The app is then reinitialized and the root directory is created
            // if it is missing.
            if (requestFlag) {
                ManagerApp.getInstance().reinitialize();

                requestFlag = false;
                File file = new File(CompressMode.rootPath);
                file.deleteOnExit();
                if (!file.exists()) {
                    file.mkdirs();
                }

                // If the root directory is still unusable, a restart of this activity is scheduled
                // 100 ms ahead through the alarm service, and the process ends.
                boolean createFileRet = CompressMode.isDirUsable(CompressMode.rootPath);
                if (!createFileRet) {
                    // restart the app shortly after exiting
                    Intent intent = new Intent(this, WelcomeActivity.class);
                    PendingIntent restartIntent = PendingIntent.getActivity(this, 123456, intent,
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
                    System.exit(0);
                } else {
                    // hasInit makes the SDK setup, the end of the launch timing and
                    // continueStartup run once per activity instance, however many times onResume
                    // fires.
                    if (!hasInit) {
                        initSdk();

                        ManagerApp.launchTracker.end();
                        hasInit = true;
                        continueStartup();
                    }
                }
            } else {
                if (!hasInit) {
                    initSdk();

                    ManagerApp.launchTracker.end();
                    hasInit = true;
                    continueStartup();
                }
            }
        }

        // If an update download dialog was shown and is still attached, it is dismissed on resume
        // and the update prompt is shown again.
        if (sdkVersion != null && updateDialogFragment != null) {
            if (updateDialogFragment.isAdded()) {
                updateDialogFragment.dismissAllowingStateLoss();
                needUpdateDialog();
            }
        }

    }

    private void continueStartup() {
        // Same model test as in setupLogo.
        boolean onlyValririoLogo = !"Valririo".equals(AppConfig.deviceModel) && !"landi".equals(AppConfig.deviceModel)
                && !AppConfig.deviceModel.contains("sunmi");

        // only these editions fetch a splash image
        if (!onlyValririoLogo) {
            requestSplash();
        } else {
            logo_default.setVisibility(View.VISIBLE);
        }

        // Without a valid ticket there is no account to refresh, so startup goes straight to the
        // update check.
        if (UserSession.ticketStore == null || !UserSession.ticketStore.isCorrect()) {
            checkAutoUpdate();
        } else {
            loadAccountInfo(UserSession.ticketStore.getAccount());
        }
    }

    /**
     * load account, then sign in or check for updates
     *
     * @param account
     */
    private void loadAccountInfo(String account) {
        // The callback ignores its code and message. A missing stored token triggers a sign-in,
        // whose response then leads to the update check; an existing token goes to the update
        // check directly.
        DispatchHelper.loadAccount(account, (code, msg) -> {
            if (UserSession.ticketStore.getValririoTocken() == null) {
                requestLogin();
            } else {
                checkAutoUpdate();
            }
            return null;
        });
    }

    private void needUpdateDialog() {
        BaseDialogFragment updateDialog = UpdateDialog.newInstance(sdkVersion);
        updateDialog.show(this);
        updateDialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
                // Cancelling when quiet equals 1 exits the app; otherwise the update is skipped
                // and startup continues.
                if (sdkVersion.getQuiet() == 1) {
                    ManagerApp.exitApp();
                } else {
                    waitSplashThenCheckUsb();
                }
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onConfirm(Intent data) {
                startUpdateDownload(sdkVersion);
            }
        });
    }

    private static int compareVersion(String a, String b) {
        // Compares dot-separated versions part by part and pads the shorter one with 0. For
        // example, 1.10 against 1.9 gives 1 because 10 > 9, and 2.0 against 2 gives 0. Parts that
        // are not whole numbers fall back to string order, so 1a against 1b is negative.
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(p), Long.parseLong(q));
            } catch (NumberFormatException e) {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static boolean isInsideDir(String dir, String path) {
        try {
            // Canonical paths resolve .. and links. Requiring the separator after the base rules
            // out the directory itself and any sibling that shares its prefix. For the directory
            // /d/dl/, a path /d/dl/../x.apk resolves to /d/x.apk and returns false. An IOException
            // also returns false.
            String basePath = new File(dir).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void startUpdateDownload(SdkVersion sdkVersion) {
        String downloadDir = ClickUtil.getDownloadDir();
        // The file name comes from the server's news field and is appended to the download
        // directory. A path that resolves outside that directory skips the update and continues
        // startup.
        String downloadPath = downloadDir + sdkVersion.getNews();
        if (!isInsideDir(downloadDir, downloadPath)) {
            Logger.log("update file path outside download dir: " + downloadPath);
            waitSplashThenCheckUsb();
            return;
        }
        downloader = new CouponMerger(WelcomeActivity.this);
        downloader.startDownload(sdkVersion.getUrl(), sdkVersion.getNumber(), downloadPath, downloadDir);
        updateDialogFragment = UpdateDialogFragment.newInstance();
        updateDialogFragment.show(activeActivity);
        downloader.setProgressListener(new CouponMerger.ProgressListener() {
            @Override
            public void onProgress(int complete, int total) {
                // The percentage uses long math so complete × 100 cannot overflow int; 512 of 1024
                // gives 50. At 100 the progress dialog closes. Success then starts the install,
                // and failure shows the update prompt again.
                long percent = complete * 100L / total;
                Logger.log("下载进度>>>>>" + percent + "%");
                updateDialogFragment.setProgress((int) percent);
                if (percent == 100) {
                    updateDialogFragment.dismissAllowingStateLoss();
                }
            }

            @Override
            public void success() {
                updateDialogFragment.setProgress(100);
                downloader.install();
            }

            @Override
            public void failure(String msg) {
                updateDialogFragment.dismissAllowingStateLoss();
                needUpdateDialog();
            }
        });
    }

    private void checkAutoUpdate() {
        // The auto_update resource turns the update check on or off for each build.
        if (getResources().getBoolean(R.bool.auto_update)) {
            requestUpdateCheck();
        } else {
            waitSplashThenCheckUsb();
        }
    }

    private void waitSplashThenCheckUsb() {
        // Waits out the rest of delayMillis since the update check was sent, on a background
        // thread, and checkUsbDevices then runs on that same thread. For example, a reply after
        // 1200 ms sleeps 1800 ms. When no check was sent, startTime is 0 and the scan runs at
        // once.
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < delayMillis) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(delayMillis - elapsed);
                    checkUsbDevices();
                }
            }).start();
        } else {
            checkUsbDevices();
        }
    }

    /**
     * show privacy policy
     */
    private void showPrivacyPolicy() {

        //这里已经弹出过了，不再显示
        if (getSupportFragmentManager().findFragmentByTag("PrivacyPolicyDialog") != null) {
            return;
        }

        PrivacyPolicyDialogFragment dialogFragment = PrivacyPolicyDialogFragment.create();
        dialogFragment.setListener(new PrivacyPolicyDialogFragment.PolicyListener() {
            @Override
            public void onAgree() {
                // Agreeing saves the choice and runs onResume again so that startup continues;
                // declining closes the app.
                AppSettings.setUserAgreedPrivacy(true);
                onResume();
            }

            @Override
            public void onDecline() {
                finish();
                ManagerApp.exitApp();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "PrivacyPolicyDialog");
    }

}
