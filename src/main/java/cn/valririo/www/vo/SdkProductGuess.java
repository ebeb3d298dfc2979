/*
 * Holds a barcode with the product name and sell price found for it, as three fields set
 * independently with no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** What the service knows of a barcode the shop has no product for. */
public class SdkProductGuess implements Serializable {
    private String barcode;
    private String productName;
    /**
     * BigDecimal keeps the price exact; it stays null until a price is set.
     */
    private BigDecimal sellPrice;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }
}
