package app.repo

import android.database.Cursor
import app.stocktaking.StockTakingManager
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProduct

/**
 * Products of the store (table product), with the stock-taking lists built over them.
 *
 * Search types: 5 matches attribute5, 6 matches attribute4 (the goods number); any other type
 * matches the barcode exactly or the barcode, name or pinyin by prefix.
 */
class ProductDao private constructor() : BaseTableDao() {
    override val tableName: String = "product"

    companion object {
        private val INSTANCE = ProductDao()

        @JvmStatic
        fun getInstance(): ProductDao = INSTANCE

        /** Columns of the stock-taking lists: the row id and the third column are the product uid. */
        private const val CHECK_COLUMNS = "product.uid AS _id, product.barcode, product.uid, product.name, product.stock, " +
            "product.attribute1, product.attribute2, product.attribute4, pc.updateStock, pc.productUnitName, pc.rfidCardEpcs"
    }

    /** Enabled products directly in the category. */
    fun countByCategory(categoryUid: Long): Long {
        return CursorUtils.count(tableName, "categoryUid=? AND enable=1", arrayOf(categoryUid.toString()))
    }

    /** Uids of the enabled products directly in these categories (those a category plan counts). */
    fun getCtgCheckProductUids(categoryUids: List<Long>): ArrayList<Long> {
        val result = ArrayList<Long>()
        if (categoryUids.isEmpty()) return result
        val marks = categoryUids.joinToString(",") { "?" }
        database.rawQuery("SELECT uid FROM product WHERE enable=1 AND categoryUid IN ($marks) ORDER BY uid",
            categoryUids.map { it.toString() }.toTypedArray()).use {
            while (it.moveToNext()) result.add(it.getLong(0))
        }
        return result
    }

    /** Uids of all categories below the given one, at any depth. */
    fun getChildCategoryUids(categoryUid: Long): List<Long> {
        val result = ArrayList<Long>()
        var level = listOf(categoryUid)
        while (level.isNotEmpty()) {
            val next = ArrayList<Long>()
            for (parent in level) {
                database.rawQuery("SELECT uid FROM category WHERE parentUid=? AND uid<>?", arrayOf(parent.toString(), parent.toString())).use {
                    while (it.moveToNext()) {
                        val uid = it.getLong(0)
                        if (!result.contains(uid)) {
                            result.add(uid)
                            next.add(uid)
                        }
                    }
                }
            }
            level = next
        }
        return result
    }

    fun findProductByUid(uid: Long): SdkProduct? {
        database.query(tableName, null, "uid=?", arrayOf(uid.toString()), null, null, null).use {
            return if (it.moveToFirst()) getProductFromCursor(it) else null
        }
    }

