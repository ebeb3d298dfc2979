/*
 * Builds a snapshot of the running device in getCurrentDevice, taking the device name and OS
 * release from Android's Build fields, the MAC address from MacAddressUtil and the available
 * processor count from the runtime.
 */
package cn.valririo.network.entity;

import android.os.Build;

import util.MacAddressUtil;

public class DeviceInfo {
    public String ComputerName;
    public int CpuCount;
    public String MacAddress;
    public String OSVersion;

    public static DeviceInfo getCurrentDevice() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.ComputerName = Build.DEVICE;
        deviceInfo.MacAddress = MacAddressUtil.getMacAddress();
        deviceInfo.CpuCount = Runtime.getRuntime().availableProcessors();
        deviceInfo.OSVersion = Build.VERSION.RELEASE;
        return deviceInfo;
    }
}
