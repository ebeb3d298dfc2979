// Stand-in for the USB printer driver framework (package driver, not served): A label printer on USB (ESC/POS label mode).
package driver;

import android.content.Context;
import android.hardware.usb.UsbDevice;

public class UsbLabelPrinter extends UsbPrinterDriver {
    public static final String NAME = "USB label printer";

    public UsbLabelPrinter(Context context, UsbDevice device) {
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
