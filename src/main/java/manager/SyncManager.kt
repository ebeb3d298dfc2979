package manager

import api.ApiConfig
import api.ApiRequest
import app.repo.CaseRequestDao
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import com.android.volley.toolbox.RequestFuture
import java.util.concurrent.TimeUnit

/**
 * Hands the device's pending case-unpack requests to the server.
 */
object SyncManager {
    /**
     * Sends the stored requests of the operation (blocking: call off the main thread); those the
     * server took are removed, the others stay stored.
     */
    @JvmStatic
    fun refreshCaseRequests(operateType: String, operateUid: Long) {
        val dao = CaseRequestDao.getInstance()
        val requests = dao.query("operateType=? AND operateUid=?", arrayOf(operateType, operateUid.toString()))
        for (request in requests) {
            val params = HashMap<String, Any>(ApiConfig.commonParams)
            params["caseProductRequest"] = request
            val future = RequestFuture.newFuture<ApiRespondData<Any>>()
            val call = ApiRequest<Any>(ApiConfig.buildUrl("pos/v1/caseProductRequest/submit"), params, null, "case-request")
            call.setListener(future).setErrorListener(future)
            ManagerApp.getRequestQueue().add(call)
            try {
                if (future.get(30, TimeUnit.SECONDS).isSuccess) {
                    dao.delete(request)
                }
            } catch (e: Exception) {
                // not sent: the request stays stored
            }
        }
    }
}
