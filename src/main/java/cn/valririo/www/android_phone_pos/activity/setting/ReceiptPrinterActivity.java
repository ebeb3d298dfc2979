/*
 * Receipt printer settings screen: it loads stored options from AppSettings and AppConfig into its
 * views, lets the user change them through row clicks that open IP input, single-choice,
 * device-list and USB screens, and writes the choices back. onCreate binds the views, loads string
 * arrays, derives an IP prefix and records the first matching Bluetooth printer, then
 * loadSettingsView fills rows and attaches checkbox listeners. onResume refreshes the Bluetooth
 * and USB status texts each time the screen is shown. Results from opened screens arrive in
 * onActivityResult and are persisted at once, checkbox changes are saved immediately by their
 * listeners, and setResultOk saves logo, template and ping options and mirrors them into AppConfig
 * before finishing.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.BleDeviceExtKt;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.StringUtil;

import app.settings.AppSettings;

import app.config.AppConfig;

import app.config.UserSession;

import app.printer.PrinterDriver;
import driver.SerialPrinterDriver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import me.grantland.widget.AutofitTextView;

import app.repo.CloudPrinterDao;

import printer.PrinterManager;

import app.ui.ActivityNavigator;

import cn.valririo.www.android_phone_pos.activity.setting.usb_printer.UsbPrinterAddActivity;

public class ReceiptPrinterActivity extends BaseSettingActivity {
    @Bind(R.id.state_tv)
    TextView stateTv;
    @Bind(R.id.bluetooth_printer_ll)
    LinearLayout bluetoothPrinterLl;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.receipt_ip_tv)
    TextView receiptIpTv;
    @Bind(R.id.receipt_ip_ll)
    LinearLayout receiptIpLl;
    @Bind(R.id.print_cnt_tv)
    TextView printCntTv;
    @Bind(R.id.print_cnt_ll)
    LinearLayout printCntLl;
    /**
     * Filled in loadSettingsView from one of two arrays, depending on whether the device is a
     * tablet. A chosen position from the single-choice result indexes into this array.
     */
    String[] ticketTemplates;
    @Bind(R.id.logo_cb)
    CheckBox printLogoCb;
    @Bind(R.id.ticket_template_tv)
    TextView ticketTemplateTv;
    @Bind(R.id.ticket_template_ll)
    LinearLayout ticketTemplateLl;
    @Bind(R.id.pin_print_ll)
    LinearLayout pinPrintLl;
    @Bind(R.id.usb_state_tv)
    TextView usbStateTv;
    @Bind(R.id.usb_printer_ll)
    LinearLayout usbPrinterLl;
    @Bind(R.id.usb_arrow)
    ImageView usbArrow;
    @Bind(R.id.receipt_printer_enable_cb)
    CheckBox receipt_printer_enable_cb;
    @Bind(R.id.receipt_printer_enable_ll)
    LinearLayout receipt_printer_enable_ll;

    @Bind(R.id.disable_ping_ll)
    LinearLayout disable_ping_ll;
    @Bind(R.id.disable_ping_cb)
    CheckBox disable_ping_cb;

    @Bind(R.id.print_as_image_cb)
    CheckBox printAsImageCb;
    @Bind(R.id.force_print_as_image_ll)
    LinearLayout forcePrintAsImageLl;
    @Bind(R.id.force_print_as_image_cb)
    CheckBox forcePrintAsImageCb;

    @Bind(R.id.receipt_main_language_ll)
    LinearLayout receiptMainLanguageLl;
    @Bind(R.id.receipt_main_language_tv)
    TextView receiptMainLanguageTv;

    @Bind(R.id.close_inner_printer_ll)
    LinearLayout closeInnerPrinterLl;
    @Bind(R.id.close_inner_printer_cb)
    CheckBox closeInnerPrinterCb;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * These initializers read AppSettings when the activity object is constructed, before
     * onCreate, so they hold the values that were stored when the screen opened.
     */
    private String receiptIp = AppSettings.getReceiptIp();
    private String receiptPrinterName = AppSettings.getReceiptPrinterName();
    private String[] printTimeOptions;
    private BleDeviceExt bluetoothPrinterDevice;
    private String[] mainLanguages;

    /**
     * Stored zero-based. The count shown to the user is this plus one, so index 0 displays "1".
     */
    private int printTimeIndex = AppSettings.getPrintTimes();
    private String ticketTemplate = AppSettings.getTicketTemplate();
    private String ipPrefix = "";

    /**
     * Scans every entry in UserSession.bleDevices without breaking, so when several entries have
     * device type 0 and target uid 1, the last one is shown. Finding the Bluetooth adapter off
     * also stores Bluetooth as disabled in AppSettings, and a null adapter means the device has no
     * Bluetooth support.
     */
    private void refreshBluetoothState() {
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                BleDeviceExt findBleDeviceExt = null;
                for (BleDeviceExt bleDeviceExt : UserSession.bleDevices) {
                    if (bleDeviceExt.getDeviceType() == 0 && bleDeviceExt.getTargetUid() == 1) {
                        findBleDeviceExt = bleDeviceExt;
                    }
                }

                if (findBleDeviceExt == null) {
                    stateTv.setText(R.string.printer_not_connected);
                } else {
                    stateTv.setText(getString(R.string.connected_str) + findBleDeviceExt.getName() + "(" + findBleDeviceExt.getMacAddress() + ")");
                }
            } else {
                stateTv.setText(R.string.bluetooth_is_closed);
                AppSettings.setBluetoothEnabled(false);
            }
        } else {
            stateTv.setText(R.string.bluetooth_is_nonsupport);
        }
    }

    /**
     * The close-inner-printer row appears only when a current printer exists and passes
     * isPrinterSupported. Its checkbox then mirrors AppConfig.closeInnerPrinter, and because the
     * listener is already attached, a change in state writes the same value back.
     */
    private void refreshCloseInnerPrinter() {
        PrinterDriver printer = PrinterManager.getCurrentPrinter();
        if (printer != null && isPrinterSupported(printer)) {
            closeInnerPrinterLl.setVisibility(View.VISIBLE);
            closeInnerPrinterCb.setChecked(AppConfig.closeInnerPrinter);
        } else {
            closeInnerPrinterLl.setVisibility(View.GONE);
        }
    }

    /**
     * A SerialPrinterDriver is rejected only when its device path equals the one literal path; any
     * other serial path is accepted. Any other driver type is accepted only when its address is
     * non-null.
     */
    private boolean isPrinterSupported(PrinterDriver printer) {
        if (printer instanceof SerialPrinterDriver) {
            String devicePath = ((SerialPrinterDriver) printer).getDevicePath();
            if (Objects.equals(devicePath, "/dev/ttySerialPrinter")) {
                return false;
            }
        } else {
            String address = printer.getAddress();
            return address != null;
        }
        return true;
    }

    /**
     * Writes both the runtime flag and the stored setting, so the choice takes effect at once and
     * also survives a restart.
     */
    private static void onReceiptPrinterEnableChanged(CompoundButton buttonView, boolean isChecked) {
        AppConfig.receiptPrinterEnabled = isChecked;
        AppSettings.setReceiptPrinterEnabled(isChecked);
    }

    /**
     * Unchecking print-as-image also unchecks and disables the force option. Because the force
     * checkbox's listener is attached in loadSettingsView, that setChecked(false) also persists
     * false through onForcePrintAsImageChanged when the box was checked.
     */
    private void onPrintAsImageChanged(CompoundButton buttonView, boolean isChecked) {
        AppConfig.printAsImage = isChecked;
        AppSettings.setPrintAsImage(isChecked);

        if (!isChecked) {
            forcePrintAsImageCb.setChecked(false);
        }
        forcePrintAsImageCb.setEnabled(isChecked);
        forcePrintAsImageLl.setEnabled(isChecked);

        // 打印主语言
        receiptMainLanguageLl.setEnabled(AppConfig.printAsImage);
    }

    private static void onForcePrintAsImageChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.setForcePrintAsImage(isChecked);
        AppConfig.forcePrintAsImage = isChecked;
    }

    private static void onCloseInnerPrinterChanged(CompoundButton buttonView, boolean isChecked) {
        // 是否关闭内置小票机
        AppConfig.closeInnerPrinter = isChecked;
        AppSettings.setCloseInnerPrinter(isChecked);
    }

    /**
     * Every checkbox here is given its saved state before its listener is attached, so loading the
     * screen does not write settings back. The exception is closeInnerPrinterCb, whose state is
     * set after its listener.
     */
    protected void loadSettingsView() {
        // onCreate replaces an empty receiptIp with ClickUtil.getDefaultIp() before this runs, so
        // the cloud-printer branch is reached only when that also yields an empty value. The
        // branch shows the cloud label when any CloudPrinterDao row has uid "1".
        if (!StringUtil.isEmpty(receiptIp)) {
            receiptIpTv.setText(receiptIp);
        } else {
            //云打印机
            List<?> printerList = CloudPrinterDao.getInstance().queryByWhere("uid=?", new String[]{"1"});
            if (printerList.size() > 0) {
                receiptIpTv.setText(R.string.cloud_printer);
            }
        }

        if (DeviceUtil.isTablet()) {
            ticketTemplates = getResources().getStringArray(R.array.ticket_temp);
        } else {
            ticketTemplates = getResources().getStringArray(R.array.ticket_temp2);
        }

        ticketTemplateTv.setText(ticketTemplate);
        // The pin-print row is shown only while the selected template equals the pin template
        // string. onActivityResult repeats this check after a new template is chosen.
        pinPrintLl.setVisibility(getString(R.string.ticket_temp_pin).equals(ticketTemplate) ? View.VISIBLE : View.GONE);

        // Empty string concatenation turns the int into text; printTimeIndex 2 displays "3".
        printCntTv.setText("" + (printTimeIndex + 1));

        printLogoCb.setChecked(AppSettings.isPrintLogo());

        receipt_printer_enable_cb.setChecked(AppConfig.receiptPrinterEnabled);
        receipt_printer_enable_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onReceiptPrinterEnableChanged(buttonView, isChecked);
        });
        // Only these model strings make the enable row visible here; for other models the row
        // keeps whatever visibility the layout gives it.
        if (AppConfig.deviceModel.equals("selfRetail") || AppConfig.deviceModel.equals("abcpSelfRetail")
                || AppConfig.deviceModel.equals("zspotSelfRetail") || AppConfig.deviceModel.equals("guoquanSelfRetail")
                || AppConfig.deviceModel.equals("elc")) {
            receipt_printer_enable_ll.setVisibility(View.VISIBLE);
        }

        // The disable-ping row is shown and filled only for this model, yet setResultOk saves
        // disable_ping_cb's state for every model.
        if (AppConfig.deviceModel.equals("chinaums")) {
            disable_ping_cb.setChecked(AppSettings.isNetPrinterDisablePing());
            disable_ping_ll.setVisibility(View.VISIBLE);
        }

        printAsImageCb.setChecked(AppConfig.printAsImage);
        printAsImageCb.setOnCheckedChangeListener(this::onPrintAsImageChanged);
        forcePrintAsImageLl.setEnabled(AppConfig.printAsImage);
        forcePrintAsImageCb.setChecked(AppConfig.forcePrintAsImage);
        forcePrintAsImageCb.setEnabled(AppConfig.printAsImage);
        forcePrintAsImageCb.setOnCheckedChangeListener(ReceiptPrinterActivity::onForcePrintAsImageChanged);

        // 打印主语言
        receiptMainLanguageTv.setText(mainLanguages[AppConfig.mainLanguageIndex]);
        receiptMainLanguageLl.setEnabled(AppConfig.printAsImage);

        closeInnerPrinterCb.setOnCheckedChangeListener(ReceiptPrinterActivity::onCloseInnerPrinterChanged);
        // Runs after the listener is attached, so refreshCloseInnerPrinter's setChecked can
        // trigger onCloseInnerPrinterChanged, which stores the value that was just read.
        refreshCloseInnerPrinter();
    }

    @Override
    protected void setResultOk() {
        // 保存收银小票打印机的IP
        if (StringUtil.isEmpty(receiptIpTv.getText().toString())) {
            // The IP is cleared only when the label is empty. A non-empty IP was already saved in
            // onActivityResult, and the cloud-printer label is not empty, so it leaves the stored
            // IP untouched.
            AppSettings.setReceiptIp("");
        }

        // 以下配置是针对单个收银小票打印机的配置
        AppSettings.setPrintMode(1);                                                 // 打印模式
        AppSettings.setPrintLogo(printLogoCb.isChecked());                          // logo是否打印
        AppSettings.setTicketTemplate(ticketTemplate);                              // 使用小票模板
        AppSettings.setNetPrinterDisablePing(disable_ping_cb.isChecked());

        // Print times are reloaded from AppSettings because onActivityResult already stored the
        // chosen index there, rather than from printTimeIndex.
        AppConfig.printTimes = AppSettings.getPrintTimes();
        AppConfig.ticketTemplate = ticketTemplate;
        AppConfig.printLogo = printLogoCb.isChecked();
        AppConfig.disablePing = disable_ping_cb.isChecked();

        finish();
    }

    @Override
    protected boolean canFinish() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // IP input result
            case 65:
                if (resultCode == RESULT_OK) {
                    receiptIp = data.getStringExtra("ip");
                    AppSettings.setReceiptIp(receiptIp);

                    receiptIpTv.setText(receiptIp);
                    if (TextUtils.isEmpty(receiptIp)) {
                        //在ip输入时.设置成空时.恢复为云打印机配置
                        //云打印机
                        List<?> printerList = CloudPrinterDao.getInstance().queryByWhere("uid=?", new String[]{"1"});
                        if (printerList.size() > 0) {
                            receiptIpTv.setText(R.string.cloud_printer);
                        }
                    }
                }
                break;
            // single choice result
            case 75:
                if (resultCode == RESULT_OK) {
                    String title = data.getStringExtra("title");
                    if (title != null && getString(R.string.receipt_print_time).equals(title)) {
                        int position = data.getIntExtra("defaultPosition", 0);
                        AppSettings.setPrintTimes(position);
                        printTimeIndex = position;
                        printCntTv.setText("" + (printTimeIndex + 1));
                    } else if (title != null && getString(R.string.use_ticket_template).equals(title)) {
                        int position = data.getIntExtra("defaultPosition", 0);
                        // The position indexes ticketTemplates, the array onClick offered for the
                        // template choice, so it refers to the same list the user saw.
                        ticketTemplate = ticketTemplates[position];
                        AppSettings.setTicketTemplate(ticketTemplate);

                        ticketTemplateTv.setText(ticketTemplate);
                        pinPrintLl.setVisibility(getString(R.string.ticket_temp_pin).equals(ticketTemplate) ? View.VISIBLE : View.GONE);
                    } else if (title != null && getString(R.string.receipt_main_language).equals(title)) {
                        // 打印主语言
                        int position = data.getIntExtra("defaultPosition", 0);
                        AppConfig.mainLanguageIndex = position;
                        AppSettings.setMainLanguageIndex(position);
                        receiptMainLanguageTv.setText(mainLanguages[AppConfig.mainLanguageIndex]);
                    }
                }
                break;
            // Bluetooth enable request
            case 9054:
                if (resultCode == RESULT_OK) {
                    enableBluetoothTask = new EnableBluetoothTask();
                    enableBluetoothTask.execute();
                }
                break;
            case 356:
                break;

        }
    }

    @OnClick({R.id.receipt_ip_ll, R.id.print_cnt_ll,
            R.id.bluetooth_printer_ll, R.id.ticket_template_ll, R.id.usb_printer_ll,
            R.id.pin_print_ll, R.id.receipt_main_language_ll})
    public void onClick(View v) {
        // Each case handles one of the seven ids listed in @OnClick and wired by the view binder.
        switch (v.getId()) {
            case R.id.receipt_ip_ll:
                String ipStr = receiptIpTv.getText().toString();
                // The cloud-printer label is not an IP, so the input screen is opened with an
                // empty string instead of that text.
                if (ipStr.equals(getString(R.string.cloud_printer))) {
                    ipStr = "";
                }
                ActivityNavigator.openIpInput(this, 1L, ipStr, getString(R.string.menu_receipt_printer), 0);
                break;
            case R.id.print_cnt_ll:
                String[] ops = getResources().getStringArray(R.array.receipt_print_times);
                ActivityNavigator.openSingleChoice(this, getString(R.string.receipt_print_time), ops, printTimeIndex);
                break;
            case R.id.bluetooth_printer_ll:
                // bluetoothPrinterDevice is set only in onCreate and cleared after a confirmed
                // disconnect. With no device the device list opens; otherwise the user must
                // confirm a disconnect first.
                if (bluetoothPrinterDevice == null) {
                    ActivityNavigator.openBluetoothDeviceList(this, BluetoothDeviceEnum.POS_PRINTER, 1L, null);
                } else {
                    BaseDialogFragment warningDialogFragment = WarningDialogFragment.ofResource(R.string.disconnect_warning);
                    warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm(@Nullable Intent data) {
                            if (bluetoothPrinterDevice != null) {
                                // The field is cleared right after the disconnect call, without
                                // waiting for it to finish. The callback only refreshes the status
                                // text through refreshBluetoothState.
                                BleDeviceExtKt.disconnectDevice(bluetoothPrinterDevice, 0, 1L, new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        refreshBluetoothState();
                                        return null;
                                    }
                                });
                                bluetoothPrinterDevice = null;
                            }
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                    warningDialogFragment.show(this);
                }
                break;
            case R.id.ticket_template_ll:
                // Finds the index of the saved template so the choice screen preselects it. When
                // nothing matches, pos stays 0, and with duplicate entries the last match wins.
                int pos = 0;
                for (int p = 0; p < ticketTemplates.length; p++) {
                    if (ticketTemplate.equals(ticketTemplates[p])) {
                        pos = p;
                    }
                }

                ActivityNavigator.openSingleChoice(this, getString(R.string.use_ticket_template), ticketTemplates, pos);
                break;
            case R.id.usb_printer_ll:
                ActivityNavigator.startActivity(activeActivity, ActivityNavigator.intentFor(activeActivity, UsbPrinterAddActivity.class));
                break;
            case R.id.pin_print_ll:
                ActivityNavigator.openPinPrintSettings(this);
                break;
            case R.id.receipt_main_language_ll:
                // 打印主语言
                ActivityNavigator.openSingleChoice(ReceiptPrinterActivity.this, getString(R.string.receipt_main_language), mainLanguages, AppConfig.mainLanguageIndex);
                break;
        }
    }

    private EnableBluetoothTask enableBluetoothTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_printer);
        ButterKnife.bind(this);

        titleTv.setText(R.string.menu_receipt_printer);
        printTimeOptions = getResources().getStringArray(R.array.receipt_print_times);

        // 打印主语言
        mainLanguages = getResources().getStringArray(R.array.receipt_main_languages);

        String localIp = ClickUtil.getLocalIpAddress();
        if (!StringUtil.isEmpty(localIp)) {
            ipPrefix = localIp.substring(0, localIp.lastIndexOf(".") + 1);
        } else {
            ipPrefix = getString(R.string.default_input_ip);
        }

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (receiptIp == null || receiptIp.equals("")) {
            receiptIp = ClickUtil.getDefaultIp();
        }

        // Unlike refreshBluetoothState, this keeps the first device with target uid 1 and type 0
        // and stops there.
        for (BleDeviceExt deviceExt : UserSession.bleDevices) {
            if (deviceExt.getTargetUid() == 1 && deviceExt.getDeviceType() == 0) {
                bluetoothPrinterDevice = deviceExt;
                break;
            }
        }

        loadSettingsView();
    }

    @Override
    protected void onResume() {

        refreshBluetoothState();

        // Without saved USB info the status reads not connected. With saved info, a device
        // matching exactly marks the printer connected and ends the scan. Otherwise the devices of
        // the same type are counted: exactly one means connected, two or more ask the user to add
        // the printer again, and none means disconnected.
        SdkUsbInfo sdkUsbInfo = AppSettings.getSdkUsbInfo();
        if (sdkUsbInfo != null) {
            UsbManager systemService = (UsbManager) this.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = systemService.getDeviceList();

            Set<String> deviceNames = deviceList.keySet();
            if (deviceNames.size() != 0) {
                List<UsbDevice> sameTypeDevices = new ArrayList<>();
                //设备连接
                for (String deviceName : deviceNames) {
                    UsbDevice usbDevice = deviceList.get(deviceName);
                    if (sdkUsbInfo.isSameDevice(usbDevice)) {
                        usbStateTv.setText("已连接");
                        // Setting the list to null marks that an exact match was found, so the
                        // counting block below is skipped and the connected text stays.
                        sameTypeDevices = null;
                        break;
                    } else if (sdkUsbInfo.isSameType(usbDevice)) {
                        sameTypeDevices.add(usbDevice);
                    }
                }

                if (sameTypeDevices != null) {
                    if (sameTypeDevices.size() == 1) {
                        usbStateTv.setText("已连接");
                    } else if (sameTypeDevices.size() > 1) {
                        usbStateTv.setText("请重新添加USB打印机");
                    } else {
                        usbStateTv.setText("打印机已经断开");
                    }
                }
            } else {
                usbStateTv.setText("打印机已经断开");
            }
        } else {
            usbStateTv.setText("未连接");
        }

        // super.onResume runs after both status texts are refreshed.
        super.onResume();
    }

    private class EnableBluetoothTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showLoadingMessage("开启蓝牙中");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Polls every 500 ms on the background thread while the adapter reports turning on, so
            // the UI thread is never blocked.
            while (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
                SystemClock.sleep(500);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dismissLoading();

            // Runs on the UI thread after polling ends. ON opens the printer device list and OFF
            // shows a toast; any other state only dismisses the loading message.
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                ActivityNavigator.openBluetoothDeviceList(ReceiptPrinterActivity.this, BluetoothDeviceEnum.POS_PRINTER, 1L, null);
            } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                showToast("蓝牙处于关闭状态");
            }
            super.onPostExecute(aVoid);
        }
    }
}
