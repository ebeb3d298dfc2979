package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One product line of a purchase return order: its barcode and the quantity and gift quantity sent back so far.
 */
public class PurchaseReturnOrderItem implements Serializable {
    private String barcode;
    private BigDecimal currentFlowInQty;
    private BigDecimal currentFlowInGifQty;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getCurrentFlowInQty() {
        return currentFlowInQty;
    }

    public void setCurrentFlowInQty(BigDecimal currentFlowInQty) {
        this.currentFlowInQty = currentFlowInQty;
    }

    public BigDecimal getCurrentFlowInGifQty() {
        return currentFlowInGifQty;
    }

    public void setCurrentFlowInGifQty(BigDecimal currentFlowInGifQty) {
        this.currentFlowInGifQty = currentFlowInGifQty;
    }
}
