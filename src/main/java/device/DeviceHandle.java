package device;

/**
 * A scanning device built into the terminal. The focus key starts a scan and its release stops
 * it; the scanned code arrives as key input.
 */
public interface DeviceHandle {

    void startScan(int keyCode);

    void stopScan(int eventType);

    /** The screen came back: a handle that pauses its scan head resumes it. */
    default void onResume() {
    }

    /** The app lets go of the scanner. */
    default void release() {
    }
}
