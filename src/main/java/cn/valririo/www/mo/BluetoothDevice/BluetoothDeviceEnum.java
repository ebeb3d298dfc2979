package cn.valririo.www.mo.BluetoothDevice;

/** The kinds of Bluetooth device the settings set up. */
public enum BluetoothDeviceEnum {
    POS_PRINTER,
    /** The electronic (weighing) scale. */
    ELE_SCALE
}
