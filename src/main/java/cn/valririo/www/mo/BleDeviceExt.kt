package cn.valririo.www.mo

import app.config.UserSession
import java.io.Serializable

/**
 * A Bluetooth device set up for a use on this device: its name and MAC address, the kind of device
 * (0 a printer) and the uid of what it serves (1 the receipt printer, 3 and 6 label printers);
 * classic: paired as a classic (not low-energy) device.
 */
class BleDeviceExt(
    private val name: String,
    private val macAddress: String,
    private val deviceType: Int,
    private val targetUid: Long,
    val classic: Boolean
) : Serializable {
    fun getName(): String = name
    fun getMacAddress(): String = macAddress
    fun getDeviceType(): Int = deviceType
    fun getTargetUid(): Long = targetUid
}

/**
 * Lets the device of this kind serving the target go: it leaves the session's devices, then done runs.
 */
fun disconnectDevice(device: BleDeviceExt, deviceType: Int, targetUid: Long, done: () -> Unit) {
    UserSession.bleDevices.removeAll { it === device || (it.getDeviceType() == deviceType && it.getTargetUid() == targetUid) }
    done()
}
