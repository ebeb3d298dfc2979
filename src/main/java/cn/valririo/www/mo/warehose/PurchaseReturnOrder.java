/*
 * Holds a purchase return order's header and its lines as plain get/set fields: the ids, the order
 * number, the supplier, the status, the remarks and a temp-save flag. The class is Serializable,
 * so a whole order and its lines can be passed or stored as one object.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;

/**
 * A purchase return order (stock going back to a supplier).
 */
public class PurchaseReturnOrder implements Serializable {
    private long id;
    private long saveId;
    private String purchaseOrderNumber;
    private String supplierName;
    private String statusName;
    private String remarks;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSaveId() {
        return saveId;
    }

    public void setSaveId(long saveId) {
        this.saveId = saveId;
    }

    public String getPurchaseOrderNumber() {
        return purchaseOrderNumber;
    }

    public void setPurchaseOrderNumber(String purchaseOrderNumber) {
        this.purchaseOrderNumber = purchaseOrderNumber;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * The flag is read through getIsTempSave, not isTempSave(), so bean tools see a boolean
     * property named isTempSave.
     */
    private boolean isTempSave;

    public boolean getIsTempSave() {
        return isTempSave;
    }

    public void setIsTempSave(boolean isTempSave) {
        this.isTempSave = isTempSave;
    }

    /**
     * itemList starts null, not empty, so a caller must check for null or set a list before
     * iterating. Because it is a concrete ArrayList, which is Serializable, the lines serialize
     * with the order.
     */
    private java.util.ArrayList<PurchaseReturnOrderItem> itemList;

    public java.util.ArrayList<PurchaseReturnOrderItem> getItemList() {
        return itemList;
    }

    public void setItemList(java.util.ArrayList<PurchaseReturnOrderItem> itemList) {
        this.itemList = itemList;
    }
}
