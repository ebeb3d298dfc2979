package repo

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.repo.BaseTableDao
import cn.garravan.valririo.sync.entity.SyncProductColorSizeBase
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
        database.query(tableName, arrayOf("name"), "type=? AND name IN ($marks)", args, null, null, "number, uid").use {
            while (it.moveToNext()) {
                val colorSize = SdkProductColorSize()
                colorSize.name = it.getString(0)
                list.add(colorSize)
            }
        }
        return list
    }

    /** The rows the condition picks (its values as the "?" arguments), in the shop's order. */
    fun searchDatas(selection: String, args: Array<String>): ArrayList<SdkProductColorSize> {
        val list = ArrayList<SdkProductColorSize>()
        database.query(tableName, arrayOf("userId", "type", "name", "pinyin", "number", "groupUid"), selection, args, null, null, "number, uid").use {
            while (it.moveToNext()) {
                val colorSize = SdkProductColorSize()
                colorSize.userId = if (it.isNull(0)) null else it.getLong(0)
                colorSize.type = it.getInt(1)
                colorSize.name = it.getString(2)
                colorSize.pinyin = it.getString(3)
                colorSize.number = it.getInt(4)
                colorSize.groupUid = if (it.isNull(5)) null else it.getLong(5)
                list.add(colorSize)
            }
        }
        return list
    }

    /** Keeps a colour or size the service gave (a row of the same uid is replaced). */
    fun insert(colorSize: SyncProductColorSizeBase) {
        val values = ContentValues()
        values.put("uid", colorSize.uid)
        values.put("userId", colorSize.userId)
        values.put("type", colorSize.type)
        values.put("name", colorSize.name)
        values.put("pinyin", colorSize.pinyin)
        values.put("number", colorSize.number)
        values.put("groupUid", colorSize.groupUid)
        database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
