package api;

import com.android.volley.toolbox.RequestFuture;

import java.util.Map;

/** A JSON POST of the params whose answer (or error) completes the given future. */
public class JsonPostRequest<T> extends ApiRequest<T> {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public JsonPostRequest(String url, Map<String, ?> params, Class<?> resultClass, RequestFuture future, String tag) {
        super(url, params, resultClass, tag);
        setListener(future);
        setErrorListener(future);
        future.setRequest(this);
    }
}
