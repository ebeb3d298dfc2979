/*
 * Builds and queues the warehouse-job HTTP requests for transport, picking, purchase, stock-flow,
 * split and return lists, all from one companion object. Each loader copies ApiConfig.commonParams
 * into a new map, adds its own filters, wraps the endpoint in an ApiRequest with a result array
 * type and an ApiCallback, and adds it to ManagerApp's request queue. Apart from
 * getProductLastStockInArea, which hands its request back, no loader returns data: a success posts
 * a WarehouseJobEvent on the BusProvider bus, carrying a negative type code plus a list, a count
 * or a tag. A failed result or an error shows a toast. Car items and product-area rules are also
 * cached in two shared lists, and the picking and purchase loaders read their date range from
 * PurchaseDateSettings, which saveDateRange writes.
 */
package app.navigation

import android.text.TextUtils
import app.config.UserSession
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.CarItem
import cn.valririo.www.mo.warehose.PickingOrder
import cn.valririo.www.mo.warehose.ProductAreaRules
import cn.valririo.www.mo.warehose.ProductLastStockInArea
import cn.valririo.www.mo.warehose.ProductRequestOrder
import cn.valririo.www.mo.warehose.PurchaseOrder
import cn.valririo.www.mo.warehose.PurchaseReturnOrder
import cn.valririo.www.mo.warehose.ReceiveMaterial
import cn.valririo.www.mo.warehose.ReturnsOrder
import cn.valririo.www.mo.warehose.TransportItem
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.WarehouseJobEvent
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.JsonUtil2
import log.Logger
import callback.ApiCallback
import api.ApiConfig
import api.ApiRequest
import java.math.BigDecimal

/**
 * The class holds no instance state; every member sits in the companion object, so callers use
 * WarehouseJobRequests.loadX(...) without creating an instance.
 */
class WarehouseJobRequests {

