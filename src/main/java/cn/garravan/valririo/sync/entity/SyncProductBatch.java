/*
 * Holds one stock batch of a product: uid, product, batch number, current stock, enabled flag,
 * production and expiry dates, and supplier. The stock can also be read converted into a larger
 * unit through the overload that takes an exchange quantity.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A production batch of a product with its stock (table productBatch).
 */
public class SyncProductBatch implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long uid;
    private Long productUid;
    private String batchNo;
    private BigDecimal currentStock;
    private int enabled;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public BigDecimal getCurrentStock() {
        return currentStock;
    }

    public void setCurrentStock(BigDecimal currentStock) {
        this.currentStock = currentStock;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    private java.util.Date productionDate;
    private java.util.Date expiryDate;

    public java.util.Date getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(java.util.Date productionDate) {
        this.productionDate = productionDate;
    }

    public java.util.Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(java.util.Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    /** The batch's stock counted in a unit holding exchangeQuantity base units (none or zero: base units). */
    public BigDecimal getCurrentStock(BigDecimal exchangeQuantity) {
        // A missing stock is read as zero, so the conversion below never divides null.
        BigDecimal stock = currentStock == null ? BigDecimal.ZERO : currentStock;
        if (exchangeQuantity == null || exchangeQuantity.signum() == 0) {
            return stock;
        }
        // Keeps five decimals with half-up rounding, then drops trailing zeros. For example, 10 in
        // a unit of 3 gives 3.33333, and 12 in a unit of 4 gives 3.00000, which becomes 3. A
        // negative exchange quantity flips the sign. Stripping can leave a negative scale: 100 in
        // a unit of 1 becomes 1E+2, and toString prints it that way.
        return stock.divide(exchangeQuantity, 5, java.math.RoundingMode.HALF_UP).stripTrailingZeros();
    }

    /** The supplier the batch came from; 0 when none. */
    private long supplierUid;

    public long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }
}
