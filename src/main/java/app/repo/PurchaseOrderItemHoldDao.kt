/*
 * Stores per-order hold rows in one SQLite table, where each row has an order id, a barcode string
 * and two decimal quantities kept as text through NumberUtil2. The save*Hold methods map several
 * order and item types onto the same columns. Each one upserts by order id and barcode: it queries
 * first, inserts through saveHold when nothing matches, and otherwise updates both quantity
 * columns. Traceability codes for picking lines share the table, with their key and code encoded
 * into the barcode column. replaceTraceability writes them and restoreTraceability rebuilds item
 * code lists from them. All SQL runs on the inherited db against tableName, so createTable must
 * have run first.
 */
package app.repo

import android.content.ContentValues
import android.util.Base64

import cn.valririo.www.mo.warehose.PickingOrder
import cn.valririo.www.mo.warehose.PickingOrderItem
import cn.valririo.www.mo.warehose.PurchaseOrder
import cn.valririo.www.mo.warehose.PurchaseOrderItem
import cn.valririo.www.mo.warehose.PurchaseOrderItemHold
import cn.valririo.www.mo.warehose.PurchaseReturnOrder
import cn.valririo.www.mo.warehose.PurchaseReturnOrderItem
import cn.valririo.www.mo.warehose.ReceiveMaterial
import cn.valririo.www.mo.warehose.ReceiveMaterialItemBatch
import cn.valririo.www.mo.warehose.ReturnsOrder
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.mo.warehose.StoreDatas

import cn.valririo.www.util.NumberUtil2

import android.database.Cursor

import java.math.BigDecimal
import java.math.RoundingMode

import kotlin.text.Charsets

/**
 * Singleton with a private constructor, reached only through the companion's instance field.
 */
class PurchaseOrderItemHoldDao private constructor() : BaseTableDao() {
    /**
     * Empty until the companion's init block assigns it. Every statement in this class builds or
     * targets the table through this value.
     */
    override var tableName: String = ""

    companion object {
        @JvmField
        val instance: PurchaseOrderItemHoldDao = PurchaseOrderItemHoldDao()

        /**
         * Runs right after instance is built, so the table name is set before any caller can reach
         * instance through the companion.
         */
        init {
            instance.tableName = "purchaseOrderItemHold"
        }
    }

    override fun createTable(): Boolean {
        // There is no unique constraint on (purchaseOrderId, barcode), so one row per pair holds
        // only while callers use the query-then-update save methods. queryHolds reads columns by
        // position 1 to 4, so this column order must not change.
        this.db.execSQL("CREATE TABLE IF NOT EXISTS " + this.tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,purchaseOrderId INTEGER,barcode VARCHAR,quantity DECIMAL(10,5),giftQuantity DECIMAL(10,5));")
        return true
    }

    /**
     * Deletes every trace row of the order, whatever item it belongs to, and leaves the plain
     * barcode holds in place.
     */
    fun deleteTraceByOrder(purchaseOrderId: Long) {
        deleteByBarcodeLike(purchaseOrderId, traceLikePattern())
    }

    /**
     * Removes all rows of the order id, trace rows included.
     */
    fun deleteByOrderId(id: Long) {
        this.db.delete(this.tableName, "purchaseOrderId=?", arrayOf(id.toString() + ""))
    }

    fun saveHold(purchaseOrderItemHold: PurchaseOrderItemHold) {
        val contentValues = ContentValues()
        contentValues.put("purchaseOrderId", java.lang.Long.valueOf(purchaseOrderItemHold.getPurchaseOrderId()))
        contentValues.put("barcode", purchaseOrderItemHold.getBarcode())
        contentValues.put("quantity", NumberUtil2.bigDecimalToString(purchaseOrderItemHold.getQuantity()))
        contentValues.put("giftQuantity", NumberUtil2.bigDecimalToString(purchaseOrderItemHold.getGiftQuantity()))
        this.db.insert(this.tableName, null as String?, contentValues)
    }

