package api;

import com.android.volley.toolbox.RequestFuture;

import java.util.Map;

import cn.valririo.www.http.vo.ApiRespondData;

/** A multipart picture upload whose answer (or error) completes the given future. */
public class ImageUploadRequest<T> extends MultipartRequest<T> {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ImageUploadRequest(String url, Map<String, ?> params, Class<?> resultClass,
                              RequestFuture future, String formParams) {
        super(url, params, resultClass, null, formParams);
        setListener(future);
        setErrorListener(future);
        future.setRequest(this);
    }
}
