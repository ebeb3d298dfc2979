package app.ui;

import android.os.Build;

import com.tencent.bugly.crashreport.CrashReport;

import app.config.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.ClickUtil;
import log.Logger;

/** What this build and device are: put into crash reports and the log at sign-in. */
public class BuildInfo {

    public static final BuildInfo instance = new BuildInfo();

    private String[][] entries() {
        return new String[][]{
                {"versionName", ClickUtil.getVersionName()},
                {"edition", AppConfig.deviceModel},
                {"appType", String.valueOf(AppConfig.appType)},
                {"model", Build.MODEL},
                {"manufacturer", Build.MANUFACTURER},
                {"sdkInt", String.valueOf(Build.VERSION.SDK_INT)},
        };
    }

    /** Puts the build facts into the crash reporter's user data. */
    public void putBuildUserData() {
        for (String[] entry : entries()) {
            CrashReport.putUserData(ManagerApp.getContext(), entry[0], String.valueOf(entry[1]));
        }
    }

    /** Writes the build facts to the log. */
    public void logBuildInfo() {
        StringBuilder sb = new StringBuilder("build:");
        for (String[] entry : entries()) {
            sb.append(' ').append(entry[0]).append('=').append(entry[1]);
        }
        Logger.info(sb.toString());
    }

    /** The build facts, one "name: value" a line. */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        for (String[] entry : entries()) {
            sb.append(entry[0]).append(": ").append(entry[1]).append('\n');
        }
        return sb.toString();
    }
}
