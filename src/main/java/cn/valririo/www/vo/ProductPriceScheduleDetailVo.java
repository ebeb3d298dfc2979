/*
 * Carries one product's line of a price schedule. Name and barcode identify the product, while
 * oldSellPrice and presetPrice give the price before and after the change. It is a plain
 * serializable bean with no checks, so either price is null if never set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One product of a price schedule: its price now and the price it gets at the execution time. */
public class ProductPriceScheduleDetailVo implements Serializable {
    private String productName;
    private String productBarcode;
    private BigDecimal oldSellPrice;
    private BigDecimal presetPrice;
    /**
     * Kept as the text it arrives in. Nothing here parses or compares it, so its format is
     * whatever the code filling it uses.
     */
    private String executionTime;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public BigDecimal getOldSellPrice() {
        return oldSellPrice;
    }

    public void setOldSellPrice(BigDecimal oldSellPrice) {
        this.oldSellPrice = oldSellPrice;
    }

    public BigDecimal getPresetPrice() {
        return presetPrice;
    }

    public void setPresetPrice(BigDecimal presetPrice) {
        this.presetPrice = presetPrice;
    }

    public String getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(String executionTime) {
        this.executionTime = executionTime;
    }
}
