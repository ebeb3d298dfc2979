/*
 * Lets the user pick an attached USB printer for one protocol, chosen by the addType intent extra:
 * 0 builds an ESC printer and 1 builds a CPCL printer. refreshDevices scans the USB manager, lists
 * the devices UsbUtil accepts as printers, and preselects one that matches a saved record. Tapping
 * a row either connects at once or asks for USB permission, and that answer comes back through
 * UsbReceiver before reaching connectPrinter. Connecting replaces the stored records for this
 * protocol, registers a new printer on the event bus and reloads UserSession.usbInfos.
 */
package cn.valririo.www.android_phone_pos.activity.setting.usb_printer;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.titlebar.BGATitlebar;
import cn.valririo.www.android_phone_pos.activity.setting.BaseSettingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.util.UsbUtil;
import cn.valririo.www.util.ListUtil;

import app.settings.AppSettings;

import app.config.EventBusHolder;
import app.config.UserSession;

import driver.UsbEscPrinter;
import driver.UsbCpclPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.repo.UsbPrinterSelector;

import lorbevel.UsbPrinterManager;

import log.Logger;

public class UsbPrinterAddActivity extends BaseSettingActivity {
    @Bind(R.id.title_bar)
    BGATitlebar titleBar;

    @Bind(R.id.devider2a)
    View devider2a;

    @Bind(R.id.search_device_ll)
    LinearLayout searchDeviceLl;

    @Bind(R.id.list_view)
    ListView listView;

    /**
     * Rebuilt from scratch by each refreshDevices call; list positions index into it.
     */
    private List<UsbDevice> usbDevices;

    private UsbDevice selectedDevice;

    /**
     * Protocol being configured, 0 or 1; any other value still lists devices but neither
     * test-prints nor adds a printer.
     */
    private int addType;
    private UsbManager usbManager;

    private UsbPrinterAdapter adapter;

    @OnClick({R.id.search_device_ll})
    public void onClick(View v) {
        if (v.getId() == R.id.search_device_ll) {
            // The toast reads the size of the list just rebuilt, so finding two printers shows the
            // found message with 2.
            refreshDevices();
            showToast(ListUtil.isNotEmpty(usbDevices) ? getString(R.string.usb_printer_find, usbDevices.size()) : getString(R.string.usb_printer_not_found));
        }
    }

