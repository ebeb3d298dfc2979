package app.checkout;

import cn.valririo.www.vo.SdkCustomer;

/** The current sale's member. */
public class SellingHelper {

    /** The sale takes the member (its prices and discounts are worked out again). */
    public static void setCustomer(SdkCustomer customer) {
        SellingManager.instance.state.customer = customer;
        SellingManager.instance.calculate();
    }
}
