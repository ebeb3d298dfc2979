/*
 * Settings screen for peripherals: USB receipt and label printers, scale barcode format, card read
 * type, Bluetooth and serial scales, POS terminal address, currency symbol and the charging
 * machine serial port. onCreate reads stored settings into fields and views and builds the
 * serial-port choice arrays through loadPortLists. onClick opens pickers or other screens.
 * onActivityResult writes the chosen values back to AppSettings, the fields and the views. Printer
 * status is recomputed on resume and, through a Handler, whenever an Otto DeviceEvent with device
 * 0 arrives.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android_serialport_api.SerialPortFinder;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.setting.usb_printer.UsbPrinterAddActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.MarkNoUtil;
import cn.valririo.www.util.UsbDeviceUtils;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import app.settings.AppSettings;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import me.grantland.widget.AutofitTextView;

import pay.PayApi;

import pay.PayCodes;

import com.squareup.otto.Subscribe;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import log.Logger;

/**
 * 设备相关设置
 */
public class DevicesActivty extends BaseSettingActivity {
    /**
     * Filled by ButterKnife.bind in onCreate and cleared by the binder's unbind; null before
     * binding.
     */
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.receipt_printer_add_ll)
    LinearLayout receiptPrinterAddLl;
    @Bind(R.id.receipt_printer_add_tv)
    TextView receiptPrinterAddTv;
    @Bind(R.id.label_printer_add_ll)
    LinearLayout labelPrinterAddLl;
    @Bind(R.id.label_printer_add_tv)
    TextView labelPrinterAddTv;
    @Bind(R.id.scale_barcode_tv)
    TextView scaleBarcodeTv;
    @Bind(R.id.scale_barcode_set_ll)
    LinearLayout scaleBarcodeSetLl;
    @Bind(R.id.card_read_type_ll)
    LinearLayout cardReadTypeLl;
    @Bind(R.id.card_read_type_tv)
    TextView cardReadTypeTv;
    @Bind(R.id.bluetooth_scale_add_tv)
    TextView bluetoothScaleAddTv;
    @Bind(R.id.bluetooth_scale_add_ll)
    LinearLayout bluetoothScaleAddLl;

    /**
     * Index into CurrencyConfig.scaleBarcodeOptions, used directly as an array index, so a stored
     * value outside that array's range throws when the screen opens.
     */
    private int scaleBarcodeIndex;
    /**
     * Working list of device paths; loadPortLists temporarily prepends default entries to snapshot
     * each picker array, then removes them again.
     */
    private List<String> devicePaths;
    /**
     * Choices for the charging machine picker; only assigned when isSerialFeatureEnabled is true,
     * which is also the only case where its row is visible.
     */
    private String[] chargingMachinePortChoices;

    /**
     * 0：已添加
     * 1：无权限
     * 2：未连接
     */
    private int receiptPrinterStatus = -1;
    /**
     * Same status codes as receiptPrinterStatus, produced by checkPrinterPermission; it stays -1
     * until a label printer entry is found.
     */
    private int labelPrinterStatus = -1;
    /**
     * The what value posted by onDeviceChange and matched in handleMessage; any other message is
     * passed to the superclass untouched.
     */
    private final int deviceChangeMessageWhat = 54646;

    /**
     * Index into scaleTypeItems, read from AppSettings and replaced from picker results under
     * request code 75.
     */
    private int scaleTypeIndex;
    @Bind(R.id.scale_type_tv)
    TextView scaleTypeTv;
    private String[] scaleTypeItems;

    @Bind(R.id.serial_scale_port_tv)
    TextView serialScalePortTv;
    @Bind(R.id.scale_type_ll)
    LinearLayout scaleTypeLl;
    private String posTerminalAddress;
    @Bind(R.id.posTernimal_address_tv)
    TextView posTernimalAddressTv;
    @Bind(R.id.posTernimal_address_item_ll)
    LinearLayout posTernimalAddressItemLl;
    private int currencySymbolIndex;
    @Bind(R.id.posTernimal_symbol_tv)
    TextView posTernimalSymbolTv;
    @Bind(R.id.posTernimal_symbol_ll)
    LinearLayout posTernimalSymbolLl;
    /**
     * Choices for the serial scale picker; onActivityResult indexes it with the returned position,
     * so it must be the same array that was shown in the picker.
     */
    private String[] serialScalePorts;
    private String serialScalePort;
    private String[] currencySymbols;
    private String[] allDevicePaths;
    private String[] serialPortChoicesWithA1;

    @Bind(R.id.serial_charging_machine_port_ll)
    LinearLayout serialChargingMachinePortLl;
    @Bind(R.id.serial_charging_machine_port_tv)
    TextView serialChargingMachinePortTv;
    /**
     * Compared with chargingMachinePortChoices to preselect the current port in the picker.
     */
    private String serialChargingMachinePort;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_devices);
        // Must come before any field access below, since every bound view is null until this call.
        ButterKnife.bind(this);

        titleTv.setText(R.string.menu_device);

        scaleBarcodeIndex = AppSettings.getScaleBarcodeFormatIndex();
        scaleBarcodeTv.setText(CurrencyConfig.scaleBarcodeOptions[scaleBarcodeIndex]);

        cardReadTypeTv.setText(ResourceUtil.getString(AppSettings.isCardReadTypeId() ? R.string.card_read_type_id : R.string.card_read_type_number));

        scaleTypeItems = getResources().getStringArray(R.array.scale_type_items);

        scaleTypeIndex = AppSettings.getScaleType();
        // The stored scale type is used directly as an index into the resource array, so it must
        // lie within scale_type_items.
        scaleTypeTv.setText(scaleTypeItems[scaleTypeIndex]);

        serialScalePort = AppSettings.getSerialScalePort();
        serialScalePortTv.setText(serialScalePort);

        // Must run before any click or result arrives, because onClick and onActivityResult index
        // the arrays it builds.
        loadPortLists();

        // equals is called on deviceModel, so it must be non-null; for the model "tyro" the scale
        // type row is hidden.
        if (AppConfig.deviceModel.equals("tyro")) {
            scaleTypeLl.setVisibility(View.GONE);
        }

        //PosTerminal
        posTerminalAddress = AppSettings.getPosTerminalAddress();

        // Both POS terminal rows, address and currency symbol, are shown only when PayApi reports
        // itself enabled.
        if (PayApi.isEnabled()) {
            posTernimalAddressItemLl.setVisibility(View.VISIBLE);
        } else {
            posTernimalAddressItemLl.setVisibility(View.GONE);
        }

        posTernimalAddressTv.setText(posTerminalAddress);

        //posTernimalSymbol
        currencySymbols = getResources().getStringArray(R.array.currency_symbol);
        currencySymbolIndex = AppSettings.getCurrencySymbolIndex();
        // The stored index is used directly into the currency_symbol array, so it must be within
        // that array's length.
        posTernimalSymbolTv.setText(currencySymbols[currencySymbolIndex]);

        if (PayApi.isEnabled()) {
            posTernimalSymbolLl.setVisibility(View.VISIBLE);
        } else {
            posTernimalSymbolLl.setVisibility(View.GONE);
        }


        serialChargingMachinePort = AppSettings.getSerialChargingMachinePort();
        serialChargingMachinePortTv.setText(serialChargingMachinePort);
        // Same gate as in loadPortLists, so the row is visible only when
        // chargingMachinePortChoices has been built.
        if (isSerialFeatureEnabled()) {
            serialChargingMachinePortLl.setVisibility(View.VISIBLE);
        } else {
            serialChargingMachinePortLl.setVisibility(View.GONE);
        }
    }

    /**
     * Otto subscriber; only events whose device is 0 trigger a refresh, and the work is posted to
     * handler so the views are updated on the handler's looper thread rather than the poster's.
     */
    @Subscribe
    public void onDeviceChange(DeviceEvent deviceEvent) {
        if (deviceEvent.getDevice() == 0) {
            Logger.debug("onDeviceChange");
            handler.sendEmptyMessage(deviceChangeMessageWhat);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from UsbPrinterAddActivity or a permission prompt
        // shows the current printer state without needing a device event.
        refreshPrinterStatus();
    }


    /**
     * The no-argument Handler attaches to the looper of the thread that creates the activity, so
     * refreshPrinterStatus runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == deviceChangeMessageWhat) {
                refreshPrinterStatus();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Both labels first revert to the "add" text, so a printer that has left the list no longer
     * shows a stale state. Each matching entry then overwrites its label: protocol type 0 sets the
     * receipt label, 1 the label printer, and a later entry of the same kind wins. Example: a
     * receipt printer reporting 0 followed by another reporting 2 leaves the text "disconnected".
     * The status fields are not reset when no entry matches.
     */
    private void refreshPrinterStatus() {
        receiptPrinterAddTv.setText(R.string.receipt_print_add);
        labelPrinterAddTv.setText(R.string.receipt_print_add);

        List<SdkUsbInfo> printers = UserSession.usbInfos;

        for (SdkUsbInfo printer : printers) {
            // Null entries and entries whose type is not 2 are skipped, so only those entries can
            // change either label.
            if (printer == null || printer.getType() != 2) {
                continue;
            }

            //小票打印机
            if (printer.getProtocolType() == 0) {
                receiptPrinterStatus = checkPrinterPermission(printer);

                if (receiptPrinterStatus == 2) {
                    receiptPrinterAddTv.setText(R.string.printer_disconnect);
                }

                if (receiptPrinterStatus == 1) {
                    receiptPrinterAddTv.setText(R.string.printer_no_permission);
                }

                if (receiptPrinterStatus == 0) {
                    receiptPrinterAddTv.setText(R.string.printer_added);
                }
            }

            if (printer.getProtocolType() == 1) {
                labelPrinterStatus = checkPrinterPermission(printer);

                if (labelPrinterStatus == 2) {
                    labelPrinterAddTv.setText(R.string.printer_disconnect);
                }

                if (labelPrinterStatus == 1) {
                    labelPrinterAddTv.setText(R.string.printer_no_permission);
                }

                if (labelPrinterStatus == 0) {
                    labelPrinterAddTv.setText(R.string.printer_added);
                }
            }
        }
    }

    /**
     * With the serial feature, gathers paths from SerialPortFinder and adds any USB serial driver
     * paths not already listed. It then snapshots one array per picker, each with its own default
     * entries prepended. Without the feature, only serialScalePorts is built from
     * SerialPortFinder, and chargingMachinePortChoices stays null.
     */
    private void loadPortLists() {

        if (isSerialFeatureEnabled()) {
            devicePaths = new ArrayList<>(Arrays.asList(new SerialPortFinder().getAllDevicesPath()));

            // 查找所有设备。
            UsbManager manager = (UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE);
            List<UsbSerialDriver> drivers =
                    UsbSerialProber.getDefaultProber().findAllDrivers(manager);

            if (ListUtil.isNotEmpty(drivers)) {
                for (UsbSerialDriver d : drivers) {
                    UsbDevice device = d.getDevice();
                    String path = UsbDeviceUtils.getDevicePath(device);

                    boolean isContains = false;
                    // Linear duplicate check by string equality, so a USB path already reported by
                    // SerialPortFinder is not listed twice.
                    for (String p : devicePaths) {
                        if (p.equals(path)) {
                            isContains = true;
                            break;
                        }
                    }

                    if (!isContains) {
                        devicePaths.add(path);
                    }
                }
            }

            // Prepend, snapshot, then remove(0) so devicePaths returns to its earlier contents
            // before the next array is built.
            if (!devicePaths.contains(AppConfig.DEFAULT_PORT_1)) {
                devicePaths.add(0, AppConfig.DEFAULT_PORT_1);
                serialPortChoicesWithA1 = devicePaths.toArray(new String[devicePaths.size()]);
                devicePaths.remove(0);
            } else {
                serialPortChoicesWithA1 = devicePaths.toArray(new String[devicePaths.size()]);
            }

            allDevicePaths = devicePaths.toArray(new String[devicePaths.size()]);

            // Same pattern: for example, [/dev/ttyS1] gives serialScalePorts [DEFAULT_PORT_2,
            // /dev/ttyS1] and the list is back to [/dev/ttyS1] afterwards.
            if (!devicePaths.contains(AppConfig.DEFAULT_PORT_2)) {
                devicePaths.add(0, AppConfig.DEFAULT_PORT_2);
                serialScalePorts = devicePaths.toArray(new String[devicePaths.size()]);
                devicePaths.remove(0);
            } else {
                serialScalePorts = devicePaths.toArray(new String[devicePaths.size()]);
            }

            //充值机的串口
            if (!devicePaths.contains("/dev/COM1")) {
                devicePaths.add(0, "/dev/COM1");
                devicePaths.add(1, "/dev/COM2");
                devicePaths.add(2, "/dev/ttyACM0");
                devicePaths.add(3, "/dev/USBH");
                if (!devicePaths.contains("/dev/ttyS3")) {
                    devicePaths.add(4, "/dev/ttyS3");
                }
                chargingMachinePortChoices = devicePaths.toArray(new String[devicePaths.size()]);
                devicePaths.remove("/dev/COM1");
                devicePaths.remove("/dev/COM2");
                devicePaths.remove("/dev/ttyACM0");
                devicePaths.remove("/dev/USBH");
                devicePaths.remove("/dev/ttyS3");
            } else {
                // A list that already holds /dev/COM1 is used unchanged.
                chargingMachinePortChoices = devicePaths.toArray(new String[devicePaths.size()]);
            }
        } else {
            devicePaths = new ArrayList(Arrays.asList(new SerialPortFinder().getAllDevicesPath()));
            serialScalePorts = devicePaths.toArray(new String[devicePaths.size()]);
        }
    }

    @OnClick({R.id.receipt_printer_add_ll, R.id.label_printer_add_ll, R.id.card_read_type_ll,
            R.id.scale_barcode_set_ll, R.id.bluetooth_scale_add_ll, R.id.scale_type_ll, R.id.serial_scale_port_ll, R.id.posTernimal_address_item_ll, R.id.posTernimal_symbol_ll, R.id.serial_charging_machine_port_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.receipt_printer_add_ll:
                // addType 0 for the receipt row and 1 for the label row, matching the protocol
                // types that refreshPrinterStatus sorts into the two labels.
                openPrinterAdd(0);
                break;
            case R.id.label_printer_add_ll:
                openPrinterAdd(1);
                break;
            case R.id.card_read_type_ll:
                ActivityNavigator.startCardReadTypeSetting(this);
                break;
            case R.id.bluetooth_scale_add_ll:
                ActivityNavigator.openBluetoothDeviceList(this, BluetoothDeviceEnum.ELE_SCALE, 0L, null);
                break;
            case R.id.scale_barcode_set_ll:
                ActivityNavigator.startScaleBarcodeFormatSelect(this, scaleBarcodeIndex);
                break;
            case R.id.scale_type_ll:
                // onActivityResult tells the pickers apart under request code 75 by comparing the
                // returned "title" extra with these same strings, so the title text must stay
                // identical.
                ActivityNavigator.pickWithHints(this, getString(R.string.scale_type), scaleTypeItems, scaleTypeIndex, false, null);
                break;
            case R.id.serial_scale_port_ll:
                // The serial scale picker opens only after the warning dialog is confirmed;
                // cancelling or dismissing does nothing.
                BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.serial_port_warning);
                dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent intent) {
                        // Stays -1 when the saved port is not among the current choices, for
                        // example after the device has been unplugged.
                        int defaultIndex = -1;
                        for (int i = 0; i < serialScalePorts.length; i++) {
                            if (serialScalePort.equals(serialScalePorts[i])) {
                                defaultIndex = i;
                                break;
                            }
                        }

                        ActivityNavigator.pickWithHints(activeActivity, getString(R.string.serial_scale_port), serialScalePorts, defaultIndex, false, null);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });

                dialogFragment.show(activeActivity);
                break;

            case R.id.posTernimal_address_item_ll:
                // onActivityResult reads the edited value from the "ip" extra under request code
                // 65.
                ActivityNavigator.openIpInput(this, -1L, posTerminalAddress, "Pos Ternimal 连接地址", 0);
                break;
            case R.id.posTernimal_symbol_ll:
                // The picked position comes back under request code 82 in the "defaultPosition"
                // extra.
                ActivityNavigator.toValueSelect(this, ValueSelectActivity.createIntent(this, getResources().getString(R.string.currency_symbol), currencySymbols, currencySymbolIndex));
                break;
            case R.id.serial_charging_machine_port_ll:
                // Same linear search as for the serial scale; serialChargingMachinePort must be
                // non-null because equals is called on it.
                int serialChargingDefaultIndex = -1;
                for (int i = 0; i < chargingMachinePortChoices.length; i++) {
                    if (serialChargingMachinePort.equals(chargingMachinePortChoices[i])) {
                        serialChargingDefaultIndex = i;
                        break;
                    }
                }

                ActivityNavigator.pickWithHints(activeActivity, getString(R.string.serial_charging_machine_port), chargingMachinePortChoices, serialChargingDefaultIndex, false, null);
                break;

        }
    }

    /**
     * Returns 0 if a matching device has permission, 1 if it lacks it, and 2 if none is attached.
     * An exact device match decides at once. Otherwise the first attached device of the same type
     * decides. Example: the stored printer is absent but a same-type device without permission is
     * attached, giving 1. getDeviceList is a HashMap, so which same-type device counts as first is
     * not fixed.
     */
    private int checkPrinterPermission(SdkUsbInfo printer) {
        Logger.debug("XXXXXXAAA printer = " + printer);
        UsbManager manager = (UsbManager) ManagerApp.getInstance().getSystemService(Context.USB_SERVICE);

        HashMap<String, UsbDevice> funDeviceList = manager.getDeviceList();
        Set<String> funDeviceKeySet = funDeviceList.keySet();
        List<UsbDevice> devs = new ArrayList<>();

        // Copies the map's values into a list so the scan below can return early from a plain
        // loop.
        for (String key : funDeviceKeySet) {
            devs.add(funDeviceList.get(key));
        }

        Logger.debug("XXXXXX devs = " + devs);

        List<UsbDevice> sameTypeUsbDevices = new ArrayList<>();

        for (final UsbDevice usbDevice : devs) {

            Logger.debug("XXXXXX usbDevice = " + usbDevice.getDeviceName());

            // Within each iteration the exact match is tested before the type match, so an exact
            // match returns even when a same-type device was collected earlier.
            if (printer.isSameDevice(usbDevice)) {
                if (manager.hasPermission(usbDevice)) {
                    return 0;
                } else {
                    return 1;
                }
            }

            if (printer.isSameType(usbDevice)) {
                sameTypeUsbDevices.add(usbDevice);
            }
        }

        if (sameTypeUsbDevices.size() >= 1) {
            if (manager.hasPermission(sameTypeUsbDevices.get(0))) {
                return 0;
            } else {
                return 1;
            }
        }

        return 2;
    }

    /**
     * 两组代码都与预设值一致时返回 true
     */
    private boolean isSerialFeatureEnabled() {
        // Nothing is cached; onCreate and loadPortLists each recheck the arrays, and a length or
        // element order differing from the literals gives false.
        boolean primaryEnabled = PayCodes.primaryCodes.length == 1
                && PayCodes.primaryCodes[0] == -2009;

        boolean secondaryEnabled = PayCodes.secondaryCodes.length == 4
                && PayCodes.secondaryCodes[0] == 11
                && PayCodes.secondaryCodes[1] == 13
                && PayCodes.secondaryCodes[2] == -1100
                && PayCodes.secondaryCodes[3] == -1041;

        return primaryEnabled && secondaryEnabled;
    }


    private void openPrinterAdd(int addType) {
        // addType travels as an int extra under the key "addType".
        Intent intent = new Intent(this, UsbPrinterAddActivity.class);
        intent.putExtra("addType", addType);
        ActivityNavigator.startActivity(this, intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is handled in its own branch; 155 and 214 return early so they never
        // reach the later branches.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 155) {
            if (resultCode == RESULT_OK && data != null) {
                // The current index is kept when the extra is missing; the selection is only shown
                // here, not written to AppSettings.
                scaleBarcodeIndex = data.getIntExtra("selectedPosition", scaleBarcodeIndex);

                scaleBarcodeTv.setText(CurrencyConfig.scaleBarcodeOptions[scaleBarcodeIndex]);
            }

            return;
        }

        if (requestCode == 214) {
            // Re-reads the stored setting rather than the intent, whatever the resultCode.
            cardReadTypeTv.setText(ResourceUtil.getString(AppSettings.isCardReadTypeId() ? R.string.card_read_type_id : R.string.card_read_type_number));
            return;
        }

        // resultCode is not checked; any non-null intent is applied according to its title.
        if (requestCode == 75 && data != null) {
            String title = data.getStringExtra("title");
            int defaultPosition = data.getIntExtra("defaultPosition", -1);

            if (getString(R.string.scale_type).equals(title)) {
                scaleTypeIndex = defaultPosition;
                // Saved immediately, so the new scale type stays in effect even if the screen is
                // left without further action.
                AppSettings.setScaleType(defaultPosition);
                scaleTypeTv.setText(scaleTypeItems[scaleTypeIndex]);
            } else if (getString(R.string.serial_scale_port).equals(title)) {
                // The position indexes the array built in onCreate; the list is not rebuilt, so
                // the same choices that were shown are used.
                serialScalePort = serialScalePorts[defaultPosition];
                AppSettings.setSerialScalePort(serialScalePort);
                serialScalePortTv.setText(serialScalePort);
            } else if (getString(R.string.serial_charging_machine_port).equals(title)) {
                serialChargingMachinePort = chargingMachinePortChoices[defaultPosition];
                AppSettings.setSerialChargingMachinePort(serialChargingMachinePort);
                serialChargingMachinePortTv.setText(serialChargingMachinePort);
            }
        } else if (requestCode == 65) {
            if (resultCode == RESULT_OK) {
                // The address is saved and shown right after a RESULT_OK.
                posTerminalAddress = data.getStringExtra("ip");
                AppSettings.setPosTerminalAddress(posTerminalAddress);
                posTernimalAddressTv.setText(posTerminalAddress);
            }
        } else if (requestCode == 82) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    currencySymbolIndex = data.getIntExtra("defaultPosition", currencySymbolIndex);
                    posTernimalSymbolTv.setText(currencySymbols[currencySymbolIndex]);

                    // The comparison reads the stored index before setCurrencySymbolIndex
                    // overwrites it, so updateCurrencySymbol runs only when the symbol actually
                    // changed; swapping the two steps would make them always equal.
                    int mayBeUseCurrencySymbolIndex = AppSettings.getCurrencySymbolIndex();
                    if (currencySymbolIndex != mayBeUseCurrencySymbolIndex) {
                        MarkNoUtil.updateCurrencySymbol(currencySymbols[currencySymbolIndex]);
                    }
                    AppSettings.setCurrencySymbolIndex(currencySymbolIndex);
                }
            }
        }
    }
}
