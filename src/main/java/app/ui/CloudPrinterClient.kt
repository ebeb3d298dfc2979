package app.ui

import api.ApiConfig
import app.settings.LocationRecorder
import cn.valririo.www.app.ManagerApp
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

/**
 * The cloud print box service's client. Its address is the setting "cloudPrinterHost" (the app's
 * service host when unset); each call posts the box's id and secret key and hands the answer on.
 */
class CloudPrinterClient private constructor() {

    interface ResponseCallback {
        fun onSuccess(jsonStr: JSONObject)
        fun onErrorResponse(error: VolleyError)
    }

    /** The printers the box with this id and key serves ({code, msg, data: {total, row}}). */
    fun getPrinterList(serverId: String, serverSecretKey: String, callback: ResponseCallback) {
        val body = JSONObject().put("serverId", serverId).put("secretKey", serverSecretKey)
        val url = ApiConfig.buildUrl(LocationRecorder.getString("cloudPrinterHost", ApiConfig.getHost()), "cloudbox/printer/list")
        ManagerApp.getRequestQueue().add(JsonObjectRequest(Request.Method.POST, url, body,
            { callback.onSuccess(it) }, { callback.onErrorResponse(it) }))
    }

    /** Asks the box with this id whether it is online ({code, msg}); false (nothing asked) when the id is empty. */
    fun requestDeviceInfo(serverId: String?, callback: ResponseCallback): Boolean {
        if (serverId.isNullOrEmpty()) return false
        post("cloudbox/device/info", JSONObject().put("serverId", serverId), callback)
        return true
    }

    /**
     * Sends the page saved for printing (CompressMode.cacheDir + "print_job.html") to the box's printer on the
     * port, at the paper's width and height ({code, msg, data: {task_id}}).
     */
    fun createPrintTask(serverId: String, serverSecretKey: String, printerPort: Int, width: Int, height: Int, callback: ResponseCallback) {
        val content = java.io.File(app.settings.CompressMode.cacheDir + "print_job.html").readText()
        post("cloudbox/print/create", JSONObject().put("serverId", serverId).put("secretKey", serverSecretKey)
            .put("port", printerPort).put("width", width).put("height", height).put("content", content), callback)
    }

    /** The state of a print task ({code, data: {task_id, task_state, task_result: {code, msg, send_total, file_len}}}). */
    fun fetchPrintState(serverId: String, serverSecretKey: String, printerPort: Int, taskId: String, callback: ResponseCallback) {
        post("cloudbox/print/state", JSONObject().put("serverId", serverId).put("secretKey", serverSecretKey)
            .put("port", printerPort).put("task_id", taskId), callback)
    }

    private fun post(path: String, body: JSONObject, callback: ResponseCallback) {
        val url = ApiConfig.buildUrl(LocationRecorder.getString("cloudPrinterHost", ApiConfig.getHost()), path)
        ManagerApp.getRequestQueue().add(JsonObjectRequest(Request.Method.POST, url, body,
            { callback.onSuccess(it) }, { callback.onErrorResponse(it) }))
    }

    companion object {
        @JvmField
        val instance = CloudPrinterClient()
    }
}
