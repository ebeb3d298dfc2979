package cn.valririo.www.util;

import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

import cn.valririo.www.app.ManagerApp;

/** A local file as the address other components read it by. */
public class FileUriUtil {

    /** From API 24 a content address of the app's file provider ("<package>.fileProvider"), before it the file address. */
    public static Uri toUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(ManagerApp.getContext(), ManagerApp.getContext().getPackageName() + ".fileProvider", file);
        }
        return Uri.fromFile(file);
    }
}
