/*
 * Collects the launch extras of a checkout screen from an optional Intent into mutable fields,
 * along with a few values built later from shared checkout state. readIntentExtras fills the
 * fields backed by the intent and also rewrites the package-level cashOnly and allowMultiPay, even
 * when the intent is null. copyTables needs sellingData to be set first, and generateTicketSerial
 * reads webOrderNo, so it sees the web order number only after the extras have been read.
 */
package app.checkout.payment

import android.content.Intent
import android.text.TextUtils
import app.checkout.SellingManager as CartSellingManager
import app.config.AppConfig
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule
import cn.garravan.valririo.sync.entity.SyncUserTicketTag
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketDeliveryType
import java.math.BigDecimal

class ExtData(private val intent: Intent?) {
    // isFromTakeout
    var isFromTakeout: Boolean = false
    // webOrderNo
    var webOrderNo: String? = null
    // sourceRemark
    var sourceRemark: String? = null
    // webReservationTime
    var  webReservationTime: String? = null
    // stockFlowType
    var stockFlowType:Int = 0
    // warehouseUserName
    var  warehouseUserName: String? = null
    // warehouseUserId
    var  warehouseUserId: Long = 0
    // orderSource
    var  orderSource: String? = null
    // shippingFee
    var shippingFee: BigDecimal? = null
    // webDeliveryType
    var deliveryType: SdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.NULL.sdkTicketDeliveryType

    /**
     * Not read from the intent; only resetPreTicketUid fills it, just as loadProductUids fills
     * productUids and generateTicketSerial fills ticketSerial.
     */
    var preTicketUid: String? = null
    val tables: ArrayList<SdkRestaurantTable> = ArrayList<SdkRestaurantTable>()
    // tickettags
    val ticketTags: ArrayList<SyncUserTicketTag> = ArrayList<SyncUserTicketTag>()
    // paidamount
    var paidAmount: BigDecimal? = null

    var productUids: MutableList<Long>? = null
    // isFromPointEx
    var fromPointExchange:Boolean = false
    // usedExchangeRule
    var  usedExchangeRule: SyncCustomerPointExchangeRule? = null
    var ticketSerial: String? = null
    // receiveTheDeposit
    var  receiveDeposit : Boolean = false
    // prepayAmount
    var  prepayAmount: BigDecimal = BigDecimal.ZERO
    // appointmentUid
    var appointmentUid: Long = 0
    // isPickupDelivery
    var isPickupDelivery: Boolean = false
    // isFromDianDanAndShouYin
    var  fromDianDanAndShouYin: Boolean = false

    /**
     * 从 Intent extras 读取所有扩展字段，并更新 [cashOnly] 与 [allowMultiPay]。
     */
    fun readIntentExtras() {
        // With a null intent every field keeps its declared default, so stockFlowType stays 0,
        // whereas an intent that lacks that extra gives 1.
        if (intent != null) {
            isFromTakeout = intent.getBooleanExtra("isFromTakeout", false)
            webOrderNo = intent.getStringExtra("webOrderNo")
            sourceRemark = intent.getStringExtra("sourceRemark")
            webReservationTime = intent.getStringExtra("webReservationTime")
            stockFlowType = intent.getIntExtra("stockFlowType", 1)
            warehouseUserName = intent.getStringExtra("warehouseUserName")
            warehouseUserId = intent.getLongExtra("warehouseUserId", 0L)
            orderSource = intent.getStringExtra("orderSource")
            // as? gives null when the extra is missing or is not a BigDecimal.
            shippingFee = intent.getSerializableExtra("shippingFee") as? BigDecimal
            (intent.getSerializableExtra("webDeliveryType") as? SdkTicketDeliveryType)?.let { deliveryType = it }
            fromPointExchange = intent.getBooleanExtra("isFromPointEx", false)
            usedExchangeRule = intent.getSerializableExtra("usedExchangeRule") as? SyncCustomerPointExchangeRule
            receiveDeposit = intent.getBooleanExtra("receiveTheDeposit", false)
            (intent.getSerializableExtra("prepayAmount") as? BigDecimal)?.let { prepayAmount = it }
            appointmentUid = intent.getLongExtra("appointmentUid", 0L)
            isPickupDelivery = intent.getBooleanExtra("isPickupDelivery", false)
            fromDianDanAndShouYin = intent.getBooleanExtra("isFromDianDanAndShouYin", false)
        }
        cashOnly = AppConfig.nonCashPayEnabled.not()
        allowMultiPay = (TextUtils.isEmpty(app.settings.AppSettings.getFixedPayMethod()) && !AppConfig.multiPayDisabled)
    }

