package cn.valririo.www.vo.notification;

import cn.valririo.www.vo.StockFlowItem;
import java.util.List;

/**
 * A stock flow between stores still waiting for this store, as the server's history sends it:
 * who sent it to whom, its type (12 in, 13 out ...), its order numbers and lines.
 */
public class HistoryStockFlowDTO {
    private Long uid;
    private Long syncUid;
    private Integer syncTypeNumber;
    private Integer confirmed;
    private String createdDatetime;
    private String remarks;
    private Integer fromUserId;
    private Integer toUserId;
    private String stockFlowOrderNo;
    private String productRequestOrderNumber;
    private List<StockFlowItem> items;

    public Long getUid() {
        return uid;
    }

    public Long getSyncUid() {
        return syncUid;
import java.io.Serializable;

/**
 * A stock flow of the history the server sends to this store (uid, type number, time, the sending
 * store's user id, confirmed 1 once the store took it in).
 */
public class HistoryStockFlowDTO implements Serializable {
    private long uid;
    private String datetime;
    private long userId;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getSyncTypeNumber() {
        return syncTypeNumber;
    }

    public void setSyncTypeNumber(Integer syncTypeNumber) {
        this.syncTypeNumber = syncTypeNumber;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public Integer getConfirmed() {
        return confirmed;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setConfirmed(Integer confirmed) {
        this.confirmed = confirmed;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getRemarks() {
        return remarks;
    }

    public Integer getFromUserId() {
        return fromUserId;
    }

    public Integer getToUserId() {
        return toUserId;
    }

    public String getStockFlowOrderNo() {
        return stockFlowOrderNo;
    }

    public String getProductRequestOrderNumber() {
        return productRequestOrderNumber;
    }

    public List<StockFlowItem> getItems() {
        return items;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
