package api

import cn.valririo.www.app.ManagerApp

/**
 * Requests of the product screens, each queued at once; callers attach onSuccess/onFailure.
 */
object ApiRequests {

    /** Asks the server which products already hold the serial number: an empty result means it is free. */
    @JvmStatic
    fun add(sn: String): ApiRequest<Array<Any>> {
        val params: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
        params["sn"] = sn
        val request = ApiRequest<Array<Any>>(ApiConfig.buildUrl("pos/v1/product/sn/query"), params,
            Array<Any>::class.java, "pos/v1/product/sn/query")
        ManagerApp.getRequestQueue().add(request)
        return request
    }
}
