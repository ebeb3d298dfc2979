package config;

import android.content.Context;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import app.config.UserSession;
import app.repo.HandoverDao;
import app.repo.OrderItemDao;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.StringUtil;
import kotlin.Pair;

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
     * the time from the cashier's sign-in until now, the revolving amount, and the tickets the cashier
     * sold in that time on this device (their count and amount, from the local ticket lines). When the
     * service takes it the shift is stored on this device as handed over. The reply is posted on the
     * bus as a LoadingEvent with the tag: status 1 when the service took it, 2 with its message when not.
     */
    public static void requestHandover(Context context, CashierData cashierData, final String tag) {
        final CashierData data = cashierData != null ? cashierData : UserSession.cashierData;
        final long cashierUid = data.getLoginCashier().getUid();
        final String endDatetime = DateUtil2.getCurrentDatetime();
        Pair<Integer, BigDecimal> sale = OrderItemDao.getInstance().querySaleTotal(cashierUid, data.getLoginDatetime(), endDatetime);
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("cashierUid", cashierUid);
        params.put("revolvingAmount", data.getRevolvingAmount());
        params.put("startDatetime", data.getLoginDatetime());
        params.put("endDatetime", endDatetime);
        params.put("ticketCount", sale.getFirst());
        params.put("saleAmount", sale.getSecond());
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl("auth/pad/cashier/handover/"), params, null, tag);
        request.setListener(response -> {
            if (response.isSuccess()) {
                saveHandover(data, cashierUid, endDatetime);
            }
            post(tag, response.isSuccess() ? 1 : 2, response.isSuccess() ? null : response.getAllErrorMessage());
        });
        request.setErrorListener(error -> post(tag, 2, String.valueOf(error.getMessage())));
        ManagerApp.getRequestQueue().add(request);
    }

    /** Stores the cashier's shift as handed over at the time given: the open shift, else a new one. */
    private static void saveHandover(CashierData data, long cashierUid, String endDatetime) {
        HandoverDao dao = HandoverDao.getInstance();
        SdkHandover open = dao.findByCashierUid(cashierUid);
        long id = open != null && StringUtil.isBlank(open.getEndDatetime()) ? open.getId() : dao.insert(0, data.getLoginDatetime());
        data.setLogoutDatetime(endDatetime);
        dao.save(id, data);
        dao.handOver(id, endDatetime);
    }

    private static void post(String tag, int status, String msg) {
        LoadingEvent event = new LoadingEvent();
        event.setTag(tag);
        event.setStatus(status);
        event.setMsg(msg);
        BusProvider.getInstance().post(event);
    }

    /** Set when the cashier signs out with the handover still to do. */
    public static boolean logoutFlag;

    public static void setLogoutFlag(boolean flag) {
        logoutFlag = flag;
    }

    /** Hands the shift of the cashier on duty over with this revolving amount (see requestHandover). */
    public static void handover(Context context, String revolvingAmount, String tag) {
        if (UserSession.cashierData != null && revolvingAmount != null && !revolvingAmount.isEmpty()) {
            UserSession.cashierData.setRevolvingAmount(new BigDecimal(revolvingAmount));
        }
        requestHandover(context, UserSession.cashierData, tag);
    }

    /** Hands the shift over after the data of the device is in (nothing is waiting to upload here). */
    public static void startSync(Context context, CashierData cashierData, String tag) {
        requestHandover(context, cashierData, tag);
    }

    /** Whether the device has a connected network. */
    public static boolean isNetworkAvailable() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) cn.valririo.www.app.ManagerApp.getContext()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
