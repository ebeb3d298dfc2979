package scan;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/** What a Bluetooth scan reports: its start, each device found and the end with all devices found. */
public interface ScanCallback {
    void onScanStarted(boolean success);

    void onScanning(BleDevice device);

    void onScanFinished(List<BleDevice> scanResultList);
}
