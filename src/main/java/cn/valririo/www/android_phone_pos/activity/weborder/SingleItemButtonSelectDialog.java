/*
 * Builds an AlertDialog from the arguments set by newInstance. The chosen row lives in the
 * position field, which the list's click handler updates and the positive button reads. Confirm
 * sends that position through the base class's dialogCallback, wrapped in an Intent.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.vo.SingleItemSelectBean;

/**
 * Picks one row of a list, confirmed with a button.
 */
public class SingleItemButtonSelectDialog extends BaseDialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_BUTTON = "button";
    private static final String ARG_ITEMS = "items";
    private static final String ARG_POSITION = "defaultPosition";

    /** A list to pick one row from; confirm answers the row as "defaultPosition" (-1 none picked yet). */
    public static SingleItemButtonSelectDialog newInstance(String title, String buttonText, ArrayList<SingleItemSelectBean> items, int defaultPosition) {
        SingleItemButtonSelectDialog dialog = new SingleItemButtonSelectDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_BUTTON, buttonText);
        args.putSerializable(ARG_ITEMS, items);
        args.putInt(ARG_POSITION, defaultPosition);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Starts at the argument's default and changes on each row tap; it stays -1 while nothing is
     * picked.
     */
    private int position;

    @SuppressWarnings("unchecked")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        List<SingleItemSelectBean> items = (List<SingleItemSelectBean>) args.getSerializable(ARG_ITEMS);
        // Each row's label is the bean's name, in list order.
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getName();
        }
        // Read again each time the dialog is built, so a choice made before the dialog is
        // recreated gives way to the default. -1 leaves no row checked.
        position = args.getInt(ARG_POSITION, -1);
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setSingleChoiceItems(names, position, (d, which) -> position = which)
                .setPositiveButton(args.getString(ARG_BUTTON), (d, w) -> {
                    // With no row picked or no callback set, the button only closes the dialog.
                    if (position > -1 && dialogCallback != null) {
                        Intent data = new Intent();
                        data.putExtra(ARG_POSITION, position);
                        dialogCallback.onConfirm(data);
                    }
                })
                .create();
    }
}
