/*
 * Shows a dialog whose message is the download's percent while a CouponMerger fetches url into
 * path. Each progress report updates the message and is passed on to the callback. Success or
 * failure dismisses the dialog before telling the callback. setCancelEnabled must come before
 * show, which reads the flag when it builds the dialog.
 */
package update;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.File;

import coupon.CouponMerger;

/**
 * Downloads the app's release from the address to the file while showing how far it is; the callback
 * hears the progress (percent) and the end.
 */
public class UpdateDialog {
    private final Activity activity;
    private final String url;
    private final String path;
    private final UpdateTasks.UpdateCallback callback;
    private boolean cancelEnabled = true;
    private AlertDialog dialog;

    public UpdateDialog(Activity activity, String url, String path, UpdateTasks.UpdateCallback callback) {
        this.activity = activity;
        this.url = url;
        this.path = path;
        this.callback = callback;
    }

    public void setCancelEnabled(boolean cancelEnabled) {
        this.cancelEnabled = cancelEnabled;
    }

    public void show() {
        // The dialog is built here, so cancelEnabled only counts when it is set before show.
        dialog = new AlertDialog.Builder(activity).setMessage("0%").setCancelable(cancelEnabled).create();
        dialog.show();
        CouponMerger downloader = new CouponMerger(activity);
        downloader.setProgressListener(new CouponMerger.ProgressListener() {
            @Override
            public void onProgress(int complete, int total) {
                // The 100L keeps the product a long: 3,000,000 of 12,000,000 gives 300,000,000 /
                // 12,000,000 = 25. A total of 0 or less shows 0%.
                int percent = total > 0 ? (int) (complete * 100L / total) : 0;
                dialog.setMessage(percent + "%");
                callback.updateProgress(percent);
            }

            @Override
            public void success() {
                dialog.dismiss();
                callback.success();
            }

            @Override
            public void failure(String msg) {
                dialog.dismiss();
                callback.failure(msg);
            }
        });
        File file = new File(path);
        downloader.startDownload(url, "", path, file.getParent());
    }
}
