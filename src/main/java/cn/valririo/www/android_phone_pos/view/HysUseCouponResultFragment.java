/*
 * Builds a one-button message dialog whose text is chosen by a success flag that newInstance
 * stores in the fragment's arguments.
 */
package cn.valririo.www.android_phone_pos.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** Tells the kiosk customer whether the chosen coupon applies to the order. */
public class HysUseCouponResultFragment extends BaseDialogFragment {

    public static HysUseCouponResultFragment newInstance(boolean success) {
        HysUseCouponResultFragment fragment = new HysUseCouponResultFragment();
        Bundle args = new Bundle();
        // Kept in the arguments bundle rather than a field, so the flag survives the fragment
        // being recreated.
        args.putBoolean("success", success);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments, as when created without newInstance, read as failure.
        boolean success = getArguments() != null && getArguments().getBoolean("success");
        return new AlertDialog.Builder(getActivity())
                .setMessage(success ? R.string.hys_use_coupon_success : R.string.hys_use_coupon_fail)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
