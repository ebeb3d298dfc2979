package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * The shop's invoice setting (table invoiceusersetting): invoiceEnable 1 when invoices are issued,
 * placeOrderPrintType 0 when the invoice is printed as the order is placed.
 */
public class SyncInvoiceUserSetting implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private Integer invoiceEnable;
    private Integer placeOrderPrintType;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getInvoiceEnable() {
        return invoiceEnable;
    }

    public void setInvoiceEnable(Integer invoiceEnable) {
        this.invoiceEnable = invoiceEnable;
    }

    public Integer getPlaceOrderPrintType() {
        return placeOrderPrintType;
    }

    public void setPlaceOrderPrintType(Integer placeOrderPrintType) {
        this.placeOrderPrintType = placeOrderPrintType;
    }
}
