/*
 * Carries one RFID tag's binding to a product as a serializable bean, including its EPC, status,
 * timestamps, an optional production-plan item, a weight and a period date. Identity rests on the
 * EPC alone: equals and hashCode both read only rfidCardEpc, so hash-based collections treat
 * bindings with the same EPC as one entry. The other fields are passed through their getters and
 * setters unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The binding of a UHF RFID tag (its EPC) to a product (table uhfrfidproductbinding), filled by the data sync.
 */
public class SyncUhfRfidProductBinding implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private int userId;
    private long productUid;
    /**
     * The sole field behind equals and hashCode; changing it on an object already inside a HashSet
     * or HashMap key leaves it filed under the old hash.
     */
    private String rfidCardEpc;
    private int rfidCardStatus;
    /**
     * Dates are kept as the strings received, with no parsing here.
     */
    private String createDatetime;
    private String updateDateTime;
    /**
     * A Long that stays null when no plan item is linked, unlike the primitive ids above it.
     */
    private Long productionPlanItemUid;
    /**
     * BigDecimal keeps a fractional weight exact.
     */
    private BigDecimal weight;
    private String periodDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getRfidCardEpc() {
        return rfidCardEpc;
    }

    public void setRfidCardEpc(String rfidCardEpc) {
        this.rfidCardEpc = rfidCardEpc;
    }

    public int getRfidCardStatus() {
        return rfidCardStatus;
    }

    public void setRfidCardStatus(int rfidCardStatus) {
        this.rfidCardStatus = rfidCardStatus;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public Long getProductionPlanItemUid() {
        return productionPlanItemUid;
    }

    public void setProductionPlanItemUid(Long productionPlanItemUid) {
        this.productionPlanItemUid = productionPlanItemUid;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public String getPeriodDate() {
        return periodDate;
    }

    public void setPeriodDate(String periodDate) {
        this.periodDate = periodDate;
    }

    /** A tag is one binding however often it is read: bindings are the same when their EPCs are. */
    @Override
    public boolean equals(Object o) {
        // Two bindings with the same EPC but different products are equal, and two with null EPCs
        // are equal too; null or another type gives false, while a subclass instance passes
        // instanceof.
        return o instanceof SyncUhfRfidProductBinding && java.util.Objects.equals(rfidCardEpc, ((SyncUhfRfidProductBinding) o).rfidCardEpc);
    }

    @Override
    public int hashCode() {
        // Based on the same field as equals, as hash collections need; example: reading one tag
        // three times into a HashSet leaves one entry.
        return java.util.Objects.hashCode(rfidCardEpc);
    }
}
