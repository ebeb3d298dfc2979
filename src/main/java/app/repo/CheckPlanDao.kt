package app.repo

import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import app.stocktaking.StockTakingManager
import cn.valririo.www.mo.SdkProductCK
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProduct
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal

/**
 * What the cashier has counted in the running plan (table productCK): one row per plan,
 * participant and product uid, kept until the plan is submitted or cleared.
 */
class CheckPlanDao private constructor() : BaseTableDao() {
    override val tableName: String = "productCK"

    companion object {
        private val INSTANCE = CheckPlanDao()

        @JvmStatic
        fun getInstance(): CheckPlanDao = INSTANCE

        private const val LIST_COLUMNS = "pc.id AS _id, pc.planUid, pc.uid, product.barcode, " +
            "product.name, pc.updateStock, pc.productUnitName, pc.rfidCardEpcs, " +
            "product.attribute1, product.attribute2, product.attribute4"
    }

    private val gson = Gson()

    /** Empties the counts; the lines of the stock flows between stores kept here (syncUid of a `sync` row) stay. */
    override fun clear() {
        database.delete(tableName, "syncUid IS NULL OR syncUid NOT IN (SELECT uid FROM sync)", null)
    }

    fun query(selection: String?, selectionArgs: Array<String>?): ArrayList<SdkProductCK> {
        val list = ArrayList<SdkProductCK>()
        database.query(tableName, null, selection, selectionArgs, null, null, "id").use {
            while (it.moveToNext()) {
                list.add(readCk(it))
            }
        }
        return list
    }

    /** As query, at most limit rows from offset on. */
    fun query(selection: String?, selectionArgs: Array<String>?, limit: Long, offset: Long): ArrayList<SdkProductCK> {
        val list = ArrayList<SdkProductCK>()
        database.query(tableName, null, selection, selectionArgs, null, null, "id", "$offset,$limit").use {
            while (it.moveToNext()) {
                list.add(readCk(it))
            }
        }
        return list
    }

    private fun readCk(c: Cursor): SdkProductCK {
        // A line of a stock flow keeps the whole line as JSON.
        val data = c.getString(c.getColumnIndexOrThrow("data"))
        if (data != null) {
            val line = gson.fromJson(data, SdkProductCK::class.java)
            line.id = c.getLong(c.getColumnIndexOrThrow("id"))
            return line
        }
        val productUid = c.getLong(c.getColumnIndexOrThrow("uid"))
        val sdkProduct = ProductDao.getInstance().findProductByUid(productUid) ?: SdkProduct().also { it.uid = productUid }
        val ck = SdkProductCK(sdkProduct, c.getLong(c.getColumnIndexOrThrow("planUid")))
        ck.id = c.getLong(c.getColumnIndexOrThrow("id"))
        ck.setParticipantUid(c.getLong(c.getColumnIndexOrThrow("participantUid")))
        ck.setSyncUid(c.getLong(c.getColumnIndexOrThrow("syncUid")))
        ck.updateStock = NumberUtil2.parseDecimal(c.getString(c.getColumnIndexOrThrow("updateStock")))
        val unitIndex = c.getColumnIndexOrThrow("productUnitUid")
        ck.productUnitUid = if (c.isNull(unitIndex)) null else c.getLong(unitIndex)
        ck.updateUnitName = c.getString(c.getColumnIndexOrThrow("productUnitName"))
        ck.adjustType = c.getInt(c.getColumnIndexOrThrow("adjustType"))
        val epcs = c.getString(c.getColumnIndexOrThrow("rfidCardEpcs"))
        ck.rfidCardEpcs = if (epcs == null) ArrayList() else gson.fromJson<MutableList<String>>(epcs, object : TypeToken<MutableList<String>>() {}.type)
        return ck
    }

