/*
 * Tells listeners that web orders changed, through a type code and, with the two-argument
 * constructor, the list of orders concerned.
 */
package cn.valririo.www.otto;

/**
 * Web orders changed.
 */
public class WebOrderEvent {
    /** 0 a new web order arrived. */
    private final int type;

    public WebOrderEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The orders that arrived. */
    private java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> productOrderAndItems;

    /**
     * Chains to the one-argument constructor for the final type; the list stays null when only
     * that constructor is used.
     */
    public WebOrderEvent(int type, java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> productOrderAndItems) {
        this(type);
        this.productOrderAndItems = productOrderAndItems;
    }

    public java.util.List<cn.valririo.www.vo.web_order.ProductOrderAndItems> getProductOrderAndItems() {
        return productOrderAndItems;
    }
}
