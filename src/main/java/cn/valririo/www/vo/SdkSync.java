package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A stock flow between stores as this device keeps it (table sync): a flow sent to this store
 * (syncTypeNumber 12 or 35: goods come in) or one this store must send (13 and the others: goods
 * go out), until it is confirmed (1) or refused (2). hasSent is 1 once the decision went to the
 * server; json holds the flow as the server sent it.
 */
public class SdkSync implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private int syncTypeNumber;
    private int confirmed;
    private int hasSent;
    private long stockFlowId;
    private String datetime;
    private String remarks;
    private SdkUser fromSdkUser;
    private SdkUser toSdkUser;
    private String json;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getSyncTypeNumber() {
        return syncTypeNumber;
    }

    public void setSyncTypeNumber(int syncTypeNumber) {
        this.syncTypeNumber = syncTypeNumber;
    }

    public int getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(int confirmed) {
        this.confirmed = confirmed;
    }

    public int getHasSent() {
        return hasSent;
    }

    public void setHasSent(int hasSent) {
        this.hasSent = hasSent;
    }

    public long getStockFlowId() {
        return stockFlowId;
    }

    public void setStockFlowId(long stockFlowId) {
        this.stockFlowId = stockFlowId;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public SdkUser getFromSdkUser() {
        return fromSdkUser;
    }

    public void setFromSdkUser(SdkUser fromSdkUser) {
        this.fromSdkUser = fromSdkUser;
    }

    public SdkUser getToSdkUser() {
        return toSdkUser;
    }

    public void setToSdkUser(SdkUser toSdkUser) {
        this.toSdkUser = toSdkUser;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SdkSync && ((SdkSync) o).uid == uid && ((SdkSync) o).confirmed == confirmed
                && ((SdkSync) o).hasSent == hasSent;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(uid);
    }

    /** The flow's order numbers, filled from its lines (ProductCK) for the warehouse lists. */
    private String stockFlowOrderNo;
    private String productRequestOrderNumber;

    public String getStockFlowOrderNo() {
        return stockFlowOrderNo;
    }

    public void setStockFlowOrderNo(String stockFlowOrderNo) {
        this.stockFlowOrderNo = stockFlowOrderNo;
    }

    public String getProductRequestOrderNumber() {
        return productRequestOrderNumber;
    }

    public void setProductRequestOrderNumber(String productRequestOrderNumber) {
        this.productRequestOrderNumber = productRequestOrderNumber;
    }
}
