package api;

import com.android.volley.Response;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;

/**
 * Calls for the service's web pages: a sign-in token for the signed-in account, and the address
 * that opens a page with it.
 */
public class HttpClient {

    /** A token call; the answer (the address that signs in, as a String) goes to onSuccess, a failure to onError. */
    public static class Call {
        private final ApiRequest<String> request;

        Call(ApiRequest<String> request) {
            this.request = request;
        }

        public Call onSuccess(Response.Listener<ApiRespondData<String>> listener) {
            request.setListener(listener);
            return this;
        }

        public Call onError(Response.ErrorListener listener) {
            request.setErrorListener(listener);
            return this;
        }
    }

    /** Asks for a web sign-in token; the answer carries this tag. */
    public static Call request(String tag) {
        ApiRequest<String> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/user/oauthToken"),
                ApiConfig.commonParams, String.class, tag);
        ManagerApp.getRequestQueue().add(request);
        return new Call(request);
    }

    /** The address that signs in with the token address and then opens the page (already encoded). */
    public static String buildAuthUrl(String url, String encodedPage) {
        return url + (url.contains("?") ? "&" : "?") + "returnUrl=" + encodedPage;
    }

    /** Asks for a web sign-in token (see request). */
    public static void requestOauthToken(String tag) {
        request(tag);
    }

    /** The address that signs in with the token address and opens this page of the web back office. */
    public static String buildOauthUrl(String tokenUrl, String page) {
        return buildAuthUrl(tokenUrl, android.net.Uri.encode(page));
    }

    /** The address of the enterprise manager pages, signed in with the token address. */
    public static String buildEnterpriseManagerUrl(String tokenUrl) {
        return buildOauthUrl(tokenUrl, "/EnterpriseManager/Index");
    }
}
