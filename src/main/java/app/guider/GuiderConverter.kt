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
}
