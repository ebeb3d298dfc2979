package bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import java.util.UUID;

/** What a paired Bluetooth device is, and the service to reach a printer on. */
@SuppressLint("MissingPermission")
public class BluetoothUtils {
    /** The serial port profile, which receipt printers serve. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /** A printer reports the imaging major class. */
    public static boolean isPrinterDevice(BluetoothDevice device) {
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        return bluetoothClass != null && bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING;
    }

    /** The serial port service when the device lists it (or lists nothing), else its first service. */
    public static UUID getPrinterUuid(BluetoothDevice device) {
        ParcelUuid[] uuids = device.getUuids();
        if (uuids == null || uuids.length == 0) {
            return SPP_UUID;
        }
        for (ParcelUuid uuid : uuids) {
            if (SPP_UUID.equals(uuid.getUuid())) {
                return SPP_UUID;
            }
        }
        return uuids[0].getUuid();
    }
}
