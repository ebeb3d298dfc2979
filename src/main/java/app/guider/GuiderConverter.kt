package app.guider

import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.vo.SdkGuider

/** A table's sale guider as the sale's guiders. */
object GuiderConverter {

    @JvmStatic
    fun convert(saleGuider: SdkSaleGuider?): MutableList<SdkGuider> {
        val list = ArrayList<SdkGuider>()
        if (saleGuider != null) {
            val guider = SdkGuider()
            guider.uid = saleGuider.guiderUid
            guider.name = saleGuider.guiderName
            guider.jobNumber = saleGuider.guiderJobNumber
            list.add(guider)
        }
        return list
    }

    /** A sale guider as a guider (null: none). */
    @JvmStatic
    fun toSdkGuider(saleGuider: SdkSaleGuider?): SdkGuider? = convert(saleGuider).firstOrNull()

    /** The guiders as the sale guiders a table's state keeps. */
    @JvmStatic
    fun toSaleGuiders(guiders: List<SdkGuider>?): ArrayList<SdkSaleGuider> {
        val list = ArrayList<SdkSaleGuider>()
        guiders?.forEach {
            val saleGuider = SdkSaleGuider()
            saleGuider.guiderUid = it.uid
            saleGuider.guiderName = it.name
            saleGuider.guiderJobNumber = it.jobNumber
            list.add(saleGuider)
        }
        return list
    }
}
