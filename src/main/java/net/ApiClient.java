package net;

import android.content.Context;

import java.util.Map;

import api.ApiRequest;
import callback.ApiCallback;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;

/** Posts one call to the cloud service and hands the answer to a callback on the main thread. */
public class ApiClient {

    /**
     * @param resultClass what the answer's "result" is read into, or null to keep only the raw reply
     * @param requestType the caller's number for this call (0 when it has one call only), given back
     *                    by the answer's getRequestType so one callback can tell its calls apart
     */
    public static void post(String url, Context context, Map<String, ?> params, Class<?> resultClass, int requestType,
                            ApiCallback callback) {
        request(url, context, params, resultClass, requestType, null, callback);
    }

    /** Posts with the app's key (the answer goes to the callback as for post). */
    public static void postRequest(String url, String appKey, Map<String, ?> params, Class<?> resultClass, int requestType,
                                   ApiCallback callback) {
        post(url, ManagerApp.getContext(), params, resultClass, requestType, callback);
    }

    /** Posts signed with the signature (as the sign-in's calls are); the answer goes to the callback as for post. */
    public static void request(String url, Context context, Map<String, ?> params, Class<?> resultClass, int requestType,
                               String signature, ApiCallback callback) {
        ApiRequest<Object> request = new ApiRequest<>(url, params, resultClass, null, signature);
        request.setListener(data -> {
            data.setRequestType(requestType);
            callback.success(data);
        });
        request.setErrorListener(error -> {
            ApiRespondData<Object> data = new ApiRespondData<>();
            data.setSuccess(false);
            data.setVolleyError(error);
            data.setRequestType(requestType);
            callback.error(data);
        });
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /** Drops every call still waiting (their answers are not delivered). */
    public static void cancelAll() {
        ApiRequest.cancelAll();
    }

    /** Shows the screen's loading pop-up while its call runs (its answer hides it). */
    public static void attach(Context context) {
        if (context instanceof cn.valririo.www.android_phone_pos.base.BaseActivity) {
            ((cn.valririo.www.android_phone_pos.base.BaseActivity) context).showLoading();
        }
    }
}
