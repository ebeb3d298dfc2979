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
    }

    public Integer getSyncTypeNumber() {
        return syncTypeNumber;
    }

    public Integer getConfirmed() {
        return confirmed;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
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
}