    /** Products matching the selection, in uid order. */
    fun queryProducts(selection: String, selectionArgs: Array<String>): List<SdkProduct> {
        val products = ArrayList<SdkProduct>()
        database.query(tableName, null, selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) products.add(getProductFromCursor(it))
        }
        return products
    }

    /** The first product (by uid) matching the selection, or null. */
    fun queryProduct(selection: String, selectionArgs: Array<String>): SdkProduct? {
        database.query(tableName, null, selection, selectionArgs, null, null, "uid", "1").use {
            return if (it.moveToFirst()) getProductFromCursor(it) else null
        }
    }

    /** The first product with this barcode; enabledOnly skips disabled ones. */
    fun findByBarcode(barcode: String?, enabledOnly: Boolean): SdkProduct? {
        if (barcode == null) return null
        val selection = if (enabledOnly) "barcode=? AND enable=1" else "barcode=?"
        database.query(tableName, null, selection, arrayOf(barcode), null, null, null, "1").use {
            return if (it.moveToFirst()) getProductFromCursor(it) else null
        }
    }

    /** Products with this barcode and enable value. */
    fun queryByBarcode(barcode: String, enable: Int): Cursor {
        return database.query(tableName, null, "barcode=? AND enable=?", arrayOf(barcode, enable.toString()), null, null, "uid")
    }

    /**
     * Enabled products matching the keyword by search type, at most limit rows. The local table
     * holds only this store's products, so the scope does not narrow the search further.
     */
    fun searchProducts(keyword: String, searchType: Int, limit: Int, scope: Any?): Cursor {
        val where = StringBuilder("enable=1 AND ")
        val args = ArrayList<String>()
        appendKeyword(where, args, keyword, searchType)
        return database.query(tableName, null, where.toString(), args.toTypedArray(), null, null, "uid", limit.toString())
    }

    /** Like searchProducts, within one category (0 or less: all categories). */
    fun queryProducts(keyword: String, searchType: Int, categoryUid: Long, scope: Any?): Cursor {
        val where = StringBuilder("enable=1 AND ")
        val args = ArrayList<String>()
        appendKeyword(where, args, keyword, searchType)
        if (categoryUid > 0) {
            where.append(" AND categoryUid=?")
            args.add(categoryUid.toString())
        }
        return database.query(tableName, null, where.toString(), args.toTypedArray(), null, null, "uid")
    }

    private fun appendKeyword(where: StringBuilder, args: MutableList<String>, keyword: String, searchType: Int, column: String = "") {
        when (searchType) {
            5 -> {
                where.append(column).append("attribute5=?")
                args.add(keyword)
            }
            6 -> {
                where.append(column).append("attribute4=?")
                args.add(keyword)
            }
            else -> {
                where.append("(${column}barcode=? OR ${column}barcode LIKE ? OR ${column}name LIKE ? OR ${column}pinyin LIKE ?)")
                args.add(keyword)
                args.add("$keyword%")
                args.add("%$keyword%")
                args.add("%$keyword%")
            }
        }
    }

    /** Every enabled product matching the code by search type (5: the attribute5 style number). */
    fun scanIn(code: String, searchType: Int): List<SdkProduct> {
        val products = ArrayList<SdkProduct>()
        queryProducts(code, searchType, 0, null).use { while (it.moveToNext()) products.add(getProductFromCursor(it)) }
        return products
    }

    fun getProductFromCursor(cursor: Cursor): SdkProduct {
        val product = SdkProduct()
        product.uid = cursor.getLong(cursor.getColumnIndexOrThrow("uid"))
        product.categoryUid = cursor.getLong(cursor.getColumnIndexOrThrow("categoryUid"))
        product.sdkCategory = CategoryDao.getInstance().queryCategories("uid=?", arrayOf(product.categoryUid.toString())).firstOrNull()
            ?: cn.valririo.www.vo.SdkCategory(product.categoryUid)
        product.name = cursor.getString(cursor.getColumnIndexOrThrow("name"))
        product.barcode = cursor.getString(cursor.getColumnIndexOrThrow("barcode"))
        product.sellPrice = NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndexOrThrow("sellPrice")))
        product.buyPrice = NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndexOrThrow("buyPrice")))
        product.stock = NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndexOrThrow("stock")))
        product.enable = cursor.getInt(cursor.getColumnIndexOrThrow("enable"))
        product.noStock = cursor.getInt(cursor.getColumnIndexOrThrow("noStock"))
        product.isCaseProduct = cursor.getInt(cursor.getColumnIndexOrThrow("isCaseProduct"))
        product.attribute1 = cursor.getString(cursor.getColumnIndexOrThrow("attribute1"))
        product.attribute2 = cursor.getString(cursor.getColumnIndexOrThrow("attribute2"))
        product.attribute4 = cursor.getString(cursor.getColumnIndexOrThrow("attribute4"))
        product.attribute5 = cursor.getString(cursor.getColumnIndexOrThrow("attribute5"))
        product.isGift = cursor.getInt(cursor.getColumnIndexOrThrow("isGift"))
        // The product's tags (through productattributemapping) and the packages they are offered in.
        val mapped = "SELECT productAttributeUid FROM productattributemapping WHERE productUid=?"
        product.attributes = repo.ProductAttributeDao.getInstance().query("uid IN ($mapped)", arrayOf(product.uid.toString()))
        product.attributePackages = repo.ProductAttributePackageDao.getInstance().query(
            "uid IN (SELECT packageUid FROM productattribute WHERE uid IN ($mapped))", arrayOf(product.uid.toString()))
        return product
    }

    /** The product at the cursor's current row as one piece (a scanned product). */
    fun cursorToProduct(cursor: Cursor): Product {
        return Product(getProductFromCursor(cursor), java.math.BigDecimal.ONE)
    }

    /** The product at the cursor's current row, with no quantity yet. */
    fun readProduct(cursor: Cursor): Product {
        return Product(getProductFromCursor(cursor), null)
    }

    /**
     * Stores the products from index start on (a product already stored is replaced); with
     * replaceAll the other stored products are removed first.
     */
    fun saveProducts(products: Array<SdkProduct>, start: Int, replaceAll: Boolean) {
        database.beginTransaction()
        try {
            if (replaceAll) {
                database.delete("product", null, null)
            }
            for (i in start until products.size) {
                val p = products[i]
                val values = android.content.ContentValues()
                values.put("uid", p.uid)
                values.put("categoryUid", p.categoryUid ?: p.sdkCategory?.uid)
                values.put("name", p.name)
                values.put("barcode", p.barcode)
                values.put("sellPrice", NumberUtil2.bigDecimalToString(p.sellPrice))
                values.put("buyPrice", NumberUtil2.bigDecimalToString(p.buyPrice))
                values.put("stock", NumberUtil2.bigDecimalToString(p.stock))
                values.put("enable", p.enable)
                values.put("noStock", p.noStock)
                values.put("isCaseProduct", p.isCaseProduct)
                values.put("attribute1", p.attribute1)
                values.put("attribute2", p.attribute2)
                values.put("attribute4", p.attribute4)
                values.put("attribute5", p.attribute5)
                values.put("isGift", p.isGift)
                p.updatedDatetime?.let { values.put("updatedDatetime", java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(it)) }
                database.insertWithOnConflict("product", null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    fun updateStock(productUid: Long, stock: java.math.BigDecimal?) {
        database.execSQL("UPDATE product SET stock=? WHERE uid=?", arrayOf<Any?>(NumberUtil2.bigDecimalToString(stock), productUid))
    }

    /**
     * The stock-taking list over a product selection: with lackOnly only products not yet counted
     * by this participant in the plan, else all of them with their counts; hideZeroStock leaves
     * out products whose stock is zero.
     */
    private fun queryCheckList(planUid: Long, participantUid: Long, lackOnly: Boolean, from: String, selection: String,
                               selectionArgs: List<String>, hideZeroStock: Boolean): Cursor {
        val where = StringBuilder("product.enable=1 AND ").append(selection)
        if (lackOnly) where.append(" AND pc.id IS NULL")
        if (hideZeroStock) where.append(" AND product.stock<>0")
        val args = ArrayList<String>()
        args.add(planUid.toString())
        args.add(participantUid.toString())
        args.addAll(selectionArgs)
        val sql = "SELECT $CHECK_COLUMNS FROM $from LEFT JOIN productCK pc ON (pc.uid=product.uid AND pc.planUid=? AND pc.participantUid=?)" +
            " WHERE $where ORDER BY product.uid"
        return database.rawQuery(sql, args.toTypedArray())
    }

    fun queryCursorByCategories(planUid: Long, participantUid: Long, lackOnly: Boolean, categoryUids: List<Long>, hideZeroStock: Boolean): Cursor {
        val marks = categoryUids.joinToString(",") { "?" }
        return queryCheckList(planUid, participantUid, lackOnly, "product", "product.categoryUid IN ($marks)",
            categoryUids.map { it.toString() }, hideZeroStock)
    }

    fun queryCursorByCategory(planUid: Long, participantUid: Long, lackOnly: Boolean, categoryUid: Long, hideZeroStock: Boolean): Cursor {
        return queryCheckList(planUid, participantUid, lackOnly, "product", "product.categoryUid=?", listOf(categoryUid.toString()), hideZeroStock)
    }

    /** Products of the category kept in the store area. */
    fun queryCursorByCategoryAndScope(planUid: Long, participantUid: Long, lackOnly: Boolean, categoryUid: Long, areaUid: Long, hideZeroStock: Boolean): Cursor {
        return queryCheckList(planUid, participantUid, lackOnly, "product JOIN ProductAreaStock pas ON pas.productUid=product.uid",
            "product.categoryUid=? AND pas.areaUid=?", listOf(categoryUid.toString(), areaUid.toString()), hideZeroStock)
    }

    fun queryByBrand(planUid: Long, brandUid: Long, hideZeroStock: Boolean): Cursor {
        return queryCheckList(planUid, StockTakingManager.getCurrentParticipantUid(), false,
            "product LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid",
            "IFNULL(pca.brandUid, 0)=CAST(? AS INTEGER)", listOf(brandUid.toString()), hideZeroStock)
    }

    fun queryCursorByTag(planUid: Long, tagUid: Long, hideZeroStock: Boolean): Cursor {
        return queryCheckList(planUid, StockTakingManager.getCurrentParticipantUid(), false,
            "product JOIN producttagmapping ptm ON ptm.productUid=product.uid",
            "ptm.productTagUid=?", listOf(tagUid.toString()), hideZeroStock)
    }

    /** The products with these barcodes (e.g. recognised by the camera). */
    fun queryCheckCtgCursor(planUid: Long, participantUid: Long, lackOnly: Boolean, barcodes: List<String>, hideZeroStock: Boolean): Cursor {
        val marks = barcodes.joinToString(",") { "?" }
        return queryCheckList(planUid, participantUid, lackOnly, "product", "product.barcode IN ($marks)", barcodes, hideZeroStock)
    }

    // ---- the sale screen (MainActivity): product lists and code lookups, rows with "_id" = uid

    private fun listQuery(where: String, args: List<String>, limit: Int?): Cursor =
        database.query(tableName, arrayOf("uid AS _id", "*"), where, args.toTypedArray(), null, null, "uid",
            if (limit != null && limit > 0) limit.toString() else null)

    private fun inCategories(categoryUids: List<Long>): Pair<String, List<String>> =
        Pair("categoryUid IN (" + categoryUids.joinToString(",") { "?" } + ")", categoryUids.map { it.toString() })

    /** The enabled products of these categories, at most limit (0 or less: all). */
    fun queryCursorLimited(categoryUids: List<Long>, limit: Int): Cursor {
        val (where, args) = inCategories(categoryUids)
        return listQuery("enable=1 AND $where", args, limit)
    }

    /** The enabled products of these categories. */
    fun queryCursorByCategory(categoryUids: List<Long>): Cursor = queryCursorLimited(categoryUids, 0)

    /** The enabled products of this category and of its sub categories. */
    fun queryChildCursor(categoryUid: Long): Cursor {
        val uids = ArrayList<Long>()
        uids.add(categoryUid)
        uids.addAll(getChildCategoryUids(categoryUid))
        return queryCursorLimited(uids, 0)
    }

    /** The products of these categories for a stock count of this plan and participant (null: the unplanned count). */
    fun queryCursor(planUid: Long?, participantUid: Long?, lackOnly: Boolean, categoryUids: List<Long>): Cursor =
        queryCursorByCategories(planUid ?: 0L, participantUid ?: 0L, lackOnly, categoryUids, false)

    /**
     * Enabled products a scanned code names: searchType 1 also takes the products whose barcode
     * starts with the code and "-" (the parts of a split barcode), other types the exact barcode.
     */
    fun searchByBarcode(barcode: String, searchType: Int, sellType: Int): Cursor {
        return if (searchType == 1) {
            listQuery("enable=1 AND (barcode=? OR barcode LIKE ?)", listOf(barcode, "$barcode-%"), null)
        } else {
            listQuery("enable=1 AND barcode=?", listOf(barcode), null)
        }
    }

    /** As searchByBarcode; fuzzy also takes barcodes starting with the code, categoryUid above 0 keeps to that category. */
    fun searchByBarcode(barcode: String, fuzzy: Boolean, searchType: Int, categoryUid: Int, mode: Int): Cursor {
        val where = StringBuilder("enable=1 AND ")
        val args = ArrayList<String>()
        if (fuzzy) {
            where.append("(barcode=? OR barcode LIKE ?)")
            args.add(barcode)
            args.add("$barcode%")
        } else if (searchType == 1) {
            where.append("(barcode=? OR barcode LIKE ?)")
            args.add(barcode)
            args.add("$barcode-%")
        } else {
            where.append("barcode=?")
            args.add(barcode)
        }
        if (categoryUid > 0) {
            where.append(" AND categoryUid=?")
            args.add(categoryUid.toString())
        }
        return listQuery(where.toString(), args, null)
    }

    /** The products a code names within this category (and its sub categories with withChildren); -999: every category. */
    fun queryByBarcodeInCategory(barcode: String, searchType: Int, categoryUid: Long, fuzzy: Boolean, mode: Int, withChildren: Boolean): Cursor {
        if (categoryUid == -999L || categoryUid <= 0) {
            return searchByBarcode(barcode, fuzzy, searchType, 0, mode)
        }
        val uids = ArrayList<Long>()
        uids.add(categoryUid)
        if (withChildren) uids.addAll(getChildCategoryUids(categoryUid))
        val (inWhere, inArgs) = inCategories(uids)
        val args = ArrayList<String>(inArgs)
        val codeWhere = if (fuzzy) {
            args.add(barcode); args.add("$barcode%"); "(barcode=? OR barcode LIKE ?)"
        } else {
            args.add(barcode); "barcode=?"
        }
        return listQuery("enable=1 AND $inWhere AND $codeWhere", args, null)
    }

    /** The products a code names in this category (-999: every category). */
    fun queryProductCursor(barcode: String, searchType: Int, categoryUid: Long, mode: Int): Cursor =
        queryByBarcodeInCategory(barcode, searchType, categoryUid, false, mode, true)

    /** Enabled products by an attribute (searchType 5: attribute5, 6: attribute4). */
    fun searchByAttribute(code: String, searchType: Int, sellType: Int): Cursor {
        val where = StringBuilder("enable=1 AND ")
        val args = ArrayList<String>()
        appendKeyword(where, args, code, searchType)
        return listQuery(where.toString(), args, null)
    }

    /** The products sold as passes (a number of uses), as rows. */
    fun getPassProducts(): Cursor =
        listQuery("enable=1 AND uid IN (SELECT productUid FROM customerpassproductitem)", emptyList(), null)

    /**
     * The product a trace code (a web address carrying the GTIN after "/01/") names, or null.
     */
    fun findByTraceCode(traceCode: String): SdkProduct? {
        val match = Regex("/01/(\\d{8,14})").find(traceCode) ?: return null
        val gtin = match.groupValues[1]
        return findByBarcode(gtin, true) ?: findByBarcode(gtin.trimStart('0'), true)
    }

    /** Stores the product's new sell price (state: 0 changed at the till). */
    fun update(sdkProduct: SdkProduct, state: Int) {
        val values = android.content.ContentValues()
        values.put("sellPrice", sdkProduct.sellPrice?.toPlainString())
        database.update(tableName, values, "uid=?", arrayOf(sdkProduct.uid.toString()))
    }

    fun deleteByUid(uid: Long) {
        database.delete(tableName, "uid=?", arrayOf(uid.toString()))
    }

    /** The product with this uid (a list row's "_id"), or null. */
    fun getSdkProductById(uid: Long): SdkProduct? = queryProduct("uid=?", arrayOf(uid.toString()))
    /** Enabled products of these categories (and, with withChildren, of all categories below them). */
    fun countPlanProducts(withChildren: Boolean, vararg categoryUids: Long): Long {
        val uids = ArrayList<Long>()
        for (uid in categoryUids) {
            uids.add(uid)
            if (withChildren) uids.addAll(getChildCategoryUids(uid))
        }
        if (uids.isEmpty()) return 0L
        val marks = uids.joinToString(",") { "?" }
        return CursorUtils.count(tableName, "enable=1 AND categoryUid IN ($marks)", uids.map { it.toString() }.toTypedArray())
    }

    /** Enabled products of these brands (0: no brand). */
    fun countBrandProducts(vararg brandUids: Long): Long {
        if (brandUids.isEmpty()) return 0L
        val marks = brandUids.joinToString(",") { "CAST(? AS INTEGER)" }
        return CursorUtils.count("product LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid",
            "product.enable=1 AND IFNULL(pca.brandUid, 0) IN ($marks)", brandUids.map { it.toString() }.toTypedArray())
    }

    /** Enabled products carrying any of these tags, each once. */
    fun countTagProducts(vararg tagUids: Long): Long {
        if (tagUids.isEmpty()) return 0L
        val marks = tagUids.joinToString(",") { "?" }
        return CursorUtils.count("product", "enable=1 AND uid IN (SELECT productUid FROM producttagmapping WHERE productTagUid IN ($marks))",
            tagUids.map { it.toString() }.toTypedArray())
    }

    /** The products with these uids, in uid order. */
    fun queryByUids(uids: List<Long>): List<SdkProduct> {
        if (uids.isEmpty()) return ArrayList()
        return queryProducts("uid IN (" + uids.joinToString(",") { "?" } + ")", uids.map { it.toString() }.toTypedArray())
    }

    // ---- product search (ProductSearchActivity): cursors with the product uid as "_id" for the lists

    /**
     * Enabled products found by a keyword, by search type: 9 the product uid, 11 the exact barcode,
     * 5 and 6 the attribute (style) numbers, else the barcode (exact or its start), the name (any part)
     * or the pinyin (initials, any part). fuzzy also takes barcodes holding the keyword anywhere.
     * categoryUid above 0 keeps that category's products only.
     */
    fun searchByCondition(keyword: String, fuzzy: Boolean, searchType: Int, categoryUid: Int, sellType: Int): Cursor {
        val where = StringBuilder("enable=1 AND ")
        val args = ArrayList<String>()
        when (searchType) {
            9 -> {
                where.append("uid=?")
                args.add(keyword)
            }
            11 -> {
                where.append("barcode=?")
                args.add(keyword)
            }
            5, 6 -> appendKeyword(where, args, keyword, searchType)
            else -> {
                where.append("(barcode=? OR barcode LIKE ? OR name LIKE ? OR pinyin LIKE ?)")
                args.add(keyword)
                args.add(if (fuzzy) "%$keyword%" else "$keyword%")
                args.add("%$keyword%")
                args.add("%$keyword%")
            }
        }
        if (categoryUid > 0) {
            where.append(" AND categoryUid=?")
            args.add(categoryUid.toString())
        }
        return database.rawQuery("SELECT uid AS _id, * FROM $tableName WHERE $where ORDER BY uid", args.toTypedArray())
    }

    /**
     * The extended search: as searchByCondition, also matching the attribute (brand, colour, style)
     * fields. The local table holds only this store's products, so the table and the search
     * settings do not narrow it further.
     */
    fun searchWithAttributes(keyword: String, fuzzy: Boolean, searchType: Int, sellType: Int, tableUid: Long, config: Int, withChildren: Boolean): Cursor {
        if (searchType == 9 || searchType == 11 || searchType == 5 || searchType == 6) {
            return searchByCondition(keyword, fuzzy, searchType, 0, sellType)
        }
        val like = "%$keyword%"
        return database.rawQuery(
            "SELECT uid AS _id, * FROM $tableName WHERE enable=1 AND (barcode=? OR barcode LIKE ? OR name LIKE ? OR pinyin LIKE ? " +
                "OR attribute1 LIKE ? OR attribute2 LIKE ? OR attribute4 LIKE ? OR attribute5 LIKE ?) ORDER BY uid",
            arrayOf(keyword, if (fuzzy) like else "$keyword%", like, like, like, like, like, like)
        )
    }

    /** Products of one style: search type 5 those with this attribute5, else those whose barcode starts with the prefix. */
    fun searchByPrefix(prefix: String, searchType: Int, enable: Int): Cursor {
        return if (searchType == 5) {
            database.rawQuery("SELECT uid AS _id, * FROM $tableName WHERE enable=? AND attribute5=? ORDER BY uid", arrayOf(enable.toString(), prefix))
        } else {
            database.rawQuery("SELECT uid AS _id, * FROM $tableName WHERE enable=? AND barcode LIKE ? ORDER BY uid", arrayOf(enable.toString(), "$prefix%"))
        }
    }

    /** The product a trace code (a drug or food tracing address holding "/01/" and the GTIN) names, as a list cursor; null when the code names none. */
    fun searchByTraceCode(traceCode: String): Cursor? {
        val product = findByTraceCode(traceCode) ?: return null
        return searchByCondition(product.uid.toString(), false, 9, 0, 1)
    }

    /**
     * Writes the product's stock and sell price (as a discard or a price change left them) to its
     * row; the callers pass 0 as the second argument.
     */
    fun updateProduct(sdkProduct: SdkProduct, type: Int) {
        database.execSQL("UPDATE product SET stock=?, sellPrice=? WHERE uid=?",
            arrayOf<Any?>(NumberUtil2.bigDecimalToString(sdkProduct.stock), NumberUtil2.bigDecimalToString(sdkProduct.sellPrice), sdkProduct.uid))
    }

    /** Uids of the enabled products of these brands (0: no brand), those a brand plan counts. */
    fun getBrandCheckUids(brandUids: List<Long>): ArrayList<Long> {
        val result = ArrayList<Long>()
        if (brandUids.isEmpty()) return result
        val marks = brandUids.joinToString(",") { "CAST(? AS INTEGER)" }
        database.rawQuery("SELECT product.uid FROM product LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid " +
            "WHERE product.enable=1 AND IFNULL(pca.brandUid, 0) IN ($marks) ORDER BY product.uid",
            brandUids.map { it.toString() }.toTypedArray()).use {
            while (it.moveToNext()) result.add(it.getLong(0))
        }
        return result
    }

    /** Uids of the enabled products carrying any of these tags, each once (those a tag plan counts). */
    fun getTagCheckUids(tagUids: List<Long>): ArrayList<Long> {
        val result = ArrayList<Long>()
        if (tagUids.isEmpty()) return result
        val marks = tagUids.joinToString(",") { "?" }
        database.rawQuery("SELECT uid FROM product WHERE enable=1 AND uid IN " +
            "(SELECT productUid FROM producttagmapping WHERE productTagUid IN ($marks)) ORDER BY uid",
            tagUids.map { it.toString() }.toTypedArray()).use {
            while (it.moveToNext()) result.add(it.getLong(0))
        }
        return result
    }

    /** How many products are stored (enabledOnly: the enabled ones). */
    fun getAllCount(enabledOnly: Boolean): Long {
        return if (enabledOnly) CursorUtils.count(tableName, "enable=1", null) else CursorUtils.count(tableName, null, null)
    }

    /**
     * The service products of a member's pass product, one a pass product item in the items' order
     * (CustomerPassProductItemDao.searchData); an item whose product is not here gets a product
     * with uid 0 in its place.
     */
    fun getServiceProducts(customerPassProductUid: Long): List<SdkProduct> {
        val items = CustomerPassProductItemDao.getInstance().searchData("customerPassProductUid=?", arrayOf(customerPassProductUid.toString()))
        return items.map { findProductByUid(it.productUid) ?: SdkProduct() }
    }

    /** The product's sell price as stored (zero for a product not kept here). */
    fun getSellPrice(uid: Long): java.math.BigDecimal = findProductByUid(uid)?.sellPrice ?: java.math.BigDecimal.ZERO
    /** Every stored product (enabledOnly: the enabled ones), rows with "_id" = uid. */
    fun queryAllCursor(enabledOnly: Boolean): Cursor =
        listQuery(if (enabledOnly) "enable=1" else "1=1", emptyList(), null)
    /** The enabled products added or changed between the two times ("yyyy-MM-dd HH:mm:ss", both included). */
    fun queryByTimeRange(startTime: String, endTime: String): Cursor =
        listQuery("enable=1 AND updatedDatetime BETWEEN ? AND ?", listOf(startTime, endTime), null)
    // ---- searching a stocktake's products (CheckProductSearchActivity), rows as queryCheckList's
    /**
     * The plan's products matching the keyword by search type (5: attribute5, 6: attribute4, else
     * barcode, name or pinyin), with this participant's counts. The scope keys are what the current
     * plan covers: its brands (-9998), its store area (-9997, -9991), else its categories; a
     * single 0 is the whole store.
     */
    fun searchPlanProducts(planUid: Long, participantUid: Long, queryType: Int, keyword: String, vararg scopeUids: Long): Cursor {
        return when (StockTakingManager.currentPlan.planType) {
            -9998 -> searchInScope(planUid, participantUid, queryType, keyword,
                "product LEFT JOIN productcommonattribute pca ON pca.productUid=product.uid", "CAST(IFNULL(pca.brandUid, 0) AS INTEGER)", scopeUids)
            -9997, -9991 -> searchInScope(planUid, participantUid, queryType, keyword,
                "product JOIN ProductAreaStock pas ON pas.productUid=product.uid", "pas.areaUid", scopeUids)
            else -> searchInScope(planUid, participantUid, queryType, keyword, "product", "product.categoryUid", scopeUids)
        }
    }
    /** Like searchPlanProducts, within a sub plan's categories. */
    fun searchScopedPlanProducts(planUid: Long, participantUid: Long, queryType: Int, keyword: String, vararg categoryUids: Long): Cursor =
        searchInScope(planUid, participantUid, queryType, keyword, "product", "product.categoryUid", categoryUids)
    /** Like searchPlanProducts, within the categories of a plan picked by its categories (-9994). */
    fun searchSpecialPlanProducts(planUid: Long, participantUid: Long, queryType: Int, keyword: String, vararg categoryUids: Long): Cursor =
        searchInScope(planUid, participantUid, queryType, keyword, "product", "product.categoryUid", categoryUids)
    private fun searchInScope(planUid: Long, participantUid: Long, queryType: Int, keyword: String, from: String,
                              scopeColumn: String, scopeUids: LongArray): Cursor {
        val where = StringBuilder()
        val args = ArrayList<String>()
        appendKeyword(where, args, keyword, queryType, "product.")
        if (!(scopeUids.size == 1 && scopeUids[0] == 0L)) {
            where.append(" AND ").append(scopeColumn).append(" IN (").append(scopeUids.joinToString(",") { "?" }).append(")")
            scopeUids.forEach { args.add(it.toString()) }
        }
        return queryCheckList(planUid, participantUid, false, from, where.toString(), args, false)
    }

    /** The quantity of the product held in deposit for members (table productdepositstock); zero when none. */
    fun getDepositStock(productUid: Long): java.math.BigDecimal {
        database.rawQuery("SELECT quantity FROM productdepositstock WHERE productUid=?", arrayOf(productUid.toString())).use {
            return if (it.moveToFirst()) java.math.BigDecimal(it.getString(0)) else java.math.BigDecimal.ZERO
        }
    }

    fun saveDepositStock(productUid: Long, quantity: java.math.BigDecimal) {
        val values = android.content.ContentValues()
        values.put("productUid", productUid)
        values.put("quantity", quantity.toPlainString())
        database.insertWithOnConflict("productdepositstock", null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Enabled products matching the keyword: exact, the barcode alone; search type 12, the goods number (attribute5)
     * it starts; else barcode, name or pinyin. At most limit rows (0: all).
     */
    fun searchProducts(keyword: String, exact: Boolean, searchType: Int, limit: Int, scope: Any?): Cursor {
        val where = StringBuilder("enable=1 AND ")
        val args = ArrayList<String>()
        when {
            exact -> where.append("barcode=?").also { args.add(keyword) }
            searchType == 12 -> where.append("attribute5 LIKE ?").also { args.add("$keyword%") }
            else -> appendKeyword(where, args, keyword, 0)
        }
        return database.query(tableName, arrayOf("uid AS _id", "*"), where.toString(), args.toTypedArray(), null, null, "uid", if (limit > 0) limit.toString() else null)
    }

    /** The cursor's products, from its first row; closed after when asked. */
    fun readProducts(cursor: Cursor, close: Boolean): List<SdkProduct> {
        val products = ArrayList<SdkProduct>()
        if (cursor.moveToFirst()) {
            do products.add(getProductFromCursor(cursor)) while (cursor.moveToNext())
        }
        if (close) cursor.close()
        return products
    }

    /**
     * Products matching the keyword by search type (see searchProducts), limit rows from offset; enabledOnly
     * skips disabled ones, withCategory gives each its category with its name.
     */
    fun queryProducts(keyword: String, enabledOnly: Boolean, offset: Int, limit: Int, searchType: Int, withCategory: Boolean): List<SdkProduct> {
        val where = StringBuilder(if (enabledOnly) "enable=1 AND " else "")
        val args = ArrayList<String>()
        appendKeyword(where, args, keyword, searchType)
        val products = ArrayList<SdkProduct>()
        database.query(tableName, null, where.toString(), args.toTypedArray(), null, null, "uid", "$offset,$limit").use {
            while (it.moveToNext()) products.add(getProductFromCursor(it))
        }
        if (withCategory) {
            val categories = CategoryDao.getInstance().queryByUids(products.map { it.categoryUid }).associateBy { it.uid }
            products.forEach { p -> categories[p.categoryUid]?.let { p.sdkCategory = it } }
        }
        return products
    }

    fun releaseCursor(cursor: Cursor?) {
        if (cursor != null && !cursor.isClosed) cursor.close()
    }

    /**
     * Products matching the keyword (enabledOnly: enabled ones): search type 13, those whose stock position holds it;
     * else barcode, name or pinyin. At most limit rows; the local table holds only this store's products, so the scope
     * does not narrow it; withAttribute gives each its common attribute (stock position).
     */
    fun searchProducts(keyword: String, enabledOnly: Boolean, searchType: Int, limit: Int, scope: Int, withAttribute: Boolean): MutableList<SdkProduct> {
        val where = StringBuilder(if (enabledOnly) "enable=1 AND " else "")
        val args = ArrayList<String>()
        if (searchType == 13) {
            where.append("uid IN (SELECT productUid FROM productcommonattribute WHERE LOWER(stockPosition) LIKE ?)")
            args.add("%${keyword.lowercase()}%")
        } else {
            appendKeyword(where, args, keyword, searchType)
        }
        val products = ArrayList<SdkProduct>()
        database.query(tableName, null, where.toString(), args.toTypedArray(), null, null, "uid", limit.toString()).use {
            while (it.moveToNext()) products.add(getProductFromCursor(it))
        }
        if (withAttribute) {
            products.forEach { p -> p.productCommonAttribute = ProductAttributeDao.getInstance().query("productUid=?", arrayOf(p.uid.toString())).firstOrNull() }
        }
        return products
    }

    // ---- wholesale billing (WholeSaleActivity)

    /** The enabled products of these categories (as queryCursorByCategory). */
    fun queryByCategoryUids(categoryUids: List<Long>): Cursor = queryCursorByCategory(categoryUids)

    /** The enabled products the keyword finds (as searchByCondition; categoryUid 0 or less: all), or null when none. */
    fun searchProductCursor(keyword: String, searchType: Int, categoryUid: Long, sellType: Int): Cursor? {
        val cursor = searchByCondition(keyword, true, searchType, if (categoryUid > 0) categoryUid.toInt() else 0, sellType)
        if (cursor.count == 0) {
            cursor.close()
            return null
        }
        return cursor
    }

    /** Writes the product's stock and sell price to its row (as updateProduct). */
    fun saveProduct(sdkProduct: SdkProduct, type: Int) = updateProduct(sdkProduct, type)

    /** The product with this uid, or null (as findProductByUid). */
    fun findByUid(uid: Long): SdkProduct? = findProductByUid(uid)

    // ---- AI study (AiStudyActivity)

    /** The product of a listed row, by its uid (the row's product is there). */
    fun searchOneDataByUid(uid: Long): SdkProduct = checkNotNull(findProductByUid(uid))

    /** The enabled product with this barcode, or null (as findByBarcode). */
    fun queryByBarcode(barcode: String): SdkProduct? = findByBarcode(barcode, true)

    /**
     * Enabled products matching the keyword by search type, within the categories (null: all). The scope is as in
     * searchProducts: the local table holds only this store's products.
     */
    fun searchProductCursor(keyword: String, searchType: Int, scope: Int, categoryUids: LongArray?): Cursor {
        val where = StringBuilder("enable=1 AND ")
        val args = ArrayList<String>()
        appendKeyword(where, args, keyword, searchType)
        if (categoryUids != null) {
            where.append(" AND categoryUid IN (").append(categoryUids.joinToString(",") { "?" }).append(")")
            categoryUids.forEach { args.add(it.toString()) }
        }
        return database.query(tableName, null, where.toString(), args.toTypedArray(), null, null, "uid")
    }

    /** The products of the cursor's rows; close: the cursor is closed after. */
    fun getProductsByCursor(cursor: Cursor, close: Boolean): List<SdkProduct> {
        val products = ArrayList<SdkProduct>()
        while (cursor.moveToNext()) products.add(getProductFromCursor(cursor))
        if (close) cursor.close()
        return products
    }

    // ---- paying with a shopping card (ShoppingCardPayActivity): the products the card pays for

    /** The products of these categories (withChildren: and of their sub categories) with this enable state. */
    fun queryByCategoryUids(enable: Int, withChildren: Boolean, categoryUids: LongArray): List<SdkProduct> {
        val uids = categoryUids.toMutableList()
        if (withChildren) categoryUids.forEach { uids.addAll(getChildCategoryUids(it)) }
        if (uids.isEmpty()) return ArrayList()
        val (where, args) = inCategories(uids)
        return queryProducts("enable=? AND $where", (listOf(enable.toString()) + args).toTypedArray())
    }

    /** Every product with this enable state. */
    fun queryAll(enable: Int): List<SdkProduct> = queryProducts("enable=?", arrayOf(enable.toString()))

    /** The enabled products of these categories (as queryCursorByCategory). */
    fun queryCursorByCategoryUids(categoryUids: List<Long>): Cursor = queryCursorByCategory(categoryUids)

    /** The enabled products of these brands. */
    fun queryByBrandUids(brandUids: List<Long>): List<SdkProduct> {
        if (brandUids.isEmpty()) return ArrayList()
        return queryProducts("enable=1 AND uid IN (SELECT productUid FROM productcommonattribute WHERE brandUid IN (" +
            brandUids.joinToString(",") { "?" } + "))", brandUids.map { it.toString() }.toTypedArray())
    }

    /** Every product (without includeDisabled: the enabled ones). */
    fun countAll(includeDisabled: Boolean): Long =
        CursorUtils.count(tableName, if (includeDisabled) null else "enable=1", null)

    // ---- data collecting by category (CtgCollectFragment): a category's products in the scheme's range

    /** The category's products with this enable state carrying one of the tags; hideZeroStock leaves out zero stock. */
    fun queryProductsByTags(enable: Int, hideZeroStock: Boolean, tagUids: Collection<Long>, categoryUid: Long): List<SdkProduct> =
        queryInRange(enable, hideZeroStock, "categoryUid=? AND uid IN (SELECT productUid FROM producttagmapping WHERE productTagUid IN (" +
            tagUids.joinToString(",") { "?" } + "))", listOf(categoryUid) + tagUids)

    /** The category's products with this enable state among these products; hideZeroStock leaves out zero stock. */
    fun queryProductsByUids(enable: Int, hideZeroStock: Boolean, productUids: Collection<Long>, categoryUid: Long): List<SdkProduct> =
        queryInRange(enable, hideZeroStock, "categoryUid=? AND uid IN (" + productUids.joinToString(",") { "?" } + ")",
            listOf(categoryUid) + productUids)

    /** The products of these categories with this enable state; hideZeroStock leaves out zero stock. */
    fun queryProductsByCategories(enable: Int, hideZeroStock: Boolean, categoryUids: List<Long>): List<SdkProduct> {
        val (where, args) = inCategories(categoryUids)
        return queryInRange(enable, hideZeroStock, where, args.map { it.toLong() })
    }

    private fun queryInRange(enable: Int, hideZeroStock: Boolean, selection: String, args: List<Long>): List<SdkProduct> =
        queryProducts("enable=? AND " + selection + (if (hideZeroStock) " AND stock<>0" else ""),
            (listOf(enable.toString()) + args.map { it.toString() }).toTypedArray())
}
