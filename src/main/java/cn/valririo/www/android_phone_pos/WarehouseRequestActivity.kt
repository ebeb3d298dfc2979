package cn.valririo.www.android_phone_pos

import android.text.TextUtils
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiConfig
import api.ApiRequest
import app.config.UserSession
import app.navigation.ListActivityLauncher
import callback.ApiCallback
import cn.garravan.valririo.sync.entity.SyncUser
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData

/**
 * What the warehouse order and picking screens (stock-in, distribution, returns, store returns, packing, sow
 * picking, and the lists of orders and waybills) do alike with the service: send a request under its path as
 * tag, take the answers to their own requests, close once a commit is kept, and fetch a list.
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

    /**
     * Fetches the list at path (its tag) into rows, read as resultClass (an array): their count goes into countTv
     * and list shows them again; a failure is told.
     */
    fun <T> loadList(path: String, params: Map<String, Any?>, resultClass: Class<Array<T>>, rows: ArrayList<T>,
                     countTv: TextView, list: RecyclerView) {
        val request = ApiRequest<Any>(ApiConfig.buildUrl(ApiConfig.baseUrl, path), params, resultClass, path,
            object : ApiCallback {
                override fun success(response: ApiRespondData<*>?) {
                    dismissLoading()
                    if (response!!.isSuccess) {
                        rows.clear()
                        @Suppress("UNCHECKED_CAST")
                        rows.addAll(response.result as Array<T>)
                        countTv.text = getString(R.string.record_count, rows.size)
                        list.adapter?.notifyDataSetChanged()
                    } else {
                        showToast(response.getAllErrorMessage())
                    }
                }

                override fun error(response: ApiRespondData<*>?) {
                    dismissLoading()
                    val msg = response!!.message
                    showToast(if (TextUtils.isEmpty(msg)) getString(R.string.net_error_warning) else msg)
                }
            })
        ManagerApp.getRequestQueue().add(request)
        addRequestTag(path)
        showLoading()
    }

    /** Picks one of the group's other stores by its name (the single-select list, titled "select store"). */
    fun showStorePicker(stores: List<SyncUser>) {
        val names = stores.filter { it.id != UserSession.currentUser.id }.map { it.company }
        if (names.isEmpty()) {
            showToastById(R.string.store_returns_store_null)
            return
        }
        ListActivityLauncher.startSingleSelectCommon(activeActivity, getString(R.string.select_store), names, ArrayList(), true)
    }

    /** The commit is kept: told, and the screen closes with OK. */
    fun finishCommitted() {
        showToastById(R.string.commit_success)
        setResult(RESULT_OK)
        finish()
    }
}
