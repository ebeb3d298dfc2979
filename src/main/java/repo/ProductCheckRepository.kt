package repo

import android.content.ContentValues
import app.repo.BaseTableDao
import cn.valririo.www.mo.ProductCheckExt
import cn.valririo.www.util.NumberUtil2

/**
 * Counts per unit (and batch) in the running plan (table productcheckext): one row per plan,
 * participant, product, unit and batch; a missing unit or batch is 0.
 */
class ProductCheckRepository private constructor() : BaseTableDao() {
    override val tableName: String = "productcheckext"

    companion object {
        @JvmField
        val instance = ProductCheckRepository()

        /** Stores the count, replacing the row of the same plan, participant, product, unit and batch. */
        @JvmStatic
        fun save(ext: ProductCheckExt) {
            val values = ContentValues()
            values.put("planUid", ext.planUid)
            values.put("participantUid", ext.participantUid)
            values.put("productUid", ext.productUid)
            values.put("unitStock", NumberUtil2.bigDecimalToString(ext.unitStock))
            values.put("unitUid", ext.unitUid)
            values.put("batchUid", ext.batchUid)
            val where = "planUid=? AND participantUid=? AND productUid=? AND unitUid=? AND batchUid=?"
            val args = arrayOf(ext.planUid.toString(), ext.participantUid.toString(), ext.productUid.toString(),
                ext.unitUid.toString(), ext.batchUid.toString())
            if (instance.database.update(instance.tableName, values, where, args) == 0) {
                instance.database.insert(instance.tableName, null, values)
            }
        }

        /** The unit counts of the product (and batch) by the participant in the plan. */
        @JvmStatic
        fun loadProductChecks(planUid: Long, participantUid: Long, productUid: Long, batchUid: Long): List<ProductCheckExt> {
            val list = ArrayList<ProductCheckExt>()
            instance.database.query(instance.tableName, arrayOf("planUid", "participantUid", "productUid", "unitStock", "unitUid", "batchUid"),
                "planUid=? AND participantUid=? AND productUid=? AND batchUid=?",
                arrayOf(planUid.toString(), participantUid.toString(), productUid.toString(), batchUid.toString()), null, null, "id").use {
                while (it.moveToNext()) {
                    list.add(ProductCheckExt(it.getLong(0), it.getLong(1), it.getLong(2), NumberUtil2.parseDecimal(it.getString(3)),
                        it.getLong(4), it.getLong(5)))
                }
            }
            return list
        }
    }
}
