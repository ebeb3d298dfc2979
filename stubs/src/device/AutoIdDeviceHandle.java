package device;

/**
 * Stand-in for the scan key handling of AUTOID handhelds (their SDK is not served). There is no scan
 * head on this machine: the key starts and stops nothing.
 */
public class AutoIdDeviceHandle implements DeviceHandle {
    @Override
    public void startScan(int keyCode) {
    }

    @Override
    public void stopScan(int eventType) {
    }
}
