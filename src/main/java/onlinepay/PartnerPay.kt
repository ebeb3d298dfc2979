package onlinepay

import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.app.ManagerApp

/** The partner's pay: revokes a ticket's payment (by the ticket's sn); the answer is posted under the tag. */
class PartnerPay private constructor() {

    fun revoke(ticketSn: String, tag: String) {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["ticketSn"] = ticketSn
        ManagerApp.getRequestQueue().add(ApiRequest<Any>(ApiConfig.buildUrl("pos/v1/partnerPay/revoke"), body, null, tag))
    }

    companion object {
        private val INSTANCE = PartnerPay()

        fun getInstance(): PartnerPay = INSTANCE
    }
}
