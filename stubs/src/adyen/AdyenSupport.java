package adyen;

/**
 * Stand-in for the card payment terminal SDK of the same name. There is no terminal on this machine:
 * the terminal's payment is not supported here.
 */
public final class AdyenSupport {
    private AdyenSupport() {
    }

    public static boolean isSupported() {
        return false;
    }

    private static cn.valririo.www.vo.adyen.AdyenPaymentMethodsResponse paymentMethods;
    private static String currency;

    /** The payment methods last fetched, or null. */
    public static cn.valririo.www.vo.adyen.AdyenPaymentMethodsResponse getPaymentMethods() {
        return paymentMethods;
    }

    public static void setPaymentMethods(cn.valririo.www.vo.adyen.AdyenPaymentMethodsResponse methods) {
        paymentMethods = methods;
    }

    public static void setCurrency(String code) {
        currency = code;
    }

    /** Asks the app's server for the terminal's payment methods (the stand-in server has none to give). */
    public static api.ApiRequest<cn.valririo.www.vo.adyen.AdyenPaymentMethodsResponse> requestPaymentMethods() {
        api.ApiRequest<cn.valririo.www.vo.adyen.AdyenPaymentMethodsResponse> request = new api.ApiRequest<>(
                api.ApiConfig.buildUrl("pos/v1/adyen/getPaymentMethods"), new java.util.HashMap<>(api.ApiConfig.commonParams),
                cn.valririo.www.vo.adyen.AdyenPaymentMethodsResponse.class, "adyenPaymentMethods");
        cn.valririo.www.app.ManagerApp.getRequestQueue().add(request);
        return request;
    }

    // The card payments of the checkout's card screen go to the app's server, which talks to the
    // terminal; each request is queued under its path as tag and the caller attaches its listeners.

    /** This till's serial, as the server knows the till. */
    public static String getTerminalSn() {
        String uid = cn.valririo.www.util.ClickUtil.getDeviceUid();
        return uid == null ? "" : uid;
    }

    /** Starts a card payment of the amount for the ticket on the card terminal (currency null: the store's). */
    public static api.ApiRequest<cn.valririo.www.vo.adyen.AdyenOrderDO> posCardPay(String terminalSn, String adyenTerminalSn,
                                                                                   java.math.BigDecimal amount, String currency, long ticketUid) {
        java.util.Map<String, Object> body = new java.util.HashMap<>(api.ApiConfig.commonParams);
        body.put("terminalSn", terminalSn);
        body.put("adyenTerminalSn", adyenTerminalSn);
        body.put("amount", amount);
        body.put("currency", currency);
        body.put("ticketUid", ticketUid);
        return post("adyen/transaction/posCardPay", body);
    }

    /** Cancels the card payment of the ticket on the card terminal. */
    public static api.ApiRequest<cn.valririo.www.vo.adyen.AdyenOrderDO> cancelPay(String terminalSn, String adyenTerminalSn, String ticketUid) {
        java.util.Map<String, Object> body = new java.util.HashMap<>(api.ApiConfig.commonParams);
        body.put("terminalSn", terminalSn);
        body.put("adyenTerminalSn", adyenTerminalSn);
        body.put("ticketUid", ticketUid);
        return post("adyen/transaction/cancelPay", body);
    }

    /** The status of the card payment under the till's order number. */
    public static api.ApiRequest<cn.valririo.www.vo.adyen.AdyenOrderDO> queryOrderPayStatus(String localOrderNo) {
        java.util.Map<String, Object> body = new java.util.HashMap<>(api.ApiConfig.commonParams);
        body.put("localOrderNo", localOrderNo);
        return post("adyen/transaction/queryOrderPayStatus", body);
    }

    private static api.ApiRequest<cn.valririo.www.vo.adyen.AdyenOrderDO> post(String path, java.util.Map<String, Object> body) {
        api.ApiRequest<cn.valririo.www.vo.adyen.AdyenOrderDO> request = new api.ApiRequest<>(api.ApiConfig.buildUrl(path), body,
                cn.valririo.www.vo.adyen.AdyenOrderDO.class, path);
        cn.valririo.www.app.ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** Whether the pay method code is one of the terminal's; no terminal pays here. */
    public static boolean isAdyenPayCode(Integer code) {
        return false;
    }

    /** Refunds a terminal payment: without a terminal the answer (under the tag) is a failure. */
    public static void refund(String orderNo, String refundReference, Object extra, String tag) {
        answerUnsupported(tag);
    }

    /** Cancels a terminal coupon: without a terminal the error is reported. */
    public static void cancelCoupon(String orderNo, java.math.BigDecimal amount, String tag,
                                    kotlin.jvm.functions.Function1<String, kotlin.Unit> onError) {
        onError.invoke("no payment terminal");
    }

    private static void answerUnsupported(String tag) {
        cn.valririo.www.http.vo.ApiRespondData<Object> data = new cn.valririo.www.http.vo.ApiRespondData<>(tag, false, null, null);
        data.setMessages(java.util.Collections.singletonList("no payment terminal"));
        cn.valririo.www.otto.BusProvider.getInstance().post(data);
    }

    /** Refunds a terminal payment by its order number: without a terminal the error is reported. */
    public static void refundByOrderNo(String orderNo, java.math.BigDecimal amount, String tag,
                                       kotlin.jvm.functions.Function1<String, kotlin.Unit> onError) {
        onError.invoke("no payment terminal");
    }
}
