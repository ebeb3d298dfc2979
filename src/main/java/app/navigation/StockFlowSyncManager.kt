/*
 * Singleton that pulls history stock flows from the server, caches the local sync records with
 * per-record product totals, and asks the server which records are confirmed so it can delete them
 * locally. It registers itself on the Otto bus at construction. Requests carry tags built from
 * tagPrefix and kept in tags, and onHttpRespond handles only responses whose tag is listed there.
 * A saved history result triggers refreshAll, which posts a status callback, then reloads syncList
 * and productQuantityHashMap on a background thread and sends the status query.
 */
package app.navigation

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import api.BackgroundExecutor
import app.api.HistoryFlowSync
import app.config.UserSession
import app.repo.CheckPlanDao
import app.repo.SyncDao
import cn.garravan.valririo.sync.entity.SyncStockFlow
import cn.garravan.valririo.sync.entity.SyncUser
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.SdkProductCK
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkSync
import cn.valririo.www.vo.SdkSyncProductQuantity
import cn.valririo.www.vo.notification.HistoryStockFlowDTO
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 库存流水同步管理类
 */
class StockFlowSyncManager private constructor() {

    /**
     * Prefixing with the class name keeps this manager's tags apart from other requests' tags seen
     * on the bus.
     */
    private val tagPrefix = StockFlowSyncManager::class.java.simpleName + "-"
    /**
     * tags and syncList are changed both from the background executor and from the bus handler,
     * hence copy-on-write lists.
     */
    private val tags = CopyOnWriteArrayList<String>()
    /**
     * Slot 0 is replaced by fillCurrentUser each time it runs.
     */
    private val users = arrayOfNulls<SyncUser>(1)
    private val syncList = CopyOnWriteArrayList<SdkSync>()
    private val handler = Handler(Looper.getMainLooper())
    private var listener: SyncListener? = null
    private var isRegisterEventBus = false
    /**
     * Assigned only in refreshProductQuantities, so reading it before the first loadFlowStatus
     * throws UninitializedPropertyAccessException. Keys are sync uids.
     */
    lateinit var productQuantityHashMap: HashMap<Long, SdkSyncProductQuantity>

    companion object {
        private val INSTANCE = Holder.INSTANCE

        fun getInstance(): StockFlowSyncManager {
            return INSTANCE
        }

        private fun handleQueryResult(result: ApiRespondData<*>, manager: StockFlowSyncManager) {
            // An empty result returns before any notification or refresh.
            val arr = result.result as Array<HistoryStockFlowDTO>
            if (arr.isEmpty()) {
                return
            }
            val dtoList = arr.toList()
            if (ListUtils.isNotEmpty(dtoList)) {
                // The one-element users array holds the user captured when the query was sent.
                HistoryFlowSync.saveHistoryFlows(dtoList, manager.users)
                // Posted so the listener runs on the main thread; refreshAll then reloads the
                // local status.
                manager.handler.post {
                    notifyDataChanged(manager)
                }
                manager.refreshAll()
            }
        }

        private fun notifyDataChanged(manager: StockFlowSyncManager) {
            manager.listener?.onDataLoaded()
        }

        private fun notifyStatusUpdated(manager: StockFlowSyncManager) {
            manager.listener?.onStatusRefreshed()
        }

        private fun loadFlowStatus(manager: StockFlowSyncManager) {
            // syncList is rebuilt from the full table and the quantities are recomputed before any
            // status query, so the map matches the list.
            manager.syncList.clear()
            val list = SyncDao.getInstance().search(null, null)
            manager.syncList.addAll(list)
            manager.refreshProductQuantities()
            // No status query is sent when there are no local sync records.
            if (!manager.syncList.isEmpty()) {
                val uidList = manager.syncList.map { it.uid }
                val tag = manager.tagPrefix + "getFlowStatusByUids"
                HistoryFlowSync.queryFlowStatus(uidList, tag)
                manager.addTag(tag)
            }
        }
    }

    init {
        // fillCurrentUser runs here and again before each history query, so users follows the session.
        registerBus()
        fillCurrentUser()
    }

    private fun refreshProductQuantities() {
        // A new map replaces the old one instead of being changed in place. Each sync gets its
        // CheckPlan row count and the sum of their updateStock. Example: rows with 3 and 4.5 give
        // productQuantity 2 and a total of 7.5; no rows give 0 and BigDecimal.ZERO.
        productQuantityHashMap = HashMap(syncList.size)
        syncList.forEach { sync ->
            val list: List<SdkProductCK> = CheckPlanDao.getInstance().query("syncUid=?", arrayOf("${sync.uid}"))
            var totalStock = BigDecimal.ZERO
            list.forEach { ck ->
                totalStock = totalStock.add(ck.updateStock)
            }
            val quantity = SdkSyncProductQuantity().apply {
                productQuantity = list.size
                totalProductQuantity = totalStock
            }
            productQuantityHashMap[sync.uid] = quantity
        }
    }

    private fun fillCurrentUser() {
        // Copies the session user's fields into a fresh SyncUser, so later session changes do not
        // alter it.
        users[0] = SyncUser().apply {
            id = UserSession.currentUser.id
            account = UserSession.currentUser.account
            email = UserSession.currentUser.email
            address = UserSession.currentUser.address
            tel = UserSession.currentUser.tel
            company = UserSession.currentUser.company
            industry = UserSession.currentUser.industry
            secondIndustry = UserSession.currentUser.secondIndustry
        }
    }

