package onlinepay

import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.vo.SdkOnlinePayResult

/** The online pay service's status query of a ticket's payment. */
object OnlinePayRequests {

    /** The payment's status (result: SdkOnlinePayResult); not queued, the caller adds it to the queue. */
    fun queryPayStatus(payMethodCode: Int?, ticketUid: Long, localOrderNo: String?, tag: String): ApiRequest<SdkOnlinePayResult> {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["payMethodCode"] = payMethodCode
        body["ticketUid"] = ticketUid
        body["localOrderNo"] = localOrderNo
        return ApiRequest(ApiConfig.buildUrl("pos/v1/onlinepay/queryPayStatus"), body, SdkOnlinePayResult::class.java, tag)
    }
}
