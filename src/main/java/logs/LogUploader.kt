package logs

import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import com.android.volley.toolbox.RequestFuture
import log.Logger
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Sends the operation log files (oplog/, written by LogRecorder) to the cloud service, one request a file.
 * Runs on the caller's thread: call it off the main thread.
 */
class LogUploader private constructor() {

    /** Uploads every day's log file; returns how many the service took. */
    fun upload(): Int {
        val files = File(ManagerApp.getContext().filesDir, "oplog").listFiles() ?: return 0
        var sent = 0
        for (file in files.sortedBy { it.name }) {
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            params["fileName"] = file.name
            params["content"] = file.readText()
            val future = RequestFuture.newFuture<ApiRespondData<Any>>()
            val request = ApiRequest<Any>(ApiConfig.buildUrl("pos/v1/log/upload"), params, null, "logUpload")
            request.setListener(future).setErrorListener(future)
            future.setRequest(request)
            ManagerApp.getRequestQueue().add(request)
            try {
                if (future.get(30, TimeUnit.SECONDS).isSuccess) sent++
            } catch (e: Exception) {
                Logger.log("log upload failed: $e")
            }
        }
        return sent
    }

    companion object {
        private val instance = LogUploader()

        @JvmStatic
        fun getInstance(): LogUploader = instance
    }
}