    /**
     * The two lists below are process-wide. They are shared by every caller and mutated only
     * inside success callbacks.
     */
    companion object Api {

        /**
         * Cache of the most recent successful loadCarList response. It starts empty, is replaced
         * as a whole on each success, and is left unchanged when a request fails.
         */
        private val carItems = arrayListOf<CarItem>()
        /**
         * Cache of the most recent successful loadProductAreaRules response. It follows the same
         * replace-on-success rule as carItems and stays empty until the first success.
         */
        private val productAreaRules = arrayListOf<ProductAreaRules>()

        /**
         * Fetches the cars for driverUid. On success it refills carItems and posts type -914
         * tagged with the activity's logTag. The event carries no list, so a subscriber has to
         * read getCarItems() to see the cars.
         */
        fun loadCarList(activity: BaseActivity, driverUid: String) {
            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/CSSTransport/LoadCarList")
            // The copy constructor gives this request its own map, so the keys added below never
            // change the shared commonParams. Every loader in this object follows the same
            // pattern.
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            params.put("driverUid", driverUid)
            val request = ApiRequest<Any>(
                url,
                params, Array<CarItem>::class.java,
                "pos/v1/CSSTransport/LoadCarList", object : ApiCallback {
                    override fun success(respondData: ApiRespondData<*>?) {
                        // The response is dereferenced with !!, so this callback assumes a
                        // non-null response object. isSuccess decides between the event path and
                        // the toast path.
                        if (respondData!!.isSuccess) {
                            val items = respondData.result as Array<CarItem>
                            // Clearing before addAll makes the cache hold exactly the newest cars
                            // rather than old and new ones together. An empty server array
                            // therefore empties the cache.
                            carItems.clear()
                            carItems.addAll(items.toMutableList())
                            val event = WarehouseJobEvent()
                            event.type = -914
                            event.tag = activity.logTag
                            // The post comes after the cache is refilled, so a subscriber that
                            // calls getCarItems() while handling this event already sees the new
                            // list.
                            BusProvider.getInstance().post(event)
                        } else {
                            // A response that arrives but reports failure shows the server's
                            // combined error messages; no event is posted and the cache keeps its
                            // old contents.
                            val msg = respondData.getAllErrorMessage()
                            ManagerApp.getInstance().showToast(msg)
                        }
                    }

                    override fun error(t: ApiRespondData<*>?) {
                        var msg = t!!.message
                        // TextUtils.isEmpty is true for both null and "", so either case falls
                        // back to the generic network warning string.
                        if (TextUtils.isEmpty(msg)) msg = ManagerApp.getInstance().getString(R.string.net_error_warning)
                        ManagerApp.getInstance().showToast(msg)
                    }
                })
            // The method returns as soon as the request is queued. Its outcome reaches the app
            // only through the posted event or a toast.
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * Loads transport items by status within a whole-day date range. claimed selects both the
         * filter and the event type: 0 omits the driver filter and always posts -911. Any other
         * value restricts the query to the current cashier as driver and then maps the status: 40
         * gives -915, 50 gives -916, and anything else gives -912. For example, claimed=1 with
         * status=40 posts -915, while claimed=0 with status=40 posts -911.
         */
        fun loadTransportList(status: Int, startDate: String, endDate: String, claimed: Int) {
            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/CSSTransport/LoadList")
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            params.put("status", status)
            // A start day D becomes "D 00:00:00" and an end day E becomes "E 23:59:59", so both
            // boundary days are included in full.
            params.put("beginTime", "$startDate 00:00:00")
            params.put("endTime", "$endDate 23:59:59")
            // Only page 1, with up to 3000 rows, is requested. Rows beyond that are never fetched,
            // and the posted count reflects only what came back.
            params.put("pageIndex", 1)
            params.put("pageSize", 3000)
            if (claimed != 0) {
                // The driver uid comes from the logged-in session, not from a parameter, so a
                // claimed query always means the current user's transports.
                params.put("driverUid", UserSession.getCashierUid())
            }
            val request = ApiRequest<Any>(
                url,
                params, Array<TransportItem>::class.java,
                "pos/v1/CSSTransport/LoadList",
                object : ApiCallback {
                    override fun error(t: ApiRespondData<*>?) {
                        val msg =
                            if (!TextUtils.isEmpty(t!!.message)) t.message
                            else ManagerApp.getInstance().getString(R.string.net_error_warning)
                        ManagerApp.getInstance().showToast(msg)
                    }

                    override fun success(respondData: ApiRespondData<*>?) {
                        if (respondData!!.isSuccess) {
                            val items = respondData.result as Array<TransportItem>
                            // Each item's saveId is filled in before the event is posted, so
                            // subscribers receive items that already have it set.
                            items.forEach {
                                val id = it.id
                                val addTime = DateUtil2.parseDate(it.addTime, DateUtil2.DATE_TIME_PATTERN)
                                // id.plus(...) is applied to the parsed addTime's time value. If
                                // addTime fails to parse and gives null, 0L is used instead, so
                                // every item still gets a saveId and nothing throws here.
                                it.saveId = id.plus(addTime?.time ?: 0L)
                            }
                            val event = WarehouseJobEvent()
                            if (claimed == 0) {
                                event.type = -911
                            } else {
                                event.type = when (status) {
                                    40 -> -915
                                    50 -> -916
                                    else -> -912
                                }
                            }
                            // The count is set on every success path for this list, claimed or
                            // not, and equals the number of items returned.
                            event.count = BigDecimal(items.size)
                            // The array is converted to a new mutable list for the event; the
                            // items themselves are the same objects that were given saveIds above.
                            event.transportItems = items.toMutableList()
                            BusProvider.getInstance().post(event)
                        } else {
                            ManagerApp.getInstance().showToast(respondData.getAllErrorMessage())
                        }
                    }

                })
            ManagerApp.getRequestQueue().add(request)
        }

        /** Keeps the list date range; the list requests read it back from PurchaseDateSettings. */
        fun saveDateRange(startDate: String, endDate: String) {
            PurchaseDateSettings.setPurchaseStartDate(startDate)
            PurchaseDateSettings.setPurchaseEndDate(endDate)
        }

        /**
         * Loads picking work orders for the current cashier as allocation-plan cashier. The filter
         * uses store user, PR order number, plan order number, product area and allocation
         * statuses, within the range last stored by saveDateRange. A success posts -882 with the
         * orders; no count or tag is set.
         */
        fun loadPickingOrderWorkList(
            context: BaseActivity,
            storeUserId: String,
            prOrderNumber: String,
            planOrderNumber: String,
            productAreaUid: String,
            allocateStatusList: Array<Int>
        ) {
            val url =
                ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ChainStoreSupplyWarehouse/GetPickingOrderWorkList")
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            params.put("storeUserId", storeUserId)
            params.put("prOrderNumber", prOrderNumber)
            params.put("planOrderNumber", planOrderNumber)
            // The cashier filter always comes from UserSession, so each user sees only the
            // allocation plans assigned to them.
            params.put("allocationPlanCashierUid", UserSession.getCashierUid())
            params.put("productAreaUid", productAreaUid)
            // The status array is put into the map as it stands; how it is encoded is left to
            // ApiRequest.
            params.put("allocateStatusList", allocateStatusList)
            // The range is read from PurchaseDateSettings when this method runs. A saveDateRange
            // call made after this point affects only later requests.
            params.put("beginDateTime", "${PurchaseDateSettings.getPurchaseStartDate()} 00:00:00")
            params.put("endDateTime", "${PurchaseDateSettings.getPurchaseEndDate()} 23:59:59")
            params.put("pageIndex", 1)
            // This list is capped at 1000 rows on page 1, lower than the 3000 used by the
            // transport and stock-flow lists.
            params.put("pageSize", 1000)
            val request = ApiRequest<Any>(
                url,
                params, Array<PickingOrder>::class.java,
                "pos/v1/ChainStoreSupplyWarehouse/GetPickingOrderWorkList",
                object : ApiCallback {
                    override fun error(t: ApiRespondData<*>?) {
                        val msg =
                            if (!TextUtils.isEmpty(t!!.message)) t.message
                            else ManagerApp.getInstance().getString(R.string.net_error_warning)
                        ManagerApp.getInstance().showToast(msg)
                    }

                    override fun success(respondData: ApiRespondData<*>?) {
                        if (respondData!!.isSuccess) {
                            // The result array type was fixed by Array<PickingOrder>::class.java
                            // in the ApiRequest constructor, so this cast matches what was
                            // requested.
                            val pickingOrders = respondData.result as Array<PickingOrder>
                            val event = WarehouseJobEvent()
                            event.type = -882
                            event.pickingOrders = pickingOrders.toMutableList()
                            BusProvider.getInstance().post(event)
                        } else {
                            ManagerApp.getInstance().showToast(respondData.getAllErrorMessage())
                        }
                    }

                })
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * This returns the live cached list, not a copy. A caller holding it will see later
         * refreshes, and any change a caller makes alters the cache for everyone.
         */
        fun getCarItems(): ArrayList<CarItem> {
            return carItems
        }

        /**
         * This is a convenience overload that uses the activity's logTag as the event tag for
         * loadProductAreaRules.
         */
        fun reloadProductAreaRules(activity: BaseActivity) {
            val logTag = activity.logTag
            loadProductAreaRules(logTag)
        }

        /**
         * Fetches every product-area rule using only the common params. On success it replaces the
         * productAreaRules cache and posts -887 tagged with eventTag. The event carries no rules,
         * so subscribers read getProductAreaRules().
         */
        fun loadProductAreaRules(eventTag: String) {
            val url =
                ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ChainStoreSupplyWarehouse/GetProductAreaRules")
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            val request = ApiRequest<Any>(
                url,
                params, Array<ProductAreaRules>::class.java,
                "pos/v1/ChainStoreSupplyWarehouse/GetProductAreaRules",
                object : ApiCallback {
                    override fun error(t: ApiRespondData<*>?) {
                        var msg = t!!.message
                        if (TextUtils.isEmpty(msg)) msg = ManagerApp.getInstance().getString(R.string.net_error_warning)
                        ManagerApp.getInstance().showToast(msg)
                    }

                    override fun success(respondData: ApiRespondData<*>?) {
                        if (respondData!!.isSuccess) {
                            val rules = respondData.result as Array<ProductAreaRules>
                            // Clearing before adding keeps the rule cache an exact copy of the
                            // latest response.
                            productAreaRules.clear()
                            productAreaRules.addAll(rules.toMutableList())
                            val event = WarehouseJobEvent()
                            event.type = -887
                            // The tag is passed in as a parameter, so callers without an activity
                            // can still tell their own reload apart.
                            event.tag = eventTag
                            BusProvider.getInstance().post(event)
                        } else {
                            ManagerApp.getInstance().showToast(respondData.getAllErrorMessage())
                        }
                    }

                })
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * This returns the same live list the callback refills, so its contents can change between
         * two reads.
         */
        fun getProductAreaRules(): ArrayList<ProductAreaRules> {
            return productAreaRules
        }

        /**
         * Unlike the other loaders, this one attaches no callback and posts no event. It queues
         * the request and returns it, so any handling of the result rests with whoever holds the
         * returned request. The result is parsed as a single ProductLastStockInArea, not an array.
         */
        fun getProductLastStockInArea(barcodes: List<String>): ApiRequest<ProductLastStockInArea> {
            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/ChainStoreSupplyWarehouse/ProductLastStockInArea")
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            // The barcodes list is sent as one parameter; an empty list is still sent as is.
            params.put("barcodes", barcodes)
            val request = ApiRequest<ProductLastStockInArea>(
                url, params,
                ProductLastStockInArea::class.java,
                "/pos/v1/ChainStoreSupplyWarehouse/ProductLastStockInArea"
            )
            ManagerApp.getRequestQueue().add(request)
            // The params map is logged as JSON only after the request has been queued.
            Logger.debug("getProductLastStockInArea request: ${JsonUtil2.getGson().toJson(params)}")
            return request
        }

        /**
         * Loads product purchase orders in the stored PurchaseDateSettings range, capped at 1000
         * rows. A success posts -881 with the orders.
         */
        fun loadPurchaseList(context: BaseActivity) {
            val url =
                ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ChainStoreSupplyWarehouse/GetProductPurchaseList")
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            params.put("beginDateTime", "${PurchaseDateSettings.getPurchaseStartDate()} 00:00:00")
            params.put("endDateTime", "${PurchaseDateSettings.getPurchaseEndDate()} 23:59:59")
            params.put("pageIndex", 1)
            params.put("pageSize", 1000)
            val request = ApiRequest<Any>(
                url,
                params, Array<PurchaseOrder>::class.java,
                "pos/v1/ChainStoreSupplyWarehouse/GetProductPurchaseList",
                object : ApiCallback {
                    override fun error(t: ApiRespondData<*>?) {
                        val msg =
                            if (!TextUtils.isEmpty(t!!.message)) t.message
                            else ManagerApp.getInstance().getString(R.string.net_error_warning)
                        ManagerApp.getInstance().showToast(msg)
                    }

                    override fun success(respondData: ApiRespondData<*>?) {
                        if (respondData!!.isSuccess) {
                            val purchaseOrders = respondData.result as Array<PurchaseOrder>
                            val event = WarehouseJobEvent()
                            event.type = -881
                            event.purchaseOrders = purchaseOrders.toMutableList()
                            BusProvider.getInstance().post(event)
                        } else {
                            ManagerApp.getInstance().showToast(respondData.getAllErrorMessage())
                        }
                    }
                })
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * Loads stock-flow rows for the current cashier within explicit whole-day bounds, up to
         * 3000 rows. The response is parsed as PurchaseReturnOrder and posted as -919 in
         * purchaseReturnOrders.
         */
        fun loadStockFlowList(startDate: String, endDate: String) {
            val url =
                ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/CSSWareStockFlow/LoadStockFlowList")
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            params.put("beginTime", "$startDate 00:00:00")
            params.put("endTime", "$endDate 23:59:59")
            params.put("pageIndex", 1)
            params.put("pageSize", 3000)
            // Unlike the claimed loaders, this one always adds the cashier filter.
            params.put("cashierUid", UserSession.getCashierUid())
            val request = ApiRequest<Any>(
                url,
                params, Array<PurchaseReturnOrder>::class.java,
                "/pos/v1/CSSWareStockFlow/LoadStockFlowList",
                object : ApiCallback {
                    override fun error(t: ApiRespondData<*>?) {
                        val msg =
                            if (!TextUtils.isEmpty(t!!.message)) t.message
                            else ManagerApp.getInstance().getString(R.string.net_error_warning)
                        ManagerApp.getInstance().showToast(msg)
                    }

                    override fun success(respondData: ApiRespondData<*>?) {
                        if (respondData!!.isSuccess) {
                            val purchaseOrders = respondData.result as Array<PurchaseReturnOrder>
                            val event = WarehouseJobEvent()
                            event.type = -919
                            event.purchaseReturnOrders = purchaseOrders.toMutableList()
                            BusProvider.getInstance().post(event)
                        } else {
                            ManagerApp.getInstance().showToast(respondData.getAllErrorMessage())
                        }
                    }
                })
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * Loads stock-flow requests. Each null filter array is left out of the params entirely
         * instead of being sent as null. A nonzero claimed value adds the current cashier as
         * acceptedCashierUid.
         */
        fun loadStockFlowRequestList(
            statusList: Array<Int>?, transferTypeList: Array<Int>?, orderTypeList: Array<Int>?,
            startDate: String, endDate: String, claimed: Int
        ) {
            val url =
                ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/CSSWareStockFlowRequest/LoadStockFlowRequestList")
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            // Omitting the key and sending an empty array are different: an empty array is still
            // added here, while null adds nothing.
            if (statusList != null) params.put("statusList", statusList)
            params.put("beginTime", "$startDate 00:00:00")
            params.put("endTime", "$endDate 23:59:59")
            params.put("pageIndex", 1)
            params.put("pageSize", 3000)
            if (claimed != 0) {
                params.put("acceptedCashierUid", UserSession.getCashierUid())
            }
            if (transferTypeList != null) params.put("transferTypeList", transferTypeList)
            if (orderTypeList != null) params.put("orderTypeList", orderTypeList)
            val request = ApiRequest<Any>(
                url,
                params, Array<ReceiveMaterial>::class.java,
                "pos/v1/CSSWareStockFlowRequest/LoadStockFlowRequestList",
                object : ApiCallback {
                    override fun error(t: ApiRespondData<*>?) {
                        // The message is resolved and shown for this list
                        val msg =
                            if (!TextUtils.isEmpty(t!!.message)) t.message
                            else ManagerApp.getInstance().getString(R.string.net_error_warning)
                        ManagerApp.getInstance().showToast(msg)
                    }

                    override fun success(respondData: ApiRespondData<*>?) {
                        if (respondData!!.isSuccess) {
                            val purchaseRequestOrders = respondData.result as Array<ReceiveMaterial>
                            // As in loadTransportList, saveId is derived from id and the parsed
                            // createdDatetime time value. An unparseable time falls back to 0L.
                            purchaseRequestOrders.forEach {
                                val id = it.id
                                val createdDatetime = DateUtil2.parseDate(it.createdDatetime, DateUtil2.DATE_TIME_PATTERN)
                                it.saveId = id.plus(createdDatetime?.time ?: 0L)
                            }
                            val event = WarehouseJobEvent()
                            // The safe call makes a null orderTypeList count as false.
                            // receiveMaterial is true only when the list is non-null and contains
                            // 2.
                            val receiveMaterial = orderTypeList?.contains(2) == true
                            // The event type comes from a two-by-two choice. With claimed == 0 the
                            // type is -908 when receiveMaterial is true and -905 otherwise. With
                            // any other claimed value it is -909 or -906. For example,
                            // orderTypeList=[1,2] with claimed=0 posts -908 with count 2 if two
                            // rows return.
                            if (claimed == 0) {
                                event.type = if (receiveMaterial) {
                                    -908
                                } else {
                                    -905
                                }
                                // Only the unclaimed branch sets count; claimed events leave count
                                // at whatever WarehouseJobEvent defaults it to.
                                event.count = BigDecimal(purchaseRequestOrders.size)
                            } else {
                                event.type = if (receiveMaterial) {
                                    -909
                                } else {
                                    -906
                                }
                            }
                            // The rows are attached on both branches, so subscribers always get
                            // the list whatever the type.
                            event.receiveMaterials = purchaseRequestOrders.toMutableList()
                            BusProvider.getInstance().post(event)
                        } else {
                            ManagerApp.getInstance().showToast(respondData.getAllErrorMessage())
                        }
                    }
                })
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * Fetches store split records by status and date range, sending no paging params. The rows
         * are not forwarded: only their count is posted, as -921 when status is 1 and as -922 for
         * any other status.
         */
        fun loadSplitRecords(status: Int, startDate: String, endDate: String) {
            val url =
                ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/ChainStoreSupplyWarehouse/GetStoreSplitRecords")
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            params.put("status", status)
            params.put("beginDateTime", "$startDate 00:00:00")
            params.put("endDateTime", "$endDate 23:59:59")
            val request = ApiRequest<Any>(
                url,
                params, Array<ProductRequestOrder>::class.java,
                "/pos/v1/ChainStoreSupplyWarehouse/GetStoreSplitRecords",
                object : ApiCallback {
                    override fun error(t: ApiRespondData<*>?) {
                        val msg =
                            if (!TextUtils.isEmpty(t!!.message)) t.message
                            else ManagerApp.getInstance().getString(R.string.net_error_warning)
                        ManagerApp.getInstance().showToast(msg)
                    }

                    override fun success(respondData: ApiRespondData<*>?) {
                        if (respondData!!.isSuccess) {
                            val stockFlows = respondData.result as Array<ProductRequestOrder>
                            val event = WarehouseJobEvent()
                            // Only status 1 is singled out; every other value, including 0 or
                            // negative numbers, maps to -922.
                            event.type = if (status == 1) {
                                -921
                            } else {
                                -922
                            }
                            event.count = BigDecimal(stockFlows.size)
                            BusProvider.getInstance().post(event)
                        } else {
                            ManagerApp.getInstance().showToast(respondData.getAllErrorMessage())
                        }
                    }
                })
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * Loads split-return orders by status list and date range, up to 3000 rows. claimed is
         * sent to the server as a parameter and also picks the event: 0 posts -895 with a count,
         * and any other value posts -898 without one. The orders are attached in both cases.
         */
        fun loadReturnsList(
            statusList: Array<Int>, claimed: Int, cashierUid: String?, startDate: String,
            endDate: String
        ) {
            val url =
                ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/EnterpriseWarehouse/GetProductRequestSplitReturnList")
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            // statusList is non-nullable here, so this key is always present, unlike in
            // loadStockFlowRequestList.
            params.put("statusList", statusList)
            params.put("beginTime", "$startDate 00:00:00")
            params.put("endTime", "$endDate 23:59:59")
            params.put("pageIndex", 1)
            params.put("pageSize", 3000)
            if (cashierUid != null) params.put("cashierUid", UserSession.getCashierUid())
            // claimed is sent as given, so the server receives the same value that chooses the
            // event type below.
            params.put("claimed", claimed)
            val request = ApiRequest<Any>(
                url,
                params, Array<ReturnsOrder>::class.java,
                "pos/v1/EnterpriseWarehouse/GetProductRequestSplitReturnList",
                object : ApiCallback {
                    override fun error(t: ApiRespondData<*>?) {
                        val msg =
                            if (!TextUtils.isEmpty(t!!.message)) t.message
                            else ManagerApp.getInstance().getString(R.string.net_error_warning)
                        ManagerApp.getInstance().showToast(msg)
                    }

                    override fun success(respondData: ApiRespondData<*>?) {
                        if (respondData!!.isSuccess) {
                            val orders = respondData.result as Array<ReturnsOrder>
                            val event = WarehouseJobEvent()
                            if (claimed == 0) {
                                event.type = -895
                                event.count = BigDecimal(orders.size)
                            } else {
                                event.type = -898
                            }
                            event.returnsOrders = orders.toMutableList()
                            BusProvider.getInstance().post(event)
                        } else {
                            ManagerApp.getInstance().showToast(respondData.getAllErrorMessage())
                        }
                    }
                })
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * Same request and event shape as loadReturnsList but against the split-list endpoint.
         * claimed 0 posts -894 with a count, any other value posts -897, and the orders are
         * attached in both cases.
         */
        fun loadSplitList(
            statusList: Array<Int>, claimed: Int, cashierUid: String?, startDate: String,
            endDate: String
        ) {
            val url =
                ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/EnterpriseWarehouse/GetProductRequestSplitList")
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            params.put("statusList", statusList)
            params.put("beginTime", "$startDate 00:00:00")
            params.put("endTime", "$endDate 23:59:59")
            params.put("pageIndex", 1)
            params.put("pageSize", 3000)
            if (cashierUid != null) params.put("cashierUid", UserSession.getCashierUid())
            params.put("claimed", claimed)
            val request = ApiRequest<Any>(
                url,
                params, Array<ReturnsOrder>::class.java,
                "pos/v1/EnterpriseWarehouse/GetProductRequestSplitList",
                object : ApiCallback {
                    override fun error(t: ApiRespondData<*>?) {
                        val msg =
                            if (!TextUtils.isEmpty(t!!.message)) t.message
                            else ManagerApp.getInstance().getString(R.string.net_error_warning)
                        ManagerApp.getInstance().showToast(msg)
                    }

                    override fun success(respondData: ApiRespondData<*>?) {
                        if (respondData!!.isSuccess) {
                            val orders = respondData.result as Array<ReturnsOrder>
                            val event = WarehouseJobEvent()
                            // Only the unclaimed result carries a count, matching the pattern of
                            // loadReturnsList.
                            if (claimed == 0) {
                                event.type = -894
                                event.count = BigDecimal(orders.size)
                            } else {
                                event.type = -897
                            }
                            event.returnsOrders = orders.toMutableList()
                            BusProvider.getInstance().post(event)
                        } else {
                            ManagerApp.getInstance().showToast(respondData.getAllErrorMessage())
                        }
                    }
                })
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * Loads gather-picking work orders for the current cashier as allocation-plan cashier,
         * filtered by allocateStatusList within the stored PurchaseDateSettings range, up to 1000
         * rows. A success posts -904 with the orders.
         */
        fun loadGatherPickingOrderWorkList(
            context: BaseActivity,
            storeUserId: String,
            prOrderNumber: String,
            planOrderNumber: String,
            productAreaUid: String,
            allocateStatusList: Array<Int>
        ) {
            val url =
                ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ChainStoreSupplyWarehouse/GetGatherPickingOrderWorkList")
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            params.put("allocationPlanCashierUid", UserSession.getCashierUid())
            params.put("allocateStatusList", allocateStatusList)
            // This endpoint takes beginTime/endTime, while loadPickingOrderWorkList sends
            // beginDateTime/endDateTime. Keep each key matched to its own endpoint when editing.
            params.put(
                "beginTime",
                "${PurchaseDateSettings.getPurchaseStartDate()} 00:00:00"
            )
            params.put(
                "endTime",
                "${PurchaseDateSettings.getPurchaseEndDate()} 23:59:59"
            )
            params.put("pageIndex", 1)
            params.put("pageSize", 1000)
            val request = ApiRequest<Any>(
                url,
                params, Array<PickingOrder>::class.java,
                "pos/v1/ChainStoreSupplyWarehouse/GetGatherPickingOrderWorkList",
                object : ApiCallback {
                    override fun error(t: ApiRespondData<*>?) {
                        val msg =
                            if (!TextUtils.isEmpty(t!!.message)) t.message
                            else ManagerApp.getInstance().getString(R.string.net_error_warning)
                        ManagerApp.getInstance().showToast(msg)
                    }

                    override fun success(respondData: ApiRespondData<*>?) {
                        if (respondData!!.isSuccess) {
                            val pickingOrders = respondData.result as Array<PickingOrder>
                            val event = WarehouseJobEvent()
                            event.type = -904
                            event.pickingOrders = pickingOrders.toMutableList()
                            BusProvider.getInstance().post(event)
                        } else {
                            ManagerApp.getInstance().showToast(respondData.getAllErrorMessage())
                        }
                    }

                })
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * Counts the gather-picking orders that can be received between two explicit dates. It
         * posts only the count as -903; the orders themselves are dropped.
         */
        fun loadCanReceiveGatherPickingOrders(startDate: String, endDate: String) {
            val url =
                ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ChainStoreSupplyWarehouse/GetCanReceiveGatherPickingOrderWorkList")
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            // The status filter is fixed at 0, 1 and 2 rather than supplied by the caller.
            params.put(
                "allocateStatusList",
                arrayOf(0, 1, 2)
            )
            params.put(
                "beginTime",
                "$startDate 00:00:00"
            )
            params.put(
                "endTime",
                "$endDate 23:59:59"
            )
            params.put("pageIndex", 1)
            params.put("pageSize", 1000)
            val request = ApiRequest<Any>(
                url,
                params, Array<PickingOrder>::class.java,
                "pos/v1/ChainStoreSupplyWarehouse/GetCanReceiveGatherPickingOrderWorkList",
                object : ApiCallback {
                    override fun error(t: ApiRespondData<*>?) {
                        val msg =
                            if (!TextUtils.isEmpty(t!!.message)) t.message
                            else ManagerApp.getInstance().getString(R.string.net_error_warning)
                        ManagerApp.getInstance().showToast(msg)
                    }

                    override fun success(respondData: ApiRespondData<*>?) {
                        if (respondData!!.isSuccess) {
                            val pickingOrders = respondData.result as Array<PickingOrder>
                            val event = WarehouseJobEvent()
                            event.type = -903
                            // With no rows returned, the count is BigDecimal(0) and the event is
                            // still posted.
                            event.count = BigDecimal(pickingOrders.size)
                            BusProvider.getInstance().post(event)
                        } else {
                            ManagerApp.getInstance().showToast(respondData.getAllErrorMessage())
                        }
                    }

                })
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * Sends the current user's latitude, longitude and address as the driver position. A
         * success posts nothing and shows nothing; only a failed result or an error surfaces, as a
         * toast.
         */
        fun updateDriverPosition(latitude: Double, longitude: Double, address: String) {
            val url =
                ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/CSSTransport/UpdateDriverPos")
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            params.put("latitude", latitude)
            params.put("longitude", longitude)
            params.put("address", address)
            // The driver uid comes from the session, so a position can only be reported for the
            // logged-in user.
            params.put("driverUid", UserSession.getCashierUid())
            val request = ApiRequest<Any>(
                url,
                params, Array<TransportItem>::class.java,
                "/pos/v1/CSSTransport/UpdateDriverPos",
                object : ApiCallback {
                    override fun error(t: ApiRespondData<*>?) {
                        val msg =
                            if (!TextUtils.isEmpty(t!!.message)) t.message
                            else ManagerApp.getInstance().getString(R.string.net_error_warning)
                        ManagerApp.getInstance().showToast(msg)
                    }

                    override fun success(respondData: ApiRespondData<*>?) {
                        // The parsed TransportItem result is not read; only isSuccess matters
                        // here.
                        if (!respondData!!.isSuccess) {
                            ManagerApp.getInstance().showToast(respondData.getAllErrorMessage())
                        }
                    }
                })
            ManagerApp.getRequestQueue().add(request)
        }

        /**
         * Counts the orders returned by the allocate-cashier update list between explicit
         * whole-day dates, up to 1000 rows on page 1. It posts only the count, as -891.
         */
        fun loadUpdateAllocateCashierList(startDate: String, endDate: String) {
            val url =
                ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ChainStoreSupplyWarehouse/GetUpdateAllocateCashierList")
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            params.put("beginDateTime", "$startDate 00:00:00")
            params.put("endDateTime", "$endDate 23:59:59")
            params.put("pageIndex", 1)
            params.put("pageSize", 1000)
            val request = ApiRequest<Any>(
                url,
                params, Array<PickingOrder>::class.java,
                "pos/v1/ChainStoreSupplyWarehouse/GetUpdateAllocateCashierList",
                object : ApiCallback {
                    override fun error(t: ApiRespondData<*>?) {
                        val msg =
                            if (!TextUtils.isEmpty(t!!.message)) t.message
                            else ManagerApp.getInstance().getString(R.string.net_error_warning)
                        ManagerApp.getInstance().showToast(msg)
                    }

                    override fun success(respondData: ApiRespondData<*>?) {
                        if (respondData!!.isSuccess) {
                            val pickingOrders = respondData.result as Array<PickingOrder>
                            val event = WarehouseJobEvent()
                            event.type = -891
                            // The count covers only the first page, so it never exceeds the
                            // 1000-row page size.
                            event.count = BigDecimal(pickingOrders.size)
                            BusProvider.getInstance().post(event)
                        } else {
                            ManagerApp.getInstance().showToast(respondData.getAllErrorMessage())
                        }
                    }

                })
            ManagerApp.getRequestQueue().add(request)
        }
    }
}
