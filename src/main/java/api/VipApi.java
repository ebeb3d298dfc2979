package api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.ApiCallback;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.VipUserStatus;

/** The paid VIP services of the account. */
public class VipApi {

    /**
     * Whether the terminal holds one of these paid functions without asking the service. This
     * terminal has bought none, so the answer is always no and screens ask the service
     * (queryVipStatus), whose answer decides.
     */
    public static boolean hasFunctions(List<Integer> functionNumbers) {
        return false;
    }

    /**
     * Asks the service for the account's status of one VIP service; the answer's result is a
     * VipUserStatus.
     */
    public static void queryVipStatus(String vipTypeNumber, String account, ApiCallback callback) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("vipTypeNumber", vipTypeNumber);
        body.put("account", account);
        ApiRequest<VipUserStatus> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/vip/queryStatus"), body,
                VipUserStatus.class, "queryVipStatus" + vipTypeNumber);
        request.setListener(callback::success);
        request.setErrorListener(error -> {
            ApiRespondData<VipUserStatus> data = new ApiRespondData<>();
            data.setTag("queryVipStatus" + vipTypeNumber);
            data.setSuccess(false);
            data.setVolleyError(error);
            callback.error(data);
        });
        ManagerApp.getRequestQueue().add(request);
    }
}
