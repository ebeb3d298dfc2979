package com.clj.fastble.data;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the FastBle library's scanned device (the library is not served): the Android device
 * found, with the signal strength it was found at.
 */
public class BleDevice {
    private final BluetoothDevice device;
    private final int rssi;

    public BleDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return device == null ? null : device.getName();
    }

    public String getMac() {
        return device == null ? null : device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    /** The device's major class (BluetoothClass.Device.Major); UNCATEGORIZED when it tells none. */
    public int getMajorDeviceClass() {
        BluetoothClass bluetoothClass = device == null ? null : device.getBluetoothClass();
        return bluetoothClass == null ? BluetoothClass.Device.Major.UNCATEGORIZED : bluetoothClass.getMajorDeviceClass();
    }
}
