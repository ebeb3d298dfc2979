package app.repo

import cn.valririo.www.vo.SdkPromotionCombo
import com.google.gson.Gson

/** The products of the shop's combos (table promotioncombo, each kept as JSON with its combo group). */
class PromotionComboDao private constructor() : BaseTableDao() {
    override val tableName: String = "promotioncombo"
    private val gson = Gson()

    companion object {
        private val INSTANCE = PromotionComboDao()

        @JvmStatic
        fun getInstance(): PromotionComboDao = INSTANCE
    }

    /** The combo products matching the selection (its values as parameters), in uid order. */
    fun query(selection: String?, selectionArgs: Array<String>?): MutableList<SdkPromotionCombo> {
        val list = ArrayList<SdkPromotionCombo>()
        database.query(tableName, arrayOf("data"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                list.add(gson.fromJson(it.getString(0), SdkPromotionCombo::class.java))
            }
        }
        return list
    }

}
