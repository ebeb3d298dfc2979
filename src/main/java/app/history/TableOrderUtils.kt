/*
 * Helpers for the history order detail screen and for table ordering. They look up a table's
 * stored status, re-send a placed table order to the host, open a table for ordering, print a
 * ticket, and re-hang a ticket as a pending order. Table state comes from OrderDao rows, keyed by
 * table uid or by group uid. Host work runs on BackgroundExecutor after a loading message is
 * shown. The shared SellingManager selling data is filled before navigation, so the ordering
 * screen starts from it.
 */
@file:JvmName("TableOrderUtils")

package app.history

import cn.garravan.valririo.checkout.vo.ActivityType
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.history.HistoryOrderDetailActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.TicketPrintJob
import cn.valririo.www.hostclient.objects.AddPendingOrderParams
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketItem

import com.google.gson.reflect.TypeToken

import app.config.AppConfig
import app.config.EventBusHolder
import app.config.UserSession

import app.checkout.SellingData
import app.checkout.SellingManager

import app.repo.PrintTemplateTable

import api.ApiConfig
import api.ApiRequest
import api.BackgroundExecutor

import app.ui.ActivityNavigator

import app.guider.GuiderConverter

import dao.OrderDao

import log.Logger

import adapter.CategoryCache

import host.HostDataClient
import app.hostclient.TicketPrinter
import app.hostclient.PromotionGroupCalculator

import java.math.BigDecimal

/**
 * Returns null unless this device is a host client and at least one table is given. Only the first
 * table is looked up, so for tables [A, B] only A's uid is queried, and the first matching row is
 * returned whatever its status.
 */
fun findTableStatus(tables: List<SdkRestaurantTable>?): TableStatus? {
    if (!DeviceUtil.isHostClient()) return null
    if (tables.isNullOrEmpty()) return null
    val table = tables[0]
    val entities = OrderDao.getInstance().query("tableUid=?", arrayOf(table.uid.toString()))
    if (entities.isNotEmpty()) {
        return entities[0]
    }
    return null
}

fun HistoryOrderDetailActivity.fillPendingOrder(ticket: Ticket) {
    // Matches rows whose uid is the ticket's group uid and whose status is Ordered. With no match,
    // a confirm-only warning dialog is shown and nothing is sent.
    val entities = OrderDao.getInstance().query("uid=? AND status=?", arrayOf(ticket.ticketGroupUid.toString(), TableInStatus.Ordered.status.toString()))
    if (entities.isEmpty()) {
        Logger.log("中餐补单，找不到已落单的桌台")
        val dialog = WarningDialogFragment.newInstance(getString(R.string.chinese_food_find_order_fail))
        dialog.setOnlyConfirm(true)
        dialog.show(this)
    } else {
        showLoadingMessage("补单成功，正在同步...")
        // Host lookups and sync run off the UI thread. The loading message shown above is
        // dismissed here only when no pending order is found; otherwise the sync call gets the
        // activity tag.
        BackgroundExecutor.getInstance().execute {
            val client = HostDataClient()
            val entity = entities[0]
            val extends: MutableList<PendingOrderExtend?> = java.util.ArrayList()
            // A non-empty markNo makes the client collect pending orders across all matched rows;
            // otherwise only the first row's single pending order is looked up.
            if (!entity.markNo.isNullOrEmpty()) {
                client.collectPendingOrders(entity, entities, extends)
            } else {
                val extend = client.findPendingOrder(entity)
                if (extend != null) {
                    extends.add(extend)
                }
            }
            if (extends.isEmpty()) {
                Logger.log("中餐补单，找不到已落单的挂单")
                dismissLoading()
            } else {
                Logger.log("中餐补单，同步主机")
                // Sends the collected pending orders with the ticket sn and the current selling
                // manager's external order number.
                client.syncPendingOrders(tag, extends, entities, ticket.sdkTicket.sn, UserSession.sellingManager.externalOrderNo)
            }
        }
    }
}

/**
 * 点餐
 *
 * @param targetTable
 * 需要点餐的桌台
 */
