/*
 * Edits and saves kitchen printer settings. These cover four fixed IP rows, one row per network
 * printer in the shared EventBusHolder.localUserPrinters list, paper width, print-order flags,
 * whether kitchen tickets go to the receipt printer, and an optional host printer mode. onCreate
 * loads the stored values from AppSettings into static fields and builds the screen in
 * bindSettingViews. Taps on a printer row open a per-printer setting screen. Its result comes back
 * to onActivityResult, which updates the static fields, kitchenDeviceTypes and the
 * LocalUserPrinter objects in memory. setResultOk writes everything back to AppSettings and
 * UserPrinterStore, and AppConfig.hostPrintType is shared with the rest of the app.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.SdkUserPrinter;

import app.settings.AppSettings;

import app.config.AppConfig;
import app.config.EventBusHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import repo.UserPrinterStore;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import log.Logger;

/**
 * Overrides setResultOk and onFirstWindowFocus from BaseSettingActivity and uses its
 * activeActivity field as the owner for dialogs and navigation.
 */
public class KitchenPrinterActivity extends BaseSettingActivity {

    /**
     * These settings are static, so they are shared by every instance of this activity. onCreate
     * overwrites them from AppSettings, and they change again when setResultOk or onActivityResult
     * runs.
     */
    private static boolean useNetPrinter;
    private static String ipAddress0;
    private static String ipAddress1;
    private static String ipAddress2;
    private static String ipAddress3;
    private static boolean oneChecked;
    private static boolean w58Checked;
    private static boolean one0Checked;
    private static boolean reversePrintChecked;