    /**
     * Purchase orders, return orders and returns orders all key their rows on this one
     * purchaseOrderId column, so each delete matches only on the numeric id.
     */
    fun deleteByPurchaseOrder(purchaseOrder: PurchaseOrder) {
        this.db.delete(this.tableName, "purchaseOrderId=?", arrayOf(purchaseOrder.getId().toString() + ""))
    }

    fun deleteByPurchaseReturn(purchaseReturnOrder: PurchaseReturnOrder) {
        this.db.delete(this.tableName, "purchaseOrderId=?", arrayOf(purchaseReturnOrder.getId().toString() + ""))
    }

    fun deleteByReturns(returnsOrder: ReturnsOrder) {
        this.db.delete(this.tableName, "purchaseOrderId=?", arrayOf(returnsOrder.getId().toString() + ""))
    }

    fun queryByOrderId(purchaseOrderId: Long): ArrayList<PurchaseOrderItemHold> {
        return queryHolds("purchaseOrderId=?", arrayOf<String?>(purchaseOrderId.toString() + ""))
    }

    /**
     * searchKeywords is passed through as the raw WHERE clause with values bound to its '?' marks,
     * and a null clause reads the whole table. Column 0 (the row id) is never read, so returned
     * holds carry no row id. An empty cursor yields an empty list.
     */
    fun queryHolds(searchKeywords: String?, values: Array<String?>?): ArrayList<PurchaseOrderItemHold> {
        val arrayList: ArrayList<PurchaseOrderItemHold> = ArrayList<PurchaseOrderItemHold>()
        val cursor: Cursor? = this.db.query(this.tableName, null as Array<String?>?, searchKeywords, values, null as String?, null as String?, null as String?)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    val purchaseOrderId: Long = cursor.getLong(1)
                    val barcode: String? = cursor.getString(2)
                    val quantity: String? = cursor.getString(3)
                    val giftQuantity: String? = cursor.getString(4)
                    val purchaseOrderItemHold: PurchaseOrderItemHold = PurchaseOrderItemHold()
                    purchaseOrderItemHold.setPurchaseOrderId(purchaseOrderId)
                    purchaseOrderItemHold.setBarcode(barcode)
                    // Quantities come back as the strings written by bigDecimalToString and are
                    // parsed again here.
                    purchaseOrderItemHold.setQuantity(NumberUtil2.parseDecimal(quantity))
                    purchaseOrderItemHold.setGiftQuantity(NumberUtil2.parseDecimal(giftQuantity))
                    arrayList.add(purchaseOrderItemHold)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return arrayList
    }

    /**
     * The delete and the insert share one transaction. If saveTraceability throws, endTransaction
     * runs without the success mark and rolls back, so the item keeps its earlier codes.
     */
    fun replaceTraceability(purchaseOrderId: Long, item: PickingOrderItem) {
        this.db.beginTransaction()
        try {
            deleteItemTraces(purchaseOrderId, item)
            saveTraceability(purchaseOrderId, item)
            this.db.setTransactionSuccessful()
        } finally {
            this.db.endTransaction()
        }
    }

