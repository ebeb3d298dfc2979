package cn.valririo.www.util;

import android.app.Dialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.valririo.www.app.ManagerApp;

/**
 * The progress dialog shown over a long job, and the names and folder of the picture files the
 * app writes.
 */
public class ProgressUtil {
    private static Dialog progressDialog;
    private static int fileCount = 0;

    /** Closes the progress dialog, if one is shown. */
    public static void dismissProgress() {
        Dialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** A new picture file name: the time to the millisecond and a running count, e.g. IMG_20240101_120000_123_1.jpg. */
    public static synchronized String createFileName() {
        fileCount++;
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + "_" + fileCount + ".jpg";
    }

    /** The folder the app writes its pictures to (made when missing). */
    public static String getFileDir() {
        File dir = new File(ManagerApp.getContext().getFilesDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The path a picture file is shown from: the file itself. */
    public static String getDisplayPath(String path) {
        return path;
    }

    /** The path of a file of this name in the folder of this name under the app's root folder (made when missing). */
    public static String createPath(String dirName, String fileName) {
        File dir = new File(app.settings.CompressMode.rootPath, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }

    /** Copies the file; false when it cannot be read or written. */
    public static boolean copyFile(String srcPath, String destPath) {
        try {
            java.nio.file.Files.copy(new File(srcPath).toPath(), new File(destPath).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    public static File toFile(String path) {
        return new File(path);
    }

    /** The app's cache folder. */
    public static File cacheDir() {
        return ManagerApp.getContext().getCacheDir();
    }
}
