package cn.valririo.www.util;

import com.android.volley.toolbox.RequestFuture;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import api.ApiConfig;
import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.TakeOutOrderAutoEvent;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/** Online-order work done off the main thread; outcomes are posted on the bus. */
public class ActivityLifecycle {

    /**
     * Accepts the online order at the service (waits for the answer: call it off the main thread) and
     * posts a TakeOutOrderAutoEvent: accepted, or failed with the service's message.
     */
    public static void acceptOrder(ProductOrderAndItems order) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", order.getOrderNo());
        RequestFuture<ApiRespondData<Object>> future = RequestFuture.newFuture();
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.host, "pos/v1/productOrder/acceptOrder"), params, null, null);
        request.setListener(future).setErrorListener(future);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        TakeOutOrderAutoEvent event;
        try {
            ApiRespondData<Object> data = future.get(30, TimeUnit.SECONDS);
            event = data.isSuccess() ? new TakeOutOrderAutoEvent(TakeOutOrderAutoEvent.ACCEPTED, null)
                    : new TakeOutOrderAutoEvent(TakeOutOrderAutoEvent.FAILED, data.getAllErrorMessage());
        } catch (Exception e) {
            event = new TakeOutOrderAutoEvent(TakeOutOrderAutoEvent.FAILED, null);
        }
        BusProvider.getInstance().post(event);
    }

    /** The app's event bus (print tasks and the like are posted on it). */
    public static final com.squareup.otto.Bus eventBus = BusProvider.getInstance();

    /** Handles an online order that is not yet accepted: it is accepted (the outcome posted as for acceptOrder). */
    public static void handleOrder(ProductOrderAndItems order) {
        acceptOrder(order);
    }

    /** Prints the order on the receipt printer (cut false: the slip is not cut apart from the next one). */
    public static void printOrder(ProductOrderAndItems order, boolean cut) {
        app.api.ItemAttributeUtils.printOrder(order);
    }
}
