package cn.valririo.www.app;

import app.checkout.SellingManager;
import app.config.UserSession;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.LruCache;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.Locale;

import app.config.DeviceConfig;
import app.config.UserSession;
import app.settings.AppSettings;
import log.Logger;

/**
 * The application: holds the one Volley queue and image loader, the device settings, and shows
 * toasts for code that has no activity at hand.
 */
public class ManagerApp extends Application {

    private static ManagerApp instance;
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    /** Device settings (ticket width, silent mode) read from this device's stored settings. */
    public static DeviceConfig deviceConfig;

    /** Times the start from the welcome screen to the first screen after it. */
    public static final LaunchTracker launchTracker = new LaunchTracker();

    /** The signed-in session's in-memory state; reset before signing in again. */
    public static final AppState appState = new AppState();

    /** 0 once the local database has been restored and is ready. */
    private static int dataState = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The handler of the main (UI) thread. */
    public Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        deviceConfig = new DeviceConfig(this);
        // The account signed in last time, if any: the start screen goes on with it.
        UserSession.ticketStore = AppSettings.loadSyncAccount();
        app.config.AppConfig.remarkQuickInputTags = AppSettings.getRemarkQuickInputTags();
        app.config.AppConfig.loadScaleConfig();
        app.config.AppConfig.reloadConfig();
        // The host till's printing for its client tills (functions screen, kitchen printer settings).
        app.config.AppConfig.hostPrintClient = AppSettings.isHostPrintClient();
        app.config.AppConfig.hostPrintType = AppSettings.getUseHostPrinter();
        // The working mode of the functions list's row kept last (FunListActivity: row 3 is mode 4, 4 is 2, 5 is 6).
        app.config.AppConfig.funMode = new int[] {0, 1, 3, 4, 2, 6}[AppSettings.getFunInfo()];
    }

    /** The account has signed in and its data is in the local database, ready for use. */
    public static void onLoginSuccess() {
        setDataState(0);
    }

    /** Starts the app's local service (SystemService), which reports on the bus when it is up. */
    public void startServices() {
        startService(new android.content.Intent(this, cn.valririo.www.service.SystemService.class));
    }

    public static ManagerApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(instance);
        }
        return requestQueue;
    }

    public static synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public static void setDataState(int state) {
        dataState = state;
    }

    public static int getDataState() {
        return dataState;
    }

    /** Forgets the signed-in account and the session, as when signing out of the account. */
    public void clearLoginData() {
        AppSettings.clearSyncAccount();
        UserSession.ticketStore = null;
        appState.reset();
    }

    /** Stops pending requests and ends the process. */
    public static void exitApp() {
        if (requestQueue != null) {
            requestQueue.cancelAll(request -> true);
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /** Drops the cached request queue and image loader so they are built again on next use. */
    public void reinitialize() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        requestQueue = null;
        imageLoader = null;
        deviceConfig = new DeviceConfig(this);
    }

    public void showToast(int resId) {
        showToastText(getString(resId), Toast.LENGTH_SHORT);
    }

    public void showToast(String text) {
        showToastText(text, Toast.LENGTH_SHORT);
    }

    public void showToastRes(int resId, int duration) {
        showToastText(getString(resId), duration);
    }

    public void showToastText(final String text, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, text, duration).show();
        } else {
            mainHandler.post(() -> Toast.makeText(this, text, duration).show());
        }
    }

    /** Locales by the language index the settings store (0 simplified Chinese ...). */
    private static final Locale[] LANGUAGES = {
            Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.ENGLISH,
            new Locale("ru", "RU"), new Locale("pt", "PT")
    };

    /** Wraps the context in one that uses the language at the given index. */
    public Context applyLanguage(Context base, int languageIndex) {
        if (languageIndex < 0 || languageIndex >= LANGUAGES.length) {
            return base;
        }
        return applyLocale(base, LANGUAGES[languageIndex]);
    }

    /** Wraps the context in one that uses the given locale; a null locale leaves it as it is. */
    public Context applyLocale(Context base, Locale locale) {
        if (locale == null) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    /** Start-up timer: begin on the welcome screen, end when the next screen is shown. */
    public static class LaunchTracker {
        private long startTime;

        public void begin() {
            startTime = System.currentTimeMillis();
        }

        public void end() {
            if (startTime > 0) {
                Logger.log("launch time = " + (System.currentTimeMillis() - startTime) + "ms");
                startTime = 0;
            }
        }
    }

    /** The in-memory state of the signed-in session. */
    public static class AppState {
        /** Drops the cashier on duty and the sale in progress, as before a new sign-in. */
        public void reset() {
            UserSession.cashierData = null;
            UserSession.sellingManager = new SellingManager();
        }
    }

    /** 1 while an account is set up on the device (signed in or just cleared to sign in again). */
    private static int loginState = 0;

    public static void setLoginState(int state) {
        loginState = state;
    }

    public static android.app.NotificationManager getNotificationManager() {
        return (android.app.NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // ---- the sale screen (MainActivity)

    /** The screen in front (as the sale screen reports it), or null. */
    public android.app.Activity currentActivity;

    /** Notes which screen is in front: attach on resume, pause when it goes. */
    public static class ActivityTracker {
        public void attach(android.app.Activity activity) {
            getInstance().currentActivity = activity;
        }

        public void pause() {
            getInstance().currentActivity = null;
        }
    }

    public static final ActivityTracker activityTracker = new ActivityTracker();
    public static final ActivityTracker sharedInstance = activityTracker;

    /** Shows a message to the cashier over whatever screen is in front. */
    public void showMessage(String message) {
        showToast(message);
    }

    /** The app's key the service knows the app by (signed calls send it). */
    public static String getAppKey() {
        return getContext().getPackageName();
    }

    /** Shows the text of the string resource in a toast. */
    public void showToastById(int resId) {
        showToast(getString(resId));
    }

    /** Drops every queued request under the tag (their answers are not delivered). */
    public void cancelAll(String tag) {
        getRequestQueue().cancelAll(tag);
    }

    /** Drops the session's state and sets the login state (1: an account is to sign in again). */
    public static void resetState(int state) {
        appState.reset();
        setLoginState(state);
    }

    /** The device's payment equipment (the built-in terminal, if any). */
    public static final cn.valririo.www.hardware.payment_equipment.EquipmentManager equipmentManager =
            new cn.valririo.www.hardware.payment_equipment.EquipmentManager();
    /** What the device model brings (its scanner, its own USB printers to leave alone), set up at the sign-in screen. */
    public static setting.PrinterSupportConfig valririoIniter = new app.scanner.ScannerController();
    /** The terminal's attached devices (the kiosk pauses and resumes them with its screen). */
    public static cn.valririo.www.hardware.HardwareManager hardwareManager = new cn.valririo.www.hardware.HardwareManager();
}
