// Stand-in for the USB printer driver framework (package driver, not served): A TSC label printer on USB.
package driver;

import android.content.Context;
import android.hardware.usb.UsbDevice;

public class UsbTscPrinter extends UsbPrinterDriver {
    public static final String NAME = "USB label printer (TSC)";

    public UsbTscPrinter(Context context, UsbDevice device) {
        super(context, device);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getType() {
        return 2;
    }
}