    fun addTag(tag: String) {
        // Empty tags are always added, even when repeated; non-empty tags are added at most once.
        if (StringUtil.isEmpty(tag) || !tags.contains(tag)) {
            tags.add(tag)
        }
    }

    /**
     * Counts unconfirmed rows, where confirmed is null or 0, with an optional type filter and a
     * date filter that applies only when both dates are given. Dates become whole-day bounds by
     * appending 00:00:00 and 23:59:59. Arguments follow placeholder order, type first, and stay
     * null when neither filter applies.
     */
    fun countUnconfirmedFlows(typeNo: Int?, startDate: String, endDate: String): Int {
        var selection = "(confirmed is null OR confirmed = 0)"
        if (null != typeNo) {
            selection += " AND syncTypeNumber=?"
        }

        val hasDate = !TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)
        if (hasDate) {
            selection += " AND datetime >=? AND datetime<=?"
        }

        var selectionArgs: Array<String>? = null
        if (null != typeNo) {
            selectionArgs = if (hasDate) {
                arrayOf(typeNo.toString(), "$startDate 00:00:00", "$endDate 23:59:59")
            } else {
                arrayOf(typeNo.toString())
            }
        } else if (hasDate) {
            selectionArgs = arrayOf("$startDate 00:00:00", "$endDate 23:59:59")
        }

        return SyncDao.getInstance().count(selection, selectionArgs)
    }

    fun queryHistoryStockFlow() {
        // The current user is captured first, so saved flows carry the user who sent the query.
        fillCurrentUser()
        HistoryFlowSync.queryHistoryStockFlow(0, tagPrefix + "queryHistoryStockFlow")
        addTag(tagPrefix + "queryHistoryStockFlow")
    }

    fun refreshAll() {
        // The status callback fires right away, before the background reload finishes.
        handler.post {
            notifyStatusUpdated(this)
        }
        BackgroundExecutor.getInstance().execute { loadFlowStatus(this) }
    }

    @Subscribe
    fun onHttpRespond(httpRespond: ApiRespondData<*>) {
        val tag = httpRespond.tag
        // Tags are never removed, so each repeated query reuses its registered tag.
        if (!tags.contains(tag)) {
            return
        }
        if (httpRespond.isSuccess()) {
            when (tag) {
                tagPrefix + "queryHistoryStockFlow" -> {
                    // onQueryStarted runs on the bus delivery thread, before the result is parsed
                    // in the background.
                    this.listener?.onQueryStarted()
                    BackgroundExecutor.getInstance().execute { handleQueryResult(httpRespond, this) }
                }

                tagPrefix + "getFlowStatusByUids" -> {
                    // Each record the server marks confirmed > 0 is deleted locally by syncUid.
                    // syncList reloads only for a non-empty reply, and productQuantityHashMap is
                    // not recomputed here. onFlowsUpdated fires on every successful status reply.
                    val list = httpRespond.result as Array<SyncStockFlow>
                    if (list.isNotEmpty()) {
                        list.forEach { item ->
                            if (null != item && null != item.confirmed && item.confirmed.toInt() > 0) {
                                SyncDao.getInstance().delete(item.syncUid.toLong())
                            }
                        }
                        syncList.clear()
                        val updatedList = SyncDao.getInstance().search(null, null)
                        syncList.addAll(updatedList)
                    }
                    this.listener?.onFlowsUpdated()
                }
            }
        } else {
            // The listener gets the Volley message; the user sees a network toast when a Volley
            // error exists, otherwise the server's full error message.
            this.listener?.onError(httpRespond.volleyErrorMessage)
            if (null != httpRespond.volleyError) {
                ManagerApp.getInstance().showToast(R.string.net_error_warning)
            } else {
                ManagerApp.getInstance().showMessage(httpRespond.allErrorMessage)
            }
        }
    }

    private object Holder {
        val INSTANCE = StockFlowSyncManager()
    }

    protected fun registerBus() {
        // The flag lets unregisterBus unregister only once. Nothing in this class re-registers
        // after that, so onHttpRespond then receives no more responses.
        isRegisterEventBus = true
        BusProvider.getInstance().register(this)
    }

    /**
     * Uses the same selection and arguments as countUnconfirmedFlows but returns the rows; change
     * both together.
     */
    fun queryUnconfirmedSyncs(typeNo: Int?, startDate: String, endDate: String): List<SdkSync> {
        var selection = "(confirmed is null OR confirmed = 0)"
        if (null != typeNo) {
            selection += " AND syncTypeNumber=?"
        }
        val hasDate = !TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)
        if (hasDate) {
            selection += " AND datetime >=? AND datetime<=?"
        }
        var selectionArgs: Array<String>? = null
        if (null != typeNo) {
            selectionArgs = if (hasDate) {
                arrayOf(typeNo.toString(), "$startDate 00:00:00", "$endDate 23:59:59")
            } else {
                arrayOf(typeNo.toString())
            }
        } else if (hasDate) {
            selectionArgs = arrayOf("$startDate 00:00:00", "$endDate 23:59:59")
        }
        return SyncDao.getInstance().search(selection, selectionArgs)
    }

    interface SyncListener {
        fun onError(errorMsg: String)
        fun onDataLoaded()
        fun onStatusRefreshed()
        fun onQueryStarted()
        fun onFlowsUpdated()
    }

    fun setListener(newListener: SyncListener?) {
        // Replaces any earlier listener; null stops all callbacks.
        this.listener = newListener
    }

    fun unregisterBus() {
        if (isRegisterEventBus) {
            BusProvider.getInstance().unregister(this)
            isRegisterEventBus = false
        }
    }

}
