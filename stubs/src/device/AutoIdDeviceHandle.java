package device;

import app.config.UserSession;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

/**
 * Stand-in for the AUTOID handhelds' scan key handling and their UHF RFID reader (their SDK is not served).
 * There is no scan head on this machine: the key starts and stops nothing. A tag put in the reader's field
 * is read while the app has the reader reading, and reported as the app's input: type 9, its EPC as the data
 * and as the raw read.
 */
public class AutoIdDeviceHandle implements DeviceHandle {
    @Override
    public void startScan(int keyCode) {
    }

    @Override
    public void stopScan(int eventType) {
    }

    /** A tag comes into the reader's field; false when the reader is not reading, so it is not read. */
    public boolean tagInField(String epc) {
        if (!UserSession.rfidReader.getReading()) {
            return false;
        }
        InputEvent read = new InputEvent();
        read.setType(9);
        read.setData(epc);
        read.extra = epc;
        BusProvider.getInstance().post(read);
        return true;
    }
}