    /**
     * Stores the count: replaces the row of the same plan, participant and product, or adds one.
     */
    fun saveProductCk(ck: SdkProductCK) {
        val values = ContentValues()
        values.put("planUid", ck.planUid)
        values.put("participantUid", ck.participantUid)
        values.put("uid", ck.sdkProduct.uid)
        values.put("syncUid", ck.syncUid)
        values.put("updateStock", NumberUtil2.bigDecimalToString(ck.updateStock))
        values.put("productUnitUid", ck.productUnitUid)
        values.put("productUnitName", ck.updateUnitName)
        values.put("adjustType", ck.adjustType)
        values.put("rfidCardEpcs", if (ck.rfidCardEpcs == null) null else gson.toJson(ck.rfidCardEpcs))
        values.put("updateTime", DateUtil2.getDateTimeStr())
        if (ck.syncUid != 0L) {
            // A line of a stock flow: kept whole, one row per flow and product.
            values.put("stockFlowOrderNo", ck.stockFlowOrderNo)
            values.put("data", gson.toJson(ck))
        }
        val where = "planUid=? AND participantUid=? AND uid=? AND syncUid=?"
        val args = arrayOf(ck.planUid.toString(), ck.participantUid.toString(), ck.sdkProduct.uid.toString(), ck.syncUid.toString())
        if (database.update(tableName, values, where, args) == 0) {
            ck.id = database.insert(tableName, null, values)
        }
    }

    /** Counted rows with the product, for the lists of the check screens. */
    fun queryCheckCursor(selection: String, selectionArgs: Array<String>): Cursor {
        return database.rawQuery("SELECT $LIST_COLUMNS FROM productCK pc LEFT JOIN product ON product.uid=pc.uid WHERE $selection ORDER BY pc.updateTime DESC, pc.id DESC",
            selectionArgs)
    }

    /**
     * Counted rows of a re-count (check mode 1): with the stock the earlier stock-taking found
     * as oldStock.
     */
    fun queryPatchCursor(selection: String, selectionArgs: Array<String>): Cursor {
        return database.rawQuery("SELECT $LIST_COLUMNS, si.newStock AS oldStock FROM productCK pc LEFT JOIN product ON product.uid=pc.uid " +
            "LEFT JOIN stocktakingitem si ON si.productUid=pc.uid WHERE $selection GROUP BY pc.id ORDER BY pc.updateTime DESC, pc.id DESC", selectionArgs)
    }

    private fun categorySelection(categoryUid: Long, args: MutableList<String>): String {
        // -999 stands for all categories.
        if (categoryUid == -999L) return ""
        args.add(categoryUid.toString())
        return " AND product.categoryUid=?"
    }

    /** The counted rows of the participant in the plan, within one category or all (-999). */
    fun queryCheckedCursor(categoryUid: Long, planUid: Long, participantUid: Long, listType: Int): Cursor {
        val args = mutableListOf(planUid.toString(), participantUid.toString())
        val where = "pc.planUid=? AND pc.participantUid=?" + categorySelection(categoryUid, args)
        return queryCheckCursor(where, args.toTypedArray())
    }

    /**
     * [number of products counted, total counted quantity] of the participant in the plan,
     * within one category or all (-999).
     */
    fun querySummary(categoryUid: Long, planUid: Long, participantUid: Long, listType: Int): Array<BigDecimal> {
        val args = mutableListOf(planUid.toString(), participantUid.toString())
        val where = "pc.planUid=? AND pc.participantUid=?" + categorySelection(categoryUid, args)
        var count = BigDecimal.ZERO
        var total = BigDecimal.ZERO
        database.rawQuery("SELECT pc.updateStock FROM productCK pc LEFT JOIN product ON product.uid=pc.uid WHERE $where", args.toTypedArray()).use {
            while (it.moveToNext()) {
                count = count.add(BigDecimal.ONE)
                NumberUtil2.parseDecimal(it.getString(0))?.let { qty -> total = total.add(qty) }
            }
        }
        return arrayOf(count, total)
    }

    // ---- the sale screen (MainActivity)

    /** The check rows matching the selection (as query). */
    fun queryList(selection: String?, selectionArgs: Array<String>?): List<SdkProductCK> = query(selection, selectionArgs)

    fun delete(selection: String?, selectionArgs: Array<String>?): Int = database.delete(tableName, selection, selectionArgs)

