/*
 * Extends the take-order activity to hang combined tables, keep a per-table draft of the cart, and
 * spread a coupon target amount across products. Hanging records each table's pending order uid
 * and then sends the selling data to hangTables on a background executor. The draft is stored as
 * JSON keyed by the original table status uid; saving deletes it when the cart is empty, and
 * restoring appends its products to the current cart. All steps read and write the shared
 * UserSession.sellingManager.state.
 */
package evvovel

import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelTakeOrderActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.vo.evvovel.PendingOrderTemporary
import cache.CouponCache
import dao.TemporaryOrderDao
import api.BackgroundExecutor
import app.config.UserSession
import java.math.BigDecimal

fun EvvoVelTakeOrderActivity.combinedTableHang() {
    showLoadingById(R.string.client_hanging)
    // The loading dialog is shown first on the caller's thread, and the save and hang then run on
    // the background executor.
    BackgroundExecutor.getInstance().execute { saveCombinedTableState() }
}

private fun EvvoVelTakeOrderActivity.saveCombinedTableState() {
    // A new map is filled from table status uid to pending order uid before hanging, so it
    // reflects the tables as they were when the hang was sent.
    tablePendingOrderUids = mutableMapOf()

    UserSession.sellingManager.state.sdkRestaurantTables.forEach { table ->
        tablePendingOrderUids!![table.tableStatus.uid] = table.tableStatus.pendingOrderUid
    }

    hostDataClient.hangTables(tag, UserSession.sellingManager.state)
}

fun EvvoVelTakeOrderActivity.deleteTemporaryOrder() {
    TemporaryOrderDao.instance.delete(getOriginalTableStatusUid())
}

/**
 * Only the first matching draft row is read, and its products are added on top of any products
 * already in the cart.
 */
fun EvvoVelTakeOrderActivity.restoreTemporaryOrderProducts() {
    val where = "tableStatusUid=?"
    val args = arrayOf(getOriginalTableStatusUid().toString())

    val list = TemporaryOrderDao.instance.query(where, args)
    if (list.isNotEmpty()) {
        val pendingOrderExtend = JsonUtil2.getInstance().fromJson(list[0].detail, PendingOrderExtend::class.java)
        val products = promotionCouponService.toProducts(pendingOrderExtend.orderItems)
        UserSession.sellingManager.state.products.addAll(products)
    }
}

fun EvvoVelTakeOrderActivity.saveTemporaryOrder() {
    // No draft is kept while an existing pending order is being edited.
    if (editingPendingOrder != null) {
        return
    }

    // An empty result list removes any stored draft instead of saving an empty one.
    if (!ListUtils.isNotEmpty(UserSession.sellingManager.state.calculatedProducts)) {
        deleteTemporaryOrder()
        return
    }

    val now = DateUtil2.getDateTimeStr()
    val extend = promotionCouponService.buildPendingOrderExtend(UserSession.sellingManager.state, orderCustomer, orderRemark)
    // Each save builds a row with a new uid and equal created and modified times, keyed by the
    // original table status uid.
    val temporaryOrder = PendingOrderTemporary(
        detail = JsonUtil2.getInstance().toJson(extend),
        uid = NumberUtil2.generateUid(),
        tableStatusUid = getOriginalTableStatusUid(),
        userId = UserSession.ticketStore.userId,
        modifiedDatetime = now,
        createdDatetime = now
    )

    TemporaryOrderDao.instance.insert(temporaryOrder)
}

/**
 * Does nothing unless the coupon target amount is positive; otherwise each product's amount is set
 * to its share of that target.
 */
fun apportionPlusAmounts() {
    if (CouponCache.getTargetAmount() <= BigDecimal.ZERO) {
        return
    }

    val totalOriginalAmount = UserSession.sellingManager.state.calculatedProducts
        .fold(BigDecimal.ZERO) { sum, product ->
            sum.add(product.originalAmount)
        }

    var remaining = BigDecimal.ZERO
    val size = UserSession.sellingManager.state.calculatedProducts.size

    // The last product takes the rest so that the parts add up exactly
    UserSession.sellingManager.state.calculatedProducts.forEachIndexed { i, product ->
        if (i < size - 1) {
            // The share is the product's original amount divided by the total; for example, three
            // products of 10 with a target of 100 give the first two 10/30 of 100 each, and the
            // last gets 100 minus their sum, so the total is exactly 100 whatever rounding divide
            // uses.
            val apportion = NumberUtil2.divide(product.originalAmount, totalOriginalAmount)
            product.amount = apportion.multiply(CouponCache.getTargetAmount())
            remaining = remaining.add(product.amount)
        } else {
            product.amount = CouponCache.getTargetAmount().subtract(remaining)
        }
    }
}
