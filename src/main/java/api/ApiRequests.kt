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

    /**
     * Replaces the printers with the kitchen printers of this device (EventBusHolder.localUserPrinters) that the
     * category's products print on, as the service answers, then calls done; a failed call leaves them as they are.
     */
    @JvmStatic
    fun loadCategoryPrinters(categoryUid: Long, printers: MutableList<cn.valririo.www.mo.SelectValue>, done: () -> Unit) {
        val params: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
        params["categoryUid"] = categoryUid
        val request = ApiRequest<Array<Long>>(ApiConfig.buildUrl("pos/v1/category/queryKitchenPrinters"), params,
            Array<Long>::class.java, "pos/v1/category/queryKitchenPrinters")
        request.setListener { data ->
            val uids = data.result
            if (data.isSuccess && uids != null) {
                printers.clear()
                for (uid in uids) {
                    val printer = app.config.EventBusHolder.localUserPrinters.firstOrNull { it.userPrinter?.uid == uid }
                    if (printer != null) {
                        printers.add(cn.valririo.www.mo.SelectValue(printer.userPrinter.name, uid))
                    }
                }
                done()
            }
        }.setErrorListener { }
        ManagerApp.getRequestQueue().add(request)
    }
}
