package remote;

import android.content.Context;

import api.ApiConfig;
import api.ApiRequest;
import callback.ApiCallback;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.KdsBakeResult;

/**
 * Calls to the kitchen display host.
 */
public class HostApi {
    /** Asks the server for the KDS (kitchen display) bake lists of the store; the answer goes to the callback. */
    public static void connect(Context context, ApiCallback callback) {
        ApiRequest<KdsBakeResult[]> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/kds/queryBakeList"),
                ApiConfig.commonParams, KdsBakeResult[].class, "kds-bake-list", callback);
        ManagerApp.getRequestQueue().add(request);
    }
}
