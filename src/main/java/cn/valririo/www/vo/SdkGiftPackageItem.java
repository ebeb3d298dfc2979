package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One item of a gift package: what it is and how many the package gives.
 */
public class SdkGiftPackageItem implements Serializable {
    private String name;
    private BigDecimal quantity = BigDecimal.ZERO;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
