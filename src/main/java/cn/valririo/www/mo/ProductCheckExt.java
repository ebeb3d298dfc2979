/*
 * Holds one stock-taking count as plain mutable fields, filled either all at once by the
 * six-argument constructor or one by one through setters after the no-argument constructor.
 * Getters and setters read and write the stored values as given, with no check on them.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The count of one product in one unit (and batch) for a stock-taking plan participant. A missing unit or batch is 0.
 */
public class ProductCheckExt implements Serializable {
    /**
     * The plan, participant and product ids together name whose count this is and of what.
     */
    private long planUid;
    private long participantUid;
    private long productUid;
    /**
     * Unlike the long ids, which default to 0, this BigDecimal stays null until set.
     */
    private BigDecimal unitStock;
    private long unitUid;
    private long batchUid;

    /**
     * Leaves every id at 0 and unitStock null, so a caller must set the fields it needs.
     */
    public ProductCheckExt() {
    }

    /**
     * Stores the arguments in order, keeping the passed unitStock reference as it is.
     */
    public ProductCheckExt(long planUid, long participantUid, long productUid, BigDecimal unitStock, long unitUid, long batchUid) {
        this.planUid = planUid;
        this.participantUid = participantUid;
        this.productUid = productUid;
        this.unitStock = unitStock;
        this.unitUid = unitUid;
        this.batchUid = batchUid;
    }

    public long getPlanUid() {
        return planUid;
    }

    public void setPlanUid(long planUid) {
        this.planUid = planUid;
    }

    public long getParticipantUid() {
        return participantUid;
    }

    public void setParticipantUid(long participantUid) {
        this.participantUid = participantUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getUnitStock() {
        return unitStock;
    }

    public void setUnitStock(BigDecimal unitStock) {
        this.unitStock = unitStock;
    }

    public long getUnitUid() {
        return unitUid;
    }

    public void setUnitUid(long unitUid) {
        this.unitUid = unitUid;
    }

    public long getBatchUid() {
        return batchUid;
    }

    public void setBatchUid(long batchUid) {
        this.batchUid = batchUid;
    }
}
