package hardware.thirdParty.scanner;

import android.content.Context;

/**
 * Stand-in for a handheld's scanner service SDK (not served). It keeps the settings it is given; there
 * is no scanner on this machine, so nothing is scanned.
 */
public class IDataScanner {
    public int outputMode;
    public boolean scanKeyLocked;
    public boolean playBeep;
    public boolean closed;

    public IDataScanner(Context context) {
    }

    public void resetScan() {
        outputMode = 0;
        scanKeyLocked = false;
        playBeep = false;
    }

    public void setOutputMode(int mode) {
        outputMode = mode;
    }

    public void lockScanKey(boolean lock) {
        scanKeyLocked = lock;
    }

    public void enablePlayBeep(boolean enable) {
        playBeep = enable;
    }

    public void close() {
        closed = true;
    }
}
