package cn.garravan.valririo.checkout.vo;

/**
 * What a cart line's price was lowered by; NONE when nothing was.
 */
public enum DiscountType {
    NONE,
    ITEM_MANUAL_DISCOUNT,
    ENTIRE_DISCOUNT,
    CUSTOMER_DISCOUNT,
    CUSTOMER_PASS_PRODUCT_DISCOUNT,
    CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT,
    CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT,
    /** A promotion of the shop set the line's price (its promotion price). */
    PROMOTION_DISCOUNT
}
