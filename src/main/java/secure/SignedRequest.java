/*
 * Routes both outcomes of the request to one ApiCallback. A parsed answer goes to success, and a
 * transport error is wrapped in a failed ApiRespondData that carries the request's tag.
 */
package secure;

import java.util.Map;

import api.ApiRequest;
import callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;

/** An ApiRequest carrying the body's signature whose answer goes to a callback. */
public class SignedRequest extends ApiRequest<Object> {

    public SignedRequest(String url, Map<String, ?> params, Class<?> resultClass, String tag, String signature,
                         ApiCallback callback) {
        super(url, params, resultClass, tag, signature);
        setListener(callback::success);
        setErrorListener(error -> {
            // The tag lets the callback match the failure to its request.
            ApiRespondData<Object> data = new ApiRespondData<>();
            data.setTag(tag);
            data.setSuccess(false);
            data.setVolleyError(error);
            callback.error(data);
        });
    }
}
