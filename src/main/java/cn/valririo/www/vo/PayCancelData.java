package cn.valririo.www.vo;

import java.io.Serializable;

/** The pay service's answer to a cancelled QR order: whether the customer had paid it meanwhile (payed), and how (payResult). */
public class PayCancelData implements Serializable {
    private boolean payed;
    private PayResult payResult;

    public boolean isPayed() {
        return payed;
    }

    public PayResult getPayResult() {
        return payResult;
    }

    /** How a paid order was paid: the pay method's code as the service names it. */
    public static class PayResult implements Serializable {
        private String paymethod;

        public String getPaymethod() {
            return paymethod;
        }
    }
}
