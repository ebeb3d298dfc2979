/*
 * Shows a download percentage in a progress bar and a text label, in a dialog the user cannot
 * dismiss. onCreateDialog inflates the layout, keeps both views and shows the value held so far.
 * setProgress can come before or after that: it always stores the value, and once the views exist
 * it posts a refresh to the bar's thread, so callers need not be on the UI thread.
 */
package cn.valririo.www.android_phone_pos.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Shows the progress of the update download, 0 to 100 percent.
 */
public class UpdateDialogFragment extends BaseDialogFragment {
    /**
     * Null until onCreateDialog runs; setProgress uses this to tell whether the views exist yet.
     */
    private ProgressBar progressBar;
    private TextView progressTv;
    private int progress;

    public static UpdateDialogFragment newInstance() {
        return new UpdateDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Inflated without a parent because the dialog becomes the container through
        // setContentView.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update, null, false);
        progressBar = rootView.findViewById(R.id.progress_bar);
        progressTv = rootView.findViewById(R.id.progress_tv);
        setCancelable(false);
        dialog.setContentView(rootView);
        // Shows a value set before the dialog was built, e.g. setProgress(40) called early appears
        // as "40%" at once.
        showProgress();
        return dialog;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null) {
            // post runs showProgress on the bar's UI thread, so a download thread can report
            // progress directly.
            progressBar.post(this::showProgress);
        }
    }

    private void showProgress() {
        progressBar.setProgress(progress);
        progressTv.setText(progress + "%");
    }
}
