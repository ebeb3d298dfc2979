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

    /** A request waiting for its listener; a network failure reaches it as a not-successful answer. */
    public static class Call<T> {
        private final ApiRequest<T> request;

        Call(ApiRequest<T> request) {
            this.request = request;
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
