package cn.valririo.www.util;

import android.bluetooth.BluetoothClass;

/** What a Bluetooth device's class tells of it. */
public final class Companion {
    private Companion() {
    }

    /** Printers report the imaging major class. */
    public static boolean isPrinterType(int majorDeviceClass) {
        return majorDeviceClass == BluetoothClass.Device.Major.IMAGING;
    }
}
