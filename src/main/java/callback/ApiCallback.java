package callback;

import cn.valririo.www.http.vo.ApiRespondData;

/** Gets the answer of one call to the cloud service. */
public interface ApiCallback {

    /** The service answered (check isSuccess for its verdict). */
    void success(ApiRespondData<?> data);

    /** The service could not be reached. */
    void error(ApiRespondData<?> data);
}
