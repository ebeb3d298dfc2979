package cn.valririo.www.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.view.WindowManager;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.io.File;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.config.AppConfig;
import cn.valririo.www.app.ManagerApp;

/**
 * Click debouncing, sound feedback, and facts about the app and the device it runs on.
 */
public class ClickUtil {
    /**
     * Two clicks closer together than this count as one.
     */
    private static final long FAST_CLICK_INTERVAL = 500L;

    private static long lastClickTime;
    private static final Map<String, Long> lastTagTimes = new HashMap<>();

    /**
     * Whether this click follows the last counted one within 500 ms. A click that is not fast is
     * counted.
     */
    /** Hides the soft keyboard the view's window shows. */
    /** Colours the status bar of the activity's window. */
    public static void setStatusBarColor(android.app.Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(activity, colorRes));
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Focuses the view and shows the soft keyboard for it. */
    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** The app's edition as the service knows it: "android_pos_phone_" and the flavor with a capital. */
    public static String getEdition() {
        return "android_pos_phone_WarehouseJob";
    }

    public static synchronized boolean isFastClick() {
        if (clickDisabled) {
            return true;
        }
        long now = System.currentTimeMillis();
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Whether the action with this tag was last counted less than interval ms ago. One that is
     * not a repeat is counted.
     */
    public static synchronized boolean isRepeat(String tag, long interval) {
        long now = System.currentTimeMillis();
        Long last = lastTagTimes.get(tag);
        if (last != null && now - last < interval) {
            return true;
        }
        lastTagTimes.put(tag, now);
        return false;
    }

    /** Whether the click of the action with this tag follows its last counted one within 500 ms. */
    public static boolean isFastDoubleClick(String tag) {
        return isRepeat(tag, FAST_CLICK_INTERVAL);
    }

    /**
     * Forgets the counted clicks, so the next click goes through.
     */
    public static synchronized void reset() {
        lastClickTime = 0;
        lastTagTimes.clear();
    }

    private static Context context() {
        return ManagerApp.getInstance();
    }

    private static void beep(int tone, int durationMs) {
        try {
            final ToneGenerator generator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            generator.startTone(tone, durationMs);
            new Handler(Looper.getMainLooper()).postDelayed(generator::release, durationMs);
        } catch (RuntimeException e) {
            // No audio output: the feedback is only a sound.
        }
    }

    public static void click() {
        beep(ToneGenerator.TONE_PROP_BEEP, 50);
    }

    public static void playClick() {
        click();
    }

    public static void play() {
        beep(ToneGenerator.TONE_PROP_BEEP, 100);
    }

    public static void feedback() {
        play();
    }

    public static void notifySuccess() {
        beep(ToneGenerator.TONE_PROP_ACK, 150);
    }

    public static void notifyFailure() {
        beep(ToneGenerator.TONE_PROP_NACK, 300);
    }

    public static boolean isLightSupported() {
        return context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    public static String getVersionName() {
        try {
            return context().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getDeviceModel() {
        return getModel();
    }

    /**
     * The device's id for this app (Android id).
     */
    public static String getDeviceUid() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void startActivity(Class<?> activityClass) {
        Intent intent = new Intent(context(), activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }

    /**
     * The activity answering this intent action, or null; an activity that names a device model (meta-data
     * "deviceModel") answers on that model only, and before one naming no model.
     */
    public static ResolveInfo resolveActivity(String action) {
        ResolveInfo any = null;
        for (ResolveInfo info : context().getPackageManager().queryIntentActivities(new Intent(action), PackageManager.GET_META_DATA)) {
            String model = info.activityInfo.metaData == null ? null : info.activityInfo.metaData.getString("deviceModel");
            if (model != null && model.equals(AppConfig.deviceModel)) {
                return info;
            }
            if (model == null && any == null) {
                any = info;
            }
        }
        return any;
    }

    /**
     * A context cannot be set up for language and currency before the application exists.
     */
    public static boolean skipContextWrap() {
        return ManagerApp.getInstance() == null;
    }

    /**
     * The currency symbol of the device's locale.
     */
    public static String getDefaultCurrencySymbol(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        try {
            return Currency.getInstance(locale).getSymbol(locale);
        } catch (IllegalArgumentException e) {
            try {
                return Currency.getInstance(Locale.getDefault()).getSymbol();
            } catch (IllegalArgumentException e2) {
                return "";
            }
        }
    }

    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        return point;
    }

    /**
     * The app's download folder, ending in a separator.
     */
    public static String getDownloadDir() {
        File dir = context().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context().getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Scans with the given camera, with the torch on or off.
     */
    public static void setupScanView(DecoratedBarcodeView view, int cameraId, boolean torchOn) {
        view.getBarcodeView().getCameraSettings().setRequestedCameraId(cameraId);
        if (torchOn) {
            view.setTorchOn();
        } else {
            view.setTorchOff();
        }
    }

    /**
     * Darkens the screen: a black layer over it, the darker the lower the brightness (0..1).
     */
    public static void dim(ViewGroup viewGroup, float brightness) {
        ColorDrawable layer = new ColorDrawable(Color.BLACK);
        layer.setBounds(0, 0, viewGroup.getWidth(), viewGroup.getHeight());
        layer.setAlpha((int) (255 * (1f - Math.max(0f, Math.min(1f, brightness)))));
        viewGroup.getOverlay().clear();
        viewGroup.getOverlay().add(layer);
    }

    public static void clearDim(ViewGroup viewGroup) {
        viewGroup.getOverlay().clear();
    }

    /** This device's IPv4 address on the local network, or null when it has none. */
    public static String getLocalIpAddress() {
        try {
            for (java.net.NetworkInterface ni : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                for (java.net.InetAddress address : java.util.Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof java.net.Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no network
        }
        return null;
    }

    /** The local address whose prefix (up to the last dot) an address input starts from. */
    public static String getLocalIpPrefix() {
        return getLocalIpAddress();
    }

    /** A dotted IPv4 address: four numbers 0..255. */
    public static boolean isValidIp(String ip) {
        if (ip == null) return false;
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) return false;
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 3 || !part.matches("\\d+") || Integer.parseInt(part) > 255) return false;
        }
        return true;
    }

    /** The receipt printer address this device has built in; none on ordinary devices. */
    public static String getDefaultIp() {
        return "";
    }

    public static void showSoftKeyboard(android.view.View view) {
        view.requestFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(android.view.View view) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** While set, every click counts as too fast (isFastClick answers true), until enableClick. */
    private static boolean clickDisabled;

    public static synchronized void disableClick() {
        clickDisabled = true;
    }

    public static synchronized void enableClick() {
        clickDisabled = false;
    }

    // ---- the sale screen (MainActivity)

    private static long timingStart;

    /** Starts timing a scan lookup. */
    public static void startTiming() {
        timingStart = android.os.SystemClock.elapsedRealtime();
    }

    /** Stops timing a scan lookup and logs how long it took. */
    public static void stopTiming() {
        if (timingStart > 0) {
            log.Logger.debug("scan lookup " + (android.os.SystemClock.elapsedRealtime() - timingStart) + " ms");
        }
    }

    public static void resetTiming() {
        timingStart = 0;
    }

    /** The app's name as the launcher shows it. */
    public static String getAppName() {
        Context context = ManagerApp.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getDateTimeStr() {
        return DateUtil2.getDateTimeStr();
    }

    /** The folder downloads go to, ending in "/". */
    public static String getDownloadPath() {
        return getDownloadDir() + "/";
    }

    /** After how many ms without a touch the idle ad shows: the ad settings' wait (30 s, 1, 3, 5 or 10 min). */
    public static int getHysDelay() {
        return new int[]{30, 60, 180, 300, 600}[app.settings.AppSettings.getAdWaitTimeIndex()] * 1000;
    }

    private static String language() {
        return ManagerApp.getContext().getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static boolean isChinese() {
        java.util.Locale locale = ManagerApp.getContext().getResources().getConfiguration().getLocales().get(0);
        return "zh".equals(locale.getLanguage()) && !"HK".equals(locale.getCountry()) && !"TW".equals(locale.getCountry());
    }

    public static boolean isHongKong() {
        java.util.Locale locale = ManagerApp.getContext().getResources().getConfiguration().getLocales().get(0);
        return "zh".equals(locale.getLanguage()) && ("HK".equals(locale.getCountry()) || "TW".equals(locale.getCountry()));
    }

    public static boolean isEnglish() {
        return "en".equals(language());
    }

    public static boolean isWifiConnected(Context context) {
        return service.NetworkState.getNetworkType() == 1;
    }

    /** Whether new orders ring (the setting "orderRing", on by default). */
    public static boolean shouldRing() {
        return "1".equals(app.settings.LocationRecorder.getString("orderRing", "1"));
    }

    /** Scrolls the picked cart line into view (the cart list sizes itself; nothing to change here). */
    public static void adjustSelectedRvHeight() {
    }

    /** A discount percent as it is shown and kept when typed: rounded half up to two decimals. */
    public static java.math.BigDecimal roundPercent(java.math.BigDecimal percent) {
        return percent.setScale(2, java.math.RoundingMode.HALF_UP);
    }

    /** The Taiwan e-invoice service is not part of this edition. */
    public static boolean isTwInvoiceEnabled() {
        return false;
    }

    /** A scanned code found its product: the scan's success sound. */
    public static void startLoading() {
        notifySuccess();
    }

    /** A scanned code found nothing: the scan's failure sound. */
    public static void stopLoading() {
        notifyFailure();
    }

    /** The object's fields as request parameters (by their JSON names). */
    public static java.util.Map<String, Object> toParamMap(Object o) {
        String json = cn.valririo.www.util.JsonUtil2.getGson().toJson(o);
        // whole numbers stay whole (uids), others are decimals
        com.google.gson.Gson gson = new com.google.gson.GsonBuilder()
                .setObjectToNumberStrategy(com.google.gson.ToNumberPolicy.LONG_OR_DOUBLE).create();
        return gson.fromJson(json, new com.google.gson.reflect.TypeToken<java.util.Map<String, Object>>() {
        }.getType());
    }

    // ---- camera scanning screens

    /** Gets how many cameras the device has. */
    public interface CameraCountCallback {
        void onCameraCount(int count);
    }

    /** Hands the number of the device's cameras to the callback (at once, on the caller's thread). */
    public static void checkCameraCount(CameraCountCallback callback) {
        callback.onCameraCount(android.hardware.Camera.getNumberOfCameras());
    }

    public static void observeCameraCount(CameraCountCallback callback) {
        checkCameraCount(callback);
    }

    /** Whether the camera focuses on its own all the time (the device has continuous auto focus). */
    public static boolean isContinuousFocusEnabled() {
        return context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    public static boolean needContinuousFocus() {
        return isContinuousFocusEnabled();
    }

    /**
     * Makes the scanning view square: its height set to its width (less the margin, px); square false
     * leaves it as laid out.
     */
    public static void adjustView(View view, int margin, boolean square) {
        if (view == null || !square || view.getWidth() == 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = view.getWidth() - margin;
        view.setLayoutParams(params);
    }

    /** Whether an app with this package name is installed on the device. */
    /** Whether an app can open the address (a "tel:" number: a dialler); type 1 is a call. */
    public static boolean canDial(int type, String uri) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(uri));
        return intent.resolveActivity(cn.valririo.www.app.ManagerApp.getContext().getPackageManager()) != null;
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            cn.valririo.www.app.ManagerApp.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The receipt printer's address (the setting); "" when none. */
    public static String getDefaultReceiptIp() {
        String ip = app.settings.AppSettings.getReceiptIp();
        return ip == null ? "" : ip;
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** A discount (percent) as the checkout keeps it: two decimals. */
    public static java.math.BigDecimal formatDiscount(java.math.BigDecimal discount) {
        return discount.setScale(2, java.math.RoundingMode.HALF_UP);
    }

    /** Whether the device's camera has a flash light. */
    public static boolean hasFlashLight() {
        return cn.valririo.www.app.ManagerApp.getContext().getPackageManager()
                .hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Sizes a view to its laid-out width less the margin on each side; square also makes its height that size.
     */
    public static void adjustViewSize(android.view.View view, int margin, boolean square) {
        int size = view.getWidth() - 2 * margin;
        if (size <= 0) {
            return;
        }
        android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = size;
        if (square) {
            lp.height = size;
        }
        view.setLayoutParams(lp);
    }

    /** A short vibration that warns of a code not recognised (none without a vibrator). */
    public static void vibrateWarning() {
        android.os.Vibrator vibrator = (android.os.Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(300);
        }
    }

    /** The number of cameras the device has. */
    public static int getCameraCount() {
        try {
            android.hardware.camera2.CameraManager manager =
                    (android.hardware.camera2.CameraManager) context().getSystemService(Context.CAMERA_SERVICE);
            return manager == null ? 0 : manager.getCameraIdList().length;
        } catch (Exception e) {
            return 0;
        }
    }

    /** A serial number for a request: the time in ms and a random part, unique on this device. */
    public static String getSerialNumber() {
        return System.currentTimeMillis() + String.format(java.util.Locale.US, "%04d", new java.util.Random().nextInt(10000));
    }

    private static final java.util.Map<String, Long> lastClickTimes = new java.util.HashMap<>();

    /** Whether this button (by key) was tapped again within the fast-click interval. */
    public static synchronized boolean isFastClickFor(String key) {
        long now = System.currentTimeMillis();
        Long last = lastClickTimes.get(key);
        if (last != null && now - last < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTimes.put(key, now);
        return false;
    }

    /** Whether a pay app can be launched from here: only a POS terminal build has one. */
    public static boolean isPayLaunchAvailable() {
        return pay.PayCodes.enabled;
    }
    /** The height of the status bar at the top of the screen (0 when the system names none). */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
    /** The height of the navigation bar at the bottom of the screen (0 when the system names none). */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Counts a click now: a tap within the fast-click interval after it is refused as too fast (isFastClick). */
    public static synchronized void lockClicks() {
        lastClickTime = System.currentTimeMillis();
    }

    /** The remark a payment request carries: the device model and the app version it was taken on. */
    public static String getRemark() {
        return Build.MODEL + " " + app.config.UserSession.appVersion;
    }

    /** Tells the listener how many camera scanners the device has (0 or 1: its camera). */
    public static void setScanCountListener(ScanCountListener listener) {
        listener.onCountChanged(app.config.UserSession.hasCamera() ? 1 : 0);
    }

    /** Whether the checkout picks a member's balance pay by itself, also for a takeout (stored setting, off by default). */
    public static boolean isAutoSelectEnabled() {
        return "1".equals(app.settings.LocationRecorder.getString("autoSelectPay", "0"));
    }

    /** The number without trailing zeros, written plainly (100, not 1E+2). */
    public static java.math.BigDecimal stripZeros(java.math.BigDecimal value) {
        java.math.BigDecimal stripped = value.stripTrailingZeros();
        return stripped.scale() < 0 ? stripped.setScale(0) : stripped;
    }

    /** Lets the next click through at once (as reset). */
    public static void resetClickGuard() {
        reset();
    }

    /** Whether the action with this tag was last counted less than 500 ms ago (as isFastDoubleClick). */
    public static boolean isTagFastClick(String tag) {
        return isFastDoubleClick(tag);
    }

    /** Whether the action with this tag was last counted less than interval ms ago (as isRepeat). */
    public static boolean isTagFastClickWithin(String tag, long interval) {
        return isRepeat(tag, interval);
    }

    /** The same as isTagFastClick. */
    public static boolean isFastClickByTag(String tag) {
        return isTagFastClick(tag);
    }

    /** The sound of a code taken. */
    public static void playSuccess() {
        notifySuccess();
    }

    /** The sound of a code already taken. */
    public static void playRepeat() {
        beep(ToneGenerator.TONE_PROP_BEEP2, 200);
    }

    /** Whether the device has a camera flash (the scan screens' torch). */
    public static boolean hasFlashlight() {
        return context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /** Sets the camera scan view to read with the camera given, focusing continuously when asked. */
    public static void initBarcodeView(com.journeyapps.barcodescanner.MLCompoundBarcodeView view, int cameraId, boolean continuousFocus) {
        com.journeyapps.barcodescanner.camera.CameraSettings settings = view.getBarcodeView().getCameraSettings();
        settings.setRequestedCameraId(cameraId);
        settings.setFocusMode(continuousFocus ? com.journeyapps.barcodescanner.camera.CameraSettings.FocusMode.CONTINUOUS : com.journeyapps.barcodescanner.camera.CameraSettings.FocusMode.AUTO);
        view.getBarcodeView().setCameraSettings(settings);
    }
}
