/*
 * Holds one store's row of a cross-store stock lookup as a serializable bean with plain getters
 * and setters and no derived values.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A product's stock in one store of the chain (a brother store). */
public class StockInBrotherStore implements Serializable {
    /**
     * This is a primitive long, so it reads 0 when never set, unlike the null that the text and
     * stock fields start with.
     */
    private long userId;
    private String account;
    private String company;
    /**
     * Null until set, so check it before arithmetic.
     */
    private BigDecimal stock;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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