fun openTableOrder(baseActivity: BaseActivity, targetTable: SdkRestaurantTable, ticketGroupUid: Long, scanningOrder: Boolean = false) {
    // Selling data holds a list of tables, so the single target table is wrapped in a one-element
    // list.
    val tables = ArrayList<SdkRestaurantTable?>(1)
    tables.add(targetTable)

    // 扫码点餐时不沿用已落单的桌台状态
    if (!scanningOrder) {
        // The first row for this table with Ordered status is reused, so ordering continues the
        // placed order; rows with other statuses are ignored.
        val entities = OrderDao.getInstance()
            .query("tableUid=?", arrayOf(targetTable.uid.toString()))
        var oldTableStatus: TableStatus? = null
        for (entity in entities) {
            if (entity.status == TableInStatus.Ordered) {
                oldTableStatus = entity
                break
            }
        }
        if (oldTableStatus != null) {
            targetTable.tableStatus = oldTableStatus
        } else {
            // Without a placed order, the table's existing status object is reset: a fresh uid,
            // pendingOrderUid 0, the current time, and a seating fee of zero.
            targetTable.tableStatus.uid = NumberUtil2.generateUid()
            targetTable.tableStatus.pendingOrderUid = 0
            targetTable.tableStatus.createdDateTime = DateUtil2.getDateTimeStr()
            targetTable.seatingFee = BigDecimal.ZERO
        }
    } else {
        // Scanning orders always get this same reset, whatever rows are stored for the table.
        targetTable.tableStatus.uid = NumberUtil2.generateUid()
        targetTable.tableStatus.pendingOrderUid = 0
        targetTable.tableStatus.createdDateTime = DateUtil2.getDateTimeStr()
        targetTable.seatingFee = BigDecimal.ZERO
    }

    // People count, remark and prepare flag all come from whichever status object was chosen
    // above.
    val sellingData = SellingManager.getSellingData()
    sellingData.tables = tables
    sellingData.peopleCount = targetTable.tableStatus.peopleCount
    if (targetTable.tableStatus.guiders != null) {
        val collectionType = object : TypeToken<List<SdkSaleGuider>>() {
        }.type
        // Guiders are stored as a JSON array, and only its first entry is converted into the
        // selling data's sale guiders.
        val guiderList =
            JsonUtil2.getInstance().fromJson<Any>(targetTable.tableStatus.guiders, collectionType) as ArrayList<SdkSaleGuider?>
        SellingManager.getSellingData().saleGuiders = GuiderConverter.convert(guiderList[0])
    }
    SellingManager.getSellingData().remark = targetTable.tableStatus.remark
    SellingManager.getSellingData().prepare = targetTable.tableStatus.isPrepare

    // The scan order screen gets only the table; the table order screen also gets the status uid
    // and the ticket group uid.
    if (scanningOrder) {
        ActivityNavigator.startScanOrder(baseActivity, targetTable)
    } else {
        ActivityNavigator.startTableOrder(
            baseActivity, targetTable, targetTable.tableStatus.uid, null,
            null, ticketGroupUid, false
        )
    }
}

/**
 * 打印订单小票
 */
fun HistoryOrderDetailActivity.printInvoice(selectTicket: Ticket) {
    // 发票金额自定义字段需实时查询
    val list = PrintTemplateTable.instance
        .query("templateType=? AND enable=?", arrayOf("6", "1"))
    // The amount is fetched from the server only when the first enabled template with templateType
    // "6" contains the #{开票金额} placeholder; otherwise the ticket prints at once.
    if (list.isNotEmpty() && list[0].jsonData.contains("#{开票金额}")) {
        showLoadingMessage("查询开票金额中")
        queryInvoiceAmount(selectTicket.sdkTicket.sn)
            .onSuccess { apiRespondData ->
                dismissLoading()
                if (apiRespondData.isSuccess) {
                    // The result goes through Double.toString before BigDecimal, so 12.5 stays
                    // 12.5 rather than the binary expansion that BigDecimal(double) would give.
                    selectTicket.invoiceAmount = BigDecimal(
                        (apiRespondData.result as Number).toDouble().toString()
                    )
                    // printMode 2 prints directly through TicketPrinter; any other mode posts a
                    // TicketPrintJob to the event bus.
                    if (AppConfig.printMode == 2) {
                        TicketPrinter.print(selectTicket)
                    } else {
                        val task = TicketPrintJob(selectTicket)
                        EventBusHolder.instance.post(task)
                    }
                } else {
                    showToast(apiRespondData.allErrorMessage)
                }
            }
            .onFailure { volleyError ->
                dismissLoading()
                // An active activity shows a network warning dialog; otherwise only a toast is
                // shown.
                if (isActive) {
                    NetWarningDialogFragment.newInstance().show(this)
                } else {
                    showToastById(R.string.net_error_warning)
                }
            }
    } else {
        if (AppConfig.printMode == 2) {
            TicketPrinter.print(selectTicket)
        } else {
            val task = TicketPrintJob(selectTicket)
            EventBusHolder.instance.post(task)
        }
    }
}

