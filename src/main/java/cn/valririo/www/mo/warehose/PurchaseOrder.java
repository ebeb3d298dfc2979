/*
 * Describes one purchase order to be stocked in: its identifiers, supplier, store, status and
 * remark text, the ordered, gift and stock-update totals, the product barcodes, an optional target
 * area and the line list. Every field is plain storage behind a getter and setter. The totals are
 * stored values and are not summed from itemList, so nothing keeps them in step with the lines.
 * Long ids read 0 when unset, the three totals start at zero, and the lists start null.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A purchase order of the warehouse, to be stocked in: its supplier, store, quantities and status; isTempSave marks one with quantities kept on this device.
 */
public class PurchaseOrder implements Serializable {
    private long id;
    private long saveId;
    private String orderNumber;
    private String supplierName;
    private String storeName;
    private String statusName;
    private String remarks;
    /**
     * Starting at zero lets a total be read or added to before any value arrives.
     */
    private BigDecimal purchaseNum = BigDecimal.ZERO;
    private BigDecimal purchaseGiftNum = BigDecimal.ZERO;
    private BigDecimal totalUpdateStock = BigDecimal.ZERO;
    /**
     * Null until set, and the setter stores the list as given.
     */
    private List<String> productBarcodeList;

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

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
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

    public BigDecimal getPurchaseNum() {
        return purchaseNum;
    }

    public void setPurchaseNum(BigDecimal purchaseNum) {
        this.purchaseNum = purchaseNum;
    }

    public BigDecimal getPurchaseGiftNum() {
        return purchaseGiftNum;
    }

    public void setPurchaseGiftNum(BigDecimal purchaseGiftNum) {
        this.purchaseGiftNum = purchaseGiftNum;
    }

    public BigDecimal getTotalUpdateStock() {
        return totalUpdateStock;
    }

    public void setTotalUpdateStock(BigDecimal totalUpdateStock) {
        this.totalUpdateStock = totalUpdateStock;
    }

    public List<String> getProductBarcodeList() {
        return productBarcodeList;
    }

    public void setProductBarcodeList(List<String> productBarcodeList) {
        this.productBarcodeList = productBarcodeList;
    }

    /**
     * Starts false, so an order counts as kept on this device only after setIsTempSave(true) is
     * called.
     */
    private boolean isTempSave;

    public boolean getIsTempSave() {
        return isTempSave;
    }

    public void setIsTempSave(boolean isTempSave) {
        this.isTempSave = isTempSave;
    }


    /** The storage area the order is stocked into, when one is picked. */
    private String productAreaUid;
    /**
     * Both area fields stay null until set, and the uid is a String, unlike the long areaUid of
     * ProductAreaRules and PurchaseCreateOrder.Item, so comparing or moving it needs a conversion.
     */
    private String productAreaName;

    public String getProductAreaUid() {
        return productAreaUid;
    }

    public void setProductAreaUid(String productAreaUid) {
        this.productAreaUid = productAreaUid;
    }

    public String getProductAreaName() {
        return productAreaName;
    }

    public void setProductAreaName(String productAreaName) {
        this.productAreaName = productAreaName;
    }

    /**
     * Typed as ArrayList rather than List, so the setter accepts only an ArrayList; the field is
     * null until set.
     */
    private java.util.ArrayList<PurchaseOrderItem> itemList;

    public java.util.ArrayList<PurchaseOrderItem> getItemList() {
        return itemList;
    }

    public void setItemList(java.util.ArrayList<PurchaseOrderItem> itemList) {
        this.itemList = itemList;
    }
}