    /**
     * How many products are counted for this category scope (-999 or 0: every category) and plan
     * and participant (null: none); type 2 counts only rows with a counted quantity.
     */
    fun count(categoryUid: Long, planUid: Long?, participantUid: Long?, type: Int): Int {
        val where = StringBuilder()
        val args = ArrayList<String>()
        where.append(if (planUid == null) "(planUid ISNULL OR planUid=0)" else "planUid=?")
        if (planUid != null) args.add(planUid.toString())
        where.append(if (participantUid == null) " AND (participantUid ISNULL OR participantUid=0)" else " AND participantUid=?")
        if (participantUid != null) args.add(participantUid.toString())
        if (categoryUid != -999L && categoryUid != 0L) {
            where.append(" AND syncUid=?")
            args.add(categoryUid.toString())
        }
        if (type == 2) where.append(" AND updateStock IS NOT NULL")
        database.rawQuery("SELECT COUNT(*) FROM $tableName WHERE $where", args.toTypedArray()).use {
            return if (it.moveToFirst()) it.getInt(0) else 0
        }
    }

    fun queryProducts(selection: String?, selectionArgs: Array<String>?): List<SdkProductCK> = query(selection, selectionArgs)

    /**
     * The enabled products of the plan's scope (categories, brands, tags or the store area, by the
     * plan type) that the participant (the plan type for a local plan) has not counted.
     */
    private fun uncountedUids(planUid: Long, planType: Int, scopeKeys: LongArray): List<Long> {
        val result = ArrayList<Long>()
        val args = ArrayList<String>()
        val scope = scopeClause(planType, scopeKeys, args)
        args.add(planUid.toString())
        args.add(planType.toString())
        database.rawQuery("SELECT product.uid FROM product WHERE product.enable=1 AND $scope AND NOT EXISTS " +
            "(SELECT 1 FROM $tableName pc WHERE pc.uid=product.uid AND pc.planUid=? AND pc.participantUid=?) ORDER BY product.uid",
            args.toTypedArray()).use {
            while (it.moveToNext()) result.add(it.getLong(0))
        }
        return result
    }

    /**
     * The products of the plan type's scope (categories, brands, tags or store areas); no keys: every
     * product. The keys go to args.
     */
    fun scopeClause(planType: Int, scopeKeys: LongArray?, args: MutableList<String>): String {
        if (scopeKeys == null || scopeKeys.isEmpty()) return "1=1"
        val marks = scopeKeys.joinToString(",") { "?" }
        scopeKeys.forEach { args.add(it.toString()) }
        return when (planType) {
            -9998 -> "CAST(IFNULL((SELECT pca.brandUid FROM productcommonattribute pca WHERE pca.productUid=product.uid), 0) AS INTEGER) IN ($marks)"
            -9995 -> "product.uid IN (SELECT productUid FROM producttagmapping WHERE productTagUid IN ($marks))"
            -9997, -9991, -9989 -> "product.uid IN (SELECT productUid FROM ProductAreaStock WHERE areaUid IN ($marks))"
            else -> "product.categoryUid IN ($marks)"
        }
    }

    /** The plan's products not counted, each as an item counted as zero (a zero commit sends them). */
    fun queryPlanItems(planUid: Long, planType: Int, vararg scopeKeys: Long): MutableList<cn.valririo.www.vo.SdkStockTakingItem> {
        val items = ArrayList<cn.valririo.www.vo.SdkStockTakingItem>()
        for (uid in uncountedUids(planUid, planType, scopeKeys)) {
            val item = cn.valririo.www.vo.SdkStockTakingItem()
            item.productUid = uid
            item.takingStock = BigDecimal.ZERO
            item.newStock = BigDecimal.ZERO
            items.add(item)
        }
        return items
    }

    /** Uids of the plan's products not counted. */
    fun queryLeaveProductUids(planUid: Long, planType: Int, vararg scopeKeys: Long): List<Long> =
        uncountedUids(planUid, planType, scopeKeys)

    /** The flow's lines whose product name or barcode holds the keyword (case ignored). */
    fun queryByKeyword(syncUid: Long, keyword: String): List<SdkProductCK> =
        query("syncUid=?", arrayOf(syncUid.toString())).filter {
            it.sdkProduct != null && (it.sdkProduct.name?.contains(keyword, true) == true
                || it.sdkProduct.barcode?.contains(keyword, true) == true)
        }

    // ---- the commit page's lists (CtgCheckSummaryProductActivity)

