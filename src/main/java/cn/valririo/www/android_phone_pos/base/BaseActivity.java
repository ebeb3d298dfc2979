/*
 * Serves as the common base for the app's screens. It keeps every created screen in a shared
 * static list, shows and hides a full-screen loading pop-up, adds fragments onto a back stack, and
 * turns hardware key presses into scanned codes that it posts on an event bus. The lifecycle
 * callbacks drive the shared state. onCreate applies the opening animation and the density scaling
 * and pushes the screen onto activityStack. onResume and onPause flip active, which gates loading
 * and scanning. cleanUp, reached from onPause when finishing or from onDestroy, unregisters the
 * bus, cancels the screen's tagged requests and releases the RFID reader. Subclasses change
 * behaviour through hooks such as supportsRfid, handleBack, onBackKeyPressed and onPreDisplay.
 */
package cn.valririo.www.android_phone_pos.base;

import popup.LoadingPopupWindow;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.activity.looking.LookingDetailActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.main.MainMenuActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.CheckingModeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.PopCheckAdjust;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.PopRfidReadOnlyActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.ProductCheckActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.AsyncTaskRunner;
import cn.valririo.www.util.KeyCharUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickUtil;

import app.settings.AppSettings;
import app.settings.NetworkUtil;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import log.Logger;
import record.LogRecorder;

import cardreader.M1CardReader;
import cardreader.CardReader;

import pay.PayCodes;

import crash.BuglyHelper;

import hardware.DeviceController;

