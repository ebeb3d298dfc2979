/*
 * Carries one ticket's data from the page to the printing code, read-only: the class declares no
 * setters and no constructor, so its fields are filled by writing them directly, as JSON reading
 * does, and each getter hands its value back unchanged. Money, quantities and dates are all kept
 * as the text the page sent, so the ticket shows them as given and nothing here parses or sums
 * them.
 */
package cn.valririo.www.vo;

/**
 * An enterprise customer's sales order (or, printed as orderType 1, its return) as the web page hands it to the
 * app for a ticket (JSON): the customer, salesman, dates, amounts and account, the consignee, the store and its lines.
 * The numbers come as the page formatted them.
 */
public class EnterpriseProductRequestTicketPrint {
    /**
     * The order's lines in the page's order; null when the JSON has no items, so callers walking
     * them must check first.
     */
    private java.util.List<EnterpriseProductRequestTicketPrintItem> items;
    private String enterpriseName;
    private String guiderName;
    private String jobNumber;
    private String orderDate;
    /**
     * The order's total quantity as text; nothing here checks that it matches the sum of the
     * lines' quantities.
     */
    private String quantity;
    private String innerRemarks;
    private String remark;
    private String originalTotalAmount;
    private String productAmount;
    private String orderDiscount;
    private String totalAmount;
    private String orderDiscountAmount;
    private String paymentAmount;
    private String enterpriseAmountInArrear;
    private String enterpriseBalance;
    private String enterpriseCreditLimit;
    private String deliveryTime;
    private String consigneeName;
    private String consigneeTel;
    private String consigneeAddress;
    private String storeName;
    private String createdDatetime;
    /**
     * Like createdDatetime and orderDate, this is the page's text and not a parsed date, so its
     * format is whatever the page chose.
     */
    private String printTime;
    private String sourceOrderNumber;
    private String orderNumber;
    /**
     * Refund and recharge amounts stay null for tickets whose JSON leaves them out, and their
     * getters then return null.
     */
    private String refundAmount;
    private String rechargeAmount;

    /**
     * Returns the list the object holds, not a copy, so changes a caller makes to it show in this
     * object too.
     */
    public java.util.List<EnterpriseProductRequestTicketPrintItem> getItems() {
        return items;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getGuiderName() {
        return guiderName;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getInnerRemarks() {
        return innerRemarks;
    }

    public String getRemark() {
        return remark;
    }

    public String getOriginalTotalAmount() {
        return originalTotalAmount;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public String getOrderDiscount() {
        return orderDiscount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getOrderDiscountAmount() {
        return orderDiscountAmount;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public String getEnterpriseAmountInArrear() {
        return enterpriseAmountInArrear;
    }

    public String getEnterpriseBalance() {
        return enterpriseBalance;
    }

    public String getEnterpriseCreditLimit() {
        return enterpriseCreditLimit;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneeTel() {
        return consigneeTel;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getPrintTime() {
        return printTime;
    }

    public String getSourceOrderNumber() {
        return sourceOrderNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }
}
