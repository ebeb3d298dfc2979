package cn.valririo.www.util;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;

/** USB devices. */
public class UsbUtil {

    /** Whether the device has a printer interface (USB class 7). */
    public static boolean isPrinter(UsbDevice device) {
        if (device == null) {
            return false;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                return true;
            }
        }
        return false;
    }
}