    /**
     * Items are indexed by itemKey, so two items with the same key leave only the later one in the
     * map. Only items that have matching trace rows are changed. Any other item keeps its current
     * codes and quantity. For each matched item the codes are rebuilt in row order, duplicates are
     * dropped, and the quantity of each code's first row is summed. For example, rows A=2, B=1,
     * A=3 give codes [A, B] and a quantity of 3.
     */
    fun restoreTraceability(purchaseOrderId: Long, items: List<PickingOrderItem>) {
        var key: String
        val hashMap: HashMap<String, PickingOrderItem> = HashMap<String, PickingOrderItem>()
        for (pickingOrderItem in items) {
            hashMap.put(itemKey(pickingOrderItem), pickingOrderItem)
        }
        // The escaped prefix pattern limits the query to trace rows of this order, so plain
        // barcode holds are never parsed.
        val query: ArrayList<PurchaseOrderItemHold> = queryHolds("purchaseOrderId=? and barcode like ? escape '\\'", arrayOf(purchaseOrderId.toString() + "", traceLikePattern()))
        val codesByItem: HashMap<String, ArrayList<Pair<String, BigDecimal>>> = HashMap<String, ArrayList<Pair<String, BigDecimal>>>()
        val iterator = query.iterator()
        while (iterator.hasNext()) {
            val purchaseOrderItemHold: PurchaseOrderItemHold = iterator.next()
            val barcode: Pair<String, String>? = parseTraceBarcode(purchaseOrderItemHold.getBarcode())
            // A row is skipped if its barcode cannot be parsed or decoded, or if its item key
            // belongs to none of the given items.
            if (barcode != null && hashMap.containsKey(barcode.first)) {
                var codes: ArrayList<Pair<String, BigDecimal>>? = codesByItem.get(barcode.first)
                if (codes == null) {
                    codes = ArrayList<Pair<String, BigDecimal>>()
                    codesByItem.put(barcode.first, codes)
                }
                codes.add(Pair(barcode.second, purchaseOrderItemHold.getQuantity()))
            }
        }
        for ((entryKey, value) in codesByItem.entries) {
            val item: PickingOrderItem = hashMap.get(entryKey) ?: continue
            // The existing codes and quantity are reset before the stored ones are applied, so
            // stale in-memory codes do not survive.
            item.getTraceabilityCodes().clear()
            item.setTraceabilityQuantity(BigDecimal.ZERO)
            val hashSet: HashSet<String> = HashSet<String>()
            for (pair in value) {
                key = pair.first
                if (hashSet.add(key)) {
                    item.getTraceabilityCodes().add(key)
                    item.setTraceabilityQuantity(item.getTraceabilityQuantity().add(pair.second))
                }
            }
        }
    }

    /**
     * Upsert for a return-order line. The current flow-in quantities replace the stored values
     * rather than adding to them. If duplicate rows exist for the pair, the update rewrites all of
     * them.
     */
    fun savePurchaseReturnHold(purchaseOrder: PurchaseReturnOrder, purchaseOrderItem: PurchaseReturnOrderItem) {
        var purchaseOrderItemHold: PurchaseOrderItemHold = PurchaseOrderItemHold()
        purchaseOrderItemHold.setPurchaseOrderId(purchaseOrder.getId())
        purchaseOrderItemHold.setBarcode(purchaseOrderItem.getBarcode())
        purchaseOrderItemHold.setQuantity(purchaseOrderItem.getCurrentFlowInQty())
        purchaseOrderItemHold.setGiftQuantity(purchaseOrderItem.getCurrentFlowInGifQty())
        val holds: ArrayList<PurchaseOrderItemHold> = queryHolds("purchaseOrderId=? and barcode=?", arrayOf<String?>(purchaseOrder.getId().toString() + "", purchaseOrderItem.getBarcode()))
        if (holds.size == 0) {
            saveHold(purchaseOrderItemHold)
            return
        }
        val contentValues: ContentValues = ContentValues()
        contentValues.put("quantity", NumberUtil2.bigDecimalToString(purchaseOrderItemHold.getQuantity()))
        contentValues.put("giftQuantity", NumberUtil2.bigDecimalToString(purchaseOrderItemHold.getGiftQuantity()))
        this.db.update(this.tableName, contentValues, "purchaseOrderId=? and barcode=?", arrayOf<String?>(purchaseOrder.getId().toString() + "", purchaseOrderItem.getBarcode()))
    }

