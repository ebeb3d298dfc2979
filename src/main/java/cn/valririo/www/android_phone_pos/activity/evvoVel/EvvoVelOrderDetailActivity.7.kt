package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.android_phone_pos.activity.comm.CommWebActivity
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.view.ValririoTitleBar
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.TicketItemStandardPackage
import com.android.volley.VolleyError
import app.settings.AppSettings
import app.settings.HangReceiptSender
import app.config.AppConfig
import app.config.AppState
import json.GsonHolder
import app.ids.ViewIds
import app.checkout.SellingHelper
import app.ui.ActivityNavigator
import w4.OrderOperationHelper
import api.HttpClient
import evvovel.DishMode
import evvovel.TableOrderInfo
import app.evvovel.order.OrderDetailAdapter
import java.math.BigDecimal
import java.net.URLEncoder

class EvvoVelOrderDetailActivity : EvvoVelBaseActivity(), View.OnClickListener {

    private var customer: SdkCustomer? = null
    private var pendingOrder: PendingOrder? = null
    private var pendingOrderItems: List<PendingOrderItem>? = null
    private var refundItems: List<PendingOrderRefundItem>? = null
    private lateinit var orderDetailAdapter: OrderDetailAdapter
    private lateinit var groupOrderItemMap: LinkedHashMap<String, List<EvvoVelGroupOrderItem>>
    private var selectedOrderItems: MutableList<PendingOrderItem>? = null
    private lateinit var pendingOrderItemSelectedQtyMap: MutableMap<Long, BigDecimal>
    /**
     * This is evaluated once when the activity is created and is not refreshed if permissions
     * change later.
     */
    private var isEnabled = AppState.hasAuth(1708658137864599448L)
    private var dishesMode = DishMode.DISHES_DEFAULT

    private fun onTableOperationLogLoaded(activity: EvvoVelOrderDetailActivity, data: ApiRespondData<*>) {
        // The loading indicator is dismissed before the result is checked, so both branches hide
        // it.
        activity.dismissLoading()
        if (data.isSuccess) {
            // Only the path and its tableUid query are URL-encoded, so they travel as a single
            // value; the two False flags are appended unencoded and stay separate parameters of
            // the built URL. The cast fails if the result is not a String.
            val url = HttpClient.buildUrl(data.result as String, URLEncoder.encode("/ClientFrame/TableOptLog/MobileLogs?clientType=iphone&tableUid=${activity.getTable().uid}") + "&isGoToCloud=False&forClientFrame=False")
            val intent = Intent(activity, CommWebActivity::class.java)
            intent.putExtra("args_url", url)
            intent.putExtra("title", activity.getString(R.string.menu_table_operation_record))
            intent.putExtra("showBack", true)
            ActivityNavigator.startActivity(activity, intent)
        } else {
            activity.showToastById(R.string.fail_loaded)
        }
    }

    private fun callDishesAgain(dishesStatus: DishesStatus) {
        // Works on a copy, so building the update lists never changes the current selection.
        val selected = selectedOrderItems?.toMutableList()
        if (selected == null || selected.isEmpty()) return

        // Only items not already in the target status are sent. If every selected item already has
        // it, a warning is shown and nothing is updated. Statuses other than these two do nothing.
        if (dishesStatus == DishesStatus.Normal) {
            val toUpdate = mutableListOf<PendingOrderItem>()
            for (item in selected) {
                if (item.dishesStatus != DishesStatus.Normal) toUpdate.add(item)
            }
            if (toUpdate.isNotEmpty()) {
                updateOrderItemsStatus(toUpdate, dishesStatus)
            } else {
                WarningDialogFragment.newInstance(R.string.unable_call_again).show(this)
            }
        } else if (dishesStatus == DishesStatus.DelayedProduction) {
            val toUpdate = mutableListOf<PendingOrderItem>()
            for (item in selected) {
                if (item.dishesStatus != DishesStatus.DelayedProduction) toUpdate.add(item)
            }
            if (toUpdate.isNotEmpty()) {
                updateOrderItemsStatus(toUpdate, dishesStatus)
            } else {
                WarningDialogFragment.newInstance(R.string.unable_awaiting_call_again).show(this)
            }
        }
    }

