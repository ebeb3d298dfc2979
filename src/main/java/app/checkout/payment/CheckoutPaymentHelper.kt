/*
 * Works out, for the sale held by SdkAdapter, which part of the total can take a discount and
 * which cannot, and what is left to pay. It also turns the sale into a JSON order for a
 * third-party pay app, and keeps the ticket numbers and payment that the pay service answered
 * with. refresh runs three steps in order: syncOriginalAmount, then calculateDiscountAmounts, then
 * needPayAmount and payAfterPointEx, so both pay amounts read freshly split amounts.
 * setLocalOrderNo and setExternalOrderNo also overwrite ticketNo and ticketUid when given a
 * non-null value. createTicketPayment writes those numbers onto the stored payment, and init
 * clears all of this state for the next checkout.
 */
package app.checkout.payment

import app.config.AppConfig
import app.config.UserSession
import log.Logger
import app.checkout.SellingData
import app.checkout.SellingManager as SdkAdapter
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.hardware.payment_equipment.ThirdPayOrderInfo
import cn.valririo.www.hardware.payment_equipment.ThirdPayOrderInfo.ThirdPayment
import cn.valririo.www.hardware.payment_equipment.ThirdPayOrderInfo.ThirdProductItem
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.VoucherInfo
import java.math.BigDecimal

class CheckoutPaymentHelper {
    
    private var ticketUid: String? = null
    private var ticketNo: String? = null
    private var ticketPayment: SdkTicketPayment? = null
    private var payName: String? = null
    private var discountDetail: SdkDiscountDetail? = null
    private var vouchers: List<VoucherInfo>? = null
    
    fun syncOriginalAmount() {
        // Runs only in session mode 2 or when there is no user option; adding ZERO leaves the
        // value equal to the one read, so the original amount is written back through the setter
        // unchanged in value.
        if (UserSession.sessionInfo.mode == 2 || UserSession.userOption == null) {
            SdkAdapter.setOriginalAmount(SdkAdapter.getOriginalAmount().add(BigDecimal.ZERO))
        }
    }

    fun calculateDiscountAmounts() {
        // Returns before the reset below, so while suspended both amounts keep whatever values
        // they had before.
        if (DeviceUtil.isDiscountCalcSuspended()) return

        Logger.d("KKKKK caculateAmountAboutDiscount")

        // Both amounts are zeroed before the empty check, so a sale with no products ends with 0
        // not discountable and 0 discountable.
        SdkAdapter.setCannotDiscountAmount(BigDecimal.ZERO)
        SdkAdapter.setCanDiscountAmount(BigDecimal.ZERO)

        if (SdkAdapter.isProductListEmpty()) {
            return
        }

        // 计算不能打折的金额
        var product: Product
        var price: BigDecimal
        var allTagPrice: BigDecimal
        var tag: SdkProductAttribute
        // The !! throws if the product list is not empty but there is no selling data.
        val sellingData: SellingData = SdkAdapter.getSellingData()!!
        for (index in 0 until sellingData.products.size) {
            product = sellingData.products[index]
            // A product's whole amount counts as not discountable only if it is marked as disabled
            // for discount and does not carry CUSTOMER_PASS_PRODUCT_DISCOUNT; otherwise only its
            // priced tags that do not enjoy a discount count.
            if (!product.discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) && product.sdkProduct.isDisableDiscountProduct) {//禁止打折商品
                Logger.d("KKKKKK product = ${product.sdkProduct.name}, amount = ${product.amount}")
                SdkAdapter.setCannotDiscountAmount(SdkAdapter.getCannotDiscountAmount().add(product.amount))
            } else {
                val tags = product.tags
                if (ListUtil.isNotEmpty(tags)) {
                    allTagPrice = BigDecimal.ZERO
                    for (k in 0 until tags!!.size) {
                        tag = tags[k]
                        price = NumberUtil2.parseDecimal(tag.attributeValue)
                        // Tags priced at zero and tags that enjoy the discount are skipped; for
                        // example, a tag valued 2 on a quantity of 3 adds 6.
                        if (price.compareTo(BigDecimal.ZERO) != 0 && !tag.enjoyDiscount()) {
                            allTagPrice = allTagPrice.add(price.multiply(product.qty))
                        }
                    }

                    Logger.d("allTagPrice = $allTagPrice")
                    SdkAdapter.setCannotDiscountAmount(SdkAdapter.getCannotDiscountAmount().add(allTagPrice))
                }
            }
        }

        //加入服务费
        if (!AppConfig.serviceFeeExempt) {
            // The service fee and its tax join the non-discountable part only when a service
            // charge exists and AppConfig.serviceFeeExempt is false.
            if (SdkAdapter.getSellingData()!!.serviceCharge != null) {
                SdkAdapter.setCannotDiscountAmount(SdkAdapter.getCannotDiscountAmount().add(SdkAdapter.getSellingData()!!.serviceCharge.serviceFee)
                    .add(SdkAdapter.getSellingData()!!.serviceCharge.serviceTaxFee))
            }
        }

