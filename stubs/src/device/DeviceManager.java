/*
 * Stand-in for the device manager that opens and closes the attached devices (label printers,
 * RFID writers, serial devices) after their settings change. No such device is attached on this
 * build: stop and start have nothing to open or close.
 */
package device;

public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public void stop() {
    }

    public void start() {
    }
}
