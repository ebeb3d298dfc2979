/*
 * Built by calling setters and then sent as a whole. Only the semi-finished quantity and the
 * finished unit uid can be read back here; the other fields have setters alone. Primitive fields
 * left unset keep 0, while the boxed finished product and unit uids and the object fields stay
 * null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;

/**
 * One line of a production sent to pos/v1/product/produceWithoutFormula: the semi-finished product
 * produced, the finished product it becomes, the materials used up and who produced it.
 */
public class WithoutFormulaProduceItem implements Serializable {
    private long uid;
    private long semiFinishedProductUid;
    private BigDecimal semiFinishedProductQuantity;
    /**
     * Boxed, so a line can leave the finished product null, where the semi-finished uid, a long,
     * would read 0 if never set.
     */
    private Long finishedProductUid;
    private BigDecimal finishedProductUnitQuantity;
    private Long finishedProductUnitUid;
    private long cashierUid;
    private long producerUid;
    private Timestamp produceTime;
    /**
     * Holds the list passed to setStockCosts itself, not a copy, so changes the caller makes to
     * that list afterwards show in this item.
     */
    private List<StockCost> stockCosts;
    /**
     * An int, so an item whose type was never set carries 0.
     */
    private int produceType;
    private String remark;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setSemiFinishedProductUid(long semiFinishedProductUid) {
        this.semiFinishedProductUid = semiFinishedProductUid;
    }

    public BigDecimal getSemiFinishedProductQuantity() {
        return semiFinishedProductQuantity;
    }

    public void setSemiFinishedProductQuantity(BigDecimal semiFinishedProductQuantity) {
        this.semiFinishedProductQuantity = semiFinishedProductQuantity;
    }

    public void setFinishedProductUid(Long finishedProductUid) {
        this.finishedProductUid = finishedProductUid;
    }

    public void setFinishedProductUnitQuantity(BigDecimal finishedProductUnitQuantity) {
        this.finishedProductUnitQuantity = finishedProductUnitQuantity;
    }

    public Long getFinishedProductUnitUid() {
        return finishedProductUnitUid;
    }

    public void setFinishedProductUnitUid(Long finishedProductUnitUid) {
        this.finishedProductUnitUid = finishedProductUnitUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setProducerUid(long producerUid) {
        this.producerUid = producerUid;
    }

    public void setProduceTime(Timestamp produceTime) {
        this.produceTime = produceTime;
    }

    public void setStockCosts(List<StockCost> stockCosts) {
        this.stockCosts = stockCosts;
    }

    public void setProduceType(int produceType) {
        this.produceType = produceType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
