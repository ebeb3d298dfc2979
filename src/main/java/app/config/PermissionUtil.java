/*
 * Checks the given runtime permissions against the application's context and reports whether any
 * of them still needs granting.
 */
package app.config;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;


import cn.valririo.www.app.ManagerApp;

public class PermissionUtil {

    /** True when any of the permissions is not granted yet. */
    public static boolean lacksPermissions(String... permissions) {
        // Returns at the first permission not granted; with no permissions passed, the loop does
        // not run and the result is false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(ManagerApp.getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
