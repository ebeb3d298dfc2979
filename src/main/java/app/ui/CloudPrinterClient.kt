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

    companion object {
        @JvmField
        val instance = CloudPrinterClient()
    }
}
