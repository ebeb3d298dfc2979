/*
 * Carries a stock-flow request's header: the ids, the order number, times and names as text, the
 * status, the remarks, the storage area concerned and a temp-save flag. It also holds the
 * request's lines as ReceiveMaterialItem objects. Every member is a plain field with a getter and
 * a setter, and nothing here computes a value. Remaining quantities come from each line's own
 * getDiffQty.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.util.List;

/**
 * A stock-flow request (material to receive into, or return from, a storage area); saveId is id plus its creation time in ms.
 */
public class ReceiveMaterial implements Serializable {
    private long id;
    private long saveId;
    private String orderNumber;
    /**
     * createdDatetime and specifiedArriveTime are kept as unparsed strings, so any comparison or
     * date formatting must parse them first.
     */
    private String createdDatetime;
    private String specifiedArriveTime;
    private String inUserName;
    private String statusName;
    private String remarks;
    /**
     * The request's productAreaUid is a String. ReceiveMaterialItem also carries its own
     * productAreaUid and productAreaName, so a line can name an area other than the request's.
     */
    private String productAreaUid;
    private String productAreaName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSaveId() {
        return saveId;
    }

    public void setSaveId(long saveId) {
        this.saveId = saveId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getSpecifiedArriveTime() {
        return specifiedArriveTime;
    }

    public void setSpecifiedArriveTime(String specifiedArriveTime) {
        this.specifiedArriveTime = specifiedArriveTime;
    }

    public String getInUserName() {
        return inUserName;
    }

    public void setInUserName(String inUserName) {
        this.inUserName = inUserName;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getProductAreaUid() {
        return productAreaUid;
    }

    public void setProductAreaUid(String productAreaUid) {
        this.productAreaUid = productAreaUid;
    }

    public String getProductAreaName() {
        return productAreaName;
    }

    public void setProductAreaName(String productAreaName) {
        this.productAreaName = productAreaName;
    }

    private boolean isTempSave;

    public boolean getIsTempSave() {
        return isTempSave;
    }

    public void setIsTempSave(boolean isTempSave) {
        this.isTempSave = isTempSave;
    }

    /**
     * itemList starts null. It is declared only as List, so whether it serializes with the request
     * depends on the list class that is set.
     */
    private List<ReceiveMaterialItem> itemList;

    public List<ReceiveMaterialItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<ReceiveMaterialItem> itemList) {
        this.itemList = itemList;
    }
}
