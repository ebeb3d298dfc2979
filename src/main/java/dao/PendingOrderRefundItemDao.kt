package dao

import app.repo.DatabaseHelper
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import com.google.gson.Gson

/** The dishes returned from the tables' pending orders kept on this till (table pendingorderrefunditem: the item as JSON). */
class PendingOrderRefundItemDao private constructor() {

    /** The returned dishes that match the selection, in the order they were kept. */
    fun query(selection: String, selectionArgs: Array<String>): MutableList<PendingOrderRefundItem> {
        val list = ArrayList<PendingOrderRefundItem>()
        val gson = Gson()
        DatabaseHelper.getDatabase().query("pendingorderrefunditem", arrayOf("data"), selection, selectionArgs, null, null, "rowid").use {
            while (it.moveToNext()) {
                list.add(gson.fromJson(it.getString(0), PendingOrderRefundItem::class.java))
            }
        }
        return list
    }

    /** Keeps the dishes returned from the order (with the reason given), each under a new uid, stamped now. */
    fun save(pendingOrderUid: Long, items: List<cn.valririo.www.hostclient.objects.PendingOrderItem>, reason: String?) {
        val gson = Gson()
        val now = cn.valririo.www.util.DateUtil2.getCurrentDateTime()
        for (item in items) {
            val refundItem = PendingOrderRefundItem()
            refundItem.uid = cn.valririo.www.util.NumberUtil2.nextUid()
            refundItem.pendingOrderUid = pendingOrderUid
            refundItem.pendingOrderItemUid = item.uid
            refundItem.productUid = item.productUid
            refundItem.productName = item.productName
            refundItem.refundQuantity = item.quantity
            refundItem.refundAmount = item.subTotal
            refundItem.isWeighing = item.isWeighing
            refundItem.refundTime = now
            refundItem.createdDateTime = now
            refundItem.refundReason = reason
            val values = android.content.ContentValues()
            values.put("uid", refundItem.uid)
            values.put("pendingOrderUid", pendingOrderUid)
            values.put("productUid", item.productUid)
            values.put("data", gson.toJson(refundItem))
            DatabaseHelper.getDatabase().replace("pendingorderrefunditem", null, values)
        }
    }

    companion object {
        @JvmStatic
        val instance = PendingOrderRefundItemDao()
    }
}
