package app.repo

import android.content.ContentValues
import android.database.Cursor
import android.hardware.usb.UsbDevice
import cn.valririo.www.mo.SdkUsbInfo

/**
 * The USB printers set up on this device and the kind chosen for each model (table usbprinter).
 */
class UsbPrinterSelector private constructor() : BaseTableDao() {
    override val tableName: String = "usbprinter"

    companion object {
        private val INSTANCE = UsbPrinterSelector()

        @JvmStatic
        fun getInstance(): UsbPrinterSelector = INSTANCE
    }

    /** The printers matching the where clause (all with null), in the order they were saved. */
    fun query(where: String?, args: Array<String>?): MutableList<SdkUsbInfo> {
        val list = ArrayList<SdkUsbInfo>()
        database.query(tableName, null, where, args, null, null, "id").use {
            while (it.moveToNext()) {
                list.add(read(it))
            }
        }
        return list
    }

    /** The saved printer of the device's model, or null when its kind was never chosen. */
    fun queryByDevice(device: UsbDevice): SdkUsbInfo? =
        query("vendorId=? AND productId=?", arrayOf(device.vendorId.toString(), device.productId.toString()))
            .firstOrNull { it.isSameDeviceWithoutSerial(device) }

    fun insert(info: SdkUsbInfo) {
        database.insert(tableName, null, values(info))
    }

    /** Removes the saved printers of the same model, kind and protocol. */
    fun delete(info: SdkUsbInfo) {
        database.delete(tableName, "vendorId=? AND productId=? AND type=? AND protocolType=?",
            arrayOf(info.vendorId.toString(), info.productId.toString(), info.type.toString(), info.protocolType.toString()))
    }

    private fun values(p: SdkUsbInfo) = ContentValues().apply {
        put("vendorId", p.vendorId)
        put("productId", p.productId)
        put("deviceName", p.deviceName)
        put("productName", p.productName)
        put("vendorName", p.vendorName)
        put("serialNumber", p.serialNumber)
        put("type", p.type)
        put("protocolType", p.protocolType)
        put("extraType", p.extraType)
    }

    private fun read(c: Cursor) = SdkUsbInfo().apply {
        vendorId = c.getInt(c.getColumnIndexOrThrow("vendorId"))
        productId = c.getInt(c.getColumnIndexOrThrow("productId"))
        deviceName = c.getString(c.getColumnIndexOrThrow("deviceName"))
        productName = c.getString(c.getColumnIndexOrThrow("productName"))
        vendorName = c.getString(c.getColumnIndexOrThrow("vendorName"))
        serialNumber = c.getString(c.getColumnIndexOrThrow("serialNumber"))
        type = c.getInt(c.getColumnIndexOrThrow("type"))
        protocolType = c.getInt(c.getColumnIndexOrThrow("protocolType"))
        extraType = c.getInt(c.getColumnIndexOrThrow("extraType"))
    }
}
