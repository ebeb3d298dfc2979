package cn.valririo.www.mo.BluetoothDevice;

import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;

/** The kinds of Bluetooth device the settings set up, each with its saved address and switch. */
public enum BluetoothDeviceEnum {
    POS_PRINTER,
    /** The electronic (weighing) scale. */
    ELE_SCALE;

    /** The title of the kind's settings screen. */
    public String getName() {
        return ManagerApp.getInstance().getString(this == ELE_SCALE ? R.string.setting_bluetooth_scale : R.string.setting_bluetooth_printer);
    }

    public String getBtAddress() {
        return this == ELE_SCALE ? AppSettings.getBluetoothScaleAddress() : AppSettings.getBtAddr();
    }

    public void saveBtAddress(String address) {
        if (this == ELE_SCALE) {
            AppSettings.setBluetoothScaleAddress(address);
        } else {
            AppSettings.setBtAddr(address);
        }
    }

    /** A scale is in use while an address is saved; the printer has its own switch. */
    public boolean getBtEnable() {
        return this == ELE_SCALE ? !getBtAddress().isEmpty() : AppSettings.isBtEnable();
    }

    public void saveBtEnable(boolean enable) {
        if (this == ELE_SCALE) {
            if (!enable) {
                AppSettings.setBluetoothScaleAddress("");
            }
        } else {
            AppSettings.setBtEnable(enable);
        }
    }
}
