package cn.valririo.www.vo.adyen;

import java.io.Serializable;
import java.util.List;

/** The card terminal's payment methods as the server gives them: the currencies taken (the first is the shop's). */
public class AdyenPaymentMethodsResponse implements Serializable {
    private List<String> currency;

    public List<String> getCurrency() {
        return currency;
    }
}
