package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A line of a stock-in order read from a supplier's delivery note: the product as read (name, code, buy
 * price, sell price and quantity as their text), whether it is new to the shop, its goods number and
 * category, and how the sell price of new products is worked out (sellPriceCalculateType 1 the price
 * itself, 2 the buy price raised by the rate, 3 the buy price times the value).
 */
public class FlowInOcrTypeProduct implements Serializable {
    private boolean isNew;
    private String goodsNo;
    private SdkCategory category;
    private FlowInProduct product;
    private int sellPriceCalculateType;
    private BigDecimal sellPriceCalculateValue;

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
    }

    public SdkCategory getCategory() {
        return category;
    }

    public void setCategory(SdkCategory category) {
        this.category = category;
    }

    /** The category's name, empty without one. */
    public String getCategoryName() {
        return category == null ? "" : category.getName();
    }

    public FlowInProduct getProduct() {
        return product;
    }

    public void setProduct(FlowInProduct product) {
        this.product = product;
    }

    public int getSellPriceCalculateType() {
        return sellPriceCalculateType;
    }

    public void setSellPriceCalculateType(int sellPriceCalculateType) {
        this.sellPriceCalculateType = sellPriceCalculateType;
    }

    public BigDecimal getSellPriceCalculateValue() {
        return sellPriceCalculateValue;
    }

    public void setSellPriceCalculateValue(BigDecimal sellPriceCalculateValue) {
        this.sellPriceCalculateValue = sellPriceCalculateValue;
    }

    /** The product as the note gives it; prices and quantity as text (empty: none read). */
    public static class FlowInProduct implements Serializable {
        private String name;
        private String barcode;
        private String warehousingUnitPrice;
        private String sellPrice;
        private String stock;
        private Long categoryUid;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getWarehousingUnitPrice() {
            return warehousingUnitPrice;
        }

        public void setWarehousingUnitPrice(String warehousingUnitPrice) {
            this.warehousingUnitPrice = warehousingUnitPrice;
        }

        /** The buy price as a number (none read: 0). */
        public BigDecimal getWarehousingUnitPriceBigDecimal() {
            return decimal(warehousingUnitPrice);
        }

        public String getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(String sellPrice) {
            this.sellPrice = sellPrice;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        /** The quantity as a number (none read: 0). */
        public BigDecimal getStockBigDecimal() {
            return decimal(stock);
        }

        public Long getCategoryUid() {
            return categoryUid;
        }

        public void setCategoryUid(Long categoryUid) {
            this.categoryUid = categoryUid;
        }

        private static BigDecimal decimal(String text) {
            return text == null || text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
        }
    }
}
