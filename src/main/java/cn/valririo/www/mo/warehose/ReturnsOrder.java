/*
 * Holds a returns or request order's header for the warehouse: the id, its own order number and
 * the request order number, the enterprise name and the status. It also keeps the creation and
 * arrival times as text, the remarks and a temp-save flag. It carries no lines. Each member is a
 * plain field with a getter and a setter, and the class is Serializable so it can be passed whole.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;

/**
 * A shop request (sales order) or a return of one, split for the warehouse: its number, the enterprise (customer) and status.
 */
public class ReturnsOrder implements Serializable {
    private long id;
    private String orderNumber;
    /**
     * productRequestOrderNumber is kept beside orderNumber so both numbers are at hand together:
     * this order's own and the request order's.
     */
    private String productRequestOrderNumber;
    private String enterpriseName;
    private String statusName;
    private String createDatetime;
    private String specifiedArriveTime;
    private String remarks;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getProductRequestOrderNumber() {
        return productRequestOrderNumber;
    }

    public void setProductRequestOrderNumber(String productRequestOrderNumber) {
        this.productRequestOrderNumber = productRequestOrderNumber;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSpecifiedArriveTime() {
        return specifiedArriveTime;
    }

    public void setSpecifiedArriveTime(String specifiedArriveTime) {
        this.specifiedArriveTime = specifiedArriveTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * The flag is read through getIsTempSave, as in PurchaseReturnOrder and ReceiveMaterial, so
     * code handling all three can read it the same way.
     */
    private boolean isTempSave;

    public boolean getIsTempSave() {
        return isTempSave;
    }

    public void setIsTempSave(boolean isTempSave) {
        this.isTempSave = isTempSave;
    }

}
