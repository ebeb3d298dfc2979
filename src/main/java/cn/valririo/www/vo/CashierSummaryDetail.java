/*
 * Carries the figures of one store summary between the service and the screens. Each field has a
 * plain getter and setter with no checks, so any value, null or negative, is stored as given.
 * Money and quantities are BigDecimal, so fractions such as 1.5 are kept exact. Ticket counts are
 * Integer, whole numbers. No field is worked out from another here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** The store's summary of a day: sales, refunds, stock now and the day's stock flows in and out. */
public class CashierSummaryDetail implements Serializable {
    /**
     * Bounds of the summed period, as strings; nothing here parses them or checks that the start
     * comes before the end.
     */
    private String startDate;
    private String endDate;
    /**
     * All boxed types, so any total may be null when the service leaves it out; callers adding or
     * showing them need a null check.
     */
    private BigDecimal totalAmount;
    private BigDecimal totalQuantity;
    /**
     * Sold and refunded quantities are separate fields; the class does not derive either from the
     * other or from totalQuantity.
     */
    private BigDecimal totalSellQuantity;
    private BigDecimal totalRefundQutity;
    /**
     * Counts of sale and return tickets, null when absent rather than 0.
     */
    private Integer sellTicketQuantity;
    private Integer sellReturnTicketQuantity;
    /**
     * Amount of the returned tickets, held apart from totalAmount and not subtracted from it here.
     */
    private BigDecimal sellReturnTicketTotalAmount;
    /**
     * Stock on hand and its value at buy price, the same quantity-and-value pairing as the flow
     * fields below.
     */
    private BigDecimal productCurrentTotalStock;
    private BigDecimal productCurrentTotalBuyPrice;
    /**
     * Each flow pairs a stock change (UpdateStock) with its total at buy price, once for stock
     * coming in and once for stock going out.
     */
    private BigDecimal stockFlowInTotalUpdateStock;
    private BigDecimal stockFlowInTotalBuyPrice;
    private BigDecimal stockFlowOutTotalUpdateStock;
    private BigDecimal stockFlowOutTotalBuyPrice;

    /**
     * One-line accessors; a setter stores its argument as given and a getter returns the same
     * object, with no copy.
     */
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public BigDecimal getTotalAmount() { return totalAmount; }
    public void setTotalAmount(BigDecimal totalAmount) { this.totalAmount = totalAmount; }
    public BigDecimal getTotalQuantity() { return totalQuantity; }
    public void setTotalQuantity(BigDecimal totalQuantity) { this.totalQuantity = totalQuantity; }
    public BigDecimal getTotalSellQuantity() { return totalSellQuantity; }
    public void setTotalSellQuantity(BigDecimal totalSellQuantity) { this.totalSellQuantity = totalSellQuantity; }
    public BigDecimal getTotalRefundQutity() { return totalRefundQutity; }
    public void setTotalRefundQutity(BigDecimal totalRefundQutity) { this.totalRefundQutity = totalRefundQutity; }
    public Integer getSellTicketQuantity() { return sellTicketQuantity; }
    public void setSellTicketQuantity(Integer sellTicketQuantity) { this.sellTicketQuantity = sellTicketQuantity; }
    public Integer getSellReturnTicketQuantity() { return sellReturnTicketQuantity; }
    public void setSellReturnTicketQuantity(Integer sellReturnTicketQuantity) { this.sellReturnTicketQuantity = sellReturnTicketQuantity; }
    public BigDecimal getSellReturnTicketTotalAmount() { return sellReturnTicketTotalAmount; }
    public void setSellReturnTicketTotalAmount(BigDecimal sellReturnTicketTotalAmount) { this.sellReturnTicketTotalAmount = sellReturnTicketTotalAmount; }
    public BigDecimal getProductCurrentTotalStock() { return productCurrentTotalStock; }
    public void setProductCurrentTotalStock(BigDecimal productCurrentTotalStock) { this.productCurrentTotalStock = productCurrentTotalStock; }
    public BigDecimal getProductCurrentTotalBuyPrice() { return productCurrentTotalBuyPrice; }
    public void setProductCurrentTotalBuyPrice(BigDecimal productCurrentTotalBuyPrice) { this.productCurrentTotalBuyPrice = productCurrentTotalBuyPrice; }
    public BigDecimal getStockFlowInTotalUpdateStock() { return stockFlowInTotalUpdateStock; }
    public void setStockFlowInTotalUpdateStock(BigDecimal stockFlowInTotalUpdateStock) { this.stockFlowInTotalUpdateStock = stockFlowInTotalUpdateStock; }
    public BigDecimal getStockFlowInTotalBuyPrice() { return stockFlowInTotalBuyPrice; }
    public void setStockFlowInTotalBuyPrice(BigDecimal stockFlowInTotalBuyPrice) { this.stockFlowInTotalBuyPrice = stockFlowInTotalBuyPrice; }
    public BigDecimal getStockFlowOutTotalUpdateStock() { return stockFlowOutTotalUpdateStock; }
    public void setStockFlowOutTotalUpdateStock(BigDecimal stockFlowOutTotalUpdateStock) { this.stockFlowOutTotalUpdateStock = stockFlowOutTotalUpdateStock; }
    public BigDecimal getStockFlowOutTotalBuyPrice() { return stockFlowOutTotalBuyPrice; }
    public void setStockFlowOutTotalBuyPrice(BigDecimal stockFlowOutTotalBuyPrice) { this.stockFlowOutTotalBuyPrice = stockFlowOutTotalBuyPrice; }
}
