package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.checkout.SellingData
import app.config.CurrencyConfig
import app.config.UserSession
import app.repo.ProductDao
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.objects.AddPendingOrderParams
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import com.squareup.otto.Subscribe
import evvovel.deleteTemporaryOrder
import evvovel.restoreTemporaryOrderProducts
import evvovel.saveTemporaryOrder
import host.HostDataClient
import service.ItemHelper
import java.math.BigDecimal

/**
 * The dish ordering screen of a table (ActivityNavigator.startTableOrder): the shop's dishes, each tapped going into the
 * cart; the cart bar opens the dish cart (EvvoVelPopShoppingCarListActivity), the order button keeps the cart on the
 * table's pending order (HostDataClient.addPendingOrder). Leaving without ordering keeps the cart as the table's draft,
 * added back the next time. What the cart's helpers (evvovel/ShoppingCarSync) read of it: the pending order being
 * edited, the order's member and remark, the table state the order was opened on and the link to the host.
 */
open class EvvoVelTakeOrderActivity : EvvoVelBaseActivity(), View.OnClickListener {

    /** The table's pending order being edited; null while a new order is taken. */
    var editingPendingOrder: PendingOrderExtend? = null
    var orderCustomer: SdkCustomer? = null
    var orderRemark: String? = null

    /** Each joined table's state uid and the pending order uid it held when the hang was sent. */
    var tablePendingOrderUids: MutableMap<Long, Long>? = null

    val hostDataClient = HostDataClient()
    val promotionCouponService = PromotionCouponService()

    /** The uid of the table state the order was opened on (extra "tableStatusUid"). */
    fun getOriginalTableStatusUid(): Long = intent.getLongExtra("tableStatusUid", 0L)

    private var table: SdkRestaurantTable? = null
    private val dishes = ArrayList<Product>()
    /** This ordering round: the new order's uid and the batch its dishes go under. */
    private val orderUid = NumberUtil2.generateUid()
    private val batchUid = System.currentTimeMillis()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBus()
        setContentView(R.layout.activity_chinese_food_take_order)
        table = intent.getSerializableExtra("argu_table") as? SdkRestaurantTable
        editingPendingOrder = (intent.getSerializableExtra("pendingOrder") as? PendingOrder)?.let { order ->
            PendingOrderExtend().also { it.uid = order.uid; it.order = order }
        }
        val state = UserSession.sellingManager.state
        table?.let { state.sdkRestaurantTables = arrayListOf(it) }
        orderCustomer = state.sdkCustomer
        orderRemark = state.remark
        findViewById<TextView>(R.id.title_tv).text = table?.tableFullName
        ProductDao.getInstance().queryProducts("enable=?", arrayOf("1")).forEach { dishes.add(Product(it, null)) }
        val productLs = findViewById<ListView>(R.id.product_ls)
        productLs.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            dishes.map { "${it.sdkProduct.name}  ${CurrencyConfig.symbol}${NumberUtil2.formatAmount(it.sdkProduct.sellPrice)}" })
        productLs.setOnItemClickListener { _, _, position, _ ->
            UserSession.sellingManager.addProduct(Product(dishes[position].sdkProduct, BigDecimal.ONE))
            refreshCart()
        }
        findViewById<View>(R.id.cart_ll).setOnClickListener(this)
        findViewById<View>(R.id.order_btn).setOnClickListener(this)
        if (editingPendingOrder == null) {
            restoreTemporaryOrderProducts()
        }
        UserSession.sellingManager.calculate()
        refreshCart()
    }

    private fun refreshCart() {
        val state = UserSession.sellingManager.state
        findViewById<TextView>(R.id.total_cnt_tv).text = NumberUtil2.formatNumber(state.qty)
        findViewById<TextView>(R.id.total_amount_tv).text = CurrencyConfig.symbol + NumberUtil2.formatAmount(state.amount)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cart_ll -> ActivityNavigator.startDishCart(this, table)
            R.id.order_btn -> submitOrder()
        }
    }

    /** The cart goes onto the table's pending order (the one being edited, else a new one) as this round's dishes. */
    private fun submitOrder() {
        val state = UserSession.sellingManager.state
        if (state.products.isEmpty()) {
            showToastById(R.string.select_product_first)
            return
        }
        table?.let { state.sdkRestaurantTables = arrayListOf(it) }
        showLoading()
        hostDataClient.addPendingOrder(tag, state, null, null, null,
            AddPendingOrderParams(editingPendingOrder?.uid ?: orderUid, batchUid, PendingOrderSourceType.Normal,
                state.peopleCnt.toLong(), state.remark, state.isPrepare, false, false, true, 0L, false, false))
    }

    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        val info = event.notifyInformation
        if (info.notifyType != NotifyType.NOTIFY_ACTION || info.callbackData.actionTag != tag) return
        dismissLoading()
        if (info.code != 0) {
            showToast(info.msg ?: getString(R.string.pending_order_fail))
            return
        }
        if (info.callbackData.actionType == 2020) {
            deleteTemporaryOrder()
            UserSession.sellingManager.resetCart()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 387) {
            when (resultCode) {
                Activity.RESULT_OK -> UserSession.sellingManager.resetCart()
                99 -> submitOrder()
            }
        }
        refreshCart()
    }

    override fun onResume() {
        super.onResume()
        refreshCart()
    }

    /** Leaving without ordering keeps the cart as the table's draft; the cart is emptied for the next table. */
    override fun exitActivity() {
        saveTemporaryOrder()
        UserSession.sellingManager.resetCart()
        super.exitActivity()
    }

    /** The cart as a table's pending order and back. */
    class PromotionCouponService {

        /** The order's lines as cart products (the synced product, its quantity and amount). */
        fun toProducts(items: List<PendingOrderItem>): List<Product> = ItemHelper().buildReceiptItems(items)

        /** The cart as a pending order: one line a product (quantity, subtotal, discount, remark), its total, member and note. */
        fun buildPendingOrderExtend(sellingData: SellingData, customer: SdkCustomer?, remark: String?): PendingOrderExtend {
            val order = PendingOrder()
            order.uid = NumberUtil2.generateUid()
            order.totalAmount = sellingData.amount
            order.customerUid = customer?.uid ?: 0L
            order.remark = remark
            val extend = PendingOrderExtend()
            extend.uid = order.uid
            extend.order = order
            for (product in sellingData.products) {
                val item = PendingOrderItem()
                item.uid = NumberUtil2.generateUid()
                item.pendingOrderUid = order.uid
                item.productUid = product.sdkProduct.uid
                item.productName = product.sdkProduct.name
                item.quantity = product.qty
                item.subTotal = product.amount
                item.manualDiscount = product.manualDiscount ?: NumberUtil2.NO_DISCOUNT
                item.remark = product.remarks
                extend.orderItems.add(item)
            }
            return extend
        }
    }
}
