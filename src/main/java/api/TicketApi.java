package api;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.SdkTicketAdd;

/** The service's table tickets. */
public class TicketApi {

    /** The ticket of the user's store with this uid; sent once a listener is given (onResponse). */
    public static Call<SdkTicketAdd> queryTicketAdd(int userId, long ticketUid) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("userId", userId);
        params.put("ticketUid", ticketUid);
        return new Call<>(new ApiRequest<>(ApiConfig.buildUrl("pos/v1/ticket/queryTicketAdd"), params,
                SdkTicketAdd.class, "queryTicketAdd"));
    }

    /** The ticket of the user's store with this sn, with its lines (result: SdkTicketAdd). */
    public static Call<SdkTicketAdd> queryTicket(int userId, String sn) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("userId", userId);
        params.put("sn", sn);
        return new Call<>(new ApiRequest<>(ApiConfig.buildUrl("pos/v1/ticket/queryTicketBySn"), params,
                SdkTicketAdd.class, "queryTicket"));
    }

    /**
     * One page of the store's tickets from startDatetime to endDatetime ("yyyy-MM-dd HH:mm:ss")
     * that match the keyword (mode 0 any field, 1 the table number, 2 the amount); postBackParameter
     * from the last page asks for the next one, null for the first.
     */
    public static Call<cn.valririo.www.vo.QueryTicketPagesResult> queryTicketPages(String keyword, int mode, String startDatetime,
            String endDatetime, int useNewApi, cn.valririo.www.vo.PostBackParameter postBackParameter) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("keyword", keyword);
        params.put("searchMode", mode);
        params.put("startDatetime", startDatetime);
        params.put("endDatetime", endDatetime);
        params.put("useNewApi", useNewApi);
        if (postBackParameter != null) {
            params.put("postBackParameter", postBackParameter);
        }
        return new Call<>(new ApiRequest<>(ApiConfig.buildUrl("pos/v1/ticket/queryTicketPages"), params,
                cn.valririo.www.vo.QueryTicketPagesResult.class, "queryTicketPages"));
    }

    /** A request waiting for its listener; a network failure reaches it as a not-successful answer. */
    public static class Call<T> {
        private final ApiRequest<T> request;

        Call(ApiRequest<T> request) {
            this.request = request;
        }

        /** Sends the request; the service's answer goes to the listener. */
        public Call<T> onSuccess(Response.Listener<ApiRespondData<T>> listener) {
            request.setListener(listener);
            ManagerApp.getRequestQueue().add(request);
            return this;
        }

        /** A network failure goes to this listener. */
        public Call<T> onError(Response.ErrorListener listener) {
            request.setErrorListener(listener);
            return this;
        }

        public void onResponse(Response.Listener<ApiRespondData<T>> listener) {
            request.setListener(listener);
            request.setErrorListener(error -> {
                ApiRespondData<T> data = new ApiRespondData<>();
                data.setSuccess(false);
                data.setVolleyError(error);
                listener.onResponse(data);
            });
            ManagerApp.getRequestQueue().add(request);
        }
    }
}