    private fun refreshOrderItems() {
        // With no pending items, the grouping and adapter keep their previous contents.
        if (!pendingOrderItems.isNullOrEmpty()) {
            groupOrderItemsByBatch()
            setupOrderList()
            orderDetailAdapter.setPendingOrderItems(selectedOrderItems)
        }
    }

    private fun onOrderDetailLoadFailed(activity: EvvoVelOrderDetailActivity, error: VolleyError) {
        activity.dismissLoading()
        activity.showToastById(R.string.fail_loaded)
    }

    private fun inputRefundQuantity() {
        if (selectedOrderItems.isNullOrEmpty()) return
        // In batch status-change mode this prints instead of asking for a quantity.
        if (dishesMode == DishMode.DISHES_STATUS_BATCH_CHANGE) {
            printTicket()
        } else {
            // Only the first selected item drives the prompt. Combo quantity wins over the
            // standard package, which wins over the plain quantity.
            val item = selectedOrderItems!![0]
            if (item.promotionComboGroupQuantity != null && item.promotionComboGroupQuantity > BigDecimal.ZERO) {
                val quantity = item.promotionComboGroupQuantity
                // The refund prompt passes 1 in this argument position, where the turn prompt
                // passes 2. Weighing items pass 1 in the next argument.
                ActivityNavigator.startQuantityInputWithName(activeActivity, quantity, getString(R.string.input_quantity_of_refund_dish), 1, if (item.isWeighing) 1 else 0, item.promotionComboGroupName, item.dishesStatus == DishesStatus.ServeOfFood)
            } else if (!item.standardPackage.isNullOrEmpty()) {
                // standardPackage holds JSON, and the parsed package supplies both the quantity
                // and the name shown.
                val pack = GsonHolder.getGson().fromJson(item.standardPackage, TicketItemStandardPackage::class.java)
                val quantity = pack.qty
                ActivityNavigator.startQuantityInputWithName(activeActivity, quantity, getString(R.string.input_quantity_of_refund_dish), 1, if (item.isWeighing) 1 else 0, pack.name, item.dishesStatus == DishesStatus.ServeOfFood)
            } else {
                // Without a quantity, no prompt is opened.
                if (item.quantity == null) return
                val quantity = item.quantity
                ActivityNavigator.startQuantityInputWithName(activeActivity, quantity, getString(R.string.input_quantity_of_refund_dish), 1, if (item.isWeighing) 1 else 0, item.productName, item.dishesStatus == DishesStatus.ServeOfFood)
            }
        }
    }

    // Leaves the batch selection mode and restores the default order detail view
    private fun exitSelectMode() {
        dishesMode = DishMode.DISHES_DEFAULT
        selectedOrderItems?.clear()
        // Nulled after clearing, so the adapter below receives null rather than an empty list.
        selectedOrderItems = null
        pendingOrderItemSelectedQtyMap.clear()
        orderDetailAdapter.setDishesMode(dishesMode)
        orderDetailAdapter.setPendingOrderItems(selectedOrderItems)
        (findCachedView(ViewIds.com_bottom_ll) as LinearLayout).visibility = View.VISIBLE
        (findCachedView(ViewIds.batch_bottom_ll) as RelativeLayout).visibility = View.GONE
        (findCachedView(ViewIds.gift_bottom_ll) as RelativeLayout).visibility = View.GONE
        (findCachedView(ViewIds.right_2_iv) as ImageView).visibility = View.VISIBLE
        (findCachedView(ViewIds.title_bar) as ValririoTitleBar).setTitleName(R.string.order_detail)
        (findCachedView(ViewIds.select_all_iv) as AppCompatImageView).isActivated = false
    }