    /**
     * Same upsert as the return-order version, keyed by the purchase order's id and the line
     * barcode.
     */
    fun savePurchaseHold(purchaseOrder: PurchaseOrder, purchaseOrderItem: PurchaseOrderItem) {
        var purchaseOrderItemHold: PurchaseOrderItemHold = PurchaseOrderItemHold()
        purchaseOrderItemHold.setPurchaseOrderId(purchaseOrder.getId())
        purchaseOrderItemHold.setBarcode(purchaseOrderItem.getBarcode())
        purchaseOrderItemHold.setQuantity(purchaseOrderItem.getCurrentFlowInQty())
        purchaseOrderItemHold.setGiftQuantity(purchaseOrderItem.getCurrentFlowInGifQty())
        val holds: ArrayList<PurchaseOrderItemHold> = queryHolds("purchaseOrderId=? and barcode=?", arrayOf<String?>(purchaseOrder.getId().toString() + "", purchaseOrderItem.getBarcode()))
        if (holds.size == 0) {
            saveHold(purchaseOrderItemHold)
            return
        }
        val contentValues: ContentValues = ContentValues()
        contentValues.put("quantity", NumberUtil2.bigDecimalToString(purchaseOrderItemHold.getQuantity()))
        contentValues.put("giftQuantity", NumberUtil2.bigDecimalToString(purchaseOrderItemHold.getGiftQuantity()))
        this.db.update(this.tableName, contentValues, "purchaseOrderId=? and barcode=?", arrayOf<String?>(purchaseOrder.getId().toString() + "", purchaseOrderItem.getBarcode()))
    }

    /**
     * The allocation plan id serves as the order id and the allocation quantity as the quantity.
     * Gift quantity is always zero.
     */
    fun saveAllocationHold(purchaseOrder: PickingOrder, purchaseOrderItem: PickingOrderItem) {
        var purchaseOrderItemHold: PurchaseOrderItemHold = PurchaseOrderItemHold()
        purchaseOrderItemHold.setPurchaseOrderId(purchaseOrder.getAllocationPlanId())
        purchaseOrderItemHold.setBarcode(purchaseOrderItem.getBarcode())
        purchaseOrderItemHold.setQuantity(purchaseOrderItem.getAllocationQuantity())
        purchaseOrderItemHold.setGiftQuantity(BigDecimal.ZERO)
        val holds: ArrayList<PurchaseOrderItemHold> = queryHolds("purchaseOrderId=? and barcode=?", arrayOf<String?>(purchaseOrder.getAllocationPlanId().toString() + "", purchaseOrderItem.getBarcode()))
        if (holds.size == 0) {
            saveHold(purchaseOrderItemHold)
            return
        }
        val contentValues: ContentValues = ContentValues()
        contentValues.put("quantity", NumberUtil2.bigDecimalToString(purchaseOrderItemHold.getQuantity()))
        contentValues.put("giftQuantity", NumberUtil2.bigDecimalToString(purchaseOrderItemHold.getGiftQuantity()))
        this.db.update(this.tableName, contentValues, "purchaseOrderId=? and barcode=?", arrayOf<String?>(purchaseOrder.getAllocationPlanId().toString() + "", purchaseOrderItem.getBarcode()))
    }

    /**
     * Here the product uid fills the order id column and getPrUserId fills the barcode column.
     * Quantity comes from the StoreDatas allocation quantity, with gift quantity zero.
     */
    fun saveStoreHold(purchaseOrder: PickingOrderItem, purchaseOrderItem: StoreDatas) {
        var purchaseOrderItemHold: PurchaseOrderItemHold = PurchaseOrderItemHold()
        purchaseOrderItemHold.setPurchaseOrderId(purchaseOrder.getProductUid())
        purchaseOrderItemHold.setBarcode(purchaseOrderItem.getPrUserId())
        purchaseOrderItemHold.setQuantity(purchaseOrderItem.getAllocationQuantity())
        purchaseOrderItemHold.setGiftQuantity(BigDecimal.ZERO)
        val holds: ArrayList<PurchaseOrderItemHold> = queryHolds("purchaseOrderId=? and barcode=?", arrayOf<String?>(purchaseOrder.getProductUid().toString() + "", purchaseOrderItem.getPrUserId()))
        if (holds.size == 0) {
            saveHold(purchaseOrderItemHold)
            return
        }
        val contentValues: ContentValues = ContentValues()
        contentValues.put("quantity", NumberUtil2.bigDecimalToString(purchaseOrderItemHold.getQuantity()))
        contentValues.put("giftQuantity", NumberUtil2.bigDecimalToString(purchaseOrderItemHold.getGiftQuantity()))
        this.db.update(this.tableName, contentValues, "purchaseOrderId=? and barcode=?", arrayOf<String?>(purchaseOrder.getProductUid().toString() + "", purchaseOrderItem.getPrUserId()))
    }

