package cn.valririo.www.util;

import android.net.Uri;

import java.io.File;

/** Uris of local files. */
public final class UriUtil {
    private UriUtil() {
    }

    /** The file uri of a local path. */
    public static Uri getUri(String path) {
        return Uri.fromFile(new File(path));
    }
}
