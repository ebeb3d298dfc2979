package cn.valririo.www.android_phone_pos.activity.comm;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.SdkProductSupplierRangeSearch;

/**
 * The service's supplier ranges of products: which suppliers a product may be bought from.
 */
public class ProductSupplierRangeApi {

    public static final ProductSupplierRangeApi api = new ProductSupplierRangeApi();

    /** A running query; its answer goes to onSuccess, a network failure to onError. */
    public static class Call {
        private final ApiRequest<SdkProductSupplierRangeSearch> request;

        Call(ApiRequest<SdkProductSupplierRangeSearch> request) {
            this.request = request;
        }

        public Call onSuccess(Response.Listener<ApiRespondData<SdkProductSupplierRangeSearch>> listener) {
            request.setListener(listener);
            return this;
        }

        public Call onError(Response.ErrorListener listener) {
            request.setErrorListener(listener);
            return this;
        }
    }

    /** Page pageNo (of pageSize ranges) of the product's supplier ranges, asked at the given path. */
    public Call queryPageByProductUid(long productUid, int pageNo, int pageSize, String path) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("productUid", productUid);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        ApiRequest<SdkProductSupplierRangeSearch> request = new ApiRequest<>(ApiConfig.buildUrl(path), params,
                SdkProductSupplierRangeSearch.class, "productSupplierRange" + productUid);
        ManagerApp.getRequestQueue().add(request);
        return new Call(request);
    }
}
