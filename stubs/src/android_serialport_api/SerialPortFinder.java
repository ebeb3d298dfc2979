package android_serialport_api;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the serial port library's finder (a device: the serial lines the kiosk's terminals
 * hang on): the paths of the serial device files present under /dev (ttyS*, ttyUSB*, ttyACM*), in
 * name order; none where the machine has none.
 */
public class SerialPortFinder {

    public List<String> getAllAvailableDevices() {
        List<String> paths = new ArrayList<>();
        File[] files = new File("/dev").listFiles((dir, name) -> name.matches("tty(S|USB|ACM)\\d+"));
        if (files != null) {
            for (File f : files) {
                paths.add(f.getAbsolutePath());
            }
        }
        paths.sort(null);
        return paths;
    }

    /** The same device files as an array (the library's older call). */
    public String[] getAllDevicesPath() {
        return getAllAvailableDevices().toArray(new String[0]);
    }
}