    /**
     * The batch number fills the barcode column, and the gift quantity is fixed at zero. The
     * inserted row takes its order id from getSaveId, while the lookup and the update match on
     * getId.
     */
    fun saveReceiveBatchHold(purchaseOrder: ReceiveMaterial, purchaseOrderItem: ReceiveMaterialItemBatch.BatchRange) {
        var purchaseOrderItemHold: PurchaseOrderItemHold = PurchaseOrderItemHold()
        purchaseOrderItemHold.setPurchaseOrderId(purchaseOrder.getSaveId())
        purchaseOrderItemHold.setBarcode(purchaseOrderItem.getBatchNO())
        purchaseOrderItemHold.setQuantity(purchaseOrderItem.getAllocationQuantity())
        purchaseOrderItemHold.setGiftQuantity(BigDecimal.ZERO)
        val holds: ArrayList<PurchaseOrderItemHold> = queryHolds("purchaseOrderId=? and barcode=?", arrayOf<String?>(purchaseOrder.getId().toString() + "", purchaseOrderItem.getBatchNO()))
        if (holds.size == 0) {
            saveHold(purchaseOrderItemHold)
            return
        }
        val contentValues: ContentValues = ContentValues()
        contentValues.put("quantity", NumberUtil2.bigDecimalToString(purchaseOrderItemHold.getQuantity()))
        contentValues.put("giftQuantity", NumberUtil2.bigDecimalToString(purchaseOrderItemHold.getGiftQuantity()))
        this.db.update(this.tableName, contentValues, "purchaseOrderId=? and barcode=?", arrayOf<String?>(purchaseOrder.getId().toString() + "", purchaseOrderItem.getBatchNO()))
    }

    /**
     * Keyed by the returns order id and the product barcode, with the current flow-in quantities
     * as the values.
     */
    fun saveReturnsHold(returnsOrder: ReturnsOrder, returnsOrderItem: ReturnsOrderItem) {
        var purchaseOrderItemHold: PurchaseOrderItemHold = PurchaseOrderItemHold()
        purchaseOrderItemHold.setPurchaseOrderId(returnsOrder.getId())
        purchaseOrderItemHold.setBarcode(returnsOrderItem.getProductBarcode())
        purchaseOrderItemHold.setQuantity(returnsOrderItem.getCurrentFlowInQty())
        purchaseOrderItemHold.setGiftQuantity(returnsOrderItem.getCurrentFlowInGifQty())
        val holds: ArrayList<PurchaseOrderItemHold> = queryHolds("purchaseOrderId=? and barcode=?", arrayOf<String?>(returnsOrder.getId().toString() + "", returnsOrderItem.getProductBarcode()))
        if (holds.size == 0) {
            saveHold(purchaseOrderItemHold)
            return
        }
        val contentValues: ContentValues = ContentValues()
        contentValues.put("quantity", NumberUtil2.bigDecimalToString(purchaseOrderItemHold.getQuantity()))
        contentValues.put("giftQuantity", NumberUtil2.bigDecimalToString(purchaseOrderItemHold.getGiftQuantity()))
        this.db.update(this.tableName, contentValues, "purchaseOrderId=? and barcode=?", arrayOf<String?>(returnsOrder.getId().toString() + "", returnsOrderItem.getProductBarcode()))
    }

