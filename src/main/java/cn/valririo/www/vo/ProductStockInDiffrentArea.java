/*
 * A plain serializable bean holding one row of a product's stock per store or area; nothing here
 * sums or checks the values.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A product's stock in one store or area. */
public class ProductStockInDiffrentArea implements Serializable {
    /**
     * The store the row belongs to, alongside the readable areaName and company. As a long, it
     * reads 0 when never set.
     */
    private long userId;
    private String areaName;
    private String company;
    /**
     * A BigDecimal keeps fractional stock exact; it is null when not set.
     */
    private BigDecimal stock;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }
}