    @Bind(R.id.net_kitchen_printer_cb)
    CheckBox netKitchenPrinterCb;
    @Bind(R.id.kitchen_ip_0_tv)
    TextView kitchenIp0Tv;
    @Bind(R.id.kitchen_0_tablet_tv)
    TextView kitchen0TabletTv;
    @Bind(R.id.kitchen_ip_0_ll)
    LinearLayout kitchenIp0Ll;
    @Bind(R.id.kitchen_ip_1_tv)
    TextView kitchenIp1Tv;
    @Bind(R.id.kitchen_1_tablet_tv)
    TextView kitchen1TabletTv;
    @Bind(R.id.kitchen_ip_1_ll)
    LinearLayout kitchenIp1Ll;
    @Bind(R.id.kitchen_ip_2_tv)
    TextView kitchenIp2Tv;
    @Bind(R.id.kitchen_2_tablet_tv)
    TextView kitchen2TabletTv;
    @Bind(R.id.kitchen_ip_2_ll)
    LinearLayout kitchenIp2Ll;
    @Bind(R.id.kitchen_ip_3_tv)
    TextView kitchenIp3Tv;
    @Bind(R.id.kitchen_3_tablet_tv)
    TextView kitchen3TabletTv;
    @Bind(R.id.kitchen_ip_3_ll)
    LinearLayout kitchenIp3Ll;
    @Bind(R.id.old_kitchen_ll)
    LinearLayout oldKitchenLl;
    @Bind(R.id.net_kitchen_ll)
    LinearLayout netKitchenLl;
    @Bind(R.id.w58_kitchen_cb)
    CheckBox w58KitchenCb;
    @Bind(R.id.w58_kitchen_ll)
    LinearLayout w58KitchenLl;
    @Bind(R.id.one_0_cb)
    CheckBox one0Cb;
    @Bind(R.id.host_one_info_ll)
    LinearLayout hostOneInfoLl;
    @Bind(R.id.one_str_tv)
    TextView oneStrTv;
    @Bind(R.id.one_cb)
    CheckBox oneCb;
    @Bind(R.id.one_info_ll)
    LinearLayout oneInfoLl;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.use_net_ll)
    LinearLayout useNetLl;
    @Bind(R.id.content_ll)
    LinearLayout contentLl;
    @Bind(R.id.nothing_ll)
    LinearLayout nothingLl;
    @Bind(R.id.kitchen_use_receipt_printer_cb)
    CheckBox kitchenUseReceiptCb;
    @Bind(R.id.kitchen_info_ll)
    LinearLayout kitchenInfoLl;
    @Bind(R.id.is_reverse_print_cb)
    CheckBox isReversePrintCb;
    @Bind(R.id.use_host_printer_ll)
    LinearLayout use_host_printer_ll;
    @Bind(R.id.use_host_printer_cb)
    CheckBox use_host_printer_cb;
    @Bind(R.id.host_print_type_ll)
    LinearLayout host_print_type_ll;
    @Bind(R.id.host_print_type_tv)
    TextView host_print_type_tv;
    @Bind(R.id.host_print_type_help_iv)
    ImageView host_print_type_help_iv;
    @Bind(R.id.host_print_help_iv)
    ImageView host_print_help_iv;

    /**
     * Device-type text views for fixed rows 0 to 3, in row order. They are filled in onCreate
     * before bindSettingViews reads them by index.
     */
    private List<TextView> kitchenTabletViews = new ArrayList<>(4);
    /**
     * Device type chosen for each fixed row 0 to 3, loaded in onCreate, replaced in
     * onActivityResult and saved in setResultOk.
     */
    private List<Integer> kitchenDeviceTypes = new ArrayList<>(4);
    /**
     * Display names indexed directly by device type. When KDS bake is supported, one extra name is
     * appended at the end.
     */
    private String[] deviceTypeNames;
    /**
     * Stored receipt-printer mode. setResultOk writes 0 when the kitchen-uses-receipt checkbox is
     * checked and 1 when it is not.
     */
    private int kitchenUseReceiptFlag;

    /**
     * Two labels, indexed by AppConfig.hostPrintType minus one. The array is only built in
     * initHostPrinter.
     */
    private String[] hostPrintTypes;


    /**
     * Depth-first walk that returns every descendant of view in pre-order, each child followed by
     * its own subtree, but never view itself. A null view or a plain View yields an empty list.
     */
    private List<View> getAllChildViews(View view) {
        List<View> allChildren = new ArrayList<>();
        if (view == null || !(view instanceof ViewGroup)) {
            return allChildren;
        }
        ViewGroup vp = (ViewGroup) view;
        for (int i = 0; i < vp.getChildCount(); i++) {
            View viewChild = vp.getChildAt(i);
            allChildren.add(viewChild);
            allChildren.addAll(getAllChildViews(viewChild));
        }
        return allChildren;
    }

    /**
     * Puts the screen into receipt-printer mode. It checks the receipt box and disables the
     * kitchen info and network panels. It also locks the 58mm checkbox to whatever
     * AppConfig.paperWidth says.
     */
    private void disableNetKitchen() {
        kitchenUseReceiptCb.setChecked(true);
        kitchenInfoLl.setEnabled(false);
        netKitchenLl.setEnabled(false);

        // Only the descendants of each direct child are passed to setEnabled. Disabling a parent
        // layout does not disable its children, which is why the walk is needed.
        int childCount = netKitchenLl.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = netKitchenLl.getChildAt(i);
            List<View> views = getAllChildViews(childView);
            for (View view : views) {
                view.setEnabled(false);
            }
        }

        // The box is checked only when AppConfig.paperWidth is exactly "58mm"; any other value,
        // such as "80mm", leaves it unchecked.
        w58KitchenCb.setChecked(AppConfig.paperWidth.equals("58mm"));
        w58KitchenLl.setEnabled(false);
        w58KitchenCb.setEnabled(false);
        w58KitchenCb.setClickable(false);
    }

    /**
     * Checking the box hides both the printer list and the empty-list panel and shows the host
     * print type row. Unchecking hides that row again and restores whichever of the two panels
     * matches the current printer count.
     */
    private void onHostPrinterToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            contentLl.setVisibility(View.GONE);
            nothingLl.setVisibility(View.GONE);
            host_print_type_ll.setVisibility(View.VISIBLE);

            // A mode of 0 means host printing is off, so turning it on starts at mode 1, the first
            // entry of hostPrintTypes. Unchecking does not reset the mode; setResultOk does that.
            if (AppConfig.hostPrintType == 0) {
                AppConfig.hostPrintType = 1;
            }
        } else {
            host_print_type_ll.setVisibility(View.GONE);

            if (EventBusHolder.localUserPrinters.size() == 0) {
                contentLl.setVisibility(View.GONE);
                nothingLl.setVisibility(View.VISIBLE);
            } else {
                contentLl.setVisibility(View.VISIBLE);
                nothingLl.setVisibility(View.GONE);
            }
        }
    }

    private void onHostPrintTypeClick(View view) {
        // Maps the stored mode to a list position for the dialog. Mode 2 preselects position 1,
        // and modes 0 and 1 both preselect position 0.
        int position = AppConfig.hostPrintType > 0 ? AppConfig.hostPrintType - 1 : 0;

        ActivityNavigator.showChoiceDialog(
                this,
                getString(R.string.host_print_type),
                hostPrintTypes,
                position
        );
    }

    private void onHostPrintAllReceiptHelpClick(View view) {
        // A cancelable dialog that only shows a description; nothing else depends on how it is
        // closed.
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(getString(R.string.host_print_all_receipt_desc));
        warningDialogFragment.setCancelable(true);
        warningDialogFragment.show(activeActivity);
    }

    private void onHostPrintHelpClick(View view) {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(getString(R.string.host_print_desc));
        warningDialogFragment.setCancelable(true);
        warningDialogFragment.show(activeActivity);
    }

    /**
     * Called from bindSettingViews only when the device supports host printing. It shows the host
     * printer row, builds its labels and restores the saved mode.
     */
    private void initHostPrinter() {
        use_host_printer_ll.setVisibility(View.VISIBLE);

        // The listener is attached before setChecked(true) below. That way, restoring a saved
        // mode, if it changes the box's state, also runs onHostPrinterToggled and lays out the
        // panels.
        use_host_printer_cb.setOnCheckedChangeListener(this::onHostPrinterToggled);

        hostPrintTypes = new String[2];
        hostPrintTypes[0] = getString(R.string.host_print_kitchen_receipt);
        hostPrintTypes[1] = getString(R.string.host_print_all_receipt);

        // For example, a saved mode of 2 checks the box and shows hostPrintTypes[1]. A mode of 0
        // leaves the box as it is and the label empty.
        int position = AppConfig.hostPrintType > 0 ? AppConfig.hostPrintType - 1 : 0;
        host_print_type_ll.setOnClickListener(this::onHostPrintTypeClick);
        if (AppConfig.hostPrintType > 0) {
            use_host_printer_cb.setChecked(true);
            host_print_type_tv.setText(hostPrintTypes[position]);
        }
        host_print_type_help_iv.setOnClickListener(this::onHostPrintAllReceiptHelpClick);
        host_print_help_iv.setOnClickListener(this::onHostPrintHelpClick);
    }

    /**
     * Builds the whole screen from the static settings and the shared printer list. It needs
     * onCreate to have loaded the statics and filled kitchenTabletViews first.
     */
    protected void bindSettingViews() {
        // ipEmpty is false only when all four IPs are non-empty. A single blank IP, such as an
        // empty third entry, makes it true.
        boolean ipEmpty = !(StringUtil.isNotEmpty(ipAddress0)
                && StringUtil.isNotEmpty(ipAddress1)
                && StringUtil.isNotEmpty(ipAddress2)
                && StringUtil.isNotEmpty(ipAddress3));

        // Network mode is forced on whenever all four IPs are set, even if the stored flag was
        // false, and the static flag is updated to match.
        if (useNetPrinter || !ipEmpty) {
            useNetPrinter = true;
            useNetLl.setVisibility(View.GONE);
            netKitchenLl.setVisibility(View.VISIBLE);
            hostOneInfoLl.setVisibility(View.GONE);
            oneInfoLl.setVisibility(View.GONE);
            oldKitchenLl.setVisibility(View.GONE);
        } else {
            oldKitchenLl.setVisibility(View.VISIBLE);
            hostOneInfoLl.setVisibility(View.VISIBLE);
            oneInfoLl.setVisibility(View.VISIBLE);
        }

        // An empty printer list shows the "nothing" panel in place of the content panel.
        if (EventBusHolder.localUserPrinters.size() <= 0) {
            contentLl.setVisibility(View.GONE);
            nothingLl.setVisibility(View.VISIBLE);
        } else {
            contentLl.setVisibility(View.VISIBLE);
            nothingLl.setVisibility(View.GONE);
        }

        kitchenIp0Tv.setText(ipAddress0);
        kitchenIp1Tv.setText(ipAddress1);
        kitchenIp2Tv.setText(ipAddress2);
        kitchenIp3Tv.setText(ipAddress3);

        w58KitchenCb.setChecked(w58Checked);
        one0Cb.setChecked(one0Checked);
        oneCb.setChecked(oneChecked);
        isReversePrintCb.setChecked(reversePrintChecked);

        // One click listener shared by the four fixed rows and by every network printer row. It
        // resolves which printer was tapped and opens its setting screen.
        kitchenPrinterSettingListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network printer rows carry the uid as their plain tag. The fixed rows only have
                // it under R.id.tag_uid, so that key is the fallback.
                Long uid = (Long) v.getTag();
                if (uid == null) {
                    // the four fixed kitchen rows keep their uid under R.id.tag_uid
                    uid = (Long) v.getTag(R.id.tag_uid);
                }
                Logger.debug("kitchenPrinterSettingListener onClick uid = " + uid);

                String ip = null;
                String printerName = null;
                int type = 0;
                if (uid != null) {
                    // Uids 0 to 3 are the fixed rows; any other value, negative ones included, is
                    // looked up in the shared printer list.
                    if (uid < 0 || uid >= 4) {
                        for (LocalUserPrinter localUserPrinter : EventBusHolder.localUserPrinters) {
                            SdkUserPrinter userPrinter = localUserPrinter.getUserPrinter();
                            Logger.debug("kitchenPrinterSettingListener userPrinter = " + userPrinter.getName());
                            Logger.debug("kitchenPrinterSettingListener userPrinter.uid = " + userPrinter.getUid());
                            if (uid.equals(userPrinter.getUid())) {
                                type = localUserPrinter.getDeviceType();
                                ip = localUserPrinter.getIp();
                                printerName = localUserPrinter.getUserPrinter().getName();
                                break;
                            }
                        }
                    } else {
                        if (uid.equals(0L)) {
                            ip = ipAddress0;
                            printerName = getString(R.string.kitchen_print_ip);
                        }
                        if (uid.equals(1L)) {
                            ip = ipAddress1;
                            printerName = getString(R.string.kitchen_print_ip1);
                        }
                        if (uid.equals(2L)) {
                            ip = ipAddress2;
                            printerName = getString(R.string.kitchen_print_ip2);
                        }
                        if (uid.equals(3L)) {
                            ip = ipAddress3;
                            printerName = getString(R.string.kitchen_print_ip3);
                        }
                        // Fixed rows take their type from kitchenDeviceTypes, which reflects
                        // changes made earlier in this session.
                        type = kitchenDeviceTypes.get(uid.intValue());
                    }

                    // If no printer in the list matches the uid, the setting screen still opens,
                    // with a null ip and name and type 0.
                    ActivityNavigator.startPrinterSetting(activeActivity, uid, ip, type, printerName);
                }
            }
        };

        // The fixed rows are tagged under R.id.tag_uid only, so findViewWithTag in
        // onActivityResult never finds them.
        kitchenIp0Ll.setTag(R.id.tag_uid, 0L);
        kitchenIp1Ll.setTag(R.id.tag_uid, 1L);
        kitchenIp2Ll.setTag(R.id.tag_uid, 2L);
        kitchenIp3Ll.setTag(R.id.tag_uid, 3L);

        kitchenIp0Ll.setOnClickListener(kitchenPrinterSettingListener);
        kitchenIp1Ll.setOnClickListener(kitchenPrinterSettingListener);
        kitchenIp2Ll.setOnClickListener(kitchenPrinterSettingListener);
        kitchenIp3Ll.setOnClickListener(kitchenPrinterSettingListener);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < EventBusHolder.localUserPrinters.size(); i++) {
            LocalUserPrinter localUserPrinter = EventBusHolder.localUserPrinters.get(i);
            // Inflated with attachToRoot false so the row gets netKitchenLl's layout params
            // without being added yet; addView at the end of the loop adds it.
            LinearLayout layout = (LinearLayout) inflater
                    .inflate(R.layout.adapter_kitchen_net_printer, netKitchenLl, false);
            final LinearLayout printerIpLl = (LinearLayout) layout.findViewById(R.id.printer_ip_ll);
            TextView printerNameTv = (TextView) layout.findViewById(R.id.printer_name_tv);
            TextView printerIpTv = (TextView) layout.findViewById(R.id.printer_ip_et);
            TextView dspTv = (TextView) layout.findViewById(R.id.dsp_tv);
            LinearLayout useReceiptLl = (LinearLayout) layout.findViewById(R.id.use_receipt_printer_ll);
            final CheckBox useReceiptCb = (CheckBox) layout.findViewById(R.id.use_receipt_printer_cb);

            SdkUserPrinter userPrinter = localUserPrinter.getUserPrinter();
            int kitchenUseReceiptPrinter = localUserPrinter.getKitchenUseReceiptPrinter();

            printerNameTv.setText(userPrinter.getName());
            printerIpTv.setText(localUserPrinter.getIp());
            useReceiptCb.setChecked(kitchenUseReceiptPrinter == 1);

            int deviceType = localUserPrinter.getDeviceType();
            // Type 5 is a KDS bake device. Its receipt option is disabled, it shows the client
            // number parsed from the stored bake JSON in place of an IP, and it takes the name at
            // index 4. For example, a type-5 printer shows deviceTypeNames[4].
            if (deviceType == 5) {
                useReceiptLl.setEnabled(false);

                deviceType--;

                KdsBakeResult kdsBakeResult = JsonUtil2.getGson().fromJson(localUserPrinter.getBakeKds(), KdsBakeResult.class);
                if (kdsBakeResult != null) {
                    printerIpTv.setText(kdsBakeResult.showClientNo());
                }
            } else {
                useReceiptLl.setEnabled(true);
            }
            dspTv.setText(getDeviceTypeName(deviceType));

            // The plain tag on the row lets onActivityResult find it with findViewWithTag. The tag
            // on printerIpLl is what the shared listener reads.
            printerIpLl.setTag(userPrinter.getUid());
            layout.setTag(R.id.tag_uid, userPrinter.getUid());
            layout.setTag(userPrinter.getUid());

            // A printer that prints kitchen tickets on the receipt printer gets no click handler,
            // so its IP cannot be opened for editing.
            if (kitchenUseReceiptPrinter == 1) {
                printerIpLl.setOnClickListener(null);
            } else {
                printerIpLl.setOnClickListener(kitchenPrinterSettingListener);
            }

            // Changes only the in-memory LocalUserPrinter and the row's click handler; setResultOk
            // is what saves the printer.
            useReceiptCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        localUserPrinter.setKitchenUseReceiptPrinter(1);
                        printerIpLl.setOnClickListener(null);
                    } else {
                        localUserPrinter.setKitchenUseReceiptPrinter(0);
                        printerIpLl.setOnClickListener(kitchenPrinterSettingListener);
                    }
                }
            });
            netKitchenLl.addView(layout);
        }

        // The fixed-row labels are read again from AppSettings, which matches kitchenDeviceTypes
        // at this point because onCreate loaded both from the same source.
        for (int i = 0; i < 4; i++) {
            int deviceTyp = AppSettings.getKitchenPrinterDeviceType(i);
            kitchenTabletViews.get(i).setText(getDeviceTypeName(deviceTyp));
        }

        // Attached before setChecked below, so the restored state goes through the same visibility
        // switch as a user tap whenever the box's state changes.
        netKitchenPrinterCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    oldKitchenLl.setVisibility(View.GONE);
                    netKitchenLl.setVisibility(View.VISIBLE);
                    hostOneInfoLl.setVisibility(View.GONE);
                    oneInfoLl.setVisibility(View.GONE);
                    useNetPrinter = true;
                } else {
                    netKitchenLl.setVisibility(View.GONE);
                    oldKitchenLl.setVisibility(View.VISIBLE);
                    hostOneInfoLl.setVisibility(View.VISIBLE);
                    oneInfoLl.setVisibility(View.VISIBLE);
                    useNetPrinter = false;
                }
            }
        });

        netKitchenPrinterCb.setChecked(useNetPrinter);

        // A click listener, not a change listener, so programmatic setChecked calls here and in
        // disableNetKitchen do not retrigger it.
        kitchenUseReceiptCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the box has already toggled. A fresh check is undone at
                // once and only takes effect after the warning is confirmed, because onResult
                // calls disableNetKitchen, which checks the box again. Cancelling leaves it
                // unchecked.
                if (kitchenUseReceiptCb.isChecked()) {
                    kitchenUseReceiptCb.setChecked(false);
                    BaseDialogFragment fragment = WarningDialogFragment.newInstance(R.string.printer_use_receipt_warning);
                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onResult(@Nullable Intent data) {
                            disableNetKitchen();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    fragment.show(KitchenPrinterActivity.this);
                } else {
                    // Unchecking reverses disableNetKitchen and restores the 58mm box from the
                    // saved w58Checked instead of from the paper width.
                    kitchenInfoLl.setEnabled(true);
                    netKitchenLl.setEnabled(true);
                    int childCount = netKitchenLl.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childView = netKitchenLl.getChildAt(i);
                        List<View> views = getAllChildViews(childView);
                        for (View view : views) {
                            view.setEnabled(true);
                        }
                    }
                    w58KitchenCb.setChecked(w58Checked);
                    w58KitchenLl.setEnabled(true);
                    w58KitchenCb.setEnabled(true);
                    w58KitchenCb.setClickable(true);
                }
            }
        });

        // Without host printer support, the host printer row keeps its layout visibility and the
        // host printer checkbox is never checked here, so setResultOk stores mode 0.
        if (DeviceUtil.isHostPrinterSupported()) {
            initHostPrinter();
        }
    }

    /**
     * Copies the on-screen state into the static fields and then into AppSettings. It also saves
     * the per-row device types and every printer in the shared list, including edits made through
     * the receipt checkboxes and onActivityResult.
     */
    @Override
    protected void setResultOk() {
        ipAddress0 = kitchenIp0Tv.getText().toString();
        ipAddress1 = kitchenIp1Tv.getText().toString();
        ipAddress2 = kitchenIp2Tv.getText().toString();
        ipAddress3 = kitchenIp3Tv.getText().toString();
        one0Checked = one0Cb.isChecked();
        oneChecked = oneCb.isChecked();
        w58Checked = w58KitchenCb.isChecked();
        // Inverted on purpose to match the stored flag: a checked box saves 0 and an unchecked one
        // saves 1.
        kitchenUseReceiptFlag = kitchenUseReceiptCb.isChecked() ? 0 : 1;
        reversePrintChecked = isReversePrintCb.isChecked();

        AppSettings.setKitchenPrinterIpInfo(ipAddress0);
        AppSettings.setKitchenPrinterIpInfo1(ipAddress1);
        AppSettings.setKitchenPrinterIpInfo2(ipAddress2);
        AppSettings.setKitchenPrinterIpInfo3(ipAddress3);
        AppSettings.setOneByOneKitchen0(one0Checked);
        AppSettings.setOneByOneKitchen(oneChecked);
        AppSettings.setW58Kitchen(w58Checked);
        AppSettings.setUseNetKitchenPrinter(useNetPrinter);
        AppSettings.setKitchenPrinterUseType(kitchenUseReceiptFlag);
        AppSettings.setReverseKitchenPrint(reversePrintChecked);

        for (int i = 0; i < 4; i++) {
            int type = kitchenDeviceTypes.get(i);
            AppSettings.setKitchenPrinterDeviceType(i, type);
        }

        for (LocalUserPrinter e : EventBusHolder.localUserPrinters) {
            UserPrinterStore.getInstance().saveUserPrinter(e);
        }

        // An unchecked host printer box always saves mode 0, whatever mode was chosen earlier in
        // this session.
        if (!use_host_printer_cb.isChecked()) {
            AppConfig.hostPrintType = 0;
        }
        AppSettings.setUseHostPrinter(AppConfig.hostPrintType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result from the per-printer setting screen. A missing uid extra falls back to 0, which
        // selects fixed row 0.
        if (requestCode == 52795) {
            if (resultCode == RESULT_OK) {
                long uid = data.getLongExtra("uid", 0);
                String ip = data.getStringExtra("ip");
                int deviceType = data.getIntExtra("deviceType", 0);
                String bakeKds = data.getStringExtra("bakeKds");

                Logger.debug("onSettingEvent uid = " + uid);
                // The int cast is only used inside the 0 to 3 branch, where it cannot overflow.
                int index = (int) uid;
                if (uid >= 0 && uid < 4) {
                    kitchenDeviceTypes.set(index, deviceType);
                    TextView dspTv = kitchenTabletViews.get(index);
                    dspTv.setText(getDeviceTypeName(deviceType));

                    if (uid == 0) {
                        ipAddress0 = ip;
                        kitchenIp0Tv.setText(ip);
                    }
                    if (uid == 1) {
                        ipAddress1 = ip;
                        kitchenIp1Tv.setText(ip);
                    }
                    if (uid == 2) {
                        ipAddress2 = ip;
                        kitchenIp2Tv.setText(ip);
                    }
                    if (uid == 3) {
                        ipAddress3 = ip;
                        kitchenIp3Tv.setText(ip);
                    }
                } else {
                    // Network printers are matched by uid. The first match is updated in memory
                    // and on screen, and the loop stops there. Nothing is saved until setResultOk.
                    for (LocalUserPrinter localUserPrinter : EventBusHolder.localUserPrinters) {
                        Logger.debug("getSyncUserPrinter uid = " + uid);
                        if (localUserPrinter.getUserPrinter().getUid() == uid) {
                            localUserPrinter.setIp(ip);
                            localUserPrinter.setDeviceType(deviceType);
                            int typeIndex = deviceType;
                            KdsBakeResult kdsBakeResult = null;
                            // Type 5 stores the bake JSON and is shown with the name at index 4,
                            // the same mapping bindSettingViews uses.
                            if (deviceType == 5) {
                                typeIndex = deviceType - 1;
                                localUserPrinter.setBakeKds(bakeKds);
                                kdsBakeResult = JsonUtil2.getGson().fromJson(bakeKds, KdsBakeResult.class);
                            }

                            // Finds the row through the plain uid tag set in bindSettingViews. If
                            // no row carries that tag, only the data object is updated.
                            LinearLayout layout = netKitchenLl.findViewWithTag(uid);
                            if (layout != null) {
                                LinearLayout useReceiptLl = (LinearLayout) layout.findViewById(R.id.use_receipt_printer_ll);
                                TextView printerIpTv = (TextView) layout.findViewById(R.id.printer_ip_et);
                                TextView dspTv = (TextView) layout.findViewById(R.id.dsp_tv);

                                if (deviceType == 5) {
                                    useReceiptLl.setEnabled(false);
                                    if (kdsBakeResult != null) {
                                        printerIpTv.setText(kdsBakeResult.showClientNo());
                                    }
                                } else {
                                    printerIpTv.setText(localUserPrinter.getIp());
                                    useReceiptLl.setEnabled(true);
                                }
                                dspTv.setText(getDeviceTypeName(typeIndex));
                            }

                            break;
                        }
                    }
                }
            }
        } else if (requestCode == 75) {
            // The chosen list position is stored as mode position plus one. For example, position
            // 1 becomes mode 2, and a missing extra falls back to mode 1.
            if (resultCode == RESULT_OK) {
                int position = data.getIntExtra("defaultPosition", 0);
                AppConfig.hostPrintType = position + 1;
                host_print_type_tv.setText(hostPrintTypes[position]);
            }
        }
    }

    /**
     * Built in bindSettingViews. It is reattached by the receipt checkboxes, so it must exist
     * before any of them can be toggled.
     */
    private View.OnClickListener kitchenPrinterSettingListener;

    /**
     * The order matters. The views must be bound and kitchenTabletViews, deviceTypeNames and the
     * statics filled before bindSettingViews reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_kitchen_printer);
        ButterKnife.bind(this);

        // The optional KDS bake name is appended after the standard names, so existing type
        // indexes keep their meaning.
        deviceTypeNames = ResourceUtil.getStringArray(R.array.kitchen_device_type);
        if (DeviceUtil.supportKdsBake()) {
            List<String> names = new ArrayList<>(Arrays.asList(deviceTypeNames));
            names.add(getString(R.string.kds_bake));
            deviceTypeNames = names.toArray(new String[names.size()]);
        }

        // add(index, ...) on the empty list in ascending order gives index i the text view of
        // fixed row i.
        kitchenTabletViews.add(0, (TextView) findViewById(R.id.kitchen_0_tablet_tv));
        kitchenTabletViews.add(1, (TextView) findViewById(R.id.kitchen_1_tablet_tv));
        kitchenTabletViews.add(2, (TextView) findViewById(R.id.kitchen_2_tablet_tv));
        kitchenTabletViews.add(3, (TextView) findViewById(R.id.kitchen_3_tablet_tv));

        // Reloads the shared static settings from AppSettings, discarding any values left over
        // from an earlier instance.
        useNetPrinter = AppSettings.isUseNetKitchenPrinter();
        ipAddress0 = AppSettings.getKitchenPrinterIpInfo();
        ipAddress1 = AppSettings.getKitchenPrinterIpInfo1();
        ipAddress2 = AppSettings.getKitchenPrinterIpInfo2();
        ipAddress3 = AppSettings.getKitchenPrinterIpInfo3();
        one0Checked = AppSettings.isOneByOneKitchen0();
        oneChecked = AppSettings.isOneByOneKitchen();
        w58Checked = AppSettings.isW58Kitchen();
        kitchenUseReceiptFlag = AppSettings.getKitchenPrinterUseType();
        reversePrintChecked = AppSettings.isReverseKitchenPrint();

        Logger.debug("isW58Kitchen = " + w58Checked);

        for (int i = 0; i < 4; i++) {
            kitchenDeviceTypes.add(i, AppSettings.getKitchenPrinterDeviceType(i));
        }

        titleTv.setText(R.string.menu_kitchen_printer);

        bindSettingViews();
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // Runs disableNetKitchen when the stored flag and the checkbox disagree. For example, a
        // stored 0 with an unchecked box checks the box and disables the network panel; a stored 1
        // with an unchecked box does nothing.
        if ((kitchenUseReceiptFlag == 0) ^ kitchenUseReceiptCb.isChecked()) {
            disableNetKitchen();
        }
        return super.onFirstWindowFocus();
    }

    /**
     * Indexes the array directly, so a type at or beyond its length throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getDeviceTypeName(int deviceType) {
        return deviceTypeNames[deviceType];
    }

}
