// Stand-in for the USB printer driver framework (package driver, not served): A CPCL receipt printer on USB.
package driver;

import android.content.Context;
import android.hardware.usb.UsbDevice;

public class UsbCpclPrinter extends UsbPrinterDriver {
    public static final String NAME = "USB receipt printer (CPCL)";

    public UsbCpclPrinter(Context context, UsbDevice device) {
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
