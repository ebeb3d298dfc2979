/*
 * Builds the notice on the base fragment's dialog with the generated PopNetWarningBinding, whose
 * root view is both the content and the tap target.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.databinding.PopNetWarningBinding;

/**
 * Tells that the network is unavailable; a tap on it closes it.
 */
public class NetWarningDialogFragment extends BaseDialogFragment {

    public static NetWarningDialogFragment newInstance() {
        return new NetWarningDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PopNetWarningBinding binding = PopNetWarningBinding.inflate(getLayoutInflater());
        // The listener sits on the root, so a tap anywhere on the layout closes it; child views
        // that take clicks themselves would not pass them on.
        binding.getRoot().setOnClickListener(v -> dismiss());
        dialog.setContentView(binding.getRoot());
        return dialog;
    }
}
