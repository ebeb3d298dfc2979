package remote;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import callback.PayCallback;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.web_order.ProductOrderRefundExtra;

/**
 * The pay service's calls that give a ticket's payment back (reverse an online or prepaid pay,
 * refund a web order) and the check of a ticket's used coupons before it is reversed. The answers
 * are posted on the bus under the tag.
 */
public class PaymentApi {

    private static void post(String path, Map<String, Object> body, String tag) {
        ManagerApp.getRequestQueue().add(new ApiRequest<Object>(ApiConfig.buildUrl(path), body, null, tag));
    }

    private static Map<String, Object> body() {
        return new HashMap<>(ApiConfig.commonParams);
    }

    public static void reverseGeneralPay(String localOrderNo, String webOrderNo, Long paymentId, Integer payMethodCode,
                                         BigDecimal amount, String tag, ProductOrderRefundExtra extra) {
        Map<String, Object> body = body();
        body.put("localOrderNo", localOrderNo);
        body.put("webOrderNo", webOrderNo);
        body.put("paymentId", paymentId);
        body.put("payMethodCode", payMethodCode);
        body.put("amount", amount);
        body.put("extra", extra);
        post("pos/v1/generalPay/reverse", body, tag);
    }

    public static void reverseOnlinePay(String orderNo, String webOrderNo, Long paymentId, SdkTicketPayment payment,
                                        BigDecimal amount, String tag, ProductOrderRefundExtra extra) {
        Map<String, Object> body = body();
        body.put("localOrderNo", orderNo);
        body.put("webOrderNo", webOrderNo);
        body.put("paymentId", paymentId);
        body.put("payMethodCode", payment.getPayMethodCode());
        body.put("amount", amount);
        body.put("extra", extra);
        post("pos/v1/onlinepay/reverse", body, tag);
    }

    /** Refunds a web order through the order service. */
    public static void refundOrder(String orderNo, String tag) {
        Map<String, Object> body = body();
        body.put("orderNo", orderNo);
        post("pos/v1/orderService/orderRefund", body, tag);
    }

    /** Reverses a prepaid ticket's whole amount. */
    public static void reversePrepay(String localOrderNo, long ticketUid, BigDecimal amount, String tag) {
        Map<String, Object> body = body();
        body.put("localOrderNo", localOrderNo);
        body.put("ticketUid", ticketUid);
        body.put("amount", amount);
        post("pos/v1/prepay/reverse", body, tag);
    }

    /**
     * Asks the service whether the ticket (by sn) may be reversed as to the coupons used on it; the
     * callback hears onSuccess, or onFail with the service's message (null when the network failed).
     */
    public static void verifyCoupons(String ticketSn, PayCallback callback) {
        Map<String, Object> body = body();
        body.put("ticketSn", ticketSn);
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/ticket/verifyReverseCoupons"), body, null,
                "verifyReverseCoupons");
        request.setListener(data -> {
            if (data.isSuccess()) {
                callback.onSuccess();
            } else {
                callback.onFail(data.getAllErrorMessage());
            }
        });
        request.setErrorListener(error -> callback.onFail(null));
        ManagerApp.getRequestQueue().add(request);
    }

    /** Refunds a web order's returned lines through the order service. */
    public static void refundGoods(String webOrderNo, java.util.List<cn.valririo.www.vo.ClientRefundProductOrderItemInfoDTO> items, String tag) {
        Map<String, Object> body = body();
        body.put("webOrderNo", webOrderNo);
        body.put("items", items);
        post("pos/v1/orderService/refundGoodsForPos", body, tag);
    }
}
