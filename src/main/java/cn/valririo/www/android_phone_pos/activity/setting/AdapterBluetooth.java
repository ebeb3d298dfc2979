/*
 * Backs a ListView of Bluetooth devices, one row per device in the supplied list. Each row shows
 * the device name, or its address when the name is empty, a printer or generic icon, and a
 * selection mark. The selected device starts as the remote device of the socket in UserSession at
 * construction. setSelectedDevice replaces it and redraws the list. getView reuses rows through a
 * ViewHolder and rebinds a row only when its device changed; for the electronic scale type it also
 * marks the row of the saved scale address.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum;

import printer.PrinterUtils;

import app.settings.AppSettings;

import app.config.UserSession;

import java.util.List;

/**
 * 蓝牙适配器
 */
public class AdapterBluetooth extends BaseAdapter {

    private LayoutInflater inflater;
    private List<BluetoothDevice> devices;
    /**
     * Device whose row is marked; compared with equals, and only marked while UserSession still
     * holds a socket.
     */
    private BluetoothDevice selectedDevice;
    /**
     * Optional device type; the two-argument constructor leaves it null, which turns off the
     * per-type marking in getView.
     */
    private BluetoothDeviceEnum deviceEnum;

    public AdapterBluetooth(Context ctx, List<BluetoothDevice> devices) {
        this(ctx, devices, null);
    }

    public void setSelectedDevice(BluetoothDevice device) {
        this.selectedDevice = device;
        notifyDataSetChanged();
    }

    public AdapterBluetooth(Context ctx, List<BluetoothDevice> devices, BluetoothDeviceEnum deviceEnum) {
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.devices = devices;
        this.deviceEnum = deviceEnum;

        BluetoothSocket socket = UserSession.bluetoothSocket;
        if (socket != null) {
            BluetoothDevice dev = socket.getRemoteDevice();
            this.selectedDevice = dev;
        } else {
            this.selectedDevice = null;
        }
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list never asks getView for one.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow list order rather than the device.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BluetoothDevice device = devices.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_bluetooth, parent, false);
        }

        // A recycled row's holder is read from its tag; when there is none, a new holder binds the
        // row's child views.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
        }

        // The comparison is by reference, so text and icon are reset only when the row now shows a
        // different device object.
        if (holder.device == null || holder.device != device) {
            holder.bindDevice(device);
        }

        // The mark is on only when the selected device equals this row's device and the session
        // socket is non-null; e.g. once the socket is set back to null, every row is unmarked even
        // though selectedDevice is unchanged.
        if (selectedDevice != null) {
            if (!selectedDevice.equals(device) || UserSession.bluetoothSocket == null) {
                holder.selectIv.setActivated(false);
            } else {
                holder.selectIv.setActivated(true);
            }
        } else {
            holder.selectIv.setActivated(false);
        }

        // For the scale type this can only switch the mark on, overriding the socket check above:
        // the row whose address equals the saved scale address is marked even with no socket.
        // Other types keep the earlier result.
        if (deviceEnum != null) {
            switch (deviceEnum) {
                case ELE_SCALE:
                    String eleScaleAddr = AppSettings.getBluetoothScaleAddress();
                    if (device.getAddress().equals(eleScaleAddr)) {
                        holder.selectIv.setActivated(true);
                    }
                    break;
            }
        }

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.icon_iv)
        ImageView iconIv;
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.select_iv)
        ImageView selectIv;

        BluetoothDevice device;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Stores the device after setting text and icon, so getView can tell whether a recycled
         * row needs rebinding.
         */
        void bindDevice(BluetoothDevice device) {
            String name = device.getName();
            if (name == null || name.equals("")) {
                nameTv.setText(device.getAddress());
            } else {
                nameTv.setText(name);
            }

            if (PrinterUtils.isPrinter(device)) {
                iconIv.setImageResource(R.drawable.icon_printer);
            } else {
                iconIv.setImageResource(R.drawable.icon_unknown);
            }

            this.device = device;
        }
    }

}