/**
 * Key events pass through dispatchKeyEvent first, where Enter flushes scanBuffer. They then reach
 * onKeyDown, where the current fragment, the back key, an RFID trigger key and the scan key each
 * get their turn, in that order, before plain characters are buffered.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Shared by all screens. onCreate inserts each new screen at index 0, so the newest comes
     * first, and cleanUp removes it. A screen recreated from saved state returns from onCreate
     * before this insert, so it is never listed.
     */
    public static List<Activity> activityStack = new ArrayList<>();
    /**
     * Captured with baseDensity on the first adjustDensity call, before any scaling overwrites the
     * metrics. The font-scale callback refreshes it later.
     */
    private static float baseScaledDensity;
    /**
     * Zero means adjustDensity has not yet captured the unscaled density. Once it is set, it is
     * never captured again.
     */
    private static float baseDensity;

    /**
     * 是否处于可用状态
     */
    protected boolean ready = true;
    /**
     * 是否处于显示（active）状态
     */
    public boolean active;
    /**
     * Filled by addRequestTag. cleanUp cancels every tag here on the shared request queue, then
     * clears the list. LoadingTags refers to this same list object.
     */
    protected List<String> requestTags = new ArrayList<>(4);
    /**
     * 切换界面时候的动画类型（0-5），默认为2
     */
    protected int transitionType = 2;
    /**
     * 是否正在显示转圈加载框
     */
    protected boolean loading;
    /**
     * 加载时是否阻止返回，默认false
     */
    private boolean blockingLoading = false;
    /**
     * 是否由系统销毁后恢复创建
     */
    protected boolean restoredState = false;

    /**
     * The fragment most recently added by switchFragment, or the one content_ll shows after a
     * back-stack pop. It gets the first chance at key events in onKeyDown and dispatchKeyEvent.
     */
    public BaseFragment currentFragment;

    /**
     * Static, so all screens share it. The constructor resets it to the default locale each time a
     * screen is built, and onConfigurationChanged updates it.
     */
    protected static Locale currentLocale;

    /**
     * Written only in onConfigurationChanged, and only when the locale is unchanged but the
     * reported layout direction differs from the stored one.
     */
    protected static int layoutDirection = -999;

    /**
     * Set in onCreate to the class's simple name plus "-". It stays null for a screen that
     * onCreate sent back to the welcome screen after a restore.
     */
    public String logTag;
    /**
     * Points at this screen from onCreate until onDestroy clears it. showWarningAndExit shows its
     * dialog on it.
     */
    protected BaseActivity activeActivity;

    private boolean busRegistered = false;
    /**
     * Makes cleanUp run once, because onPause (when finishing) and onDestroy both call it.
     */
    protected boolean destroyed = false;
    /**
     * Set only by showLoadingLater for the single delayed retry. If the screen is still inactive
     * on that retry, showLoadingDialog sees the flag and gives up instead of scheduling another
     * retry.
     */
    private boolean loadingPending;

    /**
     * Off by default. While it is off, onKeyDown, onKeyUp and onPause skip all scan-key handling
     * and character buffering.
     */
    protected boolean scannerEnabled = false;
    /** What scanned codes are searched as by the screen (1: product codes). */
    protected int scanInputMode = 0;

    /**
     * 扫码键是否按下
     */
    protected boolean focusKeyDown = false;
    /**
     * Passed to the scan key handler's startScan when the scan key goes down.
     */
    protected int focusKeyCode = 0;
    /**
     * After each key that reaches the buffering step, this records whether that key was left
     * shift. It is then passed to KeyCharUtil.toChar for the next key.
     */
    protected boolean shiftPressed;

    /**
     * True while the shared RFID device is reading. A trigger key or toggleRfid flips it, and
     * disableRfid clears it on pause.
     */
    protected boolean rfidEnabled = false;
    /**
     * Must be true together with supportsRfid() for any RFID handling to run. It defaults to false
     * and is never set in this class.
     */
    protected boolean rfidSupported = false;
    /**
     * Holds characters collected from key presses until Enter posts them in dispatchKeyEvent. DEL
     * removes the last character, and endScanKeyPress empties it.
     */
    protected StringBuffer scanBuffer = new StringBuffer();
    /**
     * Created lazily by addUnrecognizedCode. As a set it drops duplicates. It is cleared when RFID
     * reading starts and listed in a dialog when reading stops.
     */
    protected HashSet<String> unrecognizedCodes;
    /**
     * When set, showUnrecognizedCodes uses the EPC-binding header instead of the barcode headers.
     */
    protected boolean epcBindingMode;
    /**
     * Makes onFirstWindowFocus run only on the first focus gain of this screen.
     */
    protected boolean focusInitialized = false;

    /**
     * Each new screen overwrites the shared currentLocale with the current default, including any
     * value onConfigurationChanged stored earlier.
     */
    public BaseActivity() {
        currentLocale = Locale.getDefault();
    }

    /**
     * Called only from cleanUp, so the reader is released once, when the screen is torn down.
     */
    private void releaseRfidIfNeeded() {
        // && binds tighter than ||, so MainMenuActivity always releases the reader. Other RFID
        // screens release it only when they are not one of the check pages, which leave it
        // running.
        if (rfidSupported && supportsRfid() && !isRfidCheckPage() || this instanceof MainMenuActivity) {
            stopRfidReader();
        }
    }

    /**
     * Releases the shared device held in UserSession and does nothing when there is none.
     * Subclasses may override it.
     */
    protected void stopRfidReader() {
        if (UserSession.rfidDevice != null) {
            UserSession.rfidDevice.release();
        }
    }

    /**
     * Uses instanceof, so subclasses of these screens also count as check pages and keep the
     * reader when they close.
     */
    private boolean isRfidCheckPage() {
        return this instanceof CheckingModeActivity //商品盘点
                || this instanceof PopCheckAdjust //商品盘点调整
                || this instanceof ProductCheckActivity //商品核查
                || this instanceof LookingDetailActivity //快速核查、盘点详细页
                || this instanceof PopRfidReadOnlyActivity //RFID只读标签参考码查询弹框
                ;
    }

    /**
     * 按屏幕宽度调整指定版本界面的显示密度
     */
    public static void adjustDensity(Activity activity, Application application) {

        // Scaling proceeds only when appType equals one of the listed values or the screen is
        // compact. For example, appType "tyro" makes the last test false, so the whole condition
        // fails and the method goes on. Any other unlisted type on a non-compact screen returns
        // here and leaves the density untouched.
        if (!"elc".equals(AppConfig.appType)
                && !"selfRetail".equals(AppConfig.appType)
                && !"abcpSelfRetail".equals(AppConfig.appType)
                && !"zspotSelfRetail".equals(AppConfig.appType)
                && !"guoquanSelfRetail".equals(AppConfig.appType)
                && !"selfhelpH5".equals(AppConfig.appType)
                && !"faceDoor".equals(AppConfig.appType)
                && !DeviceUtil.isCompactScreen()
                && !"tyro".equals(AppConfig.appType)) {
            return;
        }

        // The application's metrics object is edited in place, so later resource lookups through
        // the application also see the scaled values.
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        // The base values must be read before the lines below overwrite metrics.density. The zero
        // check also means the font-scale callback is registered only once per process.
        if (baseDensity == 0) {
            baseDensity = metrics.density;
            baseScaledDensity = metrics.scaledDensity;
            // 监听字体修改
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    // On a configuration change with a positive font scale, only the scaled
                    // density is re-read, from the application's current metrics. baseDensity
                    // keeps its first value.
                    if (newConfig != null && newConfig.fontScale > 0) {
                        baseScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {
                }
            });
        }
        // The value comes from the class-name list, and the branches below can force it to true
        // for some app types and compact screens.
        boolean isLand = isSelfRetailActivity(activity.getLocalClassName());
        // Width in density-independent units that the screen's pixel width is mapped onto. 600
        // applies when only the class-name list matched.
        float w = 600F;
        if ("faceDoor".equals(AppConfig.appType)) {
            w = 480f;
        } else if ("tyro".equals(AppConfig.appType)) {
            w = 480f;
            isLand = true;
        } else if ("elc".equals(AppConfig.appType)) {
            w = 530f;
            isLand = true;
        } else if (DeviceUtil.isCompactScreen()) {
            w = 460f;
            isLand = true;
        }

        float targetDensity, targetScaledDensity;

        // Example: widthPixels 1080 with w 600 gives targetDensity 1.8. With base values 3.0 and
        // 3.3, targetScaledDensity is 3.3 / 3.0 × 1.8 = 1.98, which keeps the user's font-scale
        // ratio. Screens that are not scaled get the base values back, undoing scaling left by an
        // earlier screen.
        if (isLand) {
            targetDensity = metrics.widthPixels / w;
            targetScaledDensity = baseScaledDensity / baseDensity * targetDensity;
        } else {
            targetDensity = baseDensity;
            targetScaledDensity = baseScaledDensity;
        }
        // Android defines density as densityDpi / 160, so 1.8 gives 288. The cast truncates any
        // fraction.
        int targetDensityDpi = (int) (160 * targetDensity);
        metrics.density = targetDensity;
        metrics.scaledDensity = targetScaledDensity;
        metrics.densityDpi = targetDensityDpi;

        // The activity's resources may hold their own metrics object, so the same three values are
        // written there as well.
        DisplayMetrics activityMetrics = activity.getResources().getDisplayMetrics();
        activityMetrics.density = targetDensity;
        activityMetrics.scaledDensity = targetScaledDensity;
        activityMetrics.densityDpi = targetDensityDpi;

        Logger.debug("jcs---->targetDensity" + targetDensity + " targetScaledDensity=" + targetScaledDensity + " targetDensityDpi= " + targetDensityDpi);
    }


    /**
     * An exact string comparison against Activity.getLocalClassName(). Any name not listed gives
     * false.
     */
    private static boolean isSelfRetailActivity(String localClassName) {
        return "cn.valririo.www.android_phone_pos.activity.main.ProductScanSearchActivity".equals(localClassName)
                || "cn.valririo.www.android_phone_pos.ScanVerifyHistoryOrderListActivity".equals(localClassName)
                || "cn.valririo.www.android_phone_pos.SelfRetailBarcodeInputActivity".equals(localClassName)
                || "cn.valririo.www.android_phone_pos.SelfRetailCustomerLoginActivity".equals(localClassName)
                || "cn.valririo.www.android_phone_pos.SelfRetailMainActivity".equals(localClassName)
                || "cn.valririo.www.android_phone_pos.CustomSelfRetailMainActivity".equals(localClassName)
                || "cn.valririo.www.android_phone_pos.CustomSelfRetailPayActivity".equals(localClassName)
                || "cn.valririo.www.android_phone_pos.SelfRetailPayActivity".equals(localClassName)
                || "cn.valririo.www.android_phone_pos.SelfRetailPaySuccessActivity".equals(localClassName)
                || "cn.valririo.www.android_phone_pos.SelfRetailTimeOutActivity".equals(localClassName)
                || "cn.valririo.www.android_phone_pos.activity.main.WeightAcquiringActivity".equals(localClassName)
                || "cn.valririo.www.android_phone_pos.activity.main.WeightProductSearchActivity".equals(localClassName)
                || "cn.valririo.www.android_phone_pos.SelfRetailPointChooseActivity".equals(localClassName)
                || "cn.valririo.www.android_phone_pos.quickcash.QuickCashPickActivity".equals(localClassName);
    }

    /**
     * Finishes this screen (with its exit animation) before starting the welcome screen. It is
     * used for restored screens and after exitApp.
     */
    protected void backToWelcome() {
        this.finish();
        ClickUtil.startActivity(WelcomeActivity.class);
    }

    /**
     * Exact match on the device model. On that model, onKeyDown and onKeyUp skip starting and
     * stopping the scan key handler.
     */
    private boolean isApos() {
        return "APOS A3".equals(Build.MODEL);
    }

    /**
     * Hook, false by default, so every RFID path stays off unless a subclass returns true and
     * rfidSupported is also set.
     */
    protected boolean supportsRfid() {
        return false;
    }

    /**
     * Hook that lets a screen veto toggling; the key is still consumed in onKeyDown when it
     * returns false.
     */
    protected boolean allowRfidSwitch() {
        return true;
    }

    /**
     * Does the same toggle as the trigger-key branch in onKeyDown. Starting clears the old
     * unrecognized codes so the list covers only this read session, and stopping shows the list.
     * The flag flips after the device call, then onRfidStateChanged runs.
     */
    protected void toggleRfid() {
        if (!rfidSupported || !supportsRfid()) {
            return;
        }

        if (!allowRfidSwitch()) {
            return;
        }

        Logger.debug("rfidSwitchEnable = true");
        if (!rfidEnabled) {
            if (unrecognizedCodes != null) {
                unrecognizedCodes.clear();
            }
            UserSession.rfidDevice.startRead();
        } else {
            UserSession.rfidDevice.stopRead();
            showUnrecognizedCodes();
        }

        rfidEnabled = !rfidEnabled;
        onRfidStateChanged();
    }

    /**
     * Hook called after every change of rfidEnabled, so a screen can update its views.
     */
    protected void onRfidStateChanged() {
    }

    /**
     * Called from onPause. It does nothing unless reading is on. Unlike a toggle, it stops reading
     * without showing the unrecognized codes.
     */
    protected void disableRfid() {
        if (rfidSupported && rfidEnabled) {
            rfidEnabled = false;
            UserSession.rfidDevice.stopRead();
            onRfidStateChanged();
        }
    }

    protected void registerBus() {
        // The flag lets unregisterBus, run from cleanUp, skip screens that never registered, and
        // a subclass that registers again after its parent did is registered once (the bus refuses twice).
        if (busRegistered) {
            return;
        }
        busRegistered = true;
        BusProvider.getInstance().register(this);
    }

    /**
     * Empty codes and the literal text "null" are skipped, though the set is still created. Adding
     * "A1" twice leaves one entry.
     */
    public void addUnrecognizedCode(String code) {
        if (unrecognizedCodes == null) {
            unrecognizedCodes = new HashSet<>();
        }
        if (!TextUtils.isEmpty(code) && !TextUtils.equals(code, "null")) {
            unrecognizedCodes.add(code);
        }
    }

    /**
     * Shows nothing when the set is null or empty. Otherwise it shows a header line and then one
     * code per line, in the HashSet's unspecified order, in a single-button dialog.
     */
    protected void showUnrecognizedCodes() {
        if (unrecognizedCodes != null && unrecognizedCodes.size() > 0) {
            StringBuilder sb = new StringBuilder();
            if (epcBindingMode) {
                sb.append(getString(R.string.following_epc_binding_not_recognized));
                sb.append("\n");
            } else {
                // logTag is built in onCreate from the simple class name, so this matches screens
                // whose class name begins with that text.
                if (logTag.startsWith("FlowSyncDetialActivity")) {
                    sb.append(getString(R.string.follow_sync_barcode_not_recognized));
                    sb.append("\n");
                } else {
                    sb.append(getString(R.string.following_barcode_not_recognized));
                    sb.append("\n");
                }
            }

            for (String code : unrecognizedCodes) {
                sb.append(code).append("\n");
            }
            SimpleWarningDialogFragment dialog = SimpleWarningDialogFragment.newInstance(sb.toString());
            dialog.setSingleButton(true);
            dialog.show(BaseActivity.this);
        }
    }

    /**
     * 警告对话框，关闭后退出应用
     */
    protected void showWarningAndExit(String msg) {
        // Confirm-only and not cancelable, so the user has to confirm. Both the cancel and confirm
        // callbacks call exitApp and then backToWelcome, and dismiss does nothing. The dialog is
        // shown on activeActivity, which is null after onDestroy.
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(msg);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
                exitApp();
                backToWelcome();
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onConfirm(@Nullable Intent data) {
                exitApp();
                backToWelcome();
            }
        });
        dialog.setOnlyConfirm(true);
        dialog.setCancelable(false);
        dialog.show(activeActivity);
    }

    /**
     * Holds the warning dialog that is currently open, so repeated calls do not stack copies. Any
     * of the three callbacks clears it.
     */
    private WarningDialogFragment warningDialog;

    /**
     * While a warning is open, later calls are ignored along with their messages. A true flag
     * calls setOnlyConfirm(true); false leaves the dialog's default.
     */
    protected void showWarningDialog(String msg, boolean cancelOnBackKey) {
        //当有同一个提示框需要重复弹出时，判断是否已经存在同一个警告框
        if (warningDialog == null) {
            warningDialog = WarningDialogFragment.newInstance(msg);
            if (cancelOnBackKey) {
                warningDialog.setOnlyConfirm(cancelOnBackKey);
            }
            warningDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {
                    warningDialog = null;
                }

                @Override
                public void onDismiss() {
                    warningDialog = null;
                }

                @Override
                public void onConfirm(@Nullable Intent data) {
                    warningDialog = null;
                }
            });
            warningDialog.show(this);
        }
    }

    /**
     * Always passes true, so warnings shown this way are confirm-only.
     */
    protected void showWarning(String msg) {
        showWarningDialog(msg, true);
    }

    public void showLoading() {
        showLoadingById(R.string.loading);
    }

    public void showLoadingById(@StringRes int strRes) {
        showLoadingDialog(getString(strRes));
    }

    /**
     * blockingLoading is set before showing, so the back key is ignored while this loading dialog
     * shows. dismissLoading resets it.
     */
    public void showLoadingByIdBlocking(@StringRes int strRes, boolean blocking) {
        blockingLoading = blocking;
        showLoadingDialog(getString(strRes));
    }

    public void showLoadingMessage(String str) {
        Logger.debug("isFinishing = " + isFinishing() + ", isLoading = " + loading + ", isActive = " + active);
        showLoadingDialog(str);
    }

    public void showLoadingMessageBlocking(String str, boolean blocking) {
        Logger.debug("isFinishing = " + isFinishing() + ", isLoading = " + loading + ", isActive = " + active);
        blockingLoading = blocking;
        showLoadingDialog(str);
    }

    TextView loadingText;
    private PopupWindow loadingWindow;

    /**
     * Same blocking rule as above, with the default loading text.
     */
    public void showLoadingBlocking(boolean blocking) {
        blockingLoading = blocking;
        showLoadingById(R.string.loading);
    }

    /**
     * Returns at once when finishing or when a loading dialog already shows, so the text of an
     * open dialog is not changed here (updateLoadingText does that). While the screen is inactive,
     * a blocking load gets one retry after 120 ms through showLoadingLater. If the screen is still
     * inactive on that retry, loadingPending sends it to the else branch, which abandons it. A
     * non-blocking load while inactive is dropped.
     */
    public void showLoadingDialog(final String loadingStr) {
        Logger.debug("hangReceipts isLoading = " + loading);
        Logger.debug("hangReceipts loadingStr = " + loadingStr);

        if (isFinishing() || loading) {
            return;
        }

        if (!active) {
            // 界面未显示时，阻塞加载延迟重试一次
            if (!loadingPending && blockingLoading) {
                AsyncTaskRunner.postDelayed(() -> BaseActivity.this.showLoadingLater(loadingStr), 120L);
            } else {
                loadingPending = false;
            }

            return;
        }

        // Cleared here so a later inactive attempt can schedule its own retry.
        loadingPending = false;

        // The pop-up is built once and reused; later calls only set the text.
        if (loadingWindow == null) {
            View contentView = View.inflate(this, R.layout.pop_loading, null);
            loadingText = contentView.findViewById(R.id.load_str);
            loadingText.setText(loadingStr);

            loadingWindow = new LoadingPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            loadingText = loadingWindow.getContentView().findViewById(R.id.load_str);
            loadingText.setText(loadingStr);
        }

        // The window fills the screen with MATCH_PARENT on both axes. It is anchored on the decor
        // view with zero offsets.
        loadingWindow.setBackgroundDrawable(new ColorDrawable());
        loadingWindow.showAtLocation(getWindow().getDecorView(), 48, 0, 0);

        // Set only once the window is actually shown. canRequest, the back handling and
        // dismissLoading all read it.
        loading = true;
    }

    /**
     * Runs from the delayed post. Setting the flag first marks this as the single retry.
     */
    private void showLoadingLater(String loadingStr) {
        loadingPending = true;
        showLoadingDialog(loadingStr);
    }

    /**
     * When no dialog shows or its text view does not exist yet, it opens one with the text,
     * subject to showLoadingDialog's checks; otherwise it only replaces the text. It does nothing
     * while finishing or inactive.
     */
    public void updateLoadingText(final String loadingStr) {
        if (!isFinishing() && active) {
            if (!loading || loadingText == null) {
                showLoadingMessage(loadingStr);

            } else {
                loadingText.setText(loadingStr);
            }
        }
    }

    /** Whether a request may be sent: none of the screen's is on its way (no loading shown). */
    protected boolean canRequest() {
        return !loading;
    }

    /**
     * blockingLoading is cleared even while finishing. In that case the method returns before
     * touching the window and leaves loading unchanged.
     */
    public void dismissLoading() {
        blockingLoading = false;

        if (isFinishing()) {
            return;
        }

        if (loadingWindow != null && loading) {
            loadingWindow.dismiss();
        }

        loading = false;
    }

    /**
     * The cancelled result is set before finish, so a caller waiting for a result gets
     * RESULT_CANCELED.
     */
    public void exitActivity() {
        setResult(RESULT_CANCELED);
        finish();
    }

    //退出程序
    public void exitApp() {
        // The package name is read from the top activity of the most recent task and compared with
        // the top activity of every running task.
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appProcessList = activityManager.getRunningTasks(1);

        ComponentName cn = appProcessList.get(0).topActivity;
        String packageName = cn.getPackageName();
        List<ActivityManager.RunningTaskInfo> appProcessList2
                = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo processInformation : appProcessList2) {
            ComponentName activityName = processInformation.topActivity;
            if (activityName.getPackageName().equals(packageName)) {
                try {
                    Class<?> activityClass = Class.forName(activityName.getClassName());
                    Activity mActivity = (Activity) activityClass.newInstance();
                    mActivity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Ends the process with status 0.
        System.exit(0);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Target for a view's onClick; it goes through the same back handling as the system back
     * button.
     */
    public void onBackPressed(View v) {
        onBackPressed();
    }

    /**
     * Both toast paths post to the UI thread, so they may be called from any thread.
     */
    public void showToastById(final int strResId) {
        showToastByIdDuration(strResId, Toast.LENGTH_SHORT);
    }

    public void showToastByIdDuration(final int strResId, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ManagerApp.getInstance().showToastRes(strResId, duration);
            }
        });
    }

    public void showToast(final String str) {
        showToastDuration(str, Toast.LENGTH_SHORT);
    }

    public void showToastDuration(final String str, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ManagerApp.getInstance().showToastText(str, duration);
            }
        });
    }

    public void clickNull(View view) {

    }

    public void doExit(View view) {
        exitActivity();
    }

    /**
     * Sets m1CardRunning, then starts the M1 reader or the other card reader depending on
     * AppConfig.customerUseM1Card. onPause calls it when m1CardEnabled is set.
     */
    protected void startM1CardReader() {
        m1CardRunning = true;
        if (AppConfig.customerUseM1Card) {
            M1CardReader.getInstance().start();
        } else {
            CardReader.getInstance().start();
        }
    }

    /**
     * Counterpart of startM1CardReader, choosing the reader by the same flag; onResume calls it.
     */
    protected void stopM1CardReader() {
        m1CardRunning = false;
        Logger.debug("AppConfig.customerUseM1Card = " + AppConfig.customerUseM1Card);
        if (AppConfig.customerUseM1Card)
            M1CardReader.getInstance().stop();
        else
            CardReader.getInstance().stop();
    }

    /**
     * Does nothing for a screen that never registered. Resetting the flag lets a later registerBus
     * register again.
     */
    protected void unregisterBus() {
        if (busRegistered) {
            BusProvider.getInstance().unregister(this);
            busRegistered = false;
        }
    }

    /**
     * The exit animation is chosen after super.finish. Types 1, 3 and 5 turn animation off, and
     * values outside 0 to 5 keep the system default. The default, 2, uses hold_in with
     * push_right_out.
     */
    @Override
    public void finish() {
        super.finish();
        if (transitionType == 0) {
            overridePendingTransition(R.anim.hold_in, R.anim.push_left_out);
        } else if (transitionType == 1) {
            overridePendingTransition(0, 0);
        } else if (transitionType == 2) {
            overridePendingTransition(R.anim.hold_in, R.anim.push_right_out);
        } else if (transitionType == 3) {
            overridePendingTransition(0, 0);
        } else if (transitionType == 4) {
            overridePendingTransition(R.anim.hold, R.anim.slide_top_out_bottom);
        } else if (transitionType == 5) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Adds into the content_ll container and hides the current fragment.
     */
    public void addFragment(BaseFragment fragment) {
        addFragmentHideOthers(fragment, true);
    }

    public void addFragmentHideOthers(BaseFragment fragment, boolean hideOthers) {
        switchFragment(fragment, R.id.content_ll, hideOthers);
    }

    /**
     * Does nothing when the fragment is already current. Animations apply only when the back stack
     * is non-empty, so the first fragment appears without one. animType 0 and 1 set enter, exit
     * and both pop animations; 2 and 3 set only enter and exit; other values set none.
     */
    public void switchFragment(BaseFragment fragment, @IdRes int containerId, boolean needHideOthers) {
        Logger.debug("startFragment fragment = " + fragment);
        //与当前fragment不同时才切换
        if (currentFragment != fragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            if (fm.getBackStackEntryCount() > 0) {
                if (fragment.animType == 0) {
                    transaction.setCustomAnimations(R.animator.push_left_in, R.animator.push_right_out,
                            R.animator.push_right_in, R.animator.push_left_out);
                } else if (fragment.animType == 1) {
                    transaction.setCustomAnimations(R.animator.slide_bottom_to_top, R.animator.slide_bottom_out_top,
                            R.animator.slide_top_to_bottom, R.animator.slide_top_out_bottom);
                } else if (fragment.animType == 2) {
                    transaction.setCustomAnimations(R.animator.push_left_in, R.animator.push_right_out);
                } else if (fragment.animType == 3) {
                    transaction.setCustomAnimations(R.animator.slide_bottom_to_top, R.animator.slide_bottom_out_top);
                }
            } else {
                transaction.setCustomAnimations(0, 0, 0, 0);
            }

            // add 添加fragment
            // hide 隐藏当前的Fragment
            transaction.add(containerId, fragment, fragment.getClass().getName());
            // Without hiding, the previous fragment stays visible under the new one in the same
            // container.
            if (currentFragment != null && needHideOthers) {
                transaction.hide(currentFragment);
            }

            // Each added fragment gets a back-stack entry, which onBackPressed pops one at a time.
            transaction.addToBackStack(null);

            // Commits even after the state has been saved. currentFragment is updated at once,
            // though the transaction runs later.
            transaction.commitAllowingStateLoss();

            currentFragment = fragment;
        }
    }

    /**
     * Order: the handleBack hook, then a blocking loading dialog swallows the press, then with no
     * fragment or an empty back stack the activity handles it. Otherwise one entry is popped.
     */
    @Override
    public void onBackPressed() {
        Logger.debug(logTag + " onBackPressed currentFragment = " + currentFragment);
        if (handleBack()) {
            return;
        }
        //线程执行阻塞中，不处理返回事件
        if (blockingLoading && loading) {
            return;
        }

        if (currentFragment == null) {
            super.onBackPressed();
        } else {

            FragmentManager fm = getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();
            Logger.debug(logTag + "backStackEntryCount = " + count);
            if (count == 0) {
                super.onBackPressed();
            } else {
                // The pop runs synchronously, so the lookup below sees the fragment that
                // content_ll shows after the pop. That fragment then gets onReturned.
                boolean popResult = fm.popBackStackImmediate();
                Logger.debug(logTag + " popResult = " + popResult);
                currentFragment = (BaseFragment) fm.findFragmentById(R.id.content_ll);
                Logger.debug(logTag + " onBackPressed222 currentFragment = " + currentFragment);
                if (currentFragment != null) {
                    currentFragment.onReturned();
                }
            }
        }
    }

    /**
     * Returning false means the options menu is never shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Goes through closePage, so a subclass can change what the title's back button does by
     * overriding closePage alone.
     */
    public void onTitleLeftClick(View view) {
        closePage();
    }

    /** Leaves the screen from its title's back button. */
    public void closePage() {
        exitActivity();
    }

    /**
     * Empty onClick target for the title's right button; screens that use the button override it.
     */
    public void onTitleRightClick(View view) {

    }

    public void onTitleRightIconClick(View view) {

    }

    public void onTitleRightIcon2Click(View view) {

    }

    /**
     * A new locale is stored. The layout direction is compared only when the locale is unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration conf) {
        Logger.debug("MainActivity onConfigurationChanged = " + conf);
        super.onConfigurationChanged(conf);

        Locale locale = conf.locale;

        if (!locale.equals(currentLocale)) {
            currentLocale = locale;
        } else {
            if (layoutDirection != conf.getLayoutDirection()) {
                layoutDirection = conf.getLayoutDirection();
            }
        }
    }

    /**
     * Order matters: the language and locale are applied first, then the configuration is captured
     * and pinned by the wrapper below. The currency symbol is set along the way: position 0 uses
     * the default symbol, and any other position indexes R.array.currency_symbol. For example, 2
     * picks the third entry, and the position must lie inside the array.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if (ClickUtil.skipContextWrap()) {
            super.attachBaseContext(newBase);
            return;
        }

        int userLang = UserSession.languageIndex;
        if (userLang != -1) {
            newBase = ManagerApp.getInstance().applyLanguage(newBase, userLang);
        }

        int oldCurrency = AppSettings.getCurrencySymbolPosition();
        if (oldCurrency == 0) {
            CurrencyConfig.symbol = ClickUtil.getDefaultCurrencySymbol(ManagerApp.getInstance());
        } else {
            String[] currencyArr = ManagerApp.getInstance().getResources().getStringArray(R.array.currency_symbol);
            CurrencyConfig.symbol = currencyArr[oldCurrency];
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newBase = ManagerApp.getInstance().applyLocale(newBase, UserSession.getLocaleSetting());
        }
        // Captured after the language and locale changes, so the pinned configuration includes
        // them.
        Configuration originalConfig = newBase.getResources().getConfiguration();
        super.attachBaseContext(new ContextThemeWrapper(newBase, androidx.appcompat.R.style.Theme_AppCompat_Empty) {
            @Override
            public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                // Whatever override configuration is passed in is overwritten field by field with
                // the captured one. This keeps the chosen language and locale in force.
                if (overrideConfiguration != null) {
                    overrideConfiguration.setTo(originalConfig);
                }
                super.applyOverrideConfiguration(overrideConfiguration);
            }
        });
    }

    /**
     * Hook; the return value is ignored by onWindowFocusChanged.
     */
    protected boolean onFirstWindowFocus() {
        return true;
    }

    /**
     * Acts only on gaining focus. The first-focus hook runs once, guarded by focusInitialized,
     * while the device-model check below runs on every focus gain.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (!focusInitialized) {
                onFirstWindowFocus();
                focusInitialized = true;
            }
            // When StringUtil.matches accepts the model, DeviceController is disabled.
            // NoClassDefFoundError is caught so builds without that class carry on.
            if (StringUtil.matches(ClickUtil.getDeviceModel(), "DT")) {
                try {
                    DeviceController.getInstance().setEnabled(false);
                } catch (NoClassDefFoundError throwable) {
                }
            }
        }
    }

    /**
     * transitionType is read here, so a subclass must change it before super.onCreate runs, for
     * example in a field initializer.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 代码传递添加动画
        if (transitionType == 0) {
            overridePendingTransition(R.anim.push_left_in, R.anim.hold_out);
        } else if (transitionType == 1) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else if (transitionType == 2) {
            overridePendingTransition(R.anim.push_right_in, R.anim.hold_out);
        } else if (transitionType == 3) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out_fade);
        } else if (transitionType == 4) {
            overridePendingTransition(R.anim.slide_bottom_to_top, R.anim.hold);
        } else if (transitionType == 5) {
            overridePendingTransition(R.anim.hold_in, 0);
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // 被系统销毁回复后，直接回到登陆界面
        if (savedInstanceState != null) {
            restoredState = true;
            backToWelcome();
            return;
        }

        activeActivity = this;
        logTag = this.getClass().getSimpleName() + "-";

        Logger.info(this + " onCreate");
        // Inserted at the front, so activityStack.get(0) is the newest screen.
        activityStack.add(0, this);

        // Scaling is applied before a subclass inflates its views after super.onCreate, so layouts
        // measure with the adjusted density.
        adjustDensity(this, ManagerApp.getInstance());

        LogRecorder.getInstance().record(logTag + "-onCreate");
    }

    /**
     * cleanUp is a no-op here when onPause already ran it for a finishing screen.
     */
    @Override
    protected void onDestroy() {
        cleanUp();
        super.onDestroy();
        activeActivity = null;
        Logger.info(this + " onDestroy");
        LogRecorder.getInstance().record(logTag + "-onDestroy");
    }

    /**
     * Guarded by destroyed so it runs once. When the screen is finishing, dismissLoading only
     * clears blockingLoading and returns.
     */
    private void cleanUp() {
        if (destroyed) {
            return;
        }

        destroyed = true;

        if (activityStack.contains(this)) {
            activityStack.remove(this);
        }
        unregisterBus();
        for (String tag : requestTags) {
            Logger.debug("tag = " + tag);
            ManagerApp.getRequestQueue().cancelAll(tag);
        }
        requestTags.clear();
        dismissLoading();
        releaseRfidIfNeeded();
    }


    /**
     * A fragment that handles the key ends processing. The back and DEL steps below do not return
     * on their own, so the key continues to the RFID, scan and character steps and finally
     * super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debug("keyCode = " + keyCode);
        if (currentFragment != null && currentFragment.handleKeyDown(keyCode, event)) {
            return true;
        }

        // A blocking loading dialog swallows the back key. Otherwise onBackKeyPressed runs, its
        // result is ignored, and processing goes on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //线程执行阻塞中，不处理返回事件
            if (blockingLoading && loading) {
                return true;
            }

            onBackKeyPressed();
        }

        // Removes the last buffered character when there is one; the key is not consumed here.
        if (keyCode == KeyEvent.KEYCODE_DEL && scanBuffer.length() > 0) {
            scanBuffer.deleteCharAt(scanBuffer.length() - 1);
        }

        // Any of these hardware scan codes toggles RFID reading as toggleRfid does, and the key is
        // consumed. When allowRfidSwitch is false, the key is consumed without a toggle.
        if (rfidSupported && supportsRfid()) {
            int scanKeyCode = event.getScanCode();
            switch (scanKeyCode) {
                case 261:
                case 250:
                case 186:
                case 248:
                case 523:
                    if (!allowRfidSwitch()) {
                        return true;
                    }

                    Logger.debug("rfidSwitchEnable = true");
                    if (!rfidEnabled) {
                        if (unrecognizedCodes != null) {
                            unrecognizedCodes.clear();
                        }
                        UserSession.rfidDevice.startRead();
                    } else {
                        UserSession.rfidDevice.stopRead();
                        showUnrecognizedCodes();
                    }

                    rfidEnabled = !rfidEnabled;
                    onRfidStateChanged();
                    return true;
                default:
                    break;
            }
        }

        if (scannerEnabled) {
            // An unknown key code is treated as the scan key. Only the first down starts a scan
            // with focusKeyCode; repeats while it is held find focusKeyDown set and fall through
            // to character buffering.
            if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                Logger.debug(this + " onKeyDown KEYCODE_FOCUS");
                if (active && UserSession.hasScanKeyHandler()) {
                    if (!focusKeyDown && !isApos()) {
                        focusKeyDown = true;

                        UserSession.scanKeyHandler.startScan(focusKeyCode);
                        return true;
                    }
                }
            }

            // shiftPressed is updated before the mapped character is checked, so even keys that
            // map to '\0' update it. Keys that map to a character are appended and consumed.
            if (active) {
                char appendChar = KeyCharUtil.toChar(keyCode, shiftPressed);
                shiftPressed = keyCode == KeyEvent.KEYCODE_SHIFT_LEFT;
                if (appendChar != '\0') {
                    scanBuffer.append(appendChar);
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the scan key ends the scan with event type 1, but only when a press was
        // recorded.
        if (scannerEnabled && keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            Logger.debug(this + " onKeyUp KEYCODE_FOCUS");
            if (active && UserSession.hasScanKeyHandler()) {
                if (focusKeyDown && !isApos()) {
                    endScanKeyPress(1);
                    return true;
                }
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Without a handler nothing changes, including focusKeyDown. Otherwise the handler stops with
     * the given type (1 from key up, 0 from onPause) and the buffer is emptied, so partial input
     * is never posted.
     */
    protected void endScanKeyPress(int eventType) {
        if (!UserSession.hasScanKeyHandler()) {
            return;
        }

        UserSession.scanKeyHandler.stopScan(eventType);
        focusKeyDown = false;

        if (scanBuffer.length() > 0) {
            scanBuffer.delete(0, scanBuffer.length());
        }
    }

    /**
     * Runs before onKeyDown. On the down action of Enter, numpad Enter or D-pad centre, buffered
     * text is posted as an InputEvent of type 0 and the buffer is emptied. For example, typing 6,
     * 9, 0 then Enter posts "690". With an empty buffer and a current fragment, the fragment's
     * result is returned, even false, and super dispatch is skipped.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.debug("BaseActivity dispatchKeyEvent = " + event);

        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                LogRecorder.getInstance().record(logTag + "KeyEvent.ACTION_DOWN mScannerBuffer.length = " + scanBuffer.length());

                if (scanBuffer.length() > 0) {
                    InputEvent inputEvent = new InputEvent();
                    inputEvent.setType(0);
                    inputEvent.setData(scanBuffer.toString());
                    BusProvider.getInstance().post(inputEvent);

                    scanBuffer.delete(0, scanBuffer.length());
                    return true;
                } else if (currentFragment != null) {
                    return currentFragment.handleKeyDown(keyCode, event);
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * active is cleared first so loading and scan paths see the screen as inactive. A held scan
     * key is ended with type 0, the M1 reader is started, and RFID reading stops. A finishing
     * screen is cleaned up here rather than waiting for onDestroy.
     */
    @Override
    protected void onPause() {
        active = false;
        if (scannerEnabled && focusKeyDown) {
            endScanKeyPress(0);
        }

        if (m1CardEnabled) {
            startM1CardReader();
        }

        disableRfid();

        BuglyHelper.onPagePause(this);
        Logger.info(this + " onPause");
        Logger.info(logTag + " isFinishing==" + this.isFinishing());
        if (this.isFinishing()) {
            cleanUp();
        }
        super.onPause();
    }

    /**
     * m1CardEnabled makes onPause start and onResume stop the card reader; m1CardRunning tracks
     * the last start or stop.
     */
    protected boolean m1CardEnabled = false, m1CardRunning = false;

    /**
     * The card reader is stopped only when the scan key is not held. Page-resume tracking is
     * skipped on models whose lowercase name contains the given text.
     */
    @Override
    protected void onResume() {
        super.onResume();
        active = true;

        if (m1CardEnabled && !focusKeyDown) {
            stopM1CardReader();
        }
        if (!ClickUtil.getDeviceModel().toLowerCase().contains("imin"))
            BuglyHelper.onPageResume(this);
        Logger.info(this + " onResume");
    }

    /**
     * A non-empty tag already present is skipped, so adding "A" twice keeps one. Tags that
     * StringUtil.isEmpty accepts are appended every time.
     */
    public void addRequestTag(String tag) {
        if (!StringUtil.isEmpty(tag) && requestTags.contains(tag)) {
            return;
        }
        requestTags.add(tag);
    }

    /**
     * Returns the list itself, so changes through it affect what cleanUp cancels.
     */
    public List<String> getRequestTags() {
        return requestTags;
    }

    /**
     * Values above 0.99 remove the dim overlay from the root view; anything lower dims it by that
     * amount.
     */
    public void setScreenBrightness(float brightness) {
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView().getRootView();

        if (brightness > 0.99f) {
            ClickUtil.clearDim(viewGroup);
        } else {
            ClickUtil.dim(viewGroup, brightness);
        }
    }

    /**
     * When disconnected, it shows the network warning dialog and returns false so the caller can
     * stop.
     */
    protected boolean checkNetwork() {
        if (NetworkUtil.isConnected()) {
            return true;
        }

        NetWarningDialogFragment.newInstance().show(BaseActivity.this);
        return false;
    }

    public String getLogTag() {
        return logTag;
    }

    /**
     * Changes the flags only when PayCodes.immersiveMode is set, and returns the decor view either
     * way. The sticky flag lets a swipe show the bars briefly before they hide again.
     */
    protected View getImmersiveDecorView() {
        View decorView = getWindow().getDecorView();
        // Hide both the navigation bar and the status bar.
        if (PayCodes.immersiveMode) {
            // 这些位标识的组合可使应用的界面进入沉浸模式， 届时状态栏和导航栏将隐藏起来。
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            uiOptions = uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            // 隐藏系统的其他部分，例如导航栏、状态栏。
            uiOptions = uiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        return decorView;
    }

    // ---- the sale screen (MainActivity)

    /** The kind of screen (3: the sale screen). */
    protected int activityType;

    /** The account was signed out elsewhere; screens that hold a sale leave it. */
    protected void onForceLogout() {
    }


    /** Adds the fragment into the container (see switchFragment). */
    public void addFragment(BaseFragment fragment, @IdRes int containerId, boolean needHideOthers) {
        // Same as switchFragment, with the container chosen by the caller.
        switchFragment(fragment, containerId, needHideOthers);
    }

    /** Shows the string resource as a toast. */
    public void showToast(final int strResId) {
        showToastById(strResId);
    }

    /** Handles the back key before the screen's own back handling; true when it is used up. */
    protected boolean handleBack() {
        // Default false, so onBackPressed goes on to its loading and fragment handling.
        return false;
    }

    /** Runs once the screen is created, before it shows; screens bring their views up to date here. */
    protected boolean onPreDisplay() {
        return true;
    }

    /**
     * onPreDisplay runs after onCreate has finished; its return value is ignored.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onPreDisplay();
    }

    /** Marks the stocktaking data to be loaded again once a refresh of the store's data is asked for. */
    protected void prepareRefresh() {
        // The flag is static, so it is seen outside this screen.
        app.stocktaking.StockTakingManager.refreshRequired = true;
    }

    /** Whether the screen works online (the device has a network connection). */
    public boolean isOnlineMode() {
        // The same connectivity test as checkNetwork, without the dialog.
        return app.settings.NetworkUtil.isConnected();
    }

    /** The screen's tag in logs and requests: its class name. */
    public String getTag() {
        // Unlike logTag and serverPrefix, this name has no "-" suffix.
        return getClass().getSimpleName();
    }

    /** The back key (when no loading blocks it): the screen exits. Screens may act first. */
    protected boolean onBackKeyPressed() {
        // Called from onKeyDown for the back key. By default it exits with RESULT_CANCELED, and
        // its return value is not used there.
        exitActivity();
        return true;
    }
    /** The prefix of this screen's request tags (its class name), so answers come back to it alone. */
    protected final String serverPrefix = getClass().getSimpleName() + "-";
    /** While set, back does not leave the screen (an action is under way). */
    protected boolean backBlocked = false;

    /** The tags of the requests this screen waits for (requestTags under its other name). */
    protected final List<String> LoadingTags = requestTags;
    /** Shows an error message in a warning dialog the user closes. */
    public void showErrorMessage(String message) {
        // Each call opens a new dialog; unlike showWarningDialog, there is no check for one
        // already open.
        cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment.newInstance(message).show(this);
    }

    public void showErrorMessage(@androidx.annotation.StringRes int messageRes) {
        showErrorMessage(getString(messageRes));
    }

    /** Closes the soft keyboard over this screen. */
    public void hideKeyboard() {
        // Falls back to the decor view when no view has focus.
        View focus = getCurrentFocus();
        cn.valririo.www.util.ClickUtil.hideSoftKeyboard(focus != null ? focus : getWindow().getDecorView());
    }

    /** Runs first when the window first gets focus, before the screen's own first-focus work; screens that prepare then override it. */
    protected void beforeFirstFocus() {
    }

    /** Whether the screen may go on in the app's present state; the sign-in screens override it. */
    protected boolean checkState() {
        return true;
    }

    /** Takes the loading dialog away (as dismissLoading). */
    public void hideLoading() {
        dismissLoading();
    }

    /** The status bar takes the title bar's colour. */
    protected void initStatusBar() {
        // Sets the status bar colour from the colorPrimary resource.
        getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary));
    }

    /** The screen's data is being made ready (a sync started on its first focus): the loading dialog shows until it ends. */
    protected void prepareData() {
        // Shows the default loading dialog, subject to all of showLoadingDialog's checks.
        showLoading();
    }

    /** The tag an action asked of the host carries, so its notice comes back to this screen (its log tag). */
    public String getActionTag() {
        // Returns logTag, which ends with "-" and is null before onCreate sets it.
        return logTag;
    }

    /** Shows the loading dialog with the message (a string resource). */
    public void showLoading(@StringRes int strRes) {
        showLoadingById(strRes);
    }

    /** Dims the screen under a pop-up window (1: not dimmed). */
    public void setBackgroundAlpha(float alpha) {
        // The window's alpha applies to the whole window, for example 0.5f for half-transparent.
        // setAttributes is needed for the change to take effect.
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    /** The prefix of this screen's request tags (serverPrefix under its other name). */
    protected final String tagPrefix = serverPrefix;
}
