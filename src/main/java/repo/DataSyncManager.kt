package repo

import android.database.Cursor
import app.repo.DatabaseHelper
import app.repo.ProductDao
import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkProduct

/**
 * The synced product table as the product lookup reads it: searches as cursors (with the "_id" a
 * CursorAdapter needs), the looking history's products; single products through ProductDao.
 */
class DataSyncManager private constructor() {

    companion object {
        private val INSTANCE = DataSyncManager()

        @JvmStatic
        fun getInstance(): DataSyncManager = INSTANCE
    }

    /**
     * Enabled products matching the keyword: search type 11 the barcode exactly, 9 the product uid,
     * else barcode, name or pinyin starting with it (containing it when fuzzy); at most limit rows
     * (0: all), only those in stock when asked. The mode is the caller's lookup mode.
     */
    fun searchProducts(keyword: String, fuzzy: Boolean, searchType: Int, limit: Int, mode: Int, inStockOnly: Boolean): Cursor {
        val where = StringBuilder("enable=1 AND ")
        val args = ArrayList<String>()
        when (searchType) {
            11 -> {
                where.append("barcode=?")
                args.add(keyword)
            }
            9 -> {
                where.append("uid=?")
                args.add(keyword)
            }
            else -> {
                val like = if (fuzzy) "%$keyword%" else "$keyword%"
                where.append("(barcode LIKE ? OR name LIKE ? OR pinyin LIKE ?)")
                args.add(like)
                args.add(like)
                args.add(like)
            }
        }
        if (inStockOnly) {
            where.append(" AND CAST(stock AS REAL)>0")
        }
        val sql = "SELECT uid AS _id, * FROM product WHERE $where ORDER BY uid" + if (limit > 0) " LIMIT $limit" else ""
        return DatabaseHelper.getDatabase().rawQuery(sql, args.toTypedArray())
    }

    /**
     * Enabled products matching the keyword by search type (as ProductDao's), at most limit; the local table
     * holds only this store's products, so the scope does not narrow it.
     */
    fun searchProducts(keyword: String, scope: Int, limit: Int, searchType: Int): List<SdkProduct> =
        ProductDao.getInstance().readProducts(ProductDao.getInstance().searchProducts(keyword, searchType, limit, scope), true)

    /** The enabled products of the looking history (product uids), most recent first. */
    fun queryHistoryProducts(mode: Int, productUids: List<Long>): Cursor {
        val marks = productUids.joinToString(",") { "?" }
        val order = productUids.indices.joinToString(" ") { "WHEN ? THEN $it" }
        val args = productUids.map { it.toString() } + productUids.map { it.toString() }
        val sql = if (productUids.isEmpty()) "SELECT uid AS _id, * FROM product WHERE 0"
        else "SELECT uid AS _id, * FROM product WHERE enable=1 AND uid IN ($marks) ORDER BY CASE uid $order END"
        return DatabaseHelper.getDatabase().rawQuery(sql, args.toTypedArray())
    }

    fun readProduct(cursor: Cursor): Product = ProductDao.getInstance().readProduct(cursor)

    fun searchData(selection: String, selectionArgs: Array<String>): List<SdkProduct> =
        ProductDao.getInstance().queryProducts(selection, selectionArgs)

    fun findProductByUid(uid: Long): SdkProduct = ProductDao.getInstance().searchOneDataByUid(uid)
}
