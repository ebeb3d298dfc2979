package driver;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.printer.PrinterDriver;

/** A receipt printer on a serial port: the bytes are written to the port's device file. */
public class SerialPrinterDriver extends PrinterDriver {

    private final String devicePath;

    public SerialPrinterDriver(String devicePath) {
        this.devicePath = devicePath;
    }

    public String getDevicePath() {
        return devicePath;
    }

    @Override
    public String getName() {
        return "Serial printer";
    }

    @Override
    public String getAddress() {
        return devicePath;
    }

    @Override
    public void write(byte[] data) throws IOException {
        try (OutputStream out = new FileOutputStream(devicePath)) {
            out.write(data);
        }
    }
}
