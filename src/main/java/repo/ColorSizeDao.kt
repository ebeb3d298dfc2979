package repo

import app.repo.BaseTableDao
import cn.valririo.www.vo.SdkProductColorSize

/**
 * The colour (type 1) and size (type 2) names of the shop (table productcolorsize), in the order
 * they are set up.
 */
class ColorSizeDao private constructor() : BaseTableDao() {
    override val tableName: String = "productcolorsize"

    companion object {
        private val INSTANCE = ColorSizeDao()

        @JvmStatic
        fun getInstance(): ColorSizeDao = INSTANCE
    }

    /** The rows of this type whose name is one of the names, in the shop's order. */
    fun queryByNames(type: Int, names: List<String>): ArrayList<SdkProductColorSize> {
        val list = ArrayList<SdkProductColorSize>()
        if (names.isEmpty()) return list
        val marks = names.joinToString(",") { "?" }
        val args = arrayOf(type.toString()) + names
        database.query(tableName, arrayOf("name"), "type=? AND name IN ($marks)", args, null, null, "uid").use {
            while (it.moveToNext()) {
                val colorSize = SdkProductColorSize()
                colorSize.name = it.getString(0)
                list.add(colorSize)
            }
        }
        return list
    }
}