    /**
     * The current participant's counts in the plan within the scope, one row a product (_id and
     * uid, which "product.uid" also finds: its uid; name, barcode, stock, counted quantity in the base unit, the difference
     * and its amount at the sell price). listType 0: counted as their stock, 2: every one, 3: above
     * it, 4: below it. sortMode 1 orders by the amount ascending, 2 descending, else latest first.
     */
    private fun summaryCursor(planUid: Long, planType: Int, listType: Int, sortMode: Int, scopeKeys: LongArray?): Cursor {
        val args = mutableListOf(planUid.toString(), StockTakingManager.getCurrentParticipantUid().toString())
        val scope = scopeClause(planType, scopeKeys, args)
        val rows = ArrayList<Array<Any?>>()
        for (ck in query("planUid=? AND participantUid=? AND uid IN (SELECT product.uid FROM product WHERE $scope)", args.toTypedArray()).asReversed()) {
            val product = ck.sdkProduct ?: continue
            val counted = product.getBaseUnitQty(ck.updateStock ?: BigDecimal.ZERO, ck.productUnitUid)
            val diff = counted.subtract(product.stock ?: BigDecimal.ZERO)
            val keep = when (listType) {
                0 -> diff.signum() == 0
                3 -> diff.signum() > 0
                4 -> diff.signum() < 0
                else -> true
            }
            if (keep) rows.add(summaryRow(product, counted, diff))
        }
        return summaryRows(rows, sortMode)
    }

    /**
     * The products of the scope the current participant has not counted, as summaryCursor's rows
     * (counted: null); hideZeroStock leaves out those without stock, includeDisabled adds the
     * disabled ones.
     */
    private fun lackCursor(planUid: Long, planType: Int, hideZeroStock: Boolean, includeDisabled: Boolean, scopeKeys: LongArray?): Cursor {
        val args = ArrayList<String>()
        val scope = scopeClause(planType, scopeKeys, args)
        args.add(planUid.toString())
        args.add(StockTakingManager.getCurrentParticipantUid().toString())
        val where = StringBuilder(scope)
        if (!includeDisabled) where.append(" AND product.enable=1")
        if (hideZeroStock) where.append(" AND IFNULL(product.stock, 0)<>0")
        val rows = ArrayList<Array<Any?>>()
        database.rawQuery("SELECT product.uid FROM product WHERE $where AND NOT EXISTS " +
            "(SELECT 1 FROM $tableName pc WHERE pc.uid=product.uid AND pc.planUid=? AND pc.participantUid=?) ORDER BY product.uid",
            args.toTypedArray()).use {
            while (it.moveToNext()) {
                val product = ProductDao.getInstance().findProductByUid(it.getLong(0)) ?: continue
                rows.add(summaryRow(product, null, (product.stock ?: BigDecimal.ZERO).negate()))
            }
        }
        return summaryRows(rows, 0)
    }

    private fun summaryRow(product: SdkProduct, counted: BigDecimal?, diff: BigDecimal): Array<Any?> =
        arrayOf(product.uid, product.uid, product.name, product.barcode, NumberUtil2.dcm2String(product.stock),
            counted?.let { NumberUtil2.dcm2String(it) }, NumberUtil2.dcm2String(diff),
            NumberUtil2.dcm2String(diff.multiply(product.sellPrice ?: BigDecimal.ZERO)))

    private fun summaryRows(rows: MutableList<Array<Any?>>, sortMode: Int): Cursor {
        if (sortMode == 1 || sortMode == 2) {
            rows.sortBy { BigDecimal(it[7] as String) }
            if (sortMode == 2) rows.reverse()
        }
        val cursor = MatrixCursor(arrayOf("_id", "uid", "name", "barcode", "stock", "takingStock", "diffQty", "diffAmount"))
        rows.forEach { cursor.addRow(it) }
        return cursor
    }

    // The summary lists by the plan's kind (brand scope: -9998, custom scope: the tags of -9995; shelf: every product).
    fun querySummaryByCategory(planUid: Long, listType: Int, sortMode: Int, categoryUids: LongArray?): Cursor = summaryCursor(planUid, -9999, listType, sortMode, categoryUids)
    fun querySummaryByArea(planUid: Long, listType: Int, sortMode: Int, areaUid: Long): Cursor = summaryCursor(planUid, -9997, listType, sortMode, longArrayOf(areaUid))
    fun querySummaryByShelf(planUid: Long, listType: Int, sortMode: Int): Cursor = summaryCursor(planUid, -9989, listType, sortMode, null)
    fun querySummaryByBrandScope(planUid: Long, listType: Int, sortMode: Int, brandUids: LongArray?): Cursor = summaryCursor(planUid, -9998, listType, sortMode, brandUids)
    fun querySummaryByCustomScope(planUid: Long, listType: Int, sortMode: Int, tagUids: LongArray?): Cursor = summaryCursor(planUid, -9995, listType, sortMode, tagUids)

