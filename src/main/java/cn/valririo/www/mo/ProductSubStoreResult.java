package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/** A product's stock and buy prices in each store below the signed-in one. */
public class ProductSubStoreResult implements Serializable {

    private List<SubStoreProduct> result;

    public List<SubStoreProduct> getResult() {
        return result;
    }

    public void setResult(List<SubStoreProduct> result) {
        this.result = result;
    }

    /** One store's figures for the product (null where the store has none). */
    public static class SubStoreProduct implements Serializable {
        private String company;
        private BigDecimal stock;
        private BigDecimal buyPrice;
        private BigDecimal lastBuyPrice;

        public String getCompany() {
            return company;
        }

        public BigDecimal getStock() {
            return stock;
        }

        public BigDecimal getBuyPrice() {
            return buyPrice;
        }

        public BigDecimal getLastBuyPrice() {
            return lastBuyPrice;
        }
    }
}
