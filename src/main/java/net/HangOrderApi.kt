package net

import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.app.ManagerApp

/** Requests about held orders on the server. */
object HangOrderApi {
    /** Deletes the held order's temporary copy on the server. */
    @JvmStatic
    fun deleteHangOrderTemp(hangOrderUid: Long, tag: String) {
        val body = HashMap<String, Any>(ApiConfig.commonParams)
        body["hangOrderUid"] = hangOrderUid
        ManagerApp.getRequestQueue().add(ApiRequest<Any>(ApiConfig.buildUrl("pos/v1/hangorder/deleteTemp"), body, null, tag))
    }
}
