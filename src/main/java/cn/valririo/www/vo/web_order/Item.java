package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.vo.ItemAttribute;

/** One product line of an online order. */
public class Item implements Serializable {
    private String productName;
    private BigDecimal productQuantity;
    private List<ItemAttribute> attributes;

    public String getProductName() {
        return productName;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public List<ItemAttribute> getAttributes() {
        return attributes;
    }
}
