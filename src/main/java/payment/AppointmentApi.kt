package payment

import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.AppointmentByPageRespond
import cn.valririo.www.vo.QueryAppointmentCondition

/** The appointments (bookings) the store's service keeps. */
object AppointmentApi {
    /** A page (from 1) of the appointments matching the condition; the answer (AppointmentByPageRespond) comes under the tag. */
    @JvmStatic
    fun query(pageNo: Int, pageSize: Int, condition: QueryAppointmentCondition, tag: String) {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["pageNo"] = pageNo
        body["pageSize"] = pageSize
        body["condition"] = condition
        ManagerApp.getRequestQueue().add(ApiRequest<AppointmentByPageRespond>(ApiConfig.buildUrl("pos/v1/appointment/queryByPage"),
                body, AppointmentByPageRespond::class.java, tag))
    }
}
