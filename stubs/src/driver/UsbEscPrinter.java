// Stand-in for the USB printer driver framework (package driver, not served): An ESC/POS receipt printer on USB.
package driver;

import android.content.Context;
import android.hardware.usb.UsbDevice;

public class UsbEscPrinter extends UsbPrinterDriver {
    public static final String NAME = "USB receipt printer (ESC/POS)";

    public UsbEscPrinter(Context context, UsbDevice device) {
        super(context, device);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getType() {
        return 0;
    }
}
