package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A cart line as the discount calculation sees it: the product, its unit price (sell price and
 * tag prices), quantity, the cashier's own discount on it (percent, 100 none) and whether the
 * product takes no discounts. The calculation fills the discounts applied and the amount.
 */
public class BasketItem implements Serializable {
    private final long productUid;
    private final BigDecimal price;
    private final BigDecimal quantity;
    private final BigDecimal manualDiscount;
    private final boolean discountDisabled;
    private final List<DiscountComposite> discountComposites = new ArrayList<>();
    private BigDecimal amount = BigDecimal.ZERO;

    public BasketItem(long productUid, BigDecimal price, BigDecimal quantity, BigDecimal manualDiscount, boolean discountDisabled) {
        this.productUid = productUid;
        this.price = price;
        this.quantity = quantity;
        this.manualDiscount = manualDiscount;
        this.discountDisabled = discountDisabled;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public boolean isDiscountDisabled() {
        return discountDisabled;
    }

    /** The discounts applied to this line, in the order they were applied. */
    public List<DiscountComposite> groupDiscountComposites() {
        return discountComposites;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
