package app.repo

import app.settings.LocationRecorder
import cn.valririo.www.util.GsonProvider
import cn.valririo.www.vo.SdkUserLabelPrinter

/** The store's label printers as this device set them up (their addresses), kept by uid. */
object LabelPrinterRepository {
    @JvmStatic
    fun getInstance(): LabelPrinterRepository = this

    fun save(printer: SdkUserLabelPrinter) {
        val uid = printer.uid ?: return
        LocationRecorder.putString("labelPrinter_$uid", GsonProvider.getGson().toJson(printer))
    }
}
