/*
 * Feeds a list of USB devices to a list view, one row per device showing its device name. The row
 * whose device equals the selected device gets an activated icon and a visible test button.
 * Tapping that button passes the row's device to the listener given at construction. Callers set
 * the selection with setSelectedDevice and must refresh the list themselves for it to show.
 */
package cn.valririo.www.android_phone_pos.activity.setting.usb_printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ListUtil;

import java.util.List;

public class UsbPrinterAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List<UsbDevice> devices;

    private Context context;

    private UsbDevice selectedDevice;

    private OnDeviceSelectedListener listener;

    public UsbPrinterAdapter(Context context, List<UsbDevice> devices, OnDeviceSelectedListener onDeviceSelectedListener) {
        this.devices = devices;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = onDeviceSelectedListener;
    }

    @Override
    public int getCount() {
        // Falls back to zero rows when ListUtil reports the device list as empty.
        return ListUtil.isNotEmpty(devices) ? devices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the device list is rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_usb_printer, parent, false);
        }
        // A recycled row keeps its holder in the view tag, while a freshly inflated row has none
        // yet.
        ViewHolder2 holder = (ViewHolder2) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder2();
        }
        UsbDevice usbDevice = devices.get(position);
        // Views are looked up again and the click listener is rebuilt only when the row last
        // showed a different device object (compared by reference), so the test button always
        // reports the device the row now displays.
        if (holder.device == null || holder.device != usbDevice) {
            holder.initViews(convertView, usbDevice);
            convertView.setTag(holder);
        }
        holder.bindDevice(usbDevice);
        return convertView;

    }

    /**
     * Only stores the selection; rows do not redraw until notifyDataSetChanged is called, as
     * connectPrinter does.
     */
    public void setSelectedDevice(UsbDevice device) {
        this.selectedDevice = device;
    }

    public interface OnDeviceSelectedListener {
        void onDeviceSelected(UsbDevice selectedDevice);
    }

    private class ViewHolder2 {
        private ImageView icon;

        private TextView nameView;

        private UsbDevice device;

        private Button testButton;

        public void initViews(View convertView, final UsbDevice device) {
            this.icon = convertView.findViewById(R.id.usb_iv);
            this.nameView = convertView.findViewById(R.id.usb_name_tv);
            this.testButton = convertView.findViewById(R.id.test_btn);
            this.testButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the device captured when this listener was built, which getView keeps
                    // in step with the row's current device.
                    listener.onDeviceSelected(device);
                }
            });
        }

        public void bindDevice(UsbDevice device) {
            this.device = device;
            this.nameView.setText(device.getDeviceName());
            // Compares with equals, so a null selection leaves every row inactive with its test
            // button gone.
            if (device.equals(selectedDevice)) {
                this.icon.setActivated(true);
                this.testButton.setVisibility(View.VISIBLE);
            } else {
                this.icon.setActivated(false);
                this.testButton.setVisibility(View.GONE);
            }
        }

    }

}
