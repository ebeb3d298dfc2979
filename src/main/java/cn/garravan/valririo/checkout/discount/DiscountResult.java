package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/** What a discount calculation gave: the basket items with their discounts and amounts, and the total. */
public class DiscountResult implements Serializable {
    private final DiscountContext discountContext;
    private final List<BasketItem> discountBasketItems;
    private final BigDecimal totalAmount;

    public DiscountResult(DiscountContext discountContext, List<BasketItem> discountBasketItems, BigDecimal totalAmount) {
        this.discountContext = discountContext;
        this.discountBasketItems = discountBasketItems;
        this.totalAmount = totalAmount;
    }

    public DiscountContext getDiscountContext() {
        return discountContext;
    }

    public List<BasketItem> getDiscountBasketItems() {
        return discountBasketItems;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }
}
