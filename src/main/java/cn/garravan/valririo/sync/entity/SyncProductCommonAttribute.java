package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Per-product settings shared across stores (table productcommonattribute).
 */
public class SyncProductCommonAttribute implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long productUid = 0L;
    private Long brandUid;
    private int enableBatch;
    /** Minimum charge of a time-priced product. */
    private BigDecimal atLeastAmount;
    private Integer specProductOrder;
    private int minutesForFree;
    private int atLeastMinutes;
    private int minutesForSalePrice;
    private String stockPosition;

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Long getBrandUid() {
        return brandUid;
    }

    public void setBrandUid(Long brandUid) {
        this.brandUid = brandUid;
    }

    public int getEnableBatch() {
        return enableBatch;
    }

    public void setEnableBatch(int enableBatch) {
        this.enableBatch = enableBatch;
    }

    public BigDecimal getAtLeastAmount() {
        return atLeastAmount;
    }

    public void setAtLeastAmount(BigDecimal atLeastAmount) {
        this.atLeastAmount = atLeastAmount;
    }

    public Integer getSpecProductOrder() {
        return specProductOrder;
    }

    public void setSpecProductOrder(Integer specProductOrder) {
        this.specProductOrder = specProductOrder;
    }

    public int getMinutesForFree() {
        return minutesForFree;
    }

    public void setMinutesForFree(int minutesForFree) {
        this.minutesForFree = minutesForFree;
    }

    public int getAtLeastMinutes() {
        return atLeastMinutes;
    }

    public void setAtLeastMinutes(int atLeastMinutes) {
        this.atLeastMinutes = atLeastMinutes;
    }

    public int getMinutesForSalePrice() {
        return minutesForSalePrice;
    }

    public void setMinutesForSalePrice(int minutesForSalePrice) {
        this.minutesForSalePrice = minutesForSalePrice;
    }

    public String getStockPosition() {
        return stockPosition;
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }

    /** 1 when the product's serial numbers are recorded. */
    private int enableSN;

    public int getEnableSN() {
        return enableSN;
    }

    public void setEnableSN(int enableSN) {
        this.enableSN = enableSN;
    }

    /** The lowest price the product may be sold at; null for no limit. */
    private BigDecimal limitMinSellPrice;

    public BigDecimal getLimitMinSellPrice() {
        return limitMinSellPrice;
    }

    public void setLimitMinSellPrice(BigDecimal limitMinSellPrice) {
        this.limitMinSellPrice = limitMinSellPrice;
    }

    /** The weight of one piece of the product, in the weight unit; null when not acquired. */
    private BigDecimal weight;

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    /** The account the attribute belongs to. */
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /** The product's PLU code on the barcode scale. */
    private String pluCode;
    /** 1: weighed on the barcode scale (null: not set). */
    private Integer isBarcodeScale;

    public String getPluCode() {
        return pluCode;
    }

    public void setPluCode(String pluCode) {
        this.pluCode = pluCode;
    }

    public Integer getIsBarcodeScale() {
        return isBarcodeScale;
    }

    public void setIsBarcodeScale(Integer isBarcodeScale) {
        this.isBarcodeScale = isBarcodeScale;
    }
}
