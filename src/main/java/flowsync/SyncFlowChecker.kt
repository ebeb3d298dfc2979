package flowsync

import api.ApiConfig
import api.ApiRequest
import callback.ApiCallback
import cn.garravan.valririo.sync.entity.SyncStockFlow
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.SdkSync

/**
 * Asks the server for the state of the stock flows between stores kept on this device, so the
 * ones decided elsewhere can be dropped.
 */
object SyncFlowChecker {
    /**
     * The server's state of each flow goes to done on the main thread: the list, or null and the
     * error's text.
     */
    @JvmStatic
    fun check(syncs: List<SdkSync>, done: (ArrayList<SyncStockFlow>?, String?) -> Unit) {
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["stockFlowIds"] = syncs.map { it.stockFlowId }
        val request = ApiRequest<Array<SyncStockFlow>>(ApiConfig.buildUrl("pos/v1/stockFlow/queryFlowStatuses"), params,
            Array<SyncStockFlow>::class.java, "sync-flow-check", object : ApiCallback {
                override fun success(data: ApiRespondData<*>) {
                    if (data.isSuccess) {
                        @Suppress("UNCHECKED_CAST")
                        val result = data.result as? Array<SyncStockFlow>
                        done(if (result == null) ArrayList() else ArrayList(result.asList()), null)
                    } else {
                        done(null, data.allErrorMessage)
                    }
                }

                override fun error(data: ApiRespondData<*>) {
                    done(null, ManagerApp.getContext().getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.net_error_warning))
                }
            })
        ManagerApp.getRequestQueue().add(request)
    }
}
