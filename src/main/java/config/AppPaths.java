package config;

import java.io.File;

import cn.valririo.www.app.ManagerApp;

/** Folders the app writes working files to. */
public class AppPaths {

    /** Where compressed copies of images are written before upload. */
    public static final String compressImageDir = dir("compress");

    private static String dir(String name) {
        File dir = new File(ManagerApp.getContext().getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
