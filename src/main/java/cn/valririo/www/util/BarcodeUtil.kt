/*
 * Turns hex tag strings into base-36 barcodes and reports whether a real device is connected. Both
 * decoders follow one scheme and differ only in which input lengths they accept.
 */
package cn.valririo.www.util

import app.config.UserSession
import device.DemoDeviceHandle
import log.Logger
import java.math.BigInteger

object BarcodeUtil {

/**
 * Null or empty input is returned as it came. Other input is decoded only if its last 6 characters
 * end in 'a', ignoring case; otherwise the result is null.
 */
@JvmStatic
fun decodeEpcBarcode(epcString: String?): String? {
    if (epcString.isNullOrEmpty()) {
        return epcString
    }
    val length = epcString.length
    // Only 24- or 32-character input is decoded; any other length gives null.
    return if (length == 24 || length == 32) {
        val sub = epcString.substring(length - 6)
        return if (!sub.lowercase().endsWith("a")) {
            null
        } else {
            val dd = epcString.substring(0, length - 6)
            // The prefix must be valid hex, or BigInteger throws NumberFormatException. For
            // example, "FF00000A" has the prefix "FF", which is 255 and prints in base 36 as "73".
            val bigInteger = BigInteger(dd, 16)
            val barcode = bigInteger.toString(36)
            Logger.debug("chllll ", " >>>>barcode>>>$barcode ")
            barcode
        }
    } else null
}

@JvmStatic
fun decodeBarcode(epcString: String?): String? {
    if (epcString.isNullOrEmpty()) {
        return epcString
    }
    val length = epcString.length
    // Any length above 6 is accepted here, so at least one hex digit comes before the suffix.
    return if (length > 6) {
        val sub = epcString.substring(length - 6)
        return if (!sub.lowercase().endsWith("a")) {
            null
        } else {
            val d = epcString.substring(0, length - 6)
            val bigInteger = BigInteger(d, 16)
            val barcode = bigInteger.toString(36)
            Logger.debug("chllll ", " >>>>barcode>>>$barcode ")
            barcode
        }
    } else null
}

//设备是否在连接中
@JvmStatic
fun isDeviceConnected(): Boolean {
    // A demo handle counts as not connected.
    return UserSession.deviceHandle != null && UserSession.deviceHandle !is DemoDeviceHandle
}

}
