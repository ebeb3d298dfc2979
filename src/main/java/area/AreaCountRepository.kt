package area

import app.repo.BaseTableDao
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCategoryOption
import java.math.BigDecimal

/**
 * The stock of the products kept in each store area (table ProductAreaStock).
 */
class AreaCountRepository private constructor() : BaseTableDao() {
    override val tableName: String = "ProductAreaStock"

    companion object {
        @JvmField
        val instance = AreaCountRepository()

        /** Enabled products kept in the area. */
        @JvmStatic
        fun countByArea(areaUid: Long): Long {
            return app.repo.CursorUtils.count("product JOIN ProductAreaStock pas ON pas.productUid=product.uid",
                "product.enable=1 AND pas.areaUid=?", arrayOf(areaUid.toString()))
        }
    }

    /** The categories of the enabled products kept in the area, in uid order. */
    fun getCategoryOptions(areaUid: Long): MutableList<SdkCategoryOption> {
        val list = ArrayList<SdkCategoryOption>()
        database.rawQuery("SELECT DISTINCT c.uid, c.name FROM ProductAreaStock pas JOIN product p ON p.uid=pas.productUid " +
            "JOIN category c ON c.uid=p.categoryUid WHERE pas.areaUid=? AND p.enable=1 ORDER BY c.uid", arrayOf(areaUid.toString())).use {
            while (it.moveToNext()) {
                val category = SdkCategory(it.getLong(0))
                category.name = it.getString(1)
                val option = SdkCategoryOption()
                option.categoryUid = category.uid
                option.sdkCategory = category
                list.add(option)
            }
        }
        return list
    }

    /** The product's stock in the area, or null when the area does not keep it. */
    fun getStock(areaUid: Long, productUid: Long): BigDecimal? {
        database.query(tableName, arrayOf("stock"), "areaUid=? AND productUid=?", arrayOf(areaUid.toString(), productUid.toString()),
            null, null, null).use {
            return if (it.moveToFirst()) NumberUtil2.parseDecimal(it.getString(0)) else null
        }
    }

    /**
     * Drops what is held in memory: nothing, the stocks are read from the table each time. The
     * screens call this when they refresh; the synced rows stay.
     */
    override fun clear() {
    }
}
