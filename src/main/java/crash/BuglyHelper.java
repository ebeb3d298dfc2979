package crash;

import android.app.Activity;

import com.tencent.bugly.crashreport.CrashReport;

import cn.valririo.www.app.ManagerApp;

/**
 * Tells the crash reporter (Bugly's CrashReport) who is signed in and which screen is showing,
 * so a crash report names them. CrashReport only keeps these values on the device until a
 * report is sent.
 */
public class BuglyHelper {

    private static final String KEY_PAGE = "page";

    public static void setUser(String account) {
        CrashReport.setUserId(ManagerApp.getContext(), account);
    }

    public static void onPageResume(Activity activity) {
        CrashReport.putUserData(activity, KEY_PAGE, activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        CrashReport.removeUserData(activity, KEY_PAGE);
    }
}