    // The products not counted, by the plan's kind as above.
    fun queryLackByCategory(planUid: Long, hideZeroStock: Boolean, includeDisabled: Boolean, categoryUids: LongArray?): Cursor =
        lackCursor(planUid, -9999, hideZeroStock, includeDisabled, categoryUids)
    fun queryLackByArea(planUid: Long, hideZeroStock: Boolean, includeDisabled: Boolean, areaUid: Long): Cursor =
        lackCursor(planUid, -9997, hideZeroStock, includeDisabled, longArrayOf(areaUid))
    fun queryLackByShelf(planUid: Long, hideZeroStock: Boolean, includeDisabled: Boolean): Cursor = lackCursor(planUid, -9989, hideZeroStock, includeDisabled, null)
    fun queryLackByBrandScope(planUid: Long, hideZeroStock: Boolean, includeDisabled: Boolean, brandUids: LongArray?): Cursor =
        lackCursor(planUid, -9998, hideZeroStock, includeDisabled, brandUids)
    fun queryLackByCustomScope(planUid: Long, hideZeroStock: Boolean, includeDisabled: Boolean, tagUids: LongArray?): Cursor =
        lackCursor(planUid, -9995, hideZeroStock, includeDisabled, tagUids)

    /** The counted rows of a zero-stock commit: of the flow syncUid (-999: any), the plan and participant; type 2 only counted ones. */
    private fun zeroWhere(syncUid: Long, planUid: Long, participantUid: Long, type: Int, args: MutableList<String>): String {
        val where = StringBuilder(if (syncUid == -999L) "pc.syncUid<>0" else "pc.syncUid=?")
        if (syncUid != -999L) args.add(syncUid.toString())
        where.append(" AND pc.planUid=? AND pc.participantUid=?")
        args.add(planUid.toString())
        args.add(participantUid.toString())
        if (type == 2) where.append(" AND pc.updateStock IS NOT NULL")
        return where.toString()
    }

    fun countStockTakingItems(syncUid: Long, planUid: Long, participantUid: Long, type: Int): Long {
        val args = ArrayList<String>()
        database.rawQuery("SELECT COUNT(*) FROM productCK pc WHERE " + zeroWhere(syncUid, planUid, participantUid, type, args), args.toTypedArray()).use {
            return if (it.moveToFirst()) it.getLong(0) else 0L
        }
    }

    /** Those rows with their products for a list: the product's columns, _id, and the count (updateStock, productUnitName, productUnitUid). */
    fun queryCursor(syncUid: Long, planUid: Long, participantUid: Long, type: Int): Cursor {
        val args = ArrayList<String>()
        return database.rawQuery("SELECT product.*, pc.id AS _id, pc.updateStock, pc.productUnitName, pc.productUnitUid, NULL AS remarks, " +
            "pc.updateStock AS realStock FROM productCK pc JOIN product ON product.uid=pc.uid WHERE " +
            zeroWhere(syncUid, planUid, participantUid, type, args) + " ORDER BY pc.id", args.toTypedArray())
    }

    /** The rows of the selection, limit from offset, as products holding the counted quantity and unit. */
    fun queryProducts(selection: String, selectionArgs: Array<String>, limit: Int, offset: Int): List<cn.valririo.www.mo.Product> =
        query(selection, selectionArgs, limit.toLong(), offset.toLong()).map {
            val product = cn.valririo.www.mo.Product(it.sdkProduct, it.updateStock)
            product.setProductUnitName(it.updateUnitName)
            product.setProductUnitUid(it.productUnitUid)
            product
        }

