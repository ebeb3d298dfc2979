package app.checkout

import android.content.ContentValues
import api.ApiConfig
import api.ApiRequest
import app.repo.DatabaseHelper
import callback.PayCallback
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.CheckoutReceiptPrint
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkTicketPayment
import com.google.gson.Gson
import config.PrintManager
import java.math.BigDecimal

/**
 * The ticket of one checkout, built from what the checkout screen sets on it; confirmPay stores
 * it in the local database, sends it to the service and prints the receipt.
 *
 * @param externalOrderNo the sale's order number at the pay service, if any
 * @param cashChange      the change handed back (cash taken beyond the amount due)
 */
class CheckoutPresenter(
    private val externalOrderNo: String?,
    private val cashAmount: BigDecimal?,
    private val cardAmount: BigDecimal?,
    private val otherAmount: BigDecimal?,
    private val cashChange: BigDecimal,
    private val ticketPayments: List<SdkTicketPayment>
) {
    /** A ticket of no payment yet (what the coupons used are read from). */
    constructor() : this(null, null, null, null, BigDecimal.ZERO, emptyList())

    /** The ticket's fields as the screen set them, by name. */
    val fields = LinkedHashMap<String, Any?>()

    private var ticketNo: String? = null
    private var orderNo: String? = null
    private var memberPay = false
    private var forceComplete = false
    private var saved = false
    /** A member payment's ticket: confirmed (waiting for the service), taken by the service (submit). */
    private var confirmed = false
    private var sent = false
    /** The paid ticket as kept for the sales history (marked sent once the service has it). */
    private var kept: cn.valririo.www.mo.Ticket? = null

    // The ticket's fields, as the screen sets them; they go into the stored and sent ticket.
    fun setCashier(v: Any?) { fields["cashier"] = v }
    fun setCashierCode(v: Any?) { fields["cashierCode"] = v }
    fun setCashierNo(v: Any?) { fields["cashierNo"] = v }
    fun setCustomerNote(v: Any?) { fields["customerNote"] = v }
    fun setOnlinePay(v: Boolean) { fields["onlinePay"] = v }
    fun setSplitPay(v: Boolean) { fields["splitPay"] = v }
    fun setSellingRemark(v: Any?) { fields["remark"] = v }
    fun setBalanceAmount(v: Any?) { fields["balanceAmount"] = v }
    fun setAllowDiscount(v: Any?) { fields["allowDiscount"] = v }
    fun setCouponOnly(v: Any?) { fields["couponOnly"] = v }
    fun setTicketRemark(v: Any?) { fields["ticketRemark"] = v }
    fun setTicketNo(v: String?) { ticketNo = v }
    fun setOrderNo(v: String?) { orderNo = v }
    /** The number of the ticket made (null before it is). */
    fun getTicketNo(): String? = ticketNo
    fun setHangTime(v: Any?) { fields["hangTime"] = v }
    fun setSingleAmount(v: Any?) { fields["singleAmount"] = v }
    fun setCustomerBalances(customer: Any?, balance1: BigDecimal, balance2: BigDecimal, point: BigDecimal, point2: BigDecimal) {
        fields["customer"] = customer
        // The balance taken: the one given, else what the balance pay method (code 2) pays.
        var balance = balance2
        if (balance.signum() == 0) ticketPayments.filter { it.payMethodCode == 2 }.forEach { balance = balance.add(it.amount ?: BigDecimal.ZERO) }
        fields["customerBalance"] = balance
        fields["customerPoint"] = point2
        memberPay = balance.signum() != 0 || point2.signum() != 0
    }
    fun setGuiders(v: Any?) { fields["guiders"] = v }
    fun setConfigValue(v: Any?) { fields["config"] = v }
    fun setSaleChannel(v: Any?) { fields["saleChannel"] = v }
    fun setTagUids(v: Any?) { fields["tagUids"] = v }
    fun setRewardUid(v: Any?) { fields["rewardUid"] = v }
    fun setRewardFlag(v: Any?) { fields["rewardFlag"] = v }
    fun setRewardPoint(v: Any?) { fields["rewardPoint"] = v }
    fun setRewardUserId(v: Any?) { fields["rewardUserId"] = v }
    fun setPendingOrderUids(v: Any?) { fields["pendingOrderUids"] = v }
    fun setCustomerCode(v: Any?) { fields["customerCode"] = v }
    fun setPayable(v: Boolean) { fields["payable"] = v }
    fun setCouponList(v: Any?) { fields["coupons"] = v }
    fun setCouponCount(v: Any?) { fields["couponCount"] = v }
    fun setCouponTotal(v: Any?) { fields["couponTotal"] = v }
    fun setCouponApi(v: Any?) {}
    fun setCouponApiV2(v: Any?) {}
    fun setMarkNo(v: Any?) { fields["markNo"] = v }
    fun setCartTag(v: Any?) { fields["cartTag"] = v }
    fun setDirty(v: Any?) { fields["dirty"] = v }
    fun setDisplayName(v: Any?) { fields["displayName"] = v }
    fun setExtraCode(v: Any?) { fields["extraCode"] = v }
    fun setExtraDesc(v: Any?) { fields["extraDesc"] = v }
    fun setExtraLabel(v: Any?) { fields["extraLabel"] = v }
    fun setExtraTag(v: Any?) { fields["extraTag"] = v }
    fun setExtraValue(v: Any?) { fields["extraValue"] = v }
    fun setFromTicket(v: Any?) { fields["fromTicket"] = v }
    fun setHangOrder(v: Any?) { fields["hangOrder"] = v }
    fun setOrderNote(v: Any?) { fields["orderNote"] = v }
    fun setPayCode(v: Any?) { fields["payCode"] = v }
    fun setPayStatus(v: Any?) { fields["payStatus"] = v }
    fun setPayType(v: Any?) { fields["payType"] = v }
    fun setPointAmount(v: Any?) { fields["pointAmount"] = v }
    fun setPointRedeemed(v: Any?) { fields["pointRedeemed"] = v }
    fun setRounding(v: Any?) { fields["rounding"] = v }
    fun setServiceFee(v: Any?) { fields["serviceFee"] = v }
    fun setShoppingCards(v: Any?) { fields["shoppingCards"] = v }
    fun setStatusCode(v: Any?) { fields["statusCode"] = v }
    fun setStatusMessage(v: Any?) { fields["statusMessage"] = v }
    fun setTaxFee(v: Any?) { fields["taxFee"] = v }
    fun setTicketExt(v: Any?) { fields["ticketExt"] = v }
    fun setForceComplete(v: Boolean) { forceComplete = v }

    /** Whether the member pays part of it from the balance or points (submit sends that first). */
    fun isMemberPay(): Boolean = memberPay

    /** The coupons the sale used. */
    fun getUsedCoupons(): List<Any> = ArrayList(SellingManager.selectedCoupons)

    /** The member's payment went through (1) or failed (2); the ticket records it. */
    fun onPaySucceeded() { fields["payStatus"] = 1 }

    fun onPayFailed() { fields["payStatus"] = 2 }

    /** The lines of the sale the ticket is for. */
    fun getSaveProducts(): List<Product> = ArrayList(products ?: SellingManager.getSellingData().sellingProducts)

    /** Saves the ticket before it is paid (a pre-order): stored locally, not sent. */
    fun saveOrder(listener: PayCallback?) {
        store(makeTicket(), 0)
        listener?.onSuccess()
    }

    /** The ticket is paid: stored locally, sent to the service and its receipt printed. */
    fun confirmPay() {
        if (saved) return
        // A member payment is kept once the service has taken its balance and points (submit).
        if (memberPay && !sent) { confirmed = true; return }
        saved = true
        val ticket = makeTicket()
        store(ticket, 1)
        keep(ticket)
        if (!sent) send(ticket, null)
        if (printReceipt) print(ticket)
    }

    /** A member payment: its ticket, with the balance, points and pass products it takes, goes to the service; the callback hears its answer. */
    fun submit(callback: ExchangeCallback) {
        val ticket = makeTicket()
        if (!memberPay && ticket.customerPassProductUids.isEmpty()) return callback.success()
        // Sent from the main thread: the wait a screen puts up before calling from a worker thread is then up when the answer comes.
        android.os.Handler(android.os.Looper.getMainLooper()).post { send(ticket, object : ExchangeCallback {
            override fun success() {
                sent = true
                if (confirmed) confirmPay()
                callback.success()
            }

            override fun error(errorMsg: String) = callback.error(errorMsg)
        }) }
    }

    /** Drops the pre-order stored for this ticket. */
    fun deleteLocal() {
        val sn = ticketNo ?: orderNo ?: return
        createTable()
        DatabaseHelper.getDatabase().delete(TABLE, "sn = ? AND status = 0", arrayOf(sn))
    }

    fun onOnlinePaySuccess(result: Any?, payMethodCode: Int) {
        fields["onlinePayResult"] = result
        fields["onlinePayMethodCode"] = payMethodCode
    }

    private fun makeTicket(): Ticket {
        val sn = ticketNo ?: orderNo ?: NumberUtil2.generateOrderNo()
        ticketNo = sn
        val products = getSaveProducts()
        var total = BigDecimal.ZERO
        products.forEach { total = total.add(it.amount ?: BigDecimal.ZERO) }
        val items = products.map {
            Item(it.sdkProduct?.uid ?: 0L, it.sdkProduct?.name, sign(it.qty), sign(it.amount)).apply {
                originalTicketItemUid = it.originalTicketItemUid
                ticketItemPackage = it.ticketItemPackage
            }
        }
        val payments = ticketPayments.map { Payment(it.payMethodCode, it.name ?: it.payMethod, sign(it.amount)) }
        return Ticket(sn, DateUtil2.getDateTimeStr(), sign(total)!!, cashChange, externalOrderNo, items, payments,
            fields["remark"]?.toString(), forceComplete).also {
            it.uid = ticketUid
            it.customerUid = (fields["customer"] as? cn.valririo.www.vo.SdkCustomer)?.uid ?: 0L
            it.cashierUid = (fields["cashier"] as? cn.valririo.www.vo.SdkCashier)?.uid ?: 0L
            it.guiderUids = (fields["guiders"] as? List<*>)?.mapNotNull { g -> (g as? cn.valririo.www.vo.SdkGuider)?.uid }
            it.customerBalance = fields["customerBalance"] as? BigDecimal
            it.customerPoint = fields["customerPoint"] as? BigDecimal
            it.customerPassProductUids = ArrayList(app.config.UserSession.sellingManager.passProductUids)
            if (refund) {
                it.sellTicketUid = parentTicketUid
                it.refund = 1
            }
        }
    }

    private fun store(ticket: Ticket, status: Int) {
        createTable()
        val values = ContentValues()
        values.put("sn", ticket.sn)
        values.put("datetime", ticket.datetime)
        values.put("amount", ticket.totalAmount.toPlainString())
        values.put("status", status)
        values.put("json", Gson().toJson(ticket))
        DatabaseHelper.getDatabase().insert(TABLE, null, values)
    }

    /** A refund's amounts and quantities go below zero. */
    private fun sign(v: BigDecimal?): BigDecimal? = if (refund) v?.abs()?.negate() else v

    /** Sends the ticket; once the service has it, the kept copy is marked sent; the callback, if any, hears the answer. */
    private fun send(ticket: Ticket, callback: ExchangeCallback?) {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["ticket"] = ticket
        ManagerApp.getRequestQueue().add(ApiRequest<Any>(ApiConfig.buildUrl("pos/v1/ticket/upload"), body, null, "uploadTicket")
            .setListener {
                if (it.isSuccess) kept?.let { k -> k.sentState = 1; app.repo.OrderItemDao.getInstance().update(k) }
                if (it.isSuccess) callback?.success() else callback?.error(it.messages?.firstOrNull() ?: "")
            }
            .setErrorListener { callback?.error(it.toString()) })
    }

    private fun print(ticket: Ticket) {
        PrintManager.instance.addJob(
            CheckoutReceiptPrint(ticket.sn, ticket.datetime, getSaveProducts(), ticket.totalAmount, ticketPayments, cashChange, refund)
        )
    }

    class Item(val productUid: Long, val name: String?, val qty: BigDecimal?, val amount: BigDecimal?) {
        var originalTicketItemUid = 0L
        /** The combo the line was sold in (its sets), if any. */
        var ticketItemPackage: cn.valririo.www.vo.TicketItemPackage? = null
    }
    class Payment(val payMethodCode: Int?, val name: String?, val amount: BigDecimal?)
    class Ticket(
        val sn: String,
        val datetime: String,
        val totalAmount: BigDecimal,
        val change: BigDecimal,
        val externalOrderNo: String?,
        val items: List<Item>,
        val payments: List<Payment>,
        val remark: String?,
        val forceComplete: Boolean
    ) {
        var uid = 0L
        var sellTicketUid = 0L
        var refund = 0
        var customerUid = 0L
        var cashierUid = 0L
        var guiderUids: List<Long>? = null
        /** The member's balance and points the ticket takes. */
        var customerBalance: BigDecimal? = null
        var customerPoint: BigDecimal? = null
        /** The member's pass products the sale uses (SellingManager.passProductUids). */
        var customerPassProductUids: List<Long> = emptyList()
    }

    // ---- a held order paid before its checkout (HangOrderDetailActivity)

    /** The ticket of a held order: its amount as paid, by these payments. */
    constructor(externalOrderNo: String?, amount: BigDecimal?, ticketPayments: List<SdkTicketPayment>) :
        this(externalOrderNo, null, null, amount, BigDecimal.ZERO, ticketPayments)

    /** The lines of the ticket when they are not the sale's (a held order's). */
    private var products: List<Product>? = null

    fun setProducts(v: List<Product>) { products = v }
    fun setPayOrderNo(v: String?) { fields["payOrderNo"] = v }
    fun setSellingMode(v: Int) { fields["sellingMode"] = v }
    fun setSurcharge(v: BigDecimal?) { fields["surcharge"] = v }
    fun setDeliveryType(v: Any?) { fields["deliveryType"] = v }
    fun setLocalOrderNo(v: String?) { orderNo = v ?: orderNo }
    fun setFromHang(v: Boolean) { fields["fromHang"] = v }
    fun setTotal(v: Any?) { fields["total"] = v }
    fun setTableNumber(v: Any?) { fields["tableNumber"] = v }
    fun setSelfServiceOrderId(v: Any?) { fields["selfServiceOrderId"] = v }
    fun setSelfServiceIds(v: Any?) { fields["selfServiceIds"] = v }
    fun setSelfServiceInfos(v: Any?) { fields["selfServiceInfos"] = v }
    fun setRemark(v: Any?) { fields["remark"] = v }
    fun setTradeNo(v: String?) { fields["tradeNo"] = v }
    fun setExternalOrderNo(v: String?) { fields["externalOrderNo"] = v }
    fun setTicketOption(v: Any?) { fields["ticketOption"] = v }
    fun setPrintInvoice(v: Boolean) { fields["printInvoice"] = v }
    fun setMultiCodeCustomer(v: Any?) { fields["multiCodeCustomer"] = v }
    fun setUserId(v: Any?) { fields["userId"] = v }
    fun setRuleUid(v: Any?) { fields["ruleUid"] = v }

    /** The ticket is paid already: stored, sent and printed (as confirmPay). */
    fun submit() = confirmPay()

    /** Pays the ticket by its payments: stored, sent and printed (confirmPay), then the callback is told. */
    fun pay(callback: ExchangeCallback) {
        confirmPay()
        // A member payment waits for the service to take it (submit), then is kept.
        if (confirmed && !saved) submit(callback) else callback.success()
    }

    /** Makes the ticket ready to pay: its number is drawn. */
    fun prepare() {
        if (ticketNo == null) ticketNo = orderNo ?: NumberUtil2.generateOrderNo()
    }

    /** Whether prepare drew the ticket's number, so it can be paid. */
    fun isReady(): Boolean = ticketNo != null

    /** Whether confirmPay prints the receipt (it does unless told not to). */
    fun setPrintReceipt(v: Boolean) { printReceipt = v }
    private var printReceipt = true

    /** Whether there is a payment to take the ticket's amount. */
    fun canPay(): Boolean = ticketPayments.isNotEmpty()

    companion object {
        const val TABLE = "checkout_ticket"

        /** The lines are paid by the payments (an appointment's prepayment): each line keeps them. */
        @JvmStatic
        fun attachPayments(payments: List<SdkTicketPayment>, products: List<cn.valririo.www.mo.Product>) {
            for (product in products) product.ticketPayments = payments
        }

        /** The payment recorded on a held order (HangPaymentInfo as JSON) as the ticket's payment; null for none. */
        @JvmStatic
        fun buildPayments(paymentInfo: String?, amount: BigDecimal?): List<SdkTicketPayment>? {
            if (paymentInfo.isNullOrEmpty()) return null
            val info = Gson().fromJson(paymentInfo, cn.valririo.www.vo.HangPaymentInfo::class.java) ?: return null
            val payment = SdkTicketPayment()
            payment.payMethodCode = info.payMethodCode
            payment.amount = info.payAmount ?: amount
            payment.localOrderNo = info.localOrderNo
            return arrayListOf(payment)
        }

        /**
         * Whether a ticket (by its order source) may be printed as the cashier picks, its receipt or its
         * table's invoice: the till's own tickets in table service.
         */
        @JvmStatic
        fun canSelectPrint(orderSource: String?): Boolean =
            cn.valririo.www.util.ClothingModeHelper.isTableMode() && orderSource.isNullOrEmpty()

        /**
         * The shift totals of the lines sold under a promotion pass product (promotionPassProductUid
         * set): their quantity and amount (the sell amount, else price times quantity); none: empty.
         */
        @JvmStatic
        fun calculateItemsAmount(items: List<cn.valririo.www.vo.SdkTicketItem>): List<cn.valririo.www.mo.PromotionPassProductData> {
            val data = cn.valririo.www.mo.PromotionPassProductData()
            for (item in items) {
                if (item.promotionPassProductUid == 0L) continue
                val qty = item.quantity ?: BigDecimal.ZERO
                data.totalQty = data.totalQty.add(qty)
                data.totalAmount = data.totalAmount.add(item.sellAmount ?: (item.sellPrice ?: BigDecimal.ZERO).multiply(qty))
            }
            return if (data.totalQty.signum() == 0) emptyList() else listOf(data)
        }

        /** The local table of the tickets checked out on this till (status 0 pre-order, 1 paid). */
        @JvmStatic
        fun createTable() {
            DatabaseHelper.getDatabase().execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, sn TEXT, datetime TEXT, amount TEXT, status INTEGER, json TEXT)"
            )
        }
    }

    // ---- a refund of a kept sale (RefundProductActivity)

    private var refund = false
    private var parentTicketUid = 0L
    private val ticketUid = NumberUtil2.generateUid()
    private var thirdPartyPayments: List<cn.valririo.www.mo.SdkThirdPartyPayment>? = null

    fun setRefund(v: Boolean) { refund = v }
    fun setParentTicketUid(v: Long) { parentTicketUid = v }
    fun setThirdPartyPayments(v: List<cn.valririo.www.mo.SdkThirdPartyPayment>?) { thirdPartyPayments = v }
    fun setDaySeq(v: Any?) { fields["daySeq"] = v }
    fun setRestaurantTables(v: Any?) { fields["restaurantTables"] = v }
    fun setRefundPoint(v: Any?) { fields["refundPoint"] = v }
    fun setCustomer(customer: Any?, balance: BigDecimal, point: BigDecimal, balance2: BigDecimal, point2: BigDecimal) =
        setCustomerBalances(customer, balance, balance2, point, point2)
    fun setReverseFlag(v: Boolean) { fields["reverseFlag"] = v }
    fun setHistoryFlag(v: Boolean) { fields["historyFlag"] = v }
    fun setGuider(v: Any?) { fields["guider"] = v }
    fun setSaleGuiderList(v: Any?) { fields["saleGuiders"] = v }
    fun setStockFlowType(v: Any?) { fields["stockFlowType"] = v }
    fun setWarehouseUserId(v: Any?) { fields["warehouseUserId"] = v }
    fun setOrderSource(v: Any?) { fields["orderSource"] = v }
    fun setWebOrderNo(v: Any?) { fields["webOrderNo"] = v }
    fun setProductOrderAmount(v: Any?) { fields["productOrderAmount"] = v }
    fun setProductOrderPackages(v: Any?) { fields["productOrderPackages"] = v }
    fun setSurchargeAmount(v: Any?) { fields["surchargeAmount"] = v }
    fun setTicketGroupUid(v: Long) { fields["ticketGroupUid"] = v }
    fun setAllRefunded(v: Int) { fields["allRefunded"] = v }
    fun setFirstFullRefund(v: Int) { fields["firstFullRefund"] = v }

    /** Builds the refund: one the pay equipment need not give back is saved at once, else it waits for saveTicket. */
    fun buildTicket() {
        if (needsPayEquipment()) {
            SellingManager.getSellingData().pendingTicket = makeTicket()
        } else {
            saveTicket()
        }
    }

    /** Whether the money goes back through the device's pay equipment (a payment it took); then saveTicket follows its answer. */
    fun needsPayEquipment(): Boolean =
        !thirdPartyPayments.isNullOrEmpty() && ManagerApp.equipmentManager.getInnerPayEquipment(ManagerApp.getInstance()) != null

    /** Gives the refund back through the pay equipment; without any the callback hears the error. */
    fun startEquipmentPay(callback: ExchangeCallback) {
        val equipment = ManagerApp.equipmentManager.getInnerPayEquipment(ManagerApp.getInstance())
        if (equipment == null) {
            callback.error("no pay equipment")
            return
        }
        val refundData = cn.valririo.www.hardware.payment_equipment.RefundData()
        refundData.paycode = ticketPayments.firstOrNull()?.payMethodCode ?: 0
        refundData.amount = ticketPayments.fold(BigDecimal.ZERO) { sum, p -> sum.add(p.amount ?: BigDecimal.ZERO) }
        refundData.payUid = thirdPartyPayments?.firstOrNull()?.payUid
        refundData.reserve1 = thirdPartyPayments?.firstOrNull()?.reserve1
        refundData.sdkThirdPartyPayments = thirdPartyPayments
        equipment.offerRefundOrderInfo(refundData) { paid ->
            if (paid != null) callback.success() else callback.error("not refunded")
        }
    }

    /** The refund ticket: kept with its lines on the device (under the sale it returns), sent and printed. */
    fun saveTicket() {
        if (saved) return
        saved = true
        val ticket = makeTicket()
        store(ticket, 1)
        keep(ticket)
        send(ticket, null)
        print(ticket)
    }

    /**
     * Keeps the paid ticket where the sales history and the handover read it: table ticket with its lines (a refund:
     * refund 1, its sale's uid, its lines linked to the sale's, amounts below zero) and the cashier's lines in orderitem.
     */
    private fun keep(ticket: Ticket) {
        val sdkTicket = cn.valririo.www.vo.SdkTicket(ticketUid)
        sdkTicket.sn = ticket.sn
        sdkTicket.datetime = ticket.datetime
        sdkTicket.totalAmount = ticket.totalAmount
        sdkTicket.refund = ticket.refund
        sdkTicket.sdkCustomer = fields["customer"] as? cn.valririo.www.vo.SdkCustomer
        val kept = cn.valririo.www.mo.Ticket(sdkTicket, ticket.totalAmount, ticket.totalAmount, ticket.change, null, 1, -999)
        kept.sellTicketUid = parentTicketUid
        if (sent) kept.sentState = 1
        kept.sdkTicketpayments = ArrayList(ticketPayments.map { p -> cn.valririo.www.vo.SdkTicketPayment().also {
            it.payMethodCode = p.payMethodCode
            it.name = p.name
            it.amount = sign(p.amount)
        } })
        val items = getSaveProducts().map { p -> cn.valririo.www.vo.SdkTicketItem().also {
            it.uid = p.uid
            it.name = p.sdkProduct?.name
            it.sdkProduct = p.sdkProduct
            it.quantity = sign(p.qty)
            it.totalAmount = sign(p.amount)
            it.sellAmount = it.totalAmount
            it.originalTicketItemUid = p.originalTicketItemUid
        } }
        app.repo.OrderItemDao.getInstance().saveOrder(true, kept, items)
        app.repo.OrderItemDao.getInstance().saveLines(ticketUid,
            if (ticket.cashierUid != 0L) ticket.cashierUid else app.config.UserSession.getCashierUid(), ticket.datetime, items)
        this.kept = kept
    }

    // ---- the older checkout (CheckoutActivity)

    /** The ticket of the sale whose uid is [ticketUid] (the pay service's order number). */
    constructor(ticketUid: Long, originalAmount: BigDecimal?, canDiscountAmount: BigDecimal?, amount: BigDecimal?,
                cashChange: BigDecimal, ticketPayments: List<SdkTicketPayment>) :
        this(ticketUid.toString(), originalAmount, canDiscountAmount, amount, cashChange, ticketPayments)

    fun setSkipConfirm(v: Boolean) { fields["skipConfirm"] = v }
    fun setTakeout(v: Boolean) { fields["takeout"] = v }
    fun setWebReservationTime(v: String?) { fields["webReservationTime"] = v }
    fun setPayFlag(v: Int) { fields["payFlag"] = v }
    fun setExtraFlag(v: Boolean) { fields["extraFlag"] = v }
    fun setCardPayType(v: Int) { fields["cardPayType"] = v }
    fun setWarehouseUserName(v: String?) { fields["warehouseUserName"] = v }
    fun setShippingFee(v: BigDecimal?) { fields["shippingFee"] = v }

    /** The shopping cards that pay the ticket (ShoppingCardCost: the card, what it pays, its balance before). */
    fun setShoppingCardCosts(v: Any?) { fields["shoppingCardCosts"] = v }
}