    // Copies the table, people count, guiders and remark of the current order into the selling data
    private fun initSellingTableInfo() {
        val tables = ArrayList<SdkRestaurantTable>(1)
        tables.add(getTable())
        AppState.sellingMrg.sellingData.sdkRestaurantTables = tables
        val order = pendingOrder
        // When an order exists, its people count is used even if it is zero.
        AppState.sellingMrg.sellingData.peopleCount = if (order != null) order.peopleCount else getTable().tableStatus.peopleCount
        // Unlike the people count, guiders and remark fall back to the table status field by field
        // when the order's value is null.
        val guiders = pendingOrder?.guiders ?: getTable().tableStatus.guiders
        AppState.sellingMrg.sellingData.guiderList = getOrderService().parseGuiders(guiders)
        val remark = pendingOrder?.remark ?: getTable().tableStatus.remark
        AppState.sellingMrg.sellingData.remark = remark
    }

    // Like initSellingTableInfo, and also passes the order items and the customer on
    private fun initSellingDataForOrder() {
        val tables = ArrayList<SdkRestaurantTable>(1)
        tables.add(getTable())
        AppState.sellingMrg.sellingData.sdkRestaurantTables = tables
        val order = pendingOrder
        AppState.sellingMrg.sellingData.peopleCount = if (order != null) order.peopleCount else getTable().tableStatus.peopleCount
        val guiders = pendingOrder?.guiders ?: getTable().tableStatus.guiders
        AppState.sellingMrg.sellingData.guiderList = getOrderService().parseGuiders(guiders)
        val remark = pendingOrder?.remark ?: getTable().tableStatus.remark
        AppState.sellingMrg.sellingData.remark = remark
        val items = pendingOrderItems
        // When items are not loaded, the previous tableOrderInfo is left in place.
        if (items != null) {
            AppState.sellingMrg.tableOrderInfo = TableOrderInfo.create(getTable(), getOrderService().convertPendingItems(items))
        }
        val sdkCustomer = customer
        // A missing customer leaves any customer already set in the selling data untouched.
        if (sdkCustomer != null) {
            AppState.sellingMrg.sellingData.customer = sdkCustomer
            SellingHelper.setCustomer(sdkCustomer)
        }
    }

    private fun inputTurnQuantity() {
        // A turn is refused when the order has exactly one batch holding exactly one item, because
        // there is nothing left to move it away from.
        if (groupOrderItemMap.size == 1 && groupOrderItemMap[groupOrderItemMap.keys.elementAt(0)]!!.size == 1) {
            showToastById(R.string.turn_dishes_warn)
            return
        }
        if (selectedOrderItems.isNullOrEmpty()) return

        val item = selectedOrderItems!![0]
        // A nonzero combo rule uid means the item belongs to a combo, so the combo group quantity
        // is used.
        val quantity = if (item.promotionComboGroupRuleUid != 0L) item.promotionComboGroupQuantity else item.quantity
        if (quantity != null && quantity > BigDecimal.ZERO) {
            // Quantities above one, and all weighing items, get a prompt. A single unit is split
            // straight away.
            if (item.promotionComboGroupQuantity > BigDecimal.ONE) {
                ActivityNavigator.startQuantityInput(activeActivity, item.promotionComboGroupQuantity, getString(R.string.input_quantity_of_turn_dish), 2, 0)
            } else if (item.isWeighing) {
                ActivityNavigator.startQuantityInput(activeActivity, item.quantity, getString(R.string.input_quantity_of_turn_dish), 2, 1)
            } else if (item.quantity > BigDecimal.ONE) {
                ActivityNavigator.startQuantityInput(activeActivity, item.quantity, getString(R.string.input_quantity_of_turn_dish), 2, 0)
            } else {
                splitSelectedItems(quantity)
            }
        }
    }

