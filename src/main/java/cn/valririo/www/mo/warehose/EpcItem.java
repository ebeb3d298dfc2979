/*
 * Holds one tag's values as they were set, with no checks. The EPC and both dates are strings and
 * the weight is a BigDecimal, and any of them may be null until set.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.math.BigDecimal;

/** One RFID tag of a product as the service takes it: its EPC, weight, production and expiry dates. */
public class EpcItem implements Serializable {
    private String rfidCardEpc;
    /**
     * The weight starts null rather than BigDecimal.ZERO, so arithmetic on it must handle null
     * first.
     */
    private BigDecimal weight;
    /**
     * The dates stay strings. Nothing here parses them or checks that expiry comes after
     * production.
     */
    private String productionDate;
    private String expiryDate;

    public String getRfidCardEpc() {
        return rfidCardEpc;
    }

    public void setRfidCardEpc(String rfidCardEpc) {
        this.rfidCardEpc = rfidCardEpc;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
