/*
 * Sets up barcode input for the device model the app runs on, and tears it down again. init
 * registers a broadcast receiver that turns scanned codes into input events posted on a shared
 * bus. It then opens a decoder or a scanner object depending on the model string. release undoes
 * these steps in turn, and static fields in UserSession carry the device state between init,
 * onResume and release.
 */
package app.scanner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.MessageHelper;
import cn.valririo.www.util.ClickUtil;

import app.config.UserSession;

import hardware.thirdParty.scanner.IDataScanner;

import java.util.ArrayList;
import java.util.List;

import device.AutoIdDeviceHandle;
import location.LocationRecorder;

import log.Logger;

import scan.ScanEngine;

import setting.PrinterSupportConfig;

public class ScannerController extends PrinterSupportConfig {

    /**
     * Opened by init on the T1 and AUTOID branches, then closed and set back to null by release.
     * Null means nothing is open.
     */
    private ScanEngine decoder = null;
    private IDataScanner scanner = null;
    /**
     * Lets release unregister only after a registration, since the platform throws when
     * unregistering a receiver it does not hold.
     */
    private boolean receiverRegistered = false;

    // Forwards codes broadcast by the scanner service as input events
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String rawResult = intent.getStringExtra("data");
            // Trimming before the empty check means a code made only of whitespace is dropped
            // instead of posted.
            String scanResult = rawResult == null ? null : rawResult.trim();
            Logger.log("hwm", "code ==" + scanResult);
            if (scanResult == null || scanResult.isEmpty()) {
                return;
            }

            InputEvent event = new InputEvent();
            event.setType(0);
            event.setData(scanResult);
            event.setResultType(0);
            BusProvider.getInstance().post(event);
        }
    };

    /**
     * 注册广播接收器
     */
    private void registerScanReceiver() {
        receiverRegistered = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED");
        // Registered on the application context, so delivery does not depend on an activity being
        // alive. release unregisters it from that same context.
        ManagerApp.getInstance().registerReceiver(scanReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserSession.deviceHandle != null) {
            UserSession.deviceHandle.onResume();
        }
    }

    @Override
    public void release() {
        if (receiverRegistered) {
            ManagerApp.getInstance().unregisterReceiver(scanReceiver);
            receiverRegistered = false;
        }
        if (decoder != null) {
            decoder.close();
            decoder = null;
        }
        if (scanner != null) {
            // Unlocks the scan key before closing, reversing lockScanKey(true) from init.
            scanner.lockScanKey(false);
            scanner.close();
            scanner = null;
        }

        if (UserSession.deviceHandle != null) {
            UserSession.deviceHandle.release();
        }
        MessageHelper.getInstance().setCallback(null);
        ManagerApp.getNotificationManager().cancelAll();
    }

    @Override
    public List<SdkUsbInfo> getUsbDevices() {
        // Builds a new one-entry list on each call, so a caller may change the result without
        // affecting later calls.
        List<SdkUsbInfo> sdkUsbInfoList = new ArrayList<>();
        SdkUsbInfo sdkUsbInfo = new SdkUsbInfo();
        sdkUsbInfo.setVendorId(1155);
        sdkUsbInfo.setProductId(22304);
        sdkUsbInfo.setDeviceName("GaoHuiPrinter");
        sdkUsbInfo.setType(1);
        sdkUsbInfoList.add(sdkUsbInfo);
        return sdkUsbInfoList;
    }

    @Override
    public void init() {
        registerScanReceiver();
        String device = ClickUtil.getDeviceModel();
        // Picks at most one branch. T1 must match the whole model string, ignoring case, while the
        // other two match by substring. Any other model gets only the broadcast receiver.
        if (device.equalsIgnoreCase("T1")) {
            UserSession.deviceType = 1;
            UserSession.locationRecorder = new LocationRecorder();
            UserSession.deviceMode = 1;
            decoder = new ScanEngine();
            decoder.open();
        } else if (device.contains("95W Series")) {
            scanner = new IDataScanner(ManagerApp.getInstance());
            scanner.resetScan();
            scanner.setOutputMode(2);
            scanner.lockScanKey(true);
            scanner.enablePlayBeep(true);
        } else if (device.contains("AUTOID")) {
            decoder = new ScanEngine();
            decoder.open();
            UserSession.deviceHandle = new AutoIdDeviceHandle();
        }
    }

    @Override
    public void runWithActivity(Activity activity, Runnable action) {
        // Runs the action at once on the calling thread and ignores the activity. A null action is
        // skipped.
        if (action != null) {
            action.run();
        }
    }


}
