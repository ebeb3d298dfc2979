/*
 * Screen for choosing the Bluetooth device of one device type, passed in the intent: it lists
 * bonded devices, toggles Bluetooth use for that type and connects to a tapped device. For the
 * electronic scale type, a tap stores the address and starts the scale's own connect on a
 * background thread; the outcome comes back as a ScaleEvent. For other types, a tap builds an
 * RFCOMM socket into UserSession.bluetoothSocket, bonding first if needed. connectDevice then
 * opens it on a background thread and saves the address and enable flag. Changing the switch and
 * filling the list in onResume both need that no other type has Bluetooth enabled.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.hardware.electronic_scale.ElectronicScale;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;
import cn.valririo.www.otto.ScaleEvent;

import app.settings.AppSettings;

import app.config.AppConfig;
import app.config.EventBusHolder;
import app.config.UserSession;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import me.grantland.widget.AutofitTextView;

import bluetooth.BluetoothUtils;

import scale.ScaleHelper;

import log.Logger;

import com.squareup.otto.Subscribe;

//蓝牙/电子秤
public class BluetoothFinderActivity extends BaseSettingActivity {
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.switch_cb)
    CheckBox switchCb;
    @Bind(R.id.scan_str_tv)
    TextView scanStrTv;
    @Bind(R.id.paired_ll)
    LinearLayout pairedLl;
    @Bind(R.id.bond_list)
    ListView bondList;
    @Bind(R.id.bonded_devices_ll)
    LinearLayout bondedDevicesLl;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.switch_Ll)
    LinearLayout switchLl;

    // Member fields
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Bonded devices shown in the list, in the order of the adapter's set; null when none were
     * found, which makes a tap reload the list instead of connecting.
     */
    private List<BluetoothDevice> pairedDevices;
    /**
     * Name of the last tapped scale, used in the success toast once the scale event arrives.
     */
    private String connectedDeviceName;
    private AdapterBluetooth adapter;
    /**
     * Device type from the intent extra, selecting which saved address and enable flag this screen
     * reads and writes.
     */
    private BluetoothDeviceEnum deviceEnum;

    /**
     * Counts the other device types whose Bluetooth flag is on and returns true only when the
     * count is zero. The current type's own flag is ignored; e.g. on a non-scale screen with
     * ELE_SCALE enabled the count is 1 and the result false.
     */
    private boolean isNoOtherDeviceEnabled() {
        BluetoothDeviceEnum[] deviceEnums = BluetoothDeviceEnum.values();
        int count = 0;
        for (BluetoothDeviceEnum dE : deviceEnums) {
            if (dE != deviceEnum) {
                if (dE.getBtEnable()) {
                    count++;
                }
            }
        }

        return count <= 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_finder);
        registerBus();
        ButterKnife.bind(this);

        // Only the intent is checked here; the extra itself must be present, as deviceEnum is
        // dereferenced right after.
        if (getIntent() != null) {
            deviceEnum = (BluetoothDeviceEnum) getIntent().getSerializableExtra("bluetooth_Device_Enum");
        }

        titleTv.setText(deviceEnum.getName());

        rightTv.setText(R.string.add);
        rightTv.setClickable(true);

        // The scale type hides the switch row, so its enable flag is not changed from this switch.
        switch (deviceEnum) {
            case ELE_SCALE:
                switchLl.setVisibility(View.GONE);
                break;
        }

        // Get the local Bluetooth adapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        switchCb.setChecked(deviceEnum.getBtEnable());
        switchCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new checked state is saved only while no other type is enabled; otherwise
                // the box is forced unchecked and a tip is shown.
                if (isNoOtherDeviceEnabled()) {
                    boolean enabled = switchCb.isChecked();
                    deviceEnum.saveBtEnable(enabled);
                    switchCb.setChecked(enabled);
                } else {
                    switchCb.setChecked(false);
                    showToastById(R.string.setting_bluetooth_printer_tip);
                }
            }
        });

        bondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, final View itemView, final int position, final long id) {
                // With no bonded list yet, a tap only tries to load one, if no other type is
                // enabled, and returns without connecting. This adapter is built without the
                // device type, so it skips the scale row marking.
                if (pairedDevices == null) {
                    if (isNoOtherDeviceEnabled()) {
                        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                        if (pairedDevices != null && pairedDevices.size() > 0) {
                            BluetoothFinderActivity.this.pairedDevices = new ArrayList<>(pairedDevices);
                            adapter = new AdapterBluetooth(activeActivity, BluetoothFinderActivity.this.pairedDevices);
                            bondList.setAdapter(adapter);
                        }
                    }
                    return;
                }

                // position indexes pairedDevices directly, which matches the rows because the
                // adapter was built on this same list.
                final BluetoothDevice bluetoothDevice = pairedDevices.get(position);

                switch (deviceEnum) {
                    case ELE_SCALE:
                        // The address is saved before connecting. connect starts only when a scale
                        // object exists and the saved address read back is non-empty. It runs off
                        // the UI thread, and onScaleEvent later dismisses the loading indicator.
                        deviceEnum.saveBtAddress(bluetoothDevice.getAddress());
                        connectedDeviceName = bluetoothDevice.getName();
                        final ElectronicScale device = ScaleHelper.getElectronicScale();
                        if (device != null) {
                            String defaultScale = AppSettings.getBluetoothScaleAddress();
                            if (!TextUtils.isEmpty(defaultScale)) {
                                showLoadingById(R.string.connect_scale_ing);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        device.connect();
                                    }
                                }).start();
                            }
                        }
                        break;
                    default:
                        // A device that BluetoothUtils does not report as a printer first gets a
                        // warning that the user cannot dismiss; confirming replays this same item
                        // click with the warning turned off.
                        if (!BluetoothUtils.isPrinterDevice(bluetoothDevice) && warnIfNotPrinter) {
                            WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.bluetooth_not_printer);
                            dialogFragment.setPositiveText(getString(R.string.continue_str));
                            dialogFragment.setDismissible(false);
                            dialogFragment.setCanceledOnTouchOutside(false);
                            dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onConfirm(Intent intent) {
                                    warnIfNotPrinter = false;
                                    bondList.performItemClick(itemView, position, id);
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                            dialogFragment.show(BluetoothFinderActivity.this);

                            return;
                        } else {
                            warnIfNotPrinter = true;
                        }

                        // Tapping the device already saved for this type does nothing more while a
                        // connected socket to it exists.
                        if (bluetoothDevice.getAddress().equals(deviceEnum.getBtAddress()) && UserSession.bluetoothSocket != null
                                && UserSession.bluetoothSocket.isConnected()
                                && bluetoothDevice.getAddress().equals(UserSession.bluetoothSocket.getRemoteDevice().getAddress())) {
                            showToastById(R.string.printer_has_connected);
                            return;
                        }

                        // A connected session socket is closed before the field is replaced below,
                        // unless the event bus reports it is communicating; then the old socket is
                        // left open when the field is overwritten.
                        if (!EventBusHolder.eventBus.isCommunicating() && UserSession.bluetoothSocket != null && UserSession.bluetoothSocket.isConnected()) {
                            try {
                                UserSession.bluetoothSocket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // The switch is turned on in the UI here; the enable flag itself is saved
                        // only after a successful connect.
                        if (!switchCb.isChecked()) {
                            switchCb.setChecked(true);
                        }

                        // The row is marked before connecting. The IOException and failed-bond
                        // paths clear the mark again, while the reflection failures below leave it
                        // and open the system settings.
                        UUID tUUID = BluetoothUtils.getPrinterUuid(bluetoothDevice);
                        adapter.setSelectedDevice(bluetoothDevice);
                        try {
                            UserSession.bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(tUUID);
                            // Discovery is cancelled first, since an ongoing scan slows an RFCOMM
                            // connection.
                            if (bluetoothAdapter.isDiscovering()) {
                                bluetoothAdapter.cancelDiscovery();
                            }

                            Logger.log("KKKKKKK bluetoothDevice.getBondState() = " + bluetoothDevice.getBondState());
                            if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                                Logger.log("strat connectDevice");
                                connectDevice(bluetoothDevice);
                            } else {
                                // An unbonded device is bonded through the createBond method found
                                // by reflection. A true return goes straight to connectDevice;
                                // false closes and clears the new socket, unmarks the row and
                                // shows a hint.
                                boolean isSuccess = (Boolean) BluetoothDevice.class.getMethod("createBond").invoke(bluetoothDevice);
                                if (isSuccess) {
                                    connectDevice(bluetoothDevice);
                                } else {
                                    Logger.log("KKKKKKK 22222");
                                    adapter.setSelectedDevice(null);
                                    UserSession.bluetoothSocket.close();
                                    UserSession.bluetoothSocket = null;
                                    showToastById(R.string.maybe_not_printer);
                                }
                            }
                        } catch (IOException e) {
                            // A failure to create the socket clears the row mark and the session
                            // socket, and reports the failure.
                            e.printStackTrace();
                            UserSession.bluetoothSocket = null;
                            adapter.setSelectedDevice(null);
                            showToastById(R.string.printer_connect_fail);
                        } catch (NoSuchMethodException e) {
                            // Any reflection failure sends the user to the system Bluetooth
                            // settings to pair the device there.
                            e.printStackTrace();
                            openBluetoothSettings();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            openBluetoothSettings();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            openBluetoothSettings();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                            openBluetoothSettings();
                        }
                }
            }
        });
    }

    /**
     * If the settings screen cannot be started, the exception is only printed.
     */
    private void openBluetoothSettings() {
        // 进入蓝牙设置
        try {
            Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Discovery stops when the screen leaves the foreground; the null check covers a device
        // with no Bluetooth adapter.
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        // The bonded list is rebuilt on each resume, with an adapter that knows the device type.
        // When nothing is bonded, the list field becomes null, and this type's saved address is
        // overwritten with an empty string unless AppConfig.deviceModel equals the literal shown.
        // Nothing is rebuilt while another type is enabled.
        if (isNoOtherDeviceEnabled()) {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            if (pairedDevices != null && pairedDevices.size() > 0) {
                this.pairedDevices = new ArrayList<>(pairedDevices);
                adapter = new AdapterBluetooth(activeActivity, this.pairedDevices, deviceEnum);
                bondList.setAdapter(adapter);
            } else {
                this.pairedDevices = null;
                if (!"landiERP".equals(AppConfig.deviceModel)) {
                    deviceEnum.saveBtAddress("");
                }
            }
        }

        super.onResume();
    }

    /**
     * Opens the socket already stored in UserSession on a worker thread, since connect blocks
     * until it succeeds or fails; every UI change goes back through runOnUiThread. On success it
     * saves this type's address and sets its enable flag; on failure it closes the socket, clears
     * the session field, unmarks the row and reports the failure.
     */
    protected void connectDevice(final BluetoothDevice bluetoothDevice) {
        showLoadingById(R.string.printer_connectting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The shared field is read once, so a later tap that replaces it does not change
                // the socket this attempt uses.
                final BluetoothSocket socket = UserSession.bluetoothSocket;
                try {
                    if (socket == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setSelectedDevice(null);
                                dismissLoading();
                                showToastById(R.string.printer_connect_fail);
                            }
                        });
                    } else {
                        socket.connect();
                        deviceEnum.saveBtAddress(bluetoothDevice.getAddress());
                        deviceEnum.saveBtEnable(true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setSelectedDevice(bluetoothDevice);
                                dismissLoading();
                                showToastById(R.string.printer_connect_success);
                            }
                        });
                    }
                } catch (IOException e) {
                    Logger.log("connect fail");
                    try {
                        socket.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The session field is cleared on the UI thread, after the worker has
                            // closed the socket.
                            UserSession.bluetoothSocket = null;
                            adapter.setSelectedDevice(null);
                            dismissLoading();
                            showToastById(R.string.printer_connect_fail);
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected boolean canFinish() {
        // Leaving by back or the title's left button is refused while the inherited loading flag
        // is set.
        return !loading;
    }

    @Subscribe
    public void onScaleEvent(final ScaleEvent event) {
        // Only events of type 2 are handled. Status 32 overwrites the saved scale address with an
        // empty string and shows an error; any other status reports the connected scale by name
        // and redraws the list so its row mark updates.
        if (event.getType() == 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    switch (event.getStatus()) {
                        case 32:
                            deviceEnum.saveBtAddress("");
                            showToastById(R.string.connect_scale_error);
                            break;
                        default:
                            showToast(getString(R.string.connected_str) + connectedDeviceName + getString(R.string.setting_bluetooth_scale));
                            adapter.notifyDataSetChanged();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Starts true so a tap on a non-printer warns; the dialog's confirm sets it false for one
     * replayed click, and a tap that passes the printer check sets it true again.
     */
    private boolean warnIfNotPrinter = true;

    @Override
    public void onTitleRightClick(View view) {
        // The title's right button, labelled with the add text, opens the system Bluetooth
        // settings so new devices can be paired there.
        openBluetoothSettings();
    }

}
