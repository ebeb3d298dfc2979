package app.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.trace_code.OperateProductTraceAbilityCodeType;

/** The trace codes collected for products, sent to the service. */
public final class ProductTraceApi {
    private ProductTraceApi() {
    }

    /**
     * Commits each product's collected codes: in to the store enterprise, out of the store outStoreUid, or
     * moved from outStoreUid to enterprise; remark is what the user typed when committing.
     */
    public static ApiRequest<Object> operate(OperateProductTraceAbilityCodeType type, Integer enterprise, Integer outStoreUid,
            List<Product> products, String remark) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("operateType", type.name());
        params.put("enterprise", enterprise);
        params.put("outStoreUid", outStoreUid);
        params.put("remark", remark);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Product product : products) {
            Map<String, Object> item = new HashMap<>();
            item.put("productUid", product.getSdkProduct().getUid());
            item.put("traceCodes", product.getTraceCodeList());
            items.add(item);
        }
        params.put("items", items);
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/productTraceabilityCode/operate"), params, null,
                "pos/v1/productTraceabilityCode/operate");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }
}
