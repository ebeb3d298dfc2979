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

    private android.content.BroadcastReceiver receiver;

    /** Watches for a card reader plugged in while a screen reads cards (a HID reader's number arrives as key input). */
    public void register() {
        receiver = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, android.content.Intent intent) {
                UsbDevice device = intent.getParcelableExtra(android.hardware.usb.UsbManager.EXTRA_DEVICE);
                if (matches(device)) {
                    log.Logger.log("card reader attached: " + device.getDeviceName());
                }
            }
        };
        cn.valririo.www.app.ManagerApp.getContext().registerReceiver(receiver,
                new android.content.IntentFilter(android.hardware.usb.UsbManager.ACTION_USB_DEVICE_ATTACHED));
    }

    public void unregister() {
        if (receiver != null) {
            cn.valririo.www.app.ManagerApp.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /** The kiosk's name for watching card readers (see register). */
    public void start() {
        register();
    }

    public void stop() {
        unregister();
    }
}
