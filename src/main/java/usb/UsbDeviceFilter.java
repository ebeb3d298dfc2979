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

    /** The card readers attached while the filter watches (a HID reader types the card number as keys). */
    private final java.util.List<UsbDevice> readers = new java.util.ArrayList<>();

    public void start() {
        android.hardware.usb.UsbManager manager = (android.hardware.usb.UsbManager) cn.valririo.www.app.ManagerApp.getContext()
                .getSystemService(android.content.Context.USB_SERVICE);
        readers.clear();
        if (manager != null) {
            for (UsbDevice device : manager.getDeviceList().values()) {
                if (matches(device)) {
                    readers.add(device);
                }
            }
        }
    }

    public void stop() {
        readers.clear();
    }
}