    /**
     * An item with a positive item id is keyed as "item:<id>". Any other item falls back to the
     * product uid, unit uid and barcode, with an empty string for a null barcode. For example,
     * itemId 42 gives "item:42", while itemId 0 with product 7, unit 3 and no barcode gives
     * "fallback:7:3:".
     */
    private fun itemKey(pickingOrderItem: PickingOrderItem): String {
        if (pickingOrderItem.getItemId() > 0) {
            return "item:" + pickingOrderItem.getItemId()
        }
        val s: StringBuilder = StringBuilder()
        s.append("fallback:").append(pickingOrderItem.getProductUid()).append(':').append(pickingOrderItem.getProductUnitUid()).append(':')
        return s.append(pickingOrderItem.getBarcode() ?: "").toString()
    }

    // Trace rows keep "__trace_v2__<base64 item key>.<base64 code>" in the barcode column
    private fun itemPrefix(str: String): String {
        // The trailing "." separates key from code. Base64 output never contains '.', so the first
        // '.' after the prefix always marks the boundary.
        return "__trace_v2__" + encodeValue(str) + "."
    }

    /**
     * Matches every code row of one item. Escaping is needed because the prefix contains '_', and
     * any '_' or '%' in the encoded key must also match literally.
     */
    private fun likePattern(str: String): String {
        return escapeLike(itemPrefix(str)) + "%"
    }

    /**
     * Matches the trace rows of every item. Without escaping, each '_' in the prefix would match
     * any single character.
     */
    private fun traceLikePattern(): String {
        return escapeLike("__trace_v2__") + "%"
    }

    // Escapes LIKE wildcards for use with escape '\'
    private fun escapeLike(str: String): String {
        // Puts a backslash before each backslash, '%' and '_'. For example, "a_b%" becomes
        // "a\_b\%". This only works with the "escape '\'" clause used in the queries here.
        val sb: StringBuilder = StringBuilder(str.length)
        var i = 0
        while (true) {
            if (i >= str.length) {
                return sb.toString()
            }
            val charAt: Char = str.get(i)
            if (charAt == '\\' || charAt == '%' || charAt == '_') {
                sb.append('\\')
            }
            sb.append(charAt)
            i++
        }
    }

