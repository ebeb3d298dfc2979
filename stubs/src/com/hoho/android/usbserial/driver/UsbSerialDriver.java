/*
 * Stand-in for the USB serial library's driver (com.hoho.android.usbserial, not served by the registries):
 * only what the app calls. A driver stands for one USB device the prober recognised as a serial port.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

public class UsbSerialDriver {
    private final UsbDevice device;

    public UsbSerialDriver(UsbDevice device) {
        this.device = device;
    }

    public UsbDevice getDevice() {
        return device;
    }
}