    private fun submitPendingOrder(action: Int) {
        val extend = PendingOrderExtend()
        // Reset first because bindOrder refills resultPlus, and the loop below turns every product
        // in it into an order item. Stale products would otherwise be added.
        AppState.sellingMrg.sellingData.amount = BigDecimal.ZERO
        AppState.sellingMrg.sellingData.resultPlus.clear()

        if (pendingOrder != null) {
            // A clone goes into extend rather than the held order itself.
            extend.order = pendingOrder!!.clone()
            val create = AppSettings.isProductItemMode()
            // For settle (4) and action 0 in product-item mode, the items are converted here and
            // rebuilt below from resultPlus.
            if ((action == 4 || action == 0) && create) {
                extend.orderItems = getTableOrderService().convertToOrderItems(pendingOrderItems)
            } else {
                // Throws if an order exists but its items were never loaded.
                extend.orderItems = pendingOrderItems!!
            }
            extend.refundItems = refundItems
            val sellingData = getOrderService().buildSellingData(extend, getTable(), customer)
            val orders = arrayListOf(extend.order)
            getGuestService().bindOrder(sellingData, orders, getTable())
            if ((action == 4 || action == 0) && create) {
                val items = arrayListOf<PendingOrderItem>()
                for (product in AppState.sellingMrg.sellingData.resultPlus) {
                    // Each rebuilt item takes the uid, cashier uid and creation time of the cloned
                    // order.
                    items.add(getOrderService().createOrderItem(product, extend.order!!.uid, extend.order!!.cashierUid, 0L, false, extend.order!!.createdDateTime, null))
                }
                extend.orderItems = items
            }
        } else {
            // With no order, remark, people count and table come from the table status alone.
            AppState.sellingMrg.sellingData.remark = getTable().tableStatus.remark
            AppState.sellingMrg.sellingData.peopleCount = getTable().tableStatus.peopleCount
            AppState.sellingMrg.sellingData.sdkRestaurantTables = arrayListOf(getTable())
        }

        getTableOrderService().attachSelling(extend, AppState.sellingMrg.sellingData)
        val hangReceipt = HangReceiptSender.createHangReceipt(NumberUtil2.nextUid(), extend.order.uid, AppState.sellingMrg.sellingData, "", false, null)
        hangReceipt.orderOperationName = OrderOperationHelper.buildOperationName(extend.orderItems)
        // Actions other than 0, 2 and 4 only build the hang receipt and clear state.
        when (action) {
            0 -> {
                if (AppConfig.orderMode == 2) {
                    OrderOperationHelper.applyTableOrderSimple(extend, getTable(), true)
                } else if (extend.payments != null && extend.payments!!.size > 0) {
                    val payments = arrayListOf<SdkTicketPayment>()
                    for (payment in extend.payments!!) {
                        val p = SdkTicketPayment()
                        p.amount = payment.amount
                        p.payMethod = payment.payMethod
                        p.payMethodCode = payment.payMethodCode
                        // paymentId is converted to Long for SdkTicketPayment.
                        p.paymentId = payment.paymentId.toLong()
                        p.name = payment.payMethodCaption
                        p.localOrderNo = payment.localOrderNo
                        p.externalOrderNo = payment.extenalOrderNo
                        payments.add(p)
                    }
                    HangReceiptSender.saveWithPayments(hangReceipt, payments, false)
                } else {
                    HangReceiptSender.saveWithPayments(hangReceipt, null, false)
                }
            }
            2 -> {
                if (AppConfig.orderMode > 0) {
                    OrderOperationHelper.applyTableOrder(extend, getTable(), 0, true)
                } else {
                    // Reached only when orderMode is not above zero.
                    hangReceipt.status = 8
                    HangReceiptSender.saveHangReceipt(hangReceipt)
                }
            }
            4 -> {
                if (AppConfig.orderMode == 2) {
                    OrderOperationHelper.applyAmountToOrder(extend, hangReceipt.amount, null, AppState.sellingMrg.sellingData.sdkRestaurantTables)
                } else {
                    hangReceipt.paymentInfo = HangReceiptSender.buildPaymentInfo(extend)
                    HangReceiptSender.settleHangReceipt(hangReceipt, AppState.sellingMrg.sellingData)
                }
            }
        }
        // Runs after every action, including unrecognised ones.
        clearOrderState()
    }
}
