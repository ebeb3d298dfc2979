package android_serialport_api;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the serial port library's open port (a device: the card and code terminals the kiosk
 * talks to over a serial line). Its streams are the line's two directions.
 */
public class SerialPortInterface {
    private final InputStream input;
    private final OutputStream output;

    public SerialPortInterface(InputStream input, OutputStream output) {
        this.input = input;
        this.output = output;
    }

    public InputStream getInputStream() {
        return input;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    public void close() {
        try {
            input.close();
            output.close();
        } catch (java.io.IOException ignored) {
        }
    }
}
