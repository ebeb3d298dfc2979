package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A stock flow as the service lists it: its number, the two stores, time, remarks, confirmation
 * (0 not confirmed, 1 confirmed, 2 refused, 3 refused by the other store), type (12 stock in, 13
 * stock out) and lines.
 */
public class SdkStockFlowDetail implements Serializable {
    private String orderNumber;
    private String operatorUserCompany;
    private String toUserCompany;
    private String createdDateTime;
    private String remarks;
    private Integer confirmed;
    private int stockflowTypeNumber;
    private List<SdkStockFlowItemExtVariance> items;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOperatorUserCompany() {
        return operatorUserCompany;
    }

    public void setOperatorUserCompany(String operatorUserCompany) {
        this.operatorUserCompany = operatorUserCompany;
    }

    public String getToUserCompany() {
        return toUserCompany;
    }

    public void setToUserCompany(String toUserCompany) {
        this.toUserCompany = toUserCompany;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Integer getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(Integer confirmed) {
        this.confirmed = confirmed;
    }

    public int getStockflowTypeNumber() {
        return stockflowTypeNumber;
    }

    public void setStockflowTypeNumber(int stockflowTypeNumber) {
        this.stockflowTypeNumber = stockflowTypeNumber;
    }

    /** The lines; an empty list when the service sent none. */
    public List<SdkStockFlowItemExtVariance> getItems() {
        if (items == null) {
            items = new java.util.ArrayList<>();
        }
        return items;
    }

    public void setItems(List<SdkStockFlowItemExtVariance> items) {
        this.items = items;
    }
}
