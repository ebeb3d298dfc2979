package cn.valririo.www.otto;

import cn.valririo.www.vo.SdkCustomer;

/**
 * Something happened to a customer; the type says what (0 a customer was chosen for the sale,
 * 7 a customer's data changed, ...), sdkCustomer is the customer it happened to.
 */
public class CustomerEvent {

    private int type;
    private SdkCustomer sdkCustomer;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    /** Type 6: the member's shopping cards changed; the new list. */
    private java.util.List<cn.valririo.www.vo.SdkShoppingCard> sdkShoppingCards;

    public java.util.List<cn.valririo.www.vo.SdkShoppingCard> getSdkShoppingCards() {
        return sdkShoppingCards;
    }

    public void setSdkShoppingCards(java.util.List<cn.valririo.www.vo.SdkShoppingCard> sdkShoppingCards) {
        this.sdkShoppingCards = sdkShoppingCards;
    }

    /** Type 8: the member's pass products after a partial refund; the new list. */
    private java.util.List<cn.valririo.www.mo.CheckedPassProduct> passProducts;

    public void setPassProducts(java.util.List<cn.valririo.www.mo.CheckedPassProduct> passProducts) {
        this.passProducts = passProducts;
    }
}
