package prepaid

import android.app.Activity
import api.ApiConfig
import api.ApiRequest
import callback.ApiCallback
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.PrepaidCard
import cn.valririo.www.mo.PrepaidCardUseLog

/** The shop's prepaid cards at the service. */
object PrepaidCardApi {
    /** The card with this number (answered as "data"; none when no card has it). */
    @JvmStatic
    fun searchCard(activity: Activity, cardNumber: String, callback: ApiCallback) {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["cardNumber"] = cardNumber
        ManagerApp.getRequestQueue().add(ApiRequest<Any>(ApiConfig.buildUrl("pos/v1/prepaidCard/queryByCardNumber"), body, null,
                activity.javaClass.simpleName + "searchCard", callback))
    }

    /** The uses of the card with this number (PrepaidCardUseLog[], oldest first). */
    @JvmStatic
    fun queryUseLogs(activity: Activity, cardNumber: String, callback: ApiCallback) {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["cardNumber"] = cardNumber
        ManagerApp.getRequestQueue().add(ApiRequest<Array<PrepaidCardUseLog>>(ApiConfig.buildUrl("pos/v1/prepaidCard/queryUseLogs"), body,
                Array<PrepaidCardUseLog>::class.java, activity.javaClass.simpleName + "useLogs", callback))
    }

    /** The card with this number, as a PrepaidCard (none when no card has it). */
    @JvmStatic
    fun query(activity: Activity, cardNumber: String, callback: ApiCallback) {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["cardNumber"] = cardNumber
        ManagerApp.getRequestQueue().add(ApiRequest<PrepaidCard>(ApiConfig.buildUrl("pos/v1/prepaidCard/query"), body,
                PrepaidCard::class.java, activity.javaClass.simpleName + "queryCard", callback))
    }

    /** The cards numbered from startCardNumber to endCardNumber (PrepaidCard[]). */
    @JvmStatic
    fun searchCards(activity: Activity, startCardNumber: String, endCardNumber: String, callback: ApiCallback) {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["startCardNumber"] = startCardNumber
        body["endCardNumber"] = endCardNumber
        ManagerApp.getRequestQueue().add(ApiRequest<Array<PrepaidCard>>(ApiConfig.buildUrl("pos/v1/prepaidCard/queryByCardNumberRange"), body,
                Array<PrepaidCard>::class.java, activity.javaClass.simpleName + "searchCards", callback))
    }
}
