/*
 * A single lazily made instance runs one scan at a time. scan first ends any earlier scan and
 * clears the found list. It then registers a receiver for found-device broadcasts and posts a
 * timeout. cancelScan is where every scan ends, whether by that timeout, by a new scan or by
 * release: it unregisters the receiver, stops discovery and hands the callback a copy of what was
 * found. release clears the callback first, so that ending stays silent.
 */
package bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

import scan.ScanCallback;

/**
 * Finds Bluetooth devices nearby: a scan runs the adapter's discovery for the seconds given and reports
 * each device found (once per address) and, at the end, all of them. With Bluetooth off or missing
 * the scan fails at once.
 */
@SuppressLint("MissingPermission")
public class BluetoothHelper {
    private static BluetoothHelper instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BleDevice> found = new ArrayList<>();
    private ScanCallback callback;
    private BroadcastReceiver receiver;
    private final Runnable timeout = this::cancelScan;

    private BluetoothHelper(Context context) {
        // The shared instance keeps the application context, so it does not hold on to the screen
        // that first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized BluetoothHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothHelper(context);
        }
        return instance;
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public void scan(int seconds, ScanCallback scanCallback) {
        // An earlier scan still running reports its devices to its own callback before the list is
        // cleared for this one.
        cancelScan();
        BluetoothAdapter adapter = adapter();
        found.clear();
        // On failure the caller gets onScanStarted(false) and then an empty list, and no receiver
        // or timeout is set up.
        if (adapter == null || !adapter.isEnabled() || !adapter.startDiscovery()) {
            scanCallback.onScanStarted(false);
            scanCallback.onScanFinished(new ArrayList<>());
            return;
        }
        callback = scanCallback;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Once the scan has ended its callback is null, so a late broadcast is dropped.
                if (device == null || callback == null) return;
                for (BleDevice known : found) {
                    // BluetoothDevice equality compares addresses, so a device announced again is
                    // reported once.
                    if (known.getDevice().equals(device)) return;
                }
                // When the broadcast carries no signal strength, Short.MIN_VALUE stands in for it.
                BleDevice bleDevice = new BleDevice(device, intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE));
                found.add(bleDevice);
                callback.onScanning(bleDevice);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        scanCallback.onScanStarted(true);
        // For example, 10 seconds posts the timeout at 10000 ms; the long multiply keeps large
        // counts from overflowing int.
        handler.postDelayed(timeout, seconds * 1000L);
    }

    /** Ends a running scan; its callback gets the devices found. */
    public void cancelScan() {
        handler.removeCallbacks(timeout);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        BluetoothAdapter adapter = adapter();
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        // The callback is taken and nulled before it is called, so a repeat call or a new scan
        // started from onScanFinished cannot report the same scan twice.
        ScanCallback ended = callback;
        callback = null;
        if (ended != null) {
            ended.onScanFinished(new ArrayList<>(found));
        }
    }

    /** Lets the screen go: a running scan ends without reporting. */
    public void release() {
        // With the callback already null, the cancelScan below skips onScanFinished.
        callback = null;
        cancelScan();
    }
}
