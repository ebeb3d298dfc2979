package api

import app.config.UserSession
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.StocktaingTask
import cn.valririo.www.http.vo.UpdateStocktakingCashierUidRequestModel

/**
 * Stall check task calls; the answer goes to the listeners set on the returned request.
 */
object StocktakingApi {

    /** The tasks matching the filters (each null: any); the answer's result is an array of tasks. */
    @JvmStatic
    fun queryTasks(statuses: Array<Int>?, areaUid: Long?, startDate: String?, endDate: String?, keyword: String?, id: Long?): ApiRequest<Array<StocktaingTask>> {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["cashierUid"] = UserSession.getCashierUid()
        statuses?.let { body["statuses"] = it }
        areaUid?.let { body["areaUid"] = it }
        startDate?.let { body["startDate"] = it }
        endDate?.let { body["endDate"] = it }
        if (!keyword.isNullOrEmpty()) body["keyword"] = keyword
        id?.let { body["id"] = it }
        return send("pos/v1/stocktakingTask/queryTasks", body, Array<StocktaingTask>::class.java)
    }

    /** Records the cashier as the one who counts the task (refused once another has received it). */
    @JvmStatic
    fun updateCashierUid(model: UpdateStocktakingCashierUidRequestModel): ApiRequest<StocktaingTask> {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["id"] = model.id
        body["cashierUid"] = model.cashierUid
        return send("pos/v1/stocktakingTask/updateCashierUid", body, StocktaingTask::class.java)
    }

    /** Starts counting a received task (its status becomes 2). */
    @JvmStatic
    fun startTask(task: StocktaingTask): ApiRequest<StocktaingTask> {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["id"] = task.id
        body["cashierUid"] = UserSession.getCashierUid()
        return send("pos/v1/stocktakingTask/start", body, StocktaingTask::class.java)
    }

    private fun <T> send(path: String, body: Map<String, Any?>, resultClass: Class<*>): ApiRequest<T> {
        val request = ApiRequest<T>(ApiConfig.buildUrl(path), body, resultClass, path)
        ManagerApp.getRequestQueue().add(request)
        return request
    }
}
