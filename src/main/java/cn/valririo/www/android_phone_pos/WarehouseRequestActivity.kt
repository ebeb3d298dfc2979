package cn.valririo.www.android_phone_pos

import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData

/**
 * What the warehouse order and picking screens (stock-in, distribution, returns, store returns, packing, sow
 * picking) do alike with the service: send a request under its path as tag, take the answers to their own
 * requests, and close once a commit is kept.
 */
open class WarehouseRequestActivity : WarehouseBaseActivity() {

    /** Sends params to path (the request's tag); the answer, read as resultClass, comes back on the bus. */
    fun sendRequest(path: String, params: Map<String, Any?>, resultClass: Class<*>?,
                    url: String = ApiConfig.buildUrl(ApiConfig.baseUrl, path)) {
        ManagerApp.getRequestQueue().add(ApiRequest<Any>(url, params, resultClass, path))
        addRequestTag(path)
    }

    /** The tag of a successful answer to this screen's request; null for another's, or a failure (told). */
    fun successTag(data: ApiRespondData<*>): String? {
        val tag = data.tag
        if (!requestTags.contains(tag)) return null
        dismissLoading()
        if (!data.isSuccess) {
            showToast(data.allErrorMessage)
            return null
        }
        return tag
    }

    /** The commit is kept: told, and the screen closes with OK. */
    fun finishCommitted() {
        showToastById(R.string.commit_success)
        setResult(RESULT_OK)
        finish()
    }
}
