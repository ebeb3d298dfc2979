/*
 * A name and quantity pair with no logic. Item holds a list of these for each line, and a quantity
 * left unset stays null rather than zero.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

/** A product of a combo line of an online order. */
public class ProductOrderItemTakeawaySubItem implements Serializable {
    private String productName;
    private BigDecimal productQuantity;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }
}
