package config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import app.config.UserSession;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.DateUtil2;

/**
 * What follows a sign-in of the account.
 */
public class LoginUtil {

    /** After the account has signed in and its data is synced: no cashier is on duty yet. */
    public static void initAfterLogin() {
        UserSession.cashierData = null;
    }

    /**
     * Hands the shift of the cashier over to the cloud service (the cashier on duty when none is given):
     * the time from the cashier's sign-in until now and the revolving amount. The reply is posted on the
     * bus as a LoadingEvent with the tag: status 1 when the service took it, 2 with its message when not.
     */
    public static void requestHandover(Context context, CashierData cashierData, final String tag) {
        CashierData data = cashierData != null ? cashierData : UserSession.cashierData;
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("cashierUid", data.getLoginCashier().getUid());
        params.put("revolvingAmount", data.getRevolvingAmount());
        params.put("startDatetime", data.getLoginDatetime());
        params.put("endDatetime", DateUtil2.getCurrentDatetime());
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl("auth/pad/cashier/handover/"), params, null, tag);
        request.setListener(response -> post(tag, response.isSuccess() ? 1 : 2,
                response.isSuccess() ? null : response.getAllErrorMessage()));
        request.setErrorListener(error -> post(tag, 2, String.valueOf(error.getMessage())));
        ManagerApp.getRequestQueue().add(request);
    }

    private static void post(String tag, int status, String msg) {
        LoadingEvent event = new LoadingEvent();
        event.setTag(tag);
        event.setStatus(status);
        event.setMsg(msg);
        BusProvider.getInstance().post(event);
    }
}
