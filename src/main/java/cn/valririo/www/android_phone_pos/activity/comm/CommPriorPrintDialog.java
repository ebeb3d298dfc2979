package cn.valririo.www.android_phone_pos.activity.comm;

import android.os.Bundle;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;

/**
 * Asked on a label waiting to print: confirm prints it next, cancel offers to take it off the list.
 */
public class CommPriorPrintDialog extends SimpleWarningDialogFragment {

    public static CommPriorPrintDialog newInstance() {
        CommPriorPrintDialog fragment = new CommPriorPrintDialog();
        Bundle bundle = new Bundle();
        bundle.putString("msg", ManagerApp.getInstance().getString(R.string.prior_print_warn));
        fragment.setArguments(bundle);
        fragment.setOkText(ManagerApp.getInstance().getString(R.string.prior_print));
        fragment.setCancelText(ManagerApp.getInstance().getString(R.string.remove_print));
        return fragment;
    }
}
