package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A saved USB device (printer or scanner), stored as JSON in the settings.
 */
public class SdkUsbInfo implements Serializable {
    private int vendorId;
    private int productId;
    private String deviceName;
    private String productName;
    private String vendorName;
    private String serialNumber;
    private int type;
    private int protocolType;
    private int extraType;

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public int getExtraType() {
        return extraType;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    /** Whether the device is of this kind: the same vendor and product. */
    public boolean isSameType(android.hardware.usb.UsbDevice device) {
        return device != null && device.getVendorId() == vendorId && device.getProductId() == productId;
    }

    /** Whether the device is this very one: the same kind on the same port (device name). */
    public boolean isSameDevice(android.hardware.usb.UsbDevice device) {
        return isSameType(device) && device.getDeviceName().equals(deviceName);
    }

    /** Whether the device is of this model: the same vendor and product, and the same names where this info has them; the serial number is not compared. */
    public boolean isSameDeviceWithoutSerial(android.hardware.usb.UsbDevice device) {
        return isSameType(device)
                && (vendorName == null || vendorName.equals(device.getManufacturerName()))
                && (productName == null || productName.equals(device.getProductName()));
    }
}
