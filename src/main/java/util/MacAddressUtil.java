/*
 * Finds the network interface named wlan0, ignoring case, and formats its hardware address as
 * upper-case hex bytes joined by colons. Any failure, including an exception while listing
 * interfaces, yields the empty string.
 */
package util;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Reads this device's Wi-Fi (wlan0) hardware address.
 */
public class MacAddressUtil {

    /** The wlan0 address as colon-separated upper-case hex, or "" when there is none. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02X pads each byte to two digits and formats a negative byte unsigned, so
                    // the bytes 0x0A and -1 give "0A:FF".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