    /**
     * Base64 keeps arbitrary item keys and codes free of the '.' separator.
     */
    private fun encodeValue(str: String): String {
        return Base64.encodeToString(str.toByteArray(Charsets.UTF_8), 10)
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and parseTraceBarcode
     * catches it.
     */
    private fun decodeValue(str: String): String {
        return String(Base64.decode(str, 10), Charsets.UTF_8)
    }

    /**
     * Gives barcodes like "__trace_v2__<enc key>.<enc code>", the form parseTraceBarcode splits
     * back apart.
     */
    private fun buildBarcode(pickingOrderItem: PickingOrderItem, str: String): String {
        return itemPrefix(itemKey(pickingOrderItem)) + encodeValue(str)
    }

    /**
     * Returns null for null, empty or unprefixed strings and for undecodable parts. Otherwise it
     * returns the decoded key and code. For example, "__trace_v2__K.C" yields (decode(K),
     * decode(C)).
     */
    private fun parseTraceBarcode(str: String?): Pair<String, String>? {
        if (!(str == null || str.length == 0) && str.startsWith("__trace_v2__")) {
            val substring: String = str.substring("__trace_v2__".length)
            val indexOf: Int = substring.indexOf(".")
            // A dot at position 0 would leave an empty key, and a dot at the last position would
            // leave an empty code. Both cases return null.
            if (indexOf > 0 && indexOf < substring.length - 1) {
                val encodedKey: String = substring.substring(0, indexOf)
                val encodedCode: String = substring.substring(indexOf + 1)
                if (encodedKey.length != 0 && encodedCode.length != 0) {
                    try {
                        return Pair(decodeValue(encodedKey), decodeValue(encodedCode))
                    } catch (e: IllegalArgumentException) {
                        return null
                    }
                }
            }
        }
        return null
    }

    /**
     * Removes the stored codes of this one item only, leaving other items' trace rows in the order
     * untouched.
     */
    private fun deleteItemTraces(purchaseOrderId: Long, pickingOrderItem: PickingOrderItem) {
        deleteByBarcodeLike(purchaseOrderId, likePattern(itemKey(pickingOrderItem)))
    }

    private fun deleteByBarcodeLike(purchaseOrderId: Long, str: String) {
        this.db.delete(this.tableName, "purchaseOrderId=? and barcode like ? escape '\\'", arrayOf<String?>(purchaseOrderId.toString() + "", str))
    }

    /**
     * An empty code list writes nothing. Each code gets one row, with duplicates written again,
     * and restoreTraceability drops those duplicates when reading back. The quantities list is
     * filled in the same order as the codes, so entry index matches code index.
     */
    private fun saveTraceability(purchaseOrderId: Long, purchaseOrderItem: PickingOrderItem) {
        val traceabilityCodes: MutableList<String> = purchaseOrderItem.getTraceabilityCodes()
        if (!traceabilityCodes.isEmpty()) {
            val arrayList: ArrayList<BigDecimal?> = ArrayList<BigDecimal?>(traceabilityCodes.size)
            if (purchaseOrderItem.getTraceabilityQuantity().compareTo(BigDecimal.ZERO) > 0) {
                // Split the total evenly; the last code takes the remainder
                var remaining: BigDecimal = purchaseOrderItem.getTraceabilityQuantity().setScale(5, RoundingMode.HALF_UP)
                // Rounding down keeps average × (n−1) below the total, so the last share, which
                // takes what remains, is never negative. For example, 10 split over 3 codes gives
                // 3.33333, 3.33333 and 3.33334, which add back to exactly 10.00000.
                val average: BigDecimal = remaining.divide(BigDecimal(traceabilityCodes.size), 5, RoundingMode.DOWN)
                for (codeIndex in traceabilityCodes.indices) {
                    val quantity: BigDecimal = if (codeIndex == traceabilityCodes.lastIndex) remaining else average
                    arrayList.add(quantity)
                    remaining = remaining.subtract(quantity)
                }
            } else {
                // When the total is zero or negative, each code is stored with a quantity of 1
                // instead of a split.
                for (i in traceabilityCodes.indices) {
                    arrayList.add(BigDecimal.ONE)
                }
            }
            val iterator: MutableIterator<String?> = traceabilityCodes.iterator()
            var index = 0
            while (iterator.hasNext()) {
                val str: String? = iterator.next()
                val purchaseOrderItemHold: PurchaseOrderItemHold = PurchaseOrderItemHold()
                purchaseOrderItemHold.setPurchaseOrderId(purchaseOrderId)
                // Codes are required to be non-null here, and a null code throws.
                purchaseOrderItemHold.setBarcode(buildBarcode(purchaseOrderItem, str!!))
                purchaseOrderItemHold.setQuantity(arrayList.get(index) as BigDecimal)
                purchaseOrderItemHold.setGiftQuantity(BigDecimal.ZERO)
                saveHold(purchaseOrderItemHold)
                index++
            }
        }
    }
    /**
     * Keeps the picked quantity of one line of a picking order on this device: the line's earlier
     * hold (same order, same barcode) is replaced.
     */
    fun saveItem(pickingOrder: PickingOrder, item: PickingOrderItem) {
        // Deleting first rather than querying collapses any duplicate rows for this plan and
        // barcode into the single row inserted below.
        this.db.delete(this.tableName, "purchaseOrderId=? AND barcode=?", arrayOf(pickingOrder.allocationPlanId.toString(), item.barcode))
        val hold = PurchaseOrderItemHold()
        hold.setPurchaseOrderId(pickingOrder.allocationPlanId)
        hold.setBarcode(item.barcode)
        hold.setQuantity(item.allocationQuantity)
        hold.setGiftQuantity(BigDecimal.ZERO)
        saveHold(hold)
    }
}
