package device;

/**
 * A scanning device built into the terminal. The focus key starts a scan and its release stops
 * it; the scanned code arrives as key input.
 */
public interface DeviceHandle {

    void startScan(int keyCode);

    void stopScan(int eventType);
}
