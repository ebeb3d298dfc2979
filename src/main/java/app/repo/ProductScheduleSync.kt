/*
 * Sends one request for the store's schedule details with the common parameters. When the response
 * succeeds and holds an array, its details replace the contents of the shared
 * ProductScheduleCache, and the cache's unseen count is copied into the session's message counts.
 * The count is read after replace, because replace resets the seen mark when the new list is
 * shorter than the old one.
 */
package app.repo

import api.ApiConfig
import api.ApiRequest
import app.config.UserSession
import callback.ApiCallback
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.ProductPriceScheduleDetailVo

/** Downloads the store's product price schedules into ProductScheduleCache (the message centre starts it). */
class ProductScheduleSync private constructor() {
    companion object {
        private val INSTANCE = ProductScheduleSync()

        @JvmStatic
        fun instance(): ProductScheduleSync = INSTANCE
    }

    fun refresh() {
        val body = HashMap<String, Any>(ApiConfig.commonParams)
        val request = ApiRequest<Array<ProductPriceScheduleDetailVo>>(
            ApiConfig.buildUrl("pos/v1/productPriceSchedule/queryDetails"), body,
            Array<ProductPriceScheduleDetailVo>::class.java, "ProductScheduleSync",
            object : ApiCallback {
                override fun success(data: ApiRespondData<*>) {
                    // A result that is not an array leaves both the cache and the count unchanged.
                    // filterIsInstance drops any element of another type.
                    val result = data.result as? Array<*>
                    if (data.isSuccess && result != null) {
                        ProductScheduleCache.instance().replace(result.filterIsInstance<ProductPriceScheduleDetailVo>())
                        UserSession.messageCounts.msgProductPriceScheduleCount = ProductScheduleCache.instance().unseenCount()
                    }
                }

                override fun error(data: ApiRespondData<*>) {
                }
            })
        ManagerApp.getRequestQueue().add(request)
    }
}
