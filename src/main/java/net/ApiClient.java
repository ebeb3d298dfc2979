package net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;

import java.util.Map;

import api.ApiRequest;
import callback.ApiCallback;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;

/** Posts one call to the cloud service and hands the answer to a callback on the main thread. */
public class ApiClient {

    /**
     * @param resultClass what the answer's "result" is read into, or null to keep only the raw reply
     * @param timeoutMs   the socket timeout, 0 for the default
     */
    public static void post(String url, Context context, Map<String, ?> params, Class<?> resultClass, int timeoutMs, ApiCallback callback) {
        ApiRequest<Object> request = new ApiRequest<>(url, params, resultClass, null);
        request.setListener(callback::success);
        request.setErrorListener(error -> {
            ApiRespondData<Object> data = new ApiRespondData<>();
            data.setSuccess(false);
            data.setVolleyError(error);
            callback.error(data);
        });
        if (timeoutMs > 0) {
            request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        }
        ManagerApp.getRequestQueue().add(request);
    }
}