    /** 复制桌台列表到 [tables]（需在 sellingData 就绪后调用）。 */
    fun copyTables() {
        // Cleared first so that repeated calls do not duplicate entries. Each table is cloned into
        // a separate object, and a table whose clone throws is added by reference instead.
        tables.clear()
        val list = sellingData!!.sdkRestaurantTables
        if (ListUtil.isNotEmpty(list)) {
            for (table in list) {
                try {
                    tables.add(table.clone() as SdkRestaurantTable)
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                    tables.add(table)
                }
            }
        }
    }

    /** 加载 productUids。 */
    fun loadProductUids() {
        productUids = app.settings.OrderTempDeleter.getProductUids(app.config.UserSession.sellingManager.orderProducts)
    }

    /** 重置 preTicketUid。 */
    fun resetPreTicketUid() {
        preTicketUid = CartSellingManager.generatePreTicketUid()
    }

    /** 生成新的小票流水号。 */
    fun generateTicketSerial() {
        ticketSerial = app.checkout.PayMarkNoProvider.generateMarkNo(false, null, webOrderNo)
    }

    /** Runs, in order, the steps that follow readIntentExtras (see the note at the top). */
    fun applyAll() {
        copyTables()
        loadProductUids()
        resetPreTicketUid()
        generateTicketSerial()
    }

    /** A prepay (deposit) amount came with the intent. */
    fun hasPrepay(): Boolean = prepayAmount.signum() > 0

    /** The checkout takes an appointment's deposit (prepay), however much it is. */
    fun isPrepay(): Boolean = receiveDeposit

    /** The checkout settles an appointment. */
    fun isAppointment(): Boolean = appointmentUid != 0L

    // the coupon fee an online pay answered with, passed on to the ticket payment
    private var couponFee: BigDecimal? = null

    fun getCouponFee(): BigDecimal? = couponFee

    fun setCouponFee(fee: BigDecimal?) {
        couponFee = fee
    }

    // Launch options read from the intent under their own names; with no intent (or no such extra)
    // each is off / null, so a plain checkout of the cart runs with none of them.
    private fun flag(name: String): Boolean = intent?.getBooleanExtra(name, false) ?: false

    private fun text(name: String): String? = intent?.getStringExtra(name)

    fun isNoDiscount(): Boolean = flag("isNoDiscount")

    fun isNoDiscountOrder(): Boolean = flag("isNoDiscountOrder")

    fun isKeepState(): Boolean = flag("isKeepState")

    fun isLocked(): Boolean = flag("isLocked")

    fun isPassProductMode(): Boolean = flag("isPassProductMode")

    fun isRestrictedOrder(): Boolean = flag("isRestrictedOrder")

    fun isEditMode(): Boolean = flag("isEditMode")

    fun isReturnMode(): Boolean = flag("isReturnMode")

    fun isHistoryOrder(): Boolean = flag("isHistoryOrder")

    fun isRechargeOrder(): Boolean = flag("isRechargeOrder")

    fun isPassProductOrder(): Boolean = flag("isPassProductOrder")

    fun isCouponAmountMode(): Boolean = flag("isCouponAmountMode")

    fun isHideRealTake(): Boolean = flag("isHideRealTake")

    fun keepsSellingData(): Boolean = flag("keepSellingData")

    val isAutoPay: Boolean get() = flag("isAutoPay")

    val titleText: String? get() = text("titleText")

    val ticketRemark: String? get() = text("ticketRemark")

    val ticketNo: String? get() = text("ticketNo")

    val customerNote: String? get() = text("customerNote")

    val cashierCode: String? get() = text("cashierCode")

    val saleChannel: String? get() = text("saleChannel")

