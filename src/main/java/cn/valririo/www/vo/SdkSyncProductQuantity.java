package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * What one stock flow between stores holds, for its line in the list: the number of products,
 * their total quantity and the flow's order numbers.
 */
public class SdkSyncProductQuantity {
    private int productQuantity;
    private BigDecimal totalProductQuantity = BigDecimal.ZERO;
    private String stockFlowOrderNo;
    private String productRequestOrderNumber;

    public int getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public BigDecimal getTotalProductQuantity() {
        return totalProductQuantity;
    }

    public void setTotalProductQuantity(BigDecimal totalProductQuantity) {
        this.totalProductQuantity = totalProductQuantity;
    }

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
