package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * The amounts a discard's lines are shown with: a line is worth its unit's buy price times its
 * quantity. Without the right to see amounts each is null (shown as "***").
 */
public class DiscardPriceDisplayCalculator {

    /** The line's buy price, or null when amounts are hidden. A line without a price counts 0. */
    public static BigDecimal resolveDisplayUnitPrice(DiscardItem item, boolean canShowPrice) {
        if (!canShowPrice) {
            return null;
        }
        return item.getBuyPrice() == null ? BigDecimal.ZERO : item.getBuyPrice();
    }

    /** The line's buy price times its quantity, to the cent, or null when amounts are hidden. */
    public static BigDecimal resolveDisplaySubtotal(DiscardItem item, boolean canShowPrice) {
        BigDecimal price = resolveDisplayUnitPrice(item, canShowPrice);
        if (price == null) {
            return null;
        }
        BigDecimal qty = item.getQuantity() == null ? BigDecimal.ZERO : item.getQuantity();
        return price.multiply(qty).setScale(2, RoundingMode.HALF_UP);
    }

    /** The lines' subtotals added up, or null when amounts are hidden. */
    public static BigDecimal resolveDisplayTotalAmount(List<DiscardItem> items, boolean canShowPrice) {
        if (!canShowPrice) {
            return null;
        }
        BigDecimal total = BigDecimal.ZERO;
        for (DiscardItem item : items) {
            total = total.add(resolveDisplaySubtotal(item, true));
        }
        return total;
    }
}