    /** The same rows as stocktake items: the counted quantity as taken and as the new stock, the stock before as stockRest. */
    fun queryStockTakingItems(selection: String, selectionArgs: Array<String>, limit: Int, offset: Int): List<cn.valririo.www.vo.SdkStockTakingItem> =
        query(selection, selectionArgs, limit.toLong(), offset.toLong()).map {
            val item = cn.valririo.www.vo.SdkStockTakingItem()
            item.productUid = it.sdkProduct.uid
            item.takingStock = it.updateStock
            item.newStock = it.updateStock
            item.takingStockUnitUid = it.productUnitUid
            item.productUnitName = it.updateUnitName
            item.stockRest = it.sdkProduct.stock ?: BigDecimal.ZERO
            item
        }

    // ---- the RFID plan's product picker (rfid/ProductSelectActivity): summaryCursor's and lackCursor's rows of the
    // categories (none: every product) whose name or barcode holds the keyword (empty: all)
    fun getCtgCursor(planUid: Long, listType: Int, sortMode: Int, keyword: String?, vararg categoryUids: Long): Cursor =
        withKeyword(summaryCursor(planUid, -9999, listType, sortMode, categoryUids), keyword)
    fun getCtgUncheckedCursor(planUid: Long, hideZeroStock: Boolean, includeDisabled: Boolean, keyword: String?, vararg categoryUids: Long): Cursor =
        withKeyword(lackCursor(planUid, -9999, hideZeroStock, includeDisabled, categoryUids), keyword)

    private fun withKeyword(rows: Cursor, keyword: String?): Cursor {
        if (keyword.isNullOrEmpty()) return rows
        val cursor = MatrixCursor(rows.columnNames)
        rows.use {
            while (it.moveToNext()) {
                if (it.getString(2)?.contains(keyword, true) == true || it.getString(3)?.contains(keyword, true) == true) {
                    cursor.addRow(Array(it.columnCount) { i -> it.getString(i) })
                }
            }
        }
        return cursor
    }

    // ---- multi check (CheckCtgActivity, CheckCtgProductActivity, PopMultiCheckSubCategoryActivity)

    /** Stores a product counted from a category's list as the participant's count in the plan. */
    fun saveCheckedProduct(product: cn.valririo.www.mo.Product, planUid: Long, participantUid: Long) {
        val ck = SdkProductCK(product.sdkProduct, planUid)
        ck.setParticipantUid(participantUid)
        ck.updateStock = product.qty
        ck.productUnitUid = product.productUnitUid
        ck.updateUnitName = product.productUnitName
        saveProductCk(ck)
    }

    /** Products of the category the participant counted in the plan (type 2: only those with a quantity). */
    fun countByCategory(categoryUid: Long, planUid: Long, participantUid: Long, type: Int): Int {
        val where = "pc.planUid=? AND pc.participantUid=? AND product.categoryUid=?" + (if (type == 2) " AND pc.updateStock IS NOT NULL" else "")
        return CursorUtils.count("productCK pc JOIN product ON product.uid=pc.uid", where,
            arrayOf(planUid.toString(), participantUid.toString(), categoryUid.toString())).toInt()
    }

    /** The products of these categories the participant has not counted in the plan, as list rows (uid third). */
    fun queryUncheckedCursor(categoryUids: List<Long>, planUid: Long, participantUid: Long): Cursor {
        val args = categoryUids.map { it.toString() }.toMutableList()
        args.add(planUid.toString())
        args.add(participantUid.toString())
        return database.rawQuery("SELECT product.uid AS _id, 0 AS planUid, product.uid AS uid, product.barcode, " +
            "product.name, product.attribute1, product.attribute2, product.attribute4 FROM product WHERE product.enable=1 " +
            "AND product.categoryUid IN (" + categoryUids.joinToString(",") { "?" } + ") AND NOT EXISTS " +
            "(SELECT 1 FROM $tableName pc WHERE pc.uid=product.uid AND pc.planUid=? AND pc.participantUid=?) ORDER BY product.uid", args.toTypedArray())
    }

    // ---- the check list outside a plan (CheckProductListActivity): rows of the flow syncUid (-999: any), plan and participant null

