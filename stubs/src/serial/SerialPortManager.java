package serial;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import android_serialport_api.SerialPortInterface;

/**
 * Stand-in for the serial port library's opener (a device). It opens the device file at the path;
 * where there is none (this machine has no serial terminals) opening fails as the library's does.
 */
public class SerialPortManager {

    public SerialPortInterface open(String path, int baudRate) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new java.security.InvalidParameterException("No serial port set");
        }
        File device = new File(path);
        if (!device.exists()) {
            throw new IOException("No serial port at " + path);
        }
        port = new SerialPortInterface(new FileInputStream(device), new FileOutputStream(device));
        return port;
    }

    private SerialPortInterface port;

    /** Closes the port opened last, if any. */
    public void close() {
        if (port != null) {
            port.close();
            port = null;
        }
    }
}