/**
 * Copies the common params, adds the ticket sn, and queues the request on the app request queue.
 * It returns the request so callers can attach onSuccess and onFailure; the copy leaves the shared
 * common params unchanged.
 */
private fun queryInvoiceAmount(ticketSn: String): ApiRequest<Double> {
    val urlStr = ApiConfig.buildUrl("pos/v1/invoice/queryInoviceAmount")
    val params: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
    params["ticketSn"] = ticketSn
    val request = ApiRequest<Double>(
        urlStr, params, null,
        "pos/v1/invoice/queryInoviceAmount"
    )
    ManagerApp.getRequestQueue().add(request)
    return request
}

/**
 * 订单小票挂单
 */
fun hangOrder(activity: HistoryOrderDetailActivity, ticket: Ticket, ticketItems: List<SdkTicketItem>, printKitchen: Boolean) {
    // activityAmount is the discount of the first PROMOTION_GROUP detail on the ticket: its
    // original part total minus its discount total, e.g. 100 - 80 = 20. It stays zero if no such
    // detail exists.
    var activityAmount = BigDecimal.ZERO
    val discountDetails = ticket.sdkTicket.discountDetails
    if (discountDetails != null && discountDetails.size > 0) {
        for (discountDetail in discountDetails) {
            if (discountDetail.getActivityType() != null && discountDetail.getActivityType() == ActivityType.PROMOTION_GROUP.type) {
                activityAmount =
                    discountDetail.activityPartOriginalTotalAmount.subtract(discountDetail.discountTotalAmount)
                break
            }
        }
    }
    // One uid is shared as the context for every product's promotion group calculation on this
    // ticket.
    val context = NumberUtil2.generateUid()
    val productList: MutableList<Product?> = java.util.ArrayList()
    for (item in ticketItems) {
        // Items without a product, or with either of two fixed product uids, are left out of the
        // pending order.
        if (item.sdkProduct != null && item.sdkProduct.getUid() != 999912388869479999L && item.sdkProduct.getUid() != 88881238886947888L) {
            val product = SellingManager.toProduct(item)
            if (product.tags != null && !product.tags.isEmpty()) {
                product.tags = CategoryCache.resolveTags(product.tags)
            }
            // Only products with their own PROMOTION_GROUP detail are recalculated, and only when
            // the ticket-level amount is positive.
            if (activityAmount.compareTo(BigDecimal.ZERO) > 0 && product.discountDetails != null && !product.discountDetails.isEmpty()) {
                var promotionGroup: SdkDiscountDetail? = null
                for (discountDetail in product.discountDetails) {
                    if ("PROMOTION_GROUP" == discountDetail.discountType) {
                        promotionGroup = discountDetail
                        break
                    }
                }
                if (promotionGroup != null) {
                    PromotionGroupCalculator().calculate(product, activityAmount, BigDecimal.ONE, context)
                }
            }
            productList.add(product)
        }
    }
    val client = HostDataClient()
    val sellingData = SellingData()
    // The same list serves as both the products and the ordered products.
    sellingData.products = productList
    sellingData.orderedProducts = productList

    // 获取就餐人数
    sellingData.peopleCount = ticket.sdkTicket.peopleNum.toInt()
    sellingData.tables = ticket.sdkRestaurantTables
    // 清空桌台状态
    for (sTables in ticket.sdkRestaurantTables) {
        // Clearing each table's status keeps the old status out of the pending order; this changes
        // the ticket's own table objects.
        sTables.tableStatus = null
    }
    // 设置会员
    sellingData.customer = ticket.sdkTicket.sdkCustomer
    activity.showLoadingById(R.string.client_hanging)
    BackgroundExecutor.getInstance().execute {
        // Preparation runs first. addPendingOrder is then called with two freshly generated uids
        // and the printKitchen flag.
        client.preparePendingOrder(sellingData, sellingData.customer, productList, null, null)
        Logger.log("中餐分机>反结账复用挂单")
        Logger.log("中餐分机>sellingData amount>" + DecimalUtil.format(sellingData.amount))
        client.addPendingOrder(
            activity.tag, sellingData, AddPendingOrderParams(NumberUtil2.generateUid(),
                NumberUtil2.generateUid(), null, 0, null, false,
                false, false, printKitchen, 0, true, false)
        )
    }
}
