package dispatch

import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.AreaDomainConfig

/**
 * Asks the cloud service's dispatch which host serves an account, and points the app at it
 * before signing in. The callback gets (0, null) when the account's host is known, else the
 * service's error code (-1 when it could not be reached) and message.
 */
object DispatchHelper {

    @JvmStatic
    fun loadAccount(account: String, callback: (Int, String?) -> Unit) {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["account"] = account
        val request = ApiRequest<AreaDomainConfig>(ApiConfig.buildUrl("pos/v1/dispatch/query"), body,
                AreaDomainConfig::class.java, "dispatch")
        request.setListener { data ->
            if (data.isSuccess) {
                val domain = data.result?.domain
                if (!domain.isNullOrEmpty()) {
                    ApiConfig.setHost(domain)
                }
                callback(0, null)
            } else {
                callback(if (data.errorCode != 0) data.errorCode else -1, data.allErrorMessage)
            }
        }
        request.setErrorListener { error -> callback(-1, error.message) }
        ManagerApp.getRequestQueue().add(request)
    }

    /** As loadAccount (the name the registration uses). */
    @JvmStatic
    fun requestDispatch(account: String, callback: (Int, String?) -> Unit) {
        loadAccount(account, callback)
    }
}
