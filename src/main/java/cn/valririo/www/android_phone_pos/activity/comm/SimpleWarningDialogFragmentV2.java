package cn.valririo.www.android_phone_pos.activity.comm;

/** The warning dialog as the table screens show it (message, confirm and cancel). */
public class SimpleWarningDialogFragmentV2 extends WarningDialogFragment {
}
