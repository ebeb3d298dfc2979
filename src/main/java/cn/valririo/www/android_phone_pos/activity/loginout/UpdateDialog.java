package cn.valririo.www.android_phone_pos.activity.loginout;

import android.os.Bundle;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkVersion;

/**
 * Offers a new version: confirm starts the download, cancel skips it (or exits the app when the
 * update is required, which the caller decides).
 */
public class UpdateDialog extends WarningDialogFragment {

    public static UpdateDialog newInstance(SdkVersion sdkVersion) {
        UpdateDialog dialog = new UpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", ManagerApp.getInstance().getString(R.string.update_title));
        bundle.putString("msg", ManagerApp.getInstance().getString(R.string.update_found_version, String.valueOf(sdkVersion.getNumber())));
        dialog.setArguments(bundle);
        dialog.setNegativeText(ManagerApp.getInstance().getString(R.string.update_later));
        dialog.setPositiveText(ManagerApp.getInstance().getString(R.string.update_now));
        dialog.setCancelable(false);
        return dialog;
    }
}
