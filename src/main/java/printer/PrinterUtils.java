package printer;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import cn.valririo.www.util.Companion;

/** What a Bluetooth device is, for the device lists. */
public class PrinterUtils {
    /** Whether the device reports itself as a printer (the imaging major class). */
    public static boolean isPrinter(BluetoothDevice device) {
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        return bluetoothClass != null && Companion.isPrinterType(bluetoothClass.getMajorDeviceClass());
    }
}
