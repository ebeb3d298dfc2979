// Stand-in for the USB printer driver framework (package driver, not served): what its USB printer
// drivers share. Bytes go to the printer's USB bulk-out endpoint through the Android USB host API
// (the device needs the app's USB permission); on this machine the device and its connection are
// the host's stand-ins.
package driver;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;

import app.printer.PrinterDriver;

public abstract class UsbPrinterDriver extends PrinterDriver {
    private final Context context;
    private final UsbDevice device;

    protected UsbPrinterDriver(Context context, UsbDevice device) {
        this.context = context.getApplicationContext();
        this.device = device;
    }

    public UsbDevice getDevice() {
        return device;
    }

    /** The device's path on the USB bus. */
    @Override
    public String getAddress() {
        return device.getDeviceName();
    }

    @Override
    public void write(byte[] data) throws IOException {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null || !usbManager.hasPermission(device)) {
            throw new IOException("No permission for the USB printer " + device.getDeviceName());
        }
        UsbInterface printerInterface = null;
        UsbEndpoint out = null;
        for (int i = 0; i < device.getInterfaceCount() && out == null; i++) {
            UsbInterface candidate = device.getInterface(i);
            for (int e = 0; e < candidate.getEndpointCount(); e++) {
                UsbEndpoint endpoint = candidate.getEndpoint(e);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    printerInterface = candidate;
                    out = endpoint;
                    break;
                }
            }
        }
        if (out == null) {
            throw new IOException("The USB device " + device.getDeviceName() + " has no bulk-out endpoint");
        }
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) {
            throw new IOException("Cannot open the USB printer " + device.getDeviceName());
        }
        try {
            connection.claimInterface(printerInterface, true);
            int chunk = Math.max(out.getMaxPacketSize(), 64);
            for (int offset = 0; offset < data.length; offset += chunk) {
                int length = Math.min(chunk, data.length - offset);
                if (connection.bulkTransfer(out, data, offset, length, 3000) < 0) {
                    throw new IOException("The USB printer " + device.getDeviceName() + " did not take the data");
                }
            }
            connection.releaseInterface(printerInterface);
        } finally {
            connection.close();
        }
    }
}
