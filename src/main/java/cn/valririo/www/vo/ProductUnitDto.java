/*
 * Describes one unit of a product as it travels with the product: the product and unit uids, the
 * exchange quantity into base units, and three int flags. It is a plain serializable bean with no
 * logic or checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One unit of a product as sent with it: which unit, how many base units it holds, whether it is the base. */
public class ProductUnitDto implements Serializable {
    private long productUid;
    private long productUnitUid;
    /**
     * How many base units one of this unit holds. For example, with 12 here, 2 of this unit come
     * to 24 base units. A BigDecimal allows fractional ratios.
     */
    private BigDecimal exchangeQuantity;
    /**
     * These flags are ints rather than booleans, so a field never set reads 0. Nothing here
     * interprets isRequest or enable.
     */
    private int isBase;
    private int isRequest;
    private int enable;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getExchangeQuantity() {
        return exchangeQuantity;
    }

    public void setExchangeQuantity(BigDecimal exchangeQuantity) {
        this.exchangeQuantity = exchangeQuantity;
    }

    public int getIsBase() {
        return isBase;
    }

    public void setIsBase(int isBase) {
        this.isBase = isBase;
    }

    public int getIsRequest() {
        return isRequest;
    }

    public void setIsRequest(int isRequest) {
        this.isRequest = isRequest;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
