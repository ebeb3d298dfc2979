/*
 * Lists Bluetooth LE devices as rows showing name, MAC, a signal level from 1 to 4 and a printer
 * or generic icon, each with a connect button. A tap on that button can pass through up to two
 * confirmation dialogs before the device reaches the ConnectListener. The first appears when the
 * device class is not a printer, the second when the device's MAC is already in
 * UserSession.bleDevices. Rows are recycled through a ViewHolder kept in each view's tag. The
 * device for a tap is read from the button's tag, which bind rewrites on every reuse.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;

import com.clj.fastble.data.BleDevice;

import cn.valririo.www.util.Companion;

import app.config.UserSession;

import java.util.List;

public class AdapterBle extends BaseAdapter {
    private LayoutInflater inflater;
    private List<BleDevice> devices;
    private BluetoothDeviceEnum deviceType;
    private boolean connectable;
    private BaseActivity activity;
    private int mode;

    public AdapterBle(BaseActivity activity, List<BleDevice> devices, BluetoothDeviceEnum deviceType, boolean connectable, int mode) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.devices = devices;
        this.deviceType = deviceType;
        this.connectable = connectable;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows appear until a list is supplied.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id follows the position, not the device, when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BleDevice device = devices.get(position);
        ViewHolder holder;
        // A row is inflated and given a new holder only when there is no view to recycle.
        // Otherwise the existing holder is reused, and bind overwrites every field so nothing from
        // the previous device remains. Inflating with a null parent means the layout root's own
        // layout params are not applied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_ble, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }

        holder.bind(device);

        return convertView;
    }


    /**
     * Searches the connected devices for one with the same MAC. On the first match it asks for
     * confirmation, naming that device, and returns; onConnect is called only if the user
     * confirms. With no match, onConnect is called at once. setConnectListener must be called
     * before any row button is tapped, since connectListener is used here without a null check.
     */
    public void tryConnect(final BleDevice bleDevice) {
        String mac = bleDevice.getMac();
        for (BleDeviceExt deviceExt : UserSession.bleDevices) {
            if (deviceExt.getMacAddress().equals(mac)) {
                WarningDialogFragment alertDialog = WarningDialogFragment.newInstance("已经连接了" + deviceExt.getName() + "，确认继续连接吗？");
                alertDialog.setPositiveText("确认");
                alertDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(@Nullable Intent data) {
                        connectListener.onConnect(bleDevice);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                alertDialog.show(activity);
                return;
            }
        }
        connectListener.onConnect(bleDevice);
    }

    class ViewHolder {
        @Bind(R.id.icon_iv)
        ImageView iconIv;
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.mac_tv)
        TextView mac_tv;
        @Bind(R.id.status_tv)
        TextView status_tv;
        @Bind(R.id.action_btn)
        Button action_btn;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bind(final BleDevice device) {
            nameTv.setText(device.getName());// 设备名称
            mac_tv.setText(device.getMac());//设备id，mac
            // signalLevel sets the bands for the level shown after the fixed label.
            status_tv.setText("信号强度" + signalLevel(device));

            if (Companion.isPrinterType(device.getMajorDeviceClass())) {
                iconIv.setImageResource(R.drawable.icon_printer);
            } else {
                iconIv.setImageResource(R.drawable.icon_unknown);
            }
            // Storing the device on the button lets the holder's single listener know which device
            // a recycled row currently shows.
            action_btn.setTag(device);
            action_btn.setOnClickListener(clickListener);
        }

        /**
         * A non-printer device needs an extra confirmation before tryConnect, which may ask a
         * second time if its MAC is already connected. A button with no device in its tag does
         * nothing.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BleDevice device = (BleDevice) v.getTag();
                if (device != null) {
                    if (!Companion.isPrinterType(device.getMajorDeviceClass())) {
                        WarningDialogFragment alertDialog = WarningDialogFragment.newInstance("该设备可能不是打印机，确认继续连接吗？");
                        alertDialog.setPositiveText("确认");
                        alertDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onConfirm(@Nullable Intent data) {
                                tryConnect(device);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        alertDialog.show(activity);
                    } else {
                        tryConnect(device);
                    }
                }
            }
        };

        /**
         * Maps RSSI to a level using strict thresholds: above -60 gives 4, above -70 gives 3,
         * above -80 gives 2, and anything else gives 1. For example, -65 gives 3 and exactly -80
         * gives 1.
         */
        String signalLevel(final BleDevice device) {
            int rssi = device.getRssi();
            String level;
            if (rssi > -60) {
                level = "4";
            } else if (rssi > -70) {
                level = "3";
            } else if (rssi > -80) {
                level = "2";
            } else {
                level = "1";
            }
            return level;
        }
    }

    private ConnectListener connectListener;

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public interface ConnectListener {
        void onConnect(BleDevice bleDevice);
    }
}
