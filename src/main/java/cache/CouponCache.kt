package cache

import cn.valririo.www.vo.CustomerPromotionCoupon
import java.math.BigDecimal

/** The coupons the member picked for this sale. */
object CouponCache {
    private val coupons = ArrayList<CustomerPromotionCoupon>()

    @JvmStatic
    fun getCouponList(): MutableList<CustomerPromotionCoupon> = coupons

    @JvmStatic
    fun getCouponCount(): Int = coupons.size

    @JvmStatic
    fun getCouponTotal(): BigDecimal = coupons.fold(BigDecimal.ZERO) { sum, c -> sum.add(c.amount ?: BigDecimal.ZERO) }

    private val couponCosts = ArrayList<cn.valririo.www.hostclient.objects.PendingOrder.CouponCost>()
    private val thirdCouponInfos = ArrayList<cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo>()

    /** The coupons used on the table's pending orders, the shop's own. */
    @JvmStatic
    fun getCouponCosts(): MutableList<cn.valririo.www.hostclient.objects.PendingOrder.CouponCost> = couponCosts

    /** The third-party coupons used on the table's pending orders. */
    @JvmStatic
    fun getThirdCouponInfos(): MutableList<cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo> = thirdCouponInfos

    /**
     * The standard package being ordered (a set price a package; the dishes picked are allocated to its amount):
     * the price of one package and how many are ordered.
     */
    private var standardPackagePrice: BigDecimal = BigDecimal.ZERO
    private var standardPackageQuantity: BigDecimal = BigDecimal.ONE

    @JvmStatic
    fun setStandardPackageQuantity(quantity: BigDecimal) {
        standardPackageQuantity = quantity
    }

    /** What the packages ordered come to. */
    @JvmStatic
    fun getStandardPackageAmount(): BigDecimal = standardPackagePrice.multiply(standardPackageQuantity)

    /** The amount the cart's lines are allocated to: the standard package's (zero: none). */
    @JvmStatic
    fun getTargetAmount(): BigDecimal = getStandardPackageAmount()

    /** The opening of the table being opened: the dishes its rule requires (none: null). */
    private var openTable: Any? = null

    @JvmStatic
    fun setOpenTable(openTable: Any?) {
        this.openTable = openTable
    }

    @JvmStatic
    fun openTable(): cn.valririo.www.vo.SdkRestaurantOpenTable? = openTable as? cn.valririo.www.vo.SdkRestaurantOpenTable

    @JvmStatic
    fun setCouponCosts(costs: List<cn.valririo.www.hostclient.objects.PendingOrder.CouponCost>?) {
        couponCosts.clear()
        costs?.let { couponCosts.addAll(it) }
    }

    @JvmStatic
    fun setThirdCouponInfos(infos: List<cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo>?) {
        thirdCouponInfos.clear()
        infos?.let { thirdCouponInfos.addAll(it) }
    }

    /** The orders already paid on the table's group (their coupons count on the table's bill); none: null. */
    private var orderExtends: MutableList<cn.valririo.www.hostclient.objects.PendingOrderExtend>? = null

    @JvmStatic
    fun getOrderExtends(): MutableList<cn.valririo.www.hostclient.objects.PendingOrderExtend>? = orderExtends

    @JvmStatic
    fun setOrderExtends(extends: MutableList<cn.valririo.www.hostclient.objects.PendingOrderExtend>?) {
        orderExtends = extends
    }

    /** The dishes picked for the table being opened (none: null). */
    private var orderProducts: MutableList<cn.valririo.www.mo.Product>? = null

    @JvmStatic
    fun getOrderProducts(): MutableList<cn.valririo.www.mo.Product>? = orderProducts

    /** The tables the order being made is for (none: null). */
    private var tables: List<cn.valririo.www.vo.SdkRestaurantTable>? = null

    @JvmStatic
    fun getTables(): List<cn.valririo.www.vo.SdkRestaurantTable>? = tables

    /** Forgets the table's coupons, paid orders, picked dishes and opening. */
    @JvmStatic
    fun clear() {
        couponCosts.clear()
        thirdCouponInfos.clear()
        orderExtends = null
        orderProducts = null
        tables = null
        openTable = null
    }
}
