package repo

import app.settings.LocationRecorder
import cn.valririo.www.mo.LocalUserPrinter
import cn.valririo.www.util.GsonProvider

/** This device's settings for each store printer (address, device type, receipt printer use), kept by printer uid. */
object UserPrinterStore {
    @JvmStatic
    fun getInstance(): UserPrinterStore = this

    /** Keeps the printer's settings on the device. */
    fun saveUserPrinter(printer: LocalUserPrinter) {
        val uid = printer.userPrinter?.uid ?: return
        LocationRecorder.putString("userPrinter_$uid", GsonProvider.getGson().toJson(printer))
    }
}