    val extraCode: String? get() = text("extraCode")

    val extraDesc: String? get() = text("extraDesc")

    val extraLabel: String? get() = text("extraLabel")

    val extraTag: String? get() = text("extraTag")

    val extraValue: String? get() = text("extraValue")

    fun getTuangouCode(): String? = text("tuangouCode")

    fun getCouponCode(): String? = text("couponCode")

    fun getTableNo(): String? = text("tableNo")

    /** The amount a recharge checkout takes, when the intent fixes one ("fixedAmount"). */
    fun hasFixedAmount(): Boolean = intent?.getSerializableExtra("fixedAmount") is BigDecimal

    fun getFixedAmount(): BigDecimal = intent?.getSerializableExtra("fixedAmount") as? BigDecimal ?: BigDecimal.ZERO

    // ---- the order the checkout saves (its number, the mark number's parts) and what the screen keeps

    private var orderNo: String? = null
    private var committedOrderNo: String? = null
    private var restoreData: LinkedHashMap<cn.valririo.www.vo.SdkCustomerPayMethod, BigDecimal>? = null
    private var discountAmount: BigDecimal = BigDecimal.ZERO

    /** The order's number: the web order's, else the ticket serial's order number once created. */
    fun getOrderNo(): String? = orderNo ?: webOrderNo

    fun createOrderNo() {
        orderNo = webOrderNo ?: CartSellingManager.generatePreTicketUid().toString()
    }

    /** Keeps the order number and the pay items as they are now, to go back to if the payment fails. */
    fun commit() {
        committedOrderNo = orderNo
        restoreData = LinkedHashMap(CartSellingManager.getPayItems())
    }

    fun getOrderItems(): List<cn.valririo.www.mo.Product> = CartSellingManager.getSellingData().products

    fun getMarkPrefix(): String? = text("markPrefix")

    fun getMarkType(): String? = getOrderNo()

    fun getMarkSource(): String? = orderSource

    fun getMarkItems(): List<cn.valririo.www.mo.Product> = getOrderItems()

    /** The shop's point rule, when members earn points on this sale. */
    val pointRule: cn.garravan.valririo.checkout.domain.CustomerPointRule? get() = app.config.UserSession.customerPointRule

    /** The extra information a web or kiosk order came with ("extInfo"), or null. */
    fun getExtInfo(): Any? = intent?.getSerializableExtra("extInfo")

    fun extInfo(): Any? = getExtInfo() ?: ""

    /** The member and the guider the sale was opened with, and its remark, put on the sale. */
    fun loadCustomer() {
        (intent?.getSerializableExtra("sdkCustomer") as? cn.valririo.www.vo.SdkCustomer)?.let { CartSellingManager.getSellingData().setSdkCustomer(it) }
    }

    fun loadGuider() {
        (intent?.getSerializableExtra("sdkGuider") as? cn.valririo.www.vo.SdkGuider)?.let { CartSellingManager.getSellingData().selectedGuider = it }
    }

    fun loadRemark() {
        ticketRemark?.let { CartSellingManager.getSellingData().remark = it }
    }

    /** The pay items kept by commit (null before). */
    fun getRestoreData(): LinkedHashMap<cn.valririo.www.vo.SdkCustomerPayMethod, BigDecimal>? = restoreData

    fun getPayStateBackup(): LinkedHashMap<cn.valririo.www.vo.SdkCustomerPayMethod, BigDecimal>? = restoreData

    /** The numbers of the orders this checkout settles (the web order's), none else. */
    fun getOrderNos(): List<String> = listOfNotNull(webOrderNo)

    fun setDiscountAmount(amount: BigDecimal) {
        discountAmount = amount
    }

    /** The coupon's parameters for a use with an amount: the order number and the discount taken. */
    fun getCouponAmountParam(): Map<String, Any?> = mapOf("orderNo" to getOrderNo(), "discountAmount" to discountAmount)

    /** The whole order's extended properties offered to pick from ("extProperties"). */
    fun getExtProperties(): java.util.ArrayList<String> = intent?.getStringArrayListExtra("extProperties") ?: java.util.ArrayList()
}
