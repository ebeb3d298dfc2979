package usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;

/** Tells the USB card readers among attached devices: a HID device (a reader typing the card number) or a smart card reader. */
public class UsbDeviceFilter {

    public static boolean matches(UsbDevice device) {
        if (device == null) {
            return false;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            int interfaceClass = device.getInterface(i).getInterfaceClass();
            if (interfaceClass == UsbConstants.USB_CLASS_HID || interfaceClass == UsbConstants.USB_CLASS_CSCID) {
                return true;
            }
        }
        return false;
    }
}
