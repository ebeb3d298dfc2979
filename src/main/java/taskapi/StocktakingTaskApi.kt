package taskapi

import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.GetStocktakingTaskDetailRequestModel

/**
 * Stocktaking task calls; the answer goes to the listeners set on the returned request.
 */
object StocktakingTaskApi {

    /** A stocktaking task's details (error when the task is gone or ended). */
    @JvmStatic
    fun request(model: GetStocktakingTaskDetailRequestModel): ApiRequest<Any> {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["taskUid"] = model.taskUid
        val request = ApiRequest<Any>(ApiConfig.buildUrl("pos/v1/stocktakingTask/getDetail"), body, null, "stocktakingTaskDetail")
        ManagerApp.getRequestQueue().add(request)
        return request
    }
}
