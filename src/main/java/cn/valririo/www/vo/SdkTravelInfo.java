package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A traveller's (walk-in payer's) record carried by the member made from it: the pay app's buyer id,
 * the visits and amount so far, refunds, the first visit and where it came from (1: the checkout pop).
 */
public class SdkTravelInfo implements Serializable {
    private String buyerId;
    private int refundQuantity;
    private BigDecimal totalAmount;
    private int totalQuantity;
    private String travelCreateDatetime;
    private int source;

    public String getBuyerId() { return buyerId; }
    public void setBuyerId(String buyerId) { this.buyerId = buyerId; }
    public int getRefundQuantity() { return refundQuantity; }
    public void setRefundQuantity(int refundQuantity) { this.refundQuantity = refundQuantity; }
    public BigDecimal getTotalAmount() { return totalAmount; }
    public void setTotalAmount(BigDecimal totalAmount) { this.totalAmount = totalAmount; }
    public int getTotalQuantity() { return totalQuantity; }
    public void setTotalQuantity(int totalQuantity) { this.totalQuantity = totalQuantity; }
    public String getTravelCreateDatetime() { return travelCreateDatetime; }
    public void setTravelCreateDatetime(String travelCreateDatetime) { this.travelCreateDatetime = travelCreateDatetime; }
    public int getSource() { return source; }
    public void setSource(int source) { this.source = source; }
}
