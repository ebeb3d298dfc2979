package api;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.RequestFuture;

import java.util.HashMap;
import java.util.Map;

/**
 * A call made with the account's access token (header "access-token") whose answer goes to the
 * future, for callers that wait for it off the main thread.
 */
public class TokenApiRequest<T> extends ApiRequest<T> {
    private final String accessToken;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public TokenApiRequest(String url, Map<String, ?> params, Class<?> resultClass,
                           RequestFuture future, String accessToken) {
        super(url, params, resultClass, null);
        this.accessToken = accessToken;
        setListener(future);
        setErrorListener(future);
        future.setRequest(this);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        if (accessToken != null) {
            headers.put("access-token", accessToken);
        }
        return headers;
    }
}