        // The discountable part is the remainder of the total; for example, a total of 100 with 30
        // not discountable gives 70.
        SdkAdapter.setCanDiscountAmount(SdkAdapter.getSellingData()!!.totalAmount.subtract(SdkAdapter.getCannotDiscountAmount()))

        Logger.d("KKKKKK cannotDiscountAmount = ${SdkAdapter.getCannotDiscountAmount()}, canDiscountAmount = ${SdkAdapter.getCanDiscountAmount()}")
    }

    /**
     * Builds one payment line for the whole total under the chosen method's name, and one item for
     * each product with its discount rates and tags, then serializes the order with JsonUtil2.
     */
    fun buildThirdPayOrderJson(sdkCustomerPayMethod: SdkCustomerPayMethod): String {
        val thirdPayOrderInfo = ThirdPayOrderInfo()

        val store = UserSession.ticketStore
        thirdPayOrderInfo.ticketStoreAppIdOrAccount = store.account
        thirdPayOrderInfo.dateTime = DateUtil2.now()
        thirdPayOrderInfo.totalAmount = SdkAdapter.getSellingData()!!.totalAmount
        // The session's order sequence is sent as text as the external order number.
        thirdPayOrderInfo.externalOrderNo = "" + UserSession.sessionInfo.orderSeq
        if (SdkAdapter.getSellingData()!!.serviceCharge != null) {
            // Rounding is only set when the sale has a service charge; otherwise the field keeps
            // its default.
            thirdPayOrderInfo.rounding = (SdkAdapter.getSellingData()!!.serviceCharge.rounding)
        }
        thirdPayOrderInfo.ticketType = "SELL"
        thirdPayOrderInfo.setDiscount(SdkAdapter.getSellingData()!!.discount)

        var thirdPayment: ThirdPayment
        val thirdPayOrderPayments = ArrayList<ThirdPayOrderInfo.ThirdPayment>(1)
        // ThirdPayment, ThirdProductItem and ThirdProductAttribute are inner classes, so each is
        // created through its owning instance.
        thirdPayment = thirdPayOrderInfo.ThirdPayment()
        thirdPayment.amount = SdkAdapter.getSellingData()!!.totalAmount
        thirdPayment.name = sdkCustomerPayMethod.name
        thirdPayOrderPayments.add(thirdPayment)
        thirdPayOrderInfo.thirdPayments = thirdPayOrderPayments

        val thirdProductItems = ArrayList<ThirdProductItem>(SdkAdapter.getSellingData()!!.products.size)
        var thirdProductItem: ThirdProductItem
        var sdkSellingProduct: Product
        var product: SdkProduct
        var discountDetails: List<SdkDiscountDetail>?
        var discountDetail: SdkDiscountDetail
        var productTags: List<SdkProductAttribute>?
        var productTag: SdkProductAttribute
        var productTagItem: ThirdProductItem.ThirdProductAttribute
        for (j in 0 until SdkAdapter.getSellingData()!!.products.size) {
            sdkSellingProduct = SdkAdapter.getSellingData()!!.products[j]
            product = sdkSellingProduct.sdkProduct
            thirdProductItem = thirdPayOrderInfo.ThirdProductItem()
            thirdProductItem.name = product.name
            thirdProductItem.sellPrice = product.sellPrice
            thirdProductItem.quantity = sdkSellingProduct.qty
            discountDetails = sdkSellingProduct.discountDetails
            if (ListUtil.isNotEmpty(discountDetails)) {
                for (i in 0 until discountDetails!!.size) {
                    discountDetail = discountDetails[i]
                    // discountType is compared with the enum's name, since the detail stores it as
                    // text. A customer discount fills customerDiscount and sets the flag to ONE,
                    // while any other type fills discount. When several details exist, a later one
                    // overwrites an earlier one of the same kind.
                    if (discountDetail.discountType == cn.garravan.valririo.checkout.vo.DiscountType.CUSTOMER_DISCOUNT.name) {
                        thirdProductItem.customerDiscount = discountDetail.discountRate
                        thirdProductItem.setIsCustomerDiscount(BigDecimal.ONE)
                    } else {
                        thirdProductItem.discount = discountDetail.discountRate
                    }
                }
            }
            thirdProductItem.totalAmount = sdkSellingProduct.amount
            thirdProductItem.productUid = product.uid

            productTags = sdkSellingProduct.tags
            if (ListUtil.isNotEmpty(productTags)) {
                val productAttributeList = ArrayList<ThirdProductItem.ThirdProductAttribute>(productTags!!.size)
                for (k in 0 until productTags.size) {
                    productTag = productTags[k]
                    productTagItem = thirdProductItem.ThirdProductAttribute()
                    productTagItem.attributeName = productTag.attributeName
                    productTagItem.attributeValue = productTag.attributeValue
                    productAttributeList.add(productTagItem)
                }
                thirdProductItem.thirdProductAttributes = productAttributeList
            }

            thirdProductItems.add(thirdProductItem)
        }

        thirdPayOrderInfo.thirdProductItems = thirdProductItems

        return JsonUtil2.getInstance().toJson(thirdPayOrderInfo)
    }
    
    fun getTicketUid(): String? = ticketUid
    
    fun getTicketNo(): String? = ticketNo
    
    fun getTicketPayment(): SdkTicketPayment? = ticketPayment
    
    fun getPayName(): String? = payName
    
    fun setTicketUid(ticketUid: String?) {
        this.ticketUid = ticketUid
    }
    
    fun setTicketNo(ticketNo: String?) {
        this.ticketNo = ticketNo
    }
    
    fun setTicketPayment(ticketPayment: SdkTicketPayment?) {
        this.ticketPayment = ticketPayment
    }
    
    fun setPayName(payName: String?) {
        this.payName = payName
    }
    
    fun setDiscountDetail(discountDetail: SdkDiscountDetail?) {
        this.discountDetail = discountDetail
    }
    
    fun setVouchers(vouchers: List<VoucherInfo>?) {
        this.vouchers = vouchers
    }

    // ---- the payment being taken at checkout (CheckoutNewActivity)

    /** The code the customer showed (scanned or typed), or null: the pay name the scan screen's answer sets. */
    var payCode: String?
        get() = payName
        set(v) { payName = v }
    /** The pay service's serial of the online payment, or null. */
    var paySn: String? = null
    /**
     * When set, these two are preferred over ticketNo and ticketUid by payUid and
     * createTicketPayment.
     */
    private var localOrderNo: String? = null
    private var externalOrderNo: String? = null

    /** A new checkout: no payment taken yet. */
    fun init() {
        // Every stored field is cleared, including paySn and both order numbers, so nothing from
        // the previous sale carries over.
        ticketUid = null
        ticketNo = null
        ticketPayment = null
        payName = null
        discountDetail = null
        vouchers = null
        paySn = null
        localOrderNo = null
        externalOrderNo = null
    }

    /** The amounts are worked out again: the original amount, the discountable parts, what is to pay (before and after points). */
    fun refresh() {
        syncOriginalAmount()
        calculateDiscountAmounts()
        val selling = SdkAdapter.getSellingData()!!
        // A null surcharge or point money counts as zero; for example, an amount of 50 with a
        // surcharge of 2 gives 52, and 10 in point money leaves 42.
        SdkAdapter.needPayAmount = selling.amount.add(selling.surcharge ?: BigDecimal.ZERO)
        // what is left to pay once the member's points paid their part
        SdkAdapter.payAfterPointEx = SdkAdapter.needPayAmount.subtract(selling.usePointMoney ?: BigDecimal.ZERO)
    }

    /** 1 a sale, 2 a refund. */
    fun payType(): Int = SdkAdapter.instance.payType

    /**
     * Returns the same value as the payCode property, which is backed by payName.
     */
    fun payCode(): String? = payCode

    /** The order number at the pay service of the online payment, or null. */
    fun payUid(): String? = externalOrderNo ?: ticketUid

    fun setLocalOrderNo(no: String?) {
        localOrderNo = no
        // A null number keeps the earlier ticketNo; a non-null one replaces it, so "A" followed by
        // null leaves ticketNo as "A".
        ticketNo = no ?: ticketNo
    }

    fun setExternalOrderNo(no: String?) {
        externalOrderNo = no
        // Same rule for ticketUid: only a non-null external number replaces it.
        ticketUid = no ?: ticketUid
    }

    /**
     * The payment the pay service or terminal answered with (its order numbers on it), or null when
     * none was taken: the checkout then builds the payments from the chosen methods alone.
     */
    fun createTicketPayment(): SdkTicketPayment? {
        // Null when no payment was stored; otherwise the stored object itself is changed and
        // returned, with the explicit order numbers preferred over ticketNo and ticketUid.
        val payment = ticketPayment ?: return null
        payment.setLocalOrderNo(localOrderNo ?: ticketNo)
        payment.setExternalOrderNo(externalOrderNo ?: ticketUid)
        return payment
    }

    /** The order as the terminal's pay app reads it. */
    fun buildOrderInfo(payMethod: SdkCustomerPayMethod): String = buildThirdPayOrderJson(payMethod)
}
