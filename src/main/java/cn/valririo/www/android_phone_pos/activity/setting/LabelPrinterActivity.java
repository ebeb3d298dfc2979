/*
 * Shows and edits the label printer settings. On creation it loads the stored values from
 * AppSettings into fields, finds the connected Bluetooth devices for target uids 3 and 6 in
 * UserSession.bleDevices, and fills the bound views. Row taps open sub-screens or dialogs, and
 * onActivityResult reads the returned values or re-reads AppSettings to update the matching text.
 * On resume it refreshes both Bluetooth connection lines, and the disconnect flow shares the
 * device fields with that refresh. setResultOk copies the checkbox states into AppConfig and
 * AppSettings and saves each network label printer.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.AppConfig;
import app.config.EventBusHolder;
import app.config.UserSession;
import app.repo.CloudPrinterDao;
import app.repo.LabelPrinterRepository;
import app.settings.AppSettings;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.BleDeviceExtKt;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.TemplateUtil;
import app.repo.LabelTemplateDao;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkUserLabelPrinter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import me.grantland.widget.AutofitTextView;

public class LabelPrinterActivity extends BaseSettingActivity {
    /**
     * Static, so one value is shared by every instance of this activity. onCreate overwrites it
     * from AppSettings each time, and refreshViews shows it in reversePrintCb.
     */
    private static boolean reversePrint;
    private int labelWidth;
    private int labelHeight;
    /**
     * Device for target uid 3, or null. onCreate sets it, refreshConnectionState sets it again,
     * and a confirmed disconnect clears it. Its null state decides whether a tap on the Bluetooth
     * row opens the device list or the disconnect warning.
     */
    private BleDeviceExt posPrinterDevice;
    /**
     * Same role as posPrinterDevice, but for target uid 6 and the RFID row.
     */
    private BleDeviceExt rfidPrinterDevice;
    private String[] labelTypes;
    /**
     * Index into labelTypes. It must lie between 0 and labelTypes.length - 1, or typeTv.setText
     * throws.
     */
    private int labelTypeIndex;
    private boolean printBarcode;
    private boolean printDatetime;
    private boolean printShelfLife;
    private boolean printDeliveryType;
    private boolean printEnd;
    /**
     * Address of the main label printer (uid 3). A blank value makes the IP row show the cloud
     * printer text when a cloud printer with uid 3 is stored.
     */
    private String printerIp;
    private int gap;
    private int topMargin;
    private int leftMargin;
    private int textSpace;
    /**
     * Set in refreshViews. A null value means the device has no Bluetooth, which hides both
     * Bluetooth rows.
     */
    private BluetoothAdapter adapter;
    private boolean printDaySeq;
    @Bind(R.id.label_delivery_type_cb)
    CheckBox labelDeliveryTypeCb;
    @Bind(R.id.label_print_barcode_cb)
    CheckBox labelPrintBarcodeCb;
    @Bind(R.id.label_print_datetime_cb)
    CheckBox labelPrintDatetimeCb;
    @Bind(R.id.label_print_dayseq_cb)
    CheckBox labelPrintDaySeqCb;
    @Bind(R.id.label_print_end_cb)
    CheckBox labelPrintEndCb;
    @Bind(R.id.label_shelf_life_cb)
    CheckBox labelShelfLifeCb;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.offset_ll)
    LinearLayout offsetLl;
    @Bind(R.id.offset_tv)
    TextView offsetTv;
    @Bind(R.id.printer_ip_ll)
    LinearLayout printerIpLl;
    @Bind(R.id.reverse_print_cb)
    CheckBox reversePrintCb;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.size_ll)
    LinearLayout sizeLl;
    @Bind(R.id.size_tv)
    TextView sizeTv;
    @Bind(R.id.state_tv)
    TextView stateTv;
    @Bind(R.id.bluetooth_printer_ll)
    LinearLayout bluetoothPrinterLl;
    @Bind(R.id.rfid_bluetooth_printer_ll)
    LinearLayout rfidBluetoothPrinterLl;
    @Bind(R.id.rfid_bluetooth_state_tv)
    TextView rfidBluetoothStateTv;
    @Bind(R.id.template_tv)
    TextView templateTv;
    @Bind(R.id.ip_str_tv)
    TextView ipStrTv;
    @Bind(R.id.ip_tv)
    TextView ipTv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.type_ll)
    LinearLayout typeLl;
    @Bind(R.id.type_tv)
    TextView typeTv;
    @Bind(R.id.net_label_ll)
    LinearLayout netLabelLl;
    @Bind(R.id.net_label_dv)
    View net_label_dv;
    @Bind(R.id.net_label_title_ll)
    LinearLayout net_label_title_ll;
    @Bind(R.id.template_ll)
    LinearLayout template_ll;
    /**
     * Read from the "arg_from_product_label" extra. When true, refreshViews hides the network
     * printer section and the template row and does not build the printer list.
     */
    private boolean fromProductLabel = false;

    /*******************************************************************
     *
     * Activity周期区
     *
     *******************************************************************
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, or the required view lookups fail.
        // bind must come before refreshViews, which uses every bound field.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_label_printer);
        ButterKnife.bind(this);
        fromProductLabel = getIntent().getBooleanExtra("arg_from_product_label", false);

        // refreshViews and onActivityResult both index this array with labelTypeIndex.
        labelTypes = getResources().getStringArray(R.array.label_type);
        printerIp = AppSettings.getLabelPrinterIpInfo();

        labelWidth = AppSettings.getLabelWidth();
        labelHeight = AppSettings.getLabelHeight();
        gap = AppSettings.getLabelGap();
        topMargin = AppSettings.getLableTopMargin();
        leftMargin = AppSettings.getLableLeftMargin();
        textSpace = AppSettings.getLableTextSpace();

        printBarcode = AppSettings.isLablePrintBarcode();
        printDatetime = AppSettings.isLablePrintDatetime();
        printShelfLife = AppSettings.isLablePrintShelfLife();
        printDeliveryType = AppSettings.isLablePrintDeliveryType();
        printEnd = AppSettings.isLablePrintEndMsg();
        labelTypeIndex = AppSettings.getLablePrintType();
        printDaySeq = AppSettings.isLablePrintDaySeq();
        reversePrint = AppSettings.isLabelReversePrint();

        // target uid 3: label printer, 6: RFID label printer
        for (BleDeviceExt devicesEntity : UserSession.bleDevices) {
            // With several matching devices, the loop keeps the last one. Only entries whose
            // device type is 0 count.
            if (devicesEntity.getTargetUid() == 3L && devicesEntity.getDeviceType() == 0) {
                posPrinterDevice = devicesEntity;
            }
            if (devicesEntity.getTargetUid() == 6L && devicesEntity.getDeviceType() == 0) {
                rfidPrinterDevice = devicesEntity;
            }
        }

        // Fills the views from the fields loaded above. The connection text is left to onResume,
        // which also runs when the screen returns from the device list.
        refreshViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so adapter is already set by refreshViews.
        refreshConnectionState();
    }

    private void refreshViews() {
        // POS and handheld devices title the screen as the price label printer. All other devices
        // use the general label printer title.
        if (DeviceUtil.isPosMode() || DeviceUtil.isHandheld()) {
            titleTv.setText(R.string.menu_price_label_printer);
        } else {
            titleTv.setText(R.string.menu_label_printer);
        }

        // An empty or blank IP with no stored cloud printer for uid 3 leaves ipTv with its layout
        // text.
        if (!StringUtil.isBlank(printerIp)) {
            ipTv.setText(printerIp);
        } else if (CloudPrinterDao.getInstance().queryList("uid=?", new String[]{"3"}).size() > 0) {
            ipTv.setText(R.string.cloud_printer);
        }

        // For example, width 40, height 30 and gap 2 give "40X30, " + the gap string + ": 2".
        sizeTv.setText(labelWidth + "X" + labelHeight + ", " + ResourceUtil.getString(R.string.gap) + ": " + gap);
        offsetTv.setText(ResourceUtil.getString(R.string.label_printer_top_margin) + ": " + topMargin + ", "
                + ResourceUtil.getString(R.string.label_printer_left_margin) + ": " + leftMargin + ", "
                + ResourceUtil.getString(R.string.label_printer_text_space) + ": " + textSpace);

        labelPrintBarcodeCb.setChecked(printBarcode);
        labelPrintDatetimeCb.setChecked(printDatetime);
        labelShelfLifeCb.setChecked(printShelfLife);
        labelDeliveryTypeCb.setChecked(printDeliveryType);
        labelPrintEndCb.setChecked(printEnd);

        // Throws if the stored type index falls outside the string array.
        typeTv.setText(labelTypes[labelTypeIndex]);

        // Stored in a field because refreshConnectionState, which runs in onResume, checks it.
        adapter = BluetoothAdapter.getDefaultAdapter();

        labelPrintDaySeqCb.setChecked(printDaySeq);
        reversePrintCb.setChecked(reversePrint);

        // Without an adapter, both Bluetooth rows are hidden. refreshConnectionState still writes
        // the "not supported" text into their status views.
        if (adapter == null) {
            bluetoothPrinterLl.setVisibility(View.GONE);
            rfidBluetoothPrinterLl.setVisibility(View.GONE);
        }

        // AppConfig.template is shared app state. The text is its title, a dash, then the
        // description from TemplateUtil. With no template, the default template text is shown.
        if (AppConfig.template != null) {
            String info = AppConfig.template.getTitle() + "-" + TemplateUtil.getDescription(AppConfig.template);
            templateTv.setText(info);
        } else {
            templateTv.setText(getString(R.string.default_receipt_label_template));
        }


        if (fromProductLabel) {
            net_label_title_ll.setVisibility(View.GONE);
            net_label_dv.setVisibility(View.GONE);
            netLabelLl.setVisibility(View.GONE);
            template_ll.setVisibility(View.GONE);
        } else {
            buildNetPrinterList();
        }
    }

    private void refreshConnectionState() {
        // Three outcomes: no adapter shows "not supported", a disabled adapter shows "closed", and
        // an enabled adapter shows the connected device or "not connected" for each row.
        if (adapter != null) {
            if (adapter.isEnabled()) {
                BleDeviceExt posExt = null, rfidExt = null;
                // Looks up the connections again and stores them in posPrinterDevice and
                // rfidPrinterDevice, so the row taps match the status shown.
                for (BleDeviceExt ext : UserSession.bleDevices) {
                    if (ext.getDeviceType() == 0 && ext.getTargetUid() == 3L) {
                        posExt = ext;
                    }
                    if (ext.getDeviceType() == 0 && ext.getTargetUid() == 6L) {
                        rfidExt = ext;
                    }
                }
                posPrinterDevice = posExt;
                rfidPrinterDevice = rfidExt;

                if (posExt == null) {
                    stateTv.setText(R.string.printer_not_connected);
                } else {
                    // The text is the connected prefix followed by the device name and its MAC
                    // address in parentheses, for example prefix + "Printer(00:11:22:33:44:55)".
                    stateTv.setText(getString(R.string.connected_str) + posExt.getName() + "(" + posExt.getMacAddress() + ")");
                }

                if (rfidExt == null) {
                    rfidBluetoothStateTv.setText(R.string.printer_not_connected);
                } else {
                    rfidBluetoothStateTv.setText(getString(R.string.connected_str) + rfidExt.getName() + "(" + rfidExt.getMacAddress() + ")");
                }
            } else {
                // Bluetooth is off, so the stored Bluetooth setting is also set to false. The
                // device fields keep their last values here.
                stateTv.setText(R.string.bluetooth_is_closed);
                rfidBluetoothStateTv.setText(R.string.bluetooth_is_closed);
                AppSettings.setBluetoothEnabled(false);
            }
        } else {
            stateTv.setText(R.string.bluetooth_is_nonsupport);
            rfidBluetoothStateTv.setText(R.string.bluetooth_is_nonsupport);
        }
    }

    /**
     * Only appends rows to netLabelLl and never removes them, so a second call would add the rows
     * again. It runs once, from refreshViews in onCreate.
     */
    private void buildNetPrinterList() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // An empty printer list shows a single tip row instead.
        if (EventBusHolder.labelPrinters.size() == 0) {
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.no_kitchen_net_printer, netLabelLl, false);
            TextView tvTip = layout.findViewById(R.id.tv_tip);
            tvTip.setText(R.string.no_label_printer_go_setting);
            netLabelLl.addView(layout);
        } else {
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // One row per printer in EventBusHolder.labelPrinters, in list order.
            for (int i = 0; i < EventBusHolder.labelPrinters.size(); i++) {
                SdkUserLabelPrinter labelPrinter = EventBusHolder.labelPrinters.get(i);
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.adapter_label_net_printer, netLabelLl, false);
                TextView printerNameTv = layout.findViewById(R.id.printer_name_tv);
                TextView ipEt = layout.findViewById(R.id.printer_ip_et);
                TextView deviceTv = layout.findViewById(R.id.device_tv);

                printerNameTv.setText(labelPrinter.getName());
                ipEt.setText(labelPrinter.getAddress());

                // Rows start labelled as general devices. Only a printer with an empty address and
                // a stored cloud printer for its uid is labelled as a cloud printer.
                deviceTv.setText(R.string.kitchen_device_general);
                if (TextUtils.isEmpty(labelPrinter.getAddress())) {
                    if (CloudPrinterDao.getInstance().queryList("uid=?", new String[]{labelPrinter.getUid() + ""}).size() > 0) {
                        deviceTv.setText(R.string.cloud_printer);
                    }
                }

                // Two tags hold the same uid. The keyed tag is read by onNetPrinterClick, and the
                // plain tag is what findViewWithTag matches in onActivityResult.
                layout.setTag(R.id.tag_uid, labelPrinter.getUid());
                layout.setTag(labelPrinter.getUid());
                layout.setOnClickListener(this::onNetPrinterClick);
                netLabelLl.addView(layout, params1);
            }
        }
    }

    /**
     * Finds the printer whose uid matches the row's keyed tag and passes its address and name to
     * the IP input screen. If no printer matches, both ip and name stay null.
     */
    private void onNetPrinterClick(View v) {
        Long tag = (Long) v.getTag(R.id.tag_uid);
        String ip = null;
        String name = null;
        for (SdkUserLabelPrinter kitchenPrinter : EventBusHolder.labelPrinters) {
            if (tag.equals(kitchenPrinter.getUid())) {
                ip = kitchenPrinter.getAddress();
                name = kitchenPrinter.getName();
                break;
            }
        }
        ActivityNavigator.openIpInput(LabelPrinterActivity.this, tag, ip, name, 1);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 打印设置
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @OnClick({R.id.printer_ip_ll, R.id.template_ll,
            R.id.size_ll, R.id.offset_ll, R.id.type_ll, R.id.bluetooth_printer_ll,
            R.id.rfid_bluetooth_printer_ll})
    public void onClick(View view) {
        // Dispatches on the tapped row's id. The Bluetooth rows use the current device field to
        // choose between connecting and disconnecting.
        switch (view.getId()) {
            case R.id.printer_ip_ll: {
                String ip = ipTv.getText().toString();
                // The IP row can show the cloud printer text instead of an address. In that case
                // an empty string is passed, so the input screen does not receive that text as an
                // IP.
                ActivityNavigator.openIpInput(LabelPrinterActivity.this, 3L, ip.equals(getString(R.string.cloud_printer)) ? "" : ip, getString(R.string.lable_printer), 1);
                break;
            }
            case R.id.size_ll:
                ActivityNavigator.openSizeSetting(LabelPrinterActivity.this);
                break;
            case R.id.offset_ll:
                ActivityNavigator.openOffsetSetting(LabelPrinterActivity.this);
                break;
            case R.id.type_ll:
                // Opens the type picker with the current index preselected.
                ActivityNavigator.showChoiceDialog(LabelPrinterActivity.this, ResourceUtil.getString(R.string.label_printer_type), labelTypes, labelTypeIndex);
                break;
            case R.id.bluetooth_printer_ll:
                // No device is connected, so the device list opens for target uid 3. Both
                // Bluetooth rows use the POS_PRINTER type and differ only in uid.
                if (posPrinterDevice == null) {
                    ActivityNavigator.openBluetoothDeviceList(this, BluetoothDeviceEnum.POS_PRINTER, 3L, null);
                } else {
                    BaseDialogFragment fragment = WarningDialogFragment.newInstance(R.string.disconnect_warning);
                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm(@Nullable Intent intent) {
                            // Checked again because the field can change while the dialog is open,
                            // since onResume re-runs refreshConnectionState.
                            if (posPrinterDevice != null) {
                                BleDeviceExtKt.disconnectDevice(posPrinterDevice, 0, 3L, new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        // When the disconnect finishes, the status text is rebuilt
                                        // from UserSession.bleDevices. Returning null satisfies
                                        // the Kotlin Unit return type from Java.
                                        refreshConnectionState();
                                        return null;
                                    }
                                });
                                // Cleared at once, without waiting for the callback, so the next
                                // tap on the row opens the device list.
                                posPrinterDevice = null;
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    fragment.show(LabelPrinterActivity.this);
                }
                break;
            case R.id.rfid_bluetooth_printer_ll:
                // Same flow as the main Bluetooth row, but for the RFID printer (target uid 6) and
                // its own device field.
                if (rfidPrinterDevice == null) {
                    ActivityNavigator.openBluetoothDeviceList(this, BluetoothDeviceEnum.POS_PRINTER, 6L, null);
                } else {
                    BaseDialogFragment fragment = WarningDialogFragment.newInstance(R.string.disconnect_warning);
                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm(@Nullable Intent intent) {
                            if (rfidPrinterDevice != null) {
                                BleDeviceExtKt.disconnectDevice(rfidPrinterDevice, 0, 6L, new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        refreshConnectionState();
                                        return null;
                                    }
                                });
                                rfidPrinterDevice = null;
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    fragment.show(LabelPrinterActivity.this);
                }
                break;
            case R.id.template_ll:
                ActivityNavigator.openTemplateSetting(LabelPrinterActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 356 needs no update and returns at once.
        if (requestCode == 356) {
            return;
        } else if (requestCode == 65) {
            if (resultCode == Activity.RESULT_OK) {
                // Expects a non-null data intent when the result is OK. A missing "uid" extra
                // defaults to 3, the main printer.
                long uid = data.getLongExtra("uid", 3L);
                String ip = data.getStringExtra("ip");
                // The main printer's IP is saved to AppSettings immediately. An empty IP shows the
                // cloud printer text only when a cloud printer with uid 3 is stored; otherwise the
                // row is left blank.
                if (uid == 3L) {
                    printerIp = ip; // 主打印机
                    AppSettings.setLabelPrinterIpInfo(printerIp);
                    ipTv.setText(printerIp);
                    if (TextUtils.isEmpty(printerIp)) {
                        if (CloudPrinterDao.getInstance().queryList("uid=?", new String[]{uid + ""}).size() > 0) {
                            ipTv.setText(R.string.cloud_printer);
                        }
                    }
                } else {
                    // For a network printer, only the in-memory address is changed here. It is
                    // written to storage when setResultOk saves each printer.
                    for (SdkUserLabelPrinter sdkUserLabelPrinter : EventBusHolder.labelPrinters) {
                        if (sdkUserLabelPrinter.getUid() == uid) {
                            sdkUserLabelPrinter.setAddress(ip);
                            // The long uid is boxed to a Long, which matches the plain tag set in
                            // buildNetPrinterList. The result is null when the list was not built,
                            // for example in the product label flow.
                            LinearLayout layout = netLabelLl.findViewWithTag(uid);
                            if (layout != null) {
                                TextView ipEt = layout.findViewById(R.id.printer_ip_et);
                                TextView deviceTv = layout.findViewById(R.id.device_tv);
                                // A non-empty address shows that address as a general device. An
                                // empty address with a stored cloud printer shows a blank address
                                // labelled as a cloud printer. Otherwise the blank address is
                                // labelled as a general device.
                                if (!TextUtils.isEmpty(sdkUserLabelPrinter.getAddress())) {
                                    ipEt.setText(sdkUserLabelPrinter.getAddress());
                                    deviceTv.setText(R.string.kitchen_device_general);
                                } else {
                                    if (CloudPrinterDao.getInstance().queryList("uid=?", new String[]{uid + ""}).size() > 0) {
                                        ipEt.setText("");
                                        deviceTv.setText(R.string.cloud_printer);
                                    } else {
                                        ipEt.setText(sdkUserLabelPrinter.getAddress());
                                        deviceTv.setText(R.string.kitchen_device_general);
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
        } else if (requestCode == 70) {
            if (resultCode == Activity.RESULT_OK) {
                // The size screen's values are re-read from AppSettings rather than from data, so
                // nothing here depends on the result intent.
                labelWidth = AppSettings.getLabelWidth();
                labelHeight = AppSettings.getLabelHeight();
                gap = AppSettings.getLabelGap();
                sizeTv.setText(labelWidth + "X" + labelHeight + ", " + ResourceUtil.getString(R.string.gap) + ": " + gap);
            }
        } else if (requestCode == 69) {
            if (resultCode == Activity.RESULT_OK) {
                // The top margin, left margin and text spacing are likewise re-read from
                // AppSettings.
                topMargin = AppSettings.getLableTopMargin();
                leftMargin = AppSettings.getLableLeftMargin();
                textSpace = AppSettings.getLableTextSpace();
                offsetTv.setText(ResourceUtil.getString(R.string.label_printer_top_margin) + ": " + topMargin + ", "
                        + ResourceUtil.getString(R.string.label_printer_left_margin) + ": " + leftMargin + ", "
                        + ResourceUtil.getString(R.string.label_printer_text_space) + ": " + textSpace);
            }
        } else if (requestCode == 75) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra selects index 0. The index is stored in both AppSettings and
                // AppConfig before being used as the array index.
                labelTypeIndex = data.getIntExtra("defaultPosition", 0);
                AppSettings.setLablePrintType(labelTypeIndex);
                AppConfig.labelTypeIndex = labelTypeIndex;
                typeTv.setText(labelTypes[labelTypeIndex]);
            }
        } else if (requestCode == 156) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The picked index into the synced templates the navigator listed (same order).
                    AppConfig.template = LabelTemplateDao.getInstance().query(null, null).get(data.getIntExtra("positionSelected", 0));
                    templateTv.setText(AppConfig.template.getTitle() + "-" + TemplateUtil.getDescription(AppConfig.template));
                }
            }
        }
    }

    @Override
    protected void setResultOk() {
        // Checkbox changes stay only in the views until this runs. Here they are copied to
        // AppConfig and then persisted in AppSettings.
        AppConfig.labelPrintBarcode = labelPrintBarcodeCb.isChecked();
        AppConfig.labelPrintDatetime = labelPrintDatetimeCb.isChecked();
        AppConfig.labelPrintShelfLife = labelShelfLifeCb.isChecked();
        AppConfig.labelPrintDeliveryType = labelDeliveryTypeCb.isChecked();
        AppConfig.labelPrintEnd = labelPrintEndCb.isChecked();
        AppConfig.labelPrintDaySeq = labelPrintDaySeqCb.isChecked();
        AppConfig.reversePrint = reversePrintCb.isChecked();
        // One checkbox drives both reverse flags, so the label and price label reverse settings
        // always end up equal.
        AppConfig.reversePrintSecond = reversePrintCb.isChecked();

        AppSettings.setLablePrintBarcode(AppConfig.labelPrintBarcode);
        AppSettings.setLablePrintDatetime(AppConfig.labelPrintDatetime);
        AppSettings.setLablePrintShelfLife(AppConfig.labelPrintShelfLife);
        AppSettings.setLablePrintDeliveryType(AppConfig.labelPrintDeliveryType);
        AppSettings.setLablePrintEndMsg(AppConfig.labelPrintEnd);
        AppSettings.setLablePrintDaySeq(AppConfig.labelPrintDaySeq);
        AppSettings.setLabelReversePrint(AppConfig.reversePrint);
        AppSettings.setPriceLabelReversePrint(AppConfig.reversePrintSecond);


        // Saves every network label printer, including addresses changed through the IP input
        // results.
        for (SdkUserLabelPrinter sdkUserLabelPrinter : EventBusHolder.labelPrinters) {
            LabelPrinterRepository.getInstance().save(sdkUserLabelPrinter);
        }

        // The base class step runs last, after all settings and printers are saved.
        super.setResultOk();
    }
}
