package cn.valririo.www.util;

import android.hardware.usb.UsbDevice;

/** Helpers over attached USB devices. */
public class UsbDeviceUtils {

    /** The device's path under /dev (e.g. /dev/bus/usb/001/002), as the serial port lists show it. */
    public static String getDevicePath(UsbDevice device) {
        return device.getDeviceName();
    }
}
