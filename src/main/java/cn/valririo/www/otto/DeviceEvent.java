package cn.valririo.www.otto;

/**
 * A device's state changed (device: which one, type: its new state). A device has one state at a
 * time, so two events for the same device are equal.
 */
public class DeviceEvent {

    private int device;
    private int type;

    public DeviceEvent() {
    }

    public DeviceEvent(int device, int type) {
        this.device = device;
        this.type = type;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceEvent && ((DeviceEvent) o).device == device;
    }

    @Override
    public int hashCode() {
        return device;
    }

    /** The device's name as shown (a printer's name), and its place among devices of its kind. */
    private String deviceName;
    private int index;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** The device's status (e.g. 0 attached, 1 detached), the name shown for it, and what came with the event (the USB device under "myUsbDevice"). */
    private int status;
    private String showName;
    private android.content.Intent data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public android.content.Intent getData() {
        return data;
    }

    public void setData(android.content.Intent data) {
        this.data = data;
    }

    /** The USB device an attach or detach event is about. */
    private android.hardware.usb.UsbDevice usbDevice;

    public android.hardware.usb.UsbDevice getUsbDevice() {
        return usbDevice;
    }

    public void setUsbDevice(android.hardware.usb.UsbDevice usbDevice) {
        this.usbDevice = usbDevice;
    }
}
