package app.repo

import android.content.ContentValues
import cn.valririo.www.vo.SdkTicketAddItem
import cn.valririo.www.vo.SdkTicketItem
import com.google.gson.Gson

/**
 * The lines of the table tickets kept on the device (table ticketadditem).
 */
class TicketItemTable private constructor() : BaseTableDao() {
    override val tableName: String = "ticketadditem"

    /** Replaces the ticket's kept lines with these. */
    fun saveItems(items: List<SdkTicketAddItem>, ticketUid: Long, datetime: String?) {
        val gson = Gson()
        database.beginTransaction()
        try {
            database.delete(tableName, "ticketUid=?", arrayOf(ticketUid.toString()))
            for (item in items) {
                val values = ContentValues()
                values.put("ticketUid", ticketUid)
                values.put("datetime", datetime)
                values.put("data", gson.toJson(item))
                database.insert(tableName, null, values)
            }
            replaceItems(items.map { toItem(it) }, ticketUid)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /** Keeps the lines of a refund ticket the service made (the lines' uids linking them to the sale's). */
    fun saveRefundItems(items: List<SdkTicketAddItem>, ticketUid: Long, datetime: String?) {
        replaceItems(items.map { toItem(it) }, ticketUid)
    }

    /** The lines of the kept tickets (table ticketitem) that match the selection. */
    fun queryItems(selection: String, selectionArgs: Array<String>): List<SdkTicketItem> {
        val list = ArrayList<SdkTicketItem>()
        val gson = Gson()
        database.rawQuery("SELECT data FROM ticketitem WHERE $selection ORDER BY id", selectionArgs).use {
            while (it.moveToNext()) {
                list.add(gson.fromJson(it.getString(0), SdkTicketItem::class.java))
            }
        }
        return list
    }

    /** Replaces a kept ticket's lines (table ticketitem) with these. */
    fun replaceItems(items: List<SdkTicketItem>, ticketUid: Long) {
        val gson = Gson()
        database.delete("ticketitem", "ticketUid=?", arrayOf(ticketUid.toString()))
        for (item in items) {
            val values = ContentValues()
            values.put("ticketUid", ticketUid)
            values.put("quantity", cn.valririo.www.util.NumberUtil2.bigDecimalToString(item.quantity))
            values.put("data", gson.toJson(item))
            database.insert("ticketitem", null, values)
        }
    }

    /** Keeps the deposited quantity of these kept lines (found by their uid in table ticketitem). */
    fun updateDepositQuantities(items: List<SdkTicketItem>?) {
        val gson = Gson()
        val byUid = items.orEmpty().associateBy { it.uid }
        database.rawQuery("SELECT id, data FROM ticketitem", null).use {
            while (it.moveToNext()) {
                val kept = gson.fromJson(it.getString(1), SdkTicketItem::class.java)
                val item = byUid[kept.uid] ?: continue
                kept.depositQuantity = item.depositQuantity
                val values = ContentValues()
                values.put("data", gson.toJson(kept))
                database.update("ticketitem", values, "id=?", arrayOf(it.getLong(0).toString()))
            }
        }
    }

    /** A service ticket's line as a kept line: its product (as kept here, else by its uid, name and price), amounts and remark. */
    private fun toItem(add: SdkTicketAddItem): SdkTicketItem {
        val item = SdkTicketItem()
        item.uid = if (add.kitchenOrderItemUid != 0L) add.kitchenOrderItemUid else cn.valririo.www.util.NumberUtil2.generateUid()
        item.name = add.name
        item.quantity = add.quantity
        item.sellPrice = add.sellPrice
        item.totalAmount = add.totalAmount
        item.sellAmount = add.totalAmount
        item.kitchenOrderItemUid = add.kitchenOrderItemUid
        item.originalTicketItemUid = add.originalTicketItemUid
        item.remarks = add.remark?.remark
        var product = ProductDao.getInstance().findProductByUid(add.productUid)
        if (product == null) {
            product = cn.valririo.www.vo.SdkProduct(add.productUid)
            product.name = add.name
            product.sellPrice = add.sellPrice
        }
        item.sdkProduct = product
        return item
    }

    /** Keeps the refund mark of the kept line of the item's uid (table ticketitem): a line of the sale returned. */
    fun update(item: SdkTicketItem) {
        val gson = Gson()
        database.rawQuery("SELECT id, data FROM ticketitem WHERE data LIKE ?", arrayOf("{\"uid\":${item.uid},%")).use {
            while (it.moveToNext()) {
                val kept = gson.fromJson(it.getString(1), SdkTicketItem::class.java)
                kept.isHasRefund = item.isHasRefund
                val values = ContentValues()
                values.put("data", gson.toJson(kept))
                database.update("ticketitem", values, "id=?", arrayOf(it.getLong(0).toString()))
            }
        }
    }

    companion object {
        private val INSTANCE = TicketItemTable()

        @JvmStatic
        fun getInstance(): TicketItemTable = INSTANCE
    }
}
