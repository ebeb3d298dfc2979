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
}
