/*
 * Downloads an APK on a worker thread into the download folder and reports progress, success or
 * failure to the listener on the UI thread; install then opens the stored file with the package
 * installer. download sets the file that install reads, so install does nothing until that file
 * exists. release swaps in a listener that does nothing, so callbacks still queued or posted
 * afterwards reach no screen.
 */
package update;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.FileUriUtil;
import log.Logger;

/**
 * Downloads a new release of the app and opens it for installing.
 */
public class UpdateManager {
    /** Tells how far the download is. */
    public interface ProgressListener {
        void onProgress(int length, int total);

        void success();

        /** The download broke off. */
        void failure();
    }

    private final Activity activity;
    private ProgressListener listener;
    private File file;

    public UpdateManager(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /** Downloads the release into the app's download folder as name's last part + ".apk", off the main thread. */
    public void download(String url, String edition, String name, String title) {
        // Only the last path part of name is kept, so "dl/pos" gives pos.apk.
        file = new File(ClickUtil.getDownloadDir(), new File(name).getName() + ".apk");
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // This is -1 when the server sends no length. Then no progress is reported, but
                // the file is still written and success still follows.
                int total = connection.getContentLength();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int length = 0;
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        length += n;
                        final int done = length;
                        if (listener != null && total > 0) {
                            // The lambda reads the listener field when it runs on the UI thread,
                            // so a release in between makes it the empty listener.
                            activity.runOnUiThread(() -> listener.onProgress(done, total));
                        }
                    }
                }
                if (listener != null) {
                    activity.runOnUiThread(() -> listener.success());
                }
            } catch (IOException e) {
                // Any IOException from connecting, reading or writing ends up here.
                Logger.getInstance().log("UpdateManager", "download failed: " + e);
                if (listener != null) {
                    activity.runOnUiThread(() -> listener.failure());
                }
            }
        }).start();
    }

    /** Opens the downloaded release for installing. */
    public void install() {
        if (file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUriUtil.toUri(file), "application/vnd.android.package-archive");
        // The read grant lets the installer read the file behind the Uri that FileUriUtil builds.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /** The screen is gone: the download no longer reports to it. */
    public void release() {
        listener = new ProgressListener() {
            @Override
            public void onProgress(int length, int total) {
            }

            @Override
            public void success() {
            }

            @Override
            public void failure() {
            }
        };
    }
}
