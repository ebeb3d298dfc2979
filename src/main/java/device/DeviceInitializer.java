package device;

/** What runs once the device service reports it is ready (InitEvent type 0). The plain host has no devices to set up. */
public class DeviceInitializer {
    public static boolean serviceReady;

    public static void onServiceReady() {
        serviceReady = true;
    }
}