    private fun checkListWhere(categoryUid: Long, planUid: Long?, participantUid: Long?, args: MutableList<String>): String {
        val where = StringBuilder(if (categoryUid == -999L) "pc.syncUid<>0" else "pc.syncUid=?")
        if (categoryUid != -999L) args.add(categoryUid.toString())
        where.append(if (planUid == null) " AND (pc.planUid ISNULL OR pc.planUid=0)" else " AND pc.planUid=?")
        if (planUid != null) args.add(planUid.toString())
        where.append(if (participantUid == null) " AND (pc.participantUid ISNULL OR pc.participantUid=0)" else " AND pc.participantUid=?")
        if (participantUid != null) args.add(participantUid.toString())
        return where.toString()
    }

    /** State 0: counted as the product's stock; 1: counted otherwise; 2: every counted row. */
    private fun stateClause(state: Int): String = when (state) {
        0 -> " AND CAST(pc.updateStock AS REAL)=IFNULL(product.stock, 0)"
        1 -> " AND CAST(pc.updateStock AS REAL)<>IFNULL(product.stock, 0)"
        else -> ""
    }

    fun countByCheckState(categoryUid: Long, planUid: Long?, participantUid: Long?, state: Int): Long {
        val args = ArrayList<String>()
        val where = checkListWhere(categoryUid, planUid, participantUid, args) + stateClause(state)
        database.rawQuery("SELECT COUNT(*) FROM $tableName pc JOIN product ON product.uid=pc.uid WHERE $where", args.toTypedArray()).use {
            return if (it.moveToFirst()) it.getLong(0) else 0L
        }
    }

    /** Those rows with their products, in the columns of queryCursor. */
    fun queryByCheckState(categoryUid: Long, planUid: Long?, participantUid: Long?, state: Int): Cursor {
        val args = ArrayList<String>()
        val where = checkListWhere(categoryUid, planUid, participantUid, args) + stateClause(state)
        return database.rawQuery("SELECT product.*, pc.id AS _id, pc.updateStock, pc.productUnitName, pc.productUnitUid, NULL AS remarks, " +
            "pc.updateStock AS realStock FROM $tableName pc JOIN product ON product.uid=pc.uid WHERE $where ORDER BY pc.id", args.toTypedArray())
    }

    /** Enabled products of the categories (-999: all) with no counted row outside a plan. */
    private fun notCheckedWhere(categoryUids: List<Long>, planUid: Long?, participantUid: Long?, args: MutableList<String>): String {
        val where = StringBuilder("product.enable=1")
        if (!categoryUids.contains(-999L)) {
            where.append(" AND product.categoryUid IN (" + categoryUids.joinToString(",") { "?" } + ")")
            categoryUids.forEach { args.add(it.toString()) }
        }
        val inner = ArrayList<String>()
        val checked = checkListWhere(-999L, planUid, participantUid, inner)
        args.addAll(inner)
        return "$where AND NOT EXISTS (SELECT 1 FROM $tableName pc WHERE pc.uid=product.uid AND $checked)"
    }

    fun queryNotChecked(categoryUids: List<Long>, planUid: Long?, participantUid: Long?): Cursor {
        val args = ArrayList<String>()
        val where = notCheckedWhere(categoryUids, planUid, participantUid, args)
        return database.rawQuery("SELECT product.*, product.uid AS _id, NULL AS updateStock, NULL AS productUnitName, NULL AS productUnitUid, " +
            "NULL AS remarks, NULL AS realStock FROM product WHERE $where ORDER BY product.uid", args.toTypedArray())
    }

    /** Those products, limit from offset, each as an item counted as zero. */
    fun queryNotCheckedItems(categoryUid: Long, limit: Long, offset: Int): List<cn.valririo.www.vo.SdkStockTakingItem> {
        val args = ArrayList<String>()
        val where = notCheckedWhere(listOf(categoryUid), null, null, args)
        args.add(limit.toString())
        args.add(offset.toString())
        val items = ArrayList<cn.valririo.www.vo.SdkStockTakingItem>()
        database.rawQuery("SELECT product.uid, product.stock FROM product WHERE $where ORDER BY product.uid LIMIT ? OFFSET ?", args.toTypedArray()).use {
            while (it.moveToNext()) {
                val item = cn.valririo.www.vo.SdkStockTakingItem()
                item.productUid = it.getLong(0)
                item.takingStock = BigDecimal.ZERO
                item.newStock = BigDecimal.ZERO
                item.stockRest = NumberUtil2.parseDecimal(it.getString(1)) ?: BigDecimal.ZERO
                items.add(item)
            }
        }
        return items
    }
}