    private void refreshDevices() {
        // Cleared first so a device from an earlier scan is not kept as the selection.
        selectedDevice = null;
        usbDevices = new ArrayList<>();
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (String s : deviceList.keySet()) {
            UsbDevice usbDevice = deviceList.get(s);
            // Only devices accepted by UsbUtil.isPrinter are listed, and each one is then checked
            // against every saved record.
            if (UsbUtil.isPrinter(usbDevice)) {
                usbDevices.add(usbDevice);
                for (SdkUsbInfo usbInfo : UserSession.usbInfos) {
                    // A record counts only when it has type 2, the same vendor and product ids,
                    // and a protocolType equal to addType. If several devices match, the last one
                    // iterated wins, and HashMap iteration order is not fixed.
                    if (usbInfo != null && usbInfo.getType() == 2) {
                        if (usbInfo.getProductId() == usbDevice.getProductId() && usbInfo.getVendorId() == usbDevice.getVendorId()) {
                            if (usbInfo.getProtocolType() == 0 && addType == 0) {
                                selectedDevice = usbDevice;
                            } else if (usbInfo.getProtocolType() == 1 && addType == 1) {
                                selectedDevice = usbDevice;
                            }
                        }
                    }
                }
            }
        }

        // A new adapter is created on every refresh, so both the rows and the selection come from
        // this scan.
        adapter = new UsbPrinterAdapter(this, usbDevices, new UsbPrinterAdapter.OnDeviceSelectedListener() {

            @Override
            public void onDeviceSelected(UsbDevice device) {
                if (addType == 0) {
                    // The test button passes the protocol along, so the device is test-printed as
                    // ESC or CPCL according to addType.
                    EventBusHolder.eventBus.testPrint(device, 0);
                } else if (addType == 1) {
                    EventBusHolder.eventBus.testPrint(device, 1);
                }
            }
        });

        adapter.setSelectedDevice(selectedDevice);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UsbDevice usbDevice = usbDevices.get(position);
                // Without permission nothing connects here. The answer to the request arrives as a
                // broadcast with the action UsbReceiver listens for, and UsbReceiver then calls
                // connectPrinter.
                if (usbManager.hasPermission(usbDevice)) {
                    connectPrinter(usbDevice);
                } else {
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(activeActivity, 0, new Intent(
                            "cn.valririo.www.action.USB_PERMISSION"), 0);
                    usbManager.requestPermission(usbDevice, pendingIntent);
                }
            }
        });
        // Reveals the disconnect button when a saved printer was matched in this scan.
        if (selectedDevice != null) {
            titleBar.showRightCtv();
        }
    }

    private void connectPrinter(UsbDevice usbDevice) {
        showToastById(R.string.printer_connect_success);
        selectedDevice = usbDevice;
        adapter.setSelectedDevice(selectedDevice);
        adapter.notifyDataSetChanged();
        // Records the device under type 2 with addType as its protocol, so a CPCL page saves
        // protocolType 1.
        SdkUsbInfo sdkUsbInfo = new SdkUsbInfo();
        sdkUsbInfo.setVendorId(selectedDevice.getVendorId());
        sdkUsbInfo.setProductId(selectedDevice.getProductId());
        sdkUsbInfo.setDeviceName(selectedDevice.getDeviceName());
        sdkUsbInfo.setProtocolType(addType);
        sdkUsbInfo.setType(2);
        sdkUsbInfo.setExtraType(0);
        sdkUsbInfo.setVendorName(selectedDevice.getManufacturerName());
        sdkUsbInfo.setProductName(selectedDevice.getProductName());
        sdkUsbInfo.setSerialNumber(selectedDevice.getSerialNumber());
        AppSettings.saveSdkUsbInfo(sdkUsbInfo);
        // Runs after the settings are saved but before insert, so it removes this protocol's older
        // records without deleting the new one.
        clearSavedPrinters();

        UsbPrinterSelector usbPrinterSelector = UsbPrinterSelector.getInstance();
        usbPrinterSelector.insert(sdkUsbInfo);
        if (addType == 0) {
            // The event bus receives a new printer object built for this device, and its kind
            // follows addType.
            EventBusHolder.eventBus.addPrinter(new UsbEscPrinter(ManagerApp.getInstance(), usbDevice));
        } else if (addType == 1) {
            EventBusHolder.eventBus.addPrinter(new UsbCpclPrinter(ManagerApp.getInstance(), usbDevice));
        }
        // Reloaded so that the next refreshDevices can match the record just inserted.
        UserSession.usbInfos = usbPrinterSelector.query(null, null);
        UsbPrinterManager.getIgnoredDevices().add(usbDevice);
        Logger.log("jcs---->addPrinter  success");
        if (selectedDevice != null) {
            titleBar.showRightCtv();
        }
    }

    public void clearSavedPrinters() {
        UsbPrinterSelector usbPrinterSelector = UsbPrinterSelector.getInstance();
        // The selection args become 2 and addType, so with addType 1 every record with type 2 and
        // protocolType 1 is deleted and its live printer is removed from the event bus.
        List<SdkUsbInfo> usbInfos = usbPrinterSelector.query("type=? AND protocolType=?", new String[]{"2", "" + addType});
        for (SdkUsbInfo usbInfo : usbInfos) {
            usbPrinterSelector.delete(usbInfo);
            EventBusHolder.eventBus.removeUsbPrinter(usbInfo);
        }
        // The cache is reloaded with every stored record, not just those of this type.
        UserSession.usbInfos = usbPrinterSelector.query(null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usb_printer_add);
        // Binding must come before initTitleBarAndReceiver and refreshDevices, because both use
        // titleBar and listView.
        ButterKnife.bind(this);
        registerBus();
        // Read before the first refresh, because preselection and test printing depend on it; a
        // missing extra means 0.
        addType = getIntent().getIntExtra("addType", 0);
        // Must be set before refreshDevices, which reads the device list from it.
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        initTitleBarAndReceiver();
        refreshDevices();
        if (ListUtil.isEmpty(usbDevices)) {
            showToastById(R.string.usb_printer_not_found);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initTitleBarAndReceiver.
        unregisterReceiver(usbReceiver);
        usbReceiver = null;
    }

    protected void initTitleBarAndReceiver() {
        titleBar.setDelegate(new BGATitlebar.BGATitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                onTitleLeftClick(titleBar.getLeftCtv());
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                //断开打印机连接
                AppSettings.saveSdkUsbInfo(null);
                clearSavedPrinters();
                showToast(getString(R.string.disconnected_str));
                onTitleLeftClick(titleBar.getLeftCtv());
            }
        });
        // Stays hidden until refreshDevices or connectPrinter finds a selected device.
        titleBar.hiddenRightCtv();

        //注册usb监听广播
        usbReceiver = new UsbReceiver();
        // Uses the same action string as the PendingIntent in refreshDevices, so permission
        // answers reach this receiver.
        IntentFilter intentFilter = new IntentFilter("cn.valririo.www.action.USB_PERMISSION");
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(usbReceiver, intentFilter);
    }

    private UsbReceiver usbReceiver;

    class UsbReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logAll("UsbReceiver onReceive context = ", context, " intent = ", intent, " component = ", intent.getComponent());
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            Logger.log("jcs---->" + action);
            if (device != null) {
                Logger.log("jcs---->" + device.toString());
            }
            if ("cn.valririo.www.action.USB_PERMISSION".equals(action)) {
                synchronized (this) {
                    // A missing grant extra counts as denied, and a grant that carries no device
                    // does nothing.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            connectPrinter(device);
                        }
                    } else {
                        showToast("找不到打印机设备！");
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action) || UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // Any plug or unplug rescans and replaces the adapter, dropping the current
                // selection unless a saved record matches again.
                refreshDevices();
            }
        }
    }

}
