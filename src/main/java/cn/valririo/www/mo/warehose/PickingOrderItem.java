/*
 * Holds one picking line as a serializable bean: the requested and picked quantities, product
 * fields, scanned traceability codes, the case (auxiliary) products that count toward it, and the
 * RFID tag sets read for it. getDiffQty works out the open quantity from the two quantity fields
 * on every call, so it changes as soon as setAllocationQuantity stores a new value. deepCopy gives
 * a line whose code list and tag collections can be edited without touching this one, while other
 * references, such as extBarcodes and auxiliaryDatas, stay shared between the two. No method
 * checks its input, and setters store what they are given, null included.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A product line of a picking order: requestQuantity to pick, allocationQuantity picked so far, diffQty between them (computed); traceabilityCodes scanned for it when enableTraceabilityCode (or an auxiliary entry's flag) is 1.
 */
public class PickingOrderItem implements Serializable {
    /**
     * The identifiers are primitives, so an unset one reads 0 rather than null.
     */
    private long id;
    private long itemId;
    private long userId;
    private long productUid;
    private long productUnitUid;
    private String productName;
    private String barcode;
    private String categoryName;
    private String showUnitName;
    private String stockPosition;
    private String attribute1;
    private String attribute2;
    private String attribute4;
    private String attribute5;
    private String attribute6;
    /**
     * The four quantities start at BigDecimal.ZERO, so getDiffQty and any sum over them work on a
     * fresh object; only a setter given null undoes that.
     */
    private BigDecimal requestQuantity = BigDecimal.ZERO;
    private BigDecimal allocationQuantity = BigDecimal.ZERO;
    private BigDecimal stock = BigDecimal.ZERO;
    private BigDecimal traceabilityQuantity = BigDecimal.ZERO;
    private String auxiliaryNum;
    /**
     * Defaults to 0, so traceability scanning stays off for the line until a value of 1 is set.
     */
    private int enableTraceabilityCode;
    /**
     * Both flags start false and change only through their setters or deepCopy.
     */
    private boolean isTraceabilityCodeCheck;
    private boolean isCheck;
    /**
     * Kept as text exactly as received; nothing here parses or checks its format.
     */
    private String pdaCheckDateTime;
    /**
     * The three lists start null, not empty, so callers must test for null before iterating over
     * them.
     */
    private List<String> extBarcodes;
    private List<String> traceabilityCodes;
    private List<AuxiliaryData> auxiliaryDatas;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getShowUnitName() {
        return showUnitName;
    }

    public void setShowUnitName(String showUnitName) {
        this.showUnitName = showUnitName;
    }

    public String getStockPosition() {
        return stockPosition;
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }

    public String getAttribute1() {
        return attribute1;
    }

    public void setAttribute1(String attribute1) {
        this.attribute1 = attribute1;
    }

    public String getAttribute2() {
        return attribute2;
    }

    public void setAttribute2(String attribute2) {
        this.attribute2 = attribute2;
    }

    public String getAttribute4() {
        return attribute4;
    }

    public void setAttribute4(String attribute4) {
        this.attribute4 = attribute4;
    }

    public String getAttribute5() {
        return attribute5;
    }

    public void setAttribute5(String attribute5) {
        this.attribute5 = attribute5;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public BigDecimal getRequestQuantity() {
        return requestQuantity;
    }

    public void setRequestQuantity(BigDecimal requestQuantity) {
        this.requestQuantity = requestQuantity;
    }

    public BigDecimal getAllocationQuantity() {
        return allocationQuantity;
    }

    public void setAllocationQuantity(BigDecimal allocationQuantity) {
        this.allocationQuantity = allocationQuantity;
    }

    /** What is still to pick: the requested less the picked quantity (negative when picked over). */
    public BigDecimal getDiffQty() {
        // Computed on each call, with the scale of the wider operand: a request of 10 and an
        // allocation of 7.5 give 2.5, and an allocation of 12 gives -2. If either field holds
        // null, the call throws NullPointerException.
        return requestQuantity.subtract(allocationQuantity);
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public BigDecimal getTraceabilityQuantity() {
        return traceabilityQuantity;
    }

    public void setTraceabilityQuantity(BigDecimal traceabilityQuantity) {
        this.traceabilityQuantity = traceabilityQuantity;
    }

    public String getAuxiliaryNum() {
        return auxiliaryNum;
    }

    public void setAuxiliaryNum(String auxiliaryNum) {
        this.auxiliaryNum = auxiliaryNum;
    }

    public int getEnableTraceabilityCode() {
        return enableTraceabilityCode;
    }

    public void setEnableTraceabilityCode(int enableTraceabilityCode) {
        this.enableTraceabilityCode = enableTraceabilityCode;
    }

    public boolean isTraceabilityCodeCheck() {
        return isTraceabilityCodeCheck;
    }

    public void setTraceabilityCodeCheck(boolean isTraceabilityCodeCheck) {
        this.isTraceabilityCodeCheck = isTraceabilityCodeCheck;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getPdaCheckDateTime() {
        return pdaCheckDateTime;
    }

    public void setPdaCheckDateTime(String pdaCheckDateTime) {
        this.pdaCheckDateTime = pdaCheckDateTime;
    }

    public List<String> getExtBarcodes() {
        return extBarcodes;
    }

    public void setExtBarcodes(List<String> extBarcodes) {
        this.extBarcodes = extBarcodes;
    }

    public List<String> getTraceabilityCodes() {
        return traceabilityCodes;
    }

    public void setTraceabilityCodes(List<String> traceabilityCodes) {
        this.traceabilityCodes = traceabilityCodes;
    }

    public List<AuxiliaryData> getAuxiliaryDatas() {
        return auxiliaryDatas;
    }

    public void setAuxiliaryDatas(List<AuxiliaryData> auxiliaryDatas) {
        this.auxiliaryDatas = auxiliaryDatas;
    }

    /** A case (auxiliary) product that counts as auxiliaryCaseItemProductQuantity of this line when scanned. */
    public static class AuxiliaryData implements Serializable {
        private String auxiliaryProductBarcode;
        /**
         * Starts at zero, so an entry whose quantity was never set adds nothing to the line; with
         * 12 here, one scan of the case stands for 12 units.
         */
        private BigDecimal auxiliaryCaseItemProductQuantity = BigDecimal.ZERO;
        /**
         * Uses the same 1-means-on rule as enableTraceabilityCode, applied to this case product on
         * its own, and is 0 by default.
         */
        private int auxiliaryEnableTraceabilityCode;

        public String getAuxiliaryProductBarcode() {
            return auxiliaryProductBarcode;
        }

        public void setAuxiliaryProductBarcode(String auxiliaryProductBarcode) {
            this.auxiliaryProductBarcode = auxiliaryProductBarcode;
        }

        public BigDecimal getAuxiliaryCaseItemProductQuantity() {
            return auxiliaryCaseItemProductQuantity;
        }

        public void setAuxiliaryCaseItemProductQuantity(BigDecimal auxiliaryCaseItemProductQuantity) {
            this.auxiliaryCaseItemProductQuantity = auxiliaryCaseItemProductQuantity;
        }

        public int getAuxiliaryEnableTraceabilityCode() {
            return auxiliaryEnableTraceabilityCode;
        }

        public void setAuxiliaryEnableTraceabilityCode(int auxiliaryEnableTraceabilityCode) {
            this.auxiliaryEnableTraceabilityCode = auxiliaryEnableTraceabilityCode;
        }
    }

    /** A copy whose code list is its own, so edits to the copy leave this line as it was. */
    public PickingOrderItem deepCopy() {
        // A fresh object starts from the field defaults, and every field declared in the class is
        // then assigned below, so none of those defaults survive; a new field must be added here
        // too or the copy will lose it.
        PickingOrderItem copy = new PickingOrderItem();
        copy.id = id;
        copy.itemId = itemId;
        copy.userId = userId;
        copy.productUid = productUid;
        copy.productUnitUid = productUnitUid;
        copy.productName = productName;
        copy.barcode = barcode;
        copy.categoryName = categoryName;
        copy.showUnitName = showUnitName;
        copy.stockPosition = stockPosition;
        copy.attribute1 = attribute1;
        copy.attribute2 = attribute2;
        copy.attribute4 = attribute4;
        copy.attribute5 = attribute5;
        copy.attribute6 = attribute6;
        // BigDecimal and String values are immutable, so sharing them means neither object can
        // change the other's value.
        copy.requestQuantity = requestQuantity;
        copy.allocationQuantity = allocationQuantity;
        copy.stock = stock;
        copy.traceabilityQuantity = traceabilityQuantity;
        copy.auxiliaryNum = auxiliaryNum;
        copy.enableTraceabilityCode = enableTraceabilityCode;
        copy.isTraceabilityCodeCheck = isTraceabilityCodeCheck;
        copy.isCheck = isCheck;
        copy.pdaCheckDateTime = pdaCheckDateTime;
        // These two lists are shared references: adding to extBarcodes or changing an
        // AuxiliaryData through the copy also shows in the source.
        copy.extBarcodes = extBarcodes;
        copy.auxiliaryDatas = auxiliaryDatas;
        // A new ArrayList with the same codes, so adding or removing a code on one line leaves the
        // other's list alone; the strings are shared, and a null list stays null.
        copy.traceabilityCodes = traceabilityCodes == null ? null : new java.util.ArrayList<>(traceabilityCodes);
        copy.tempSave = tempSave;
        // Each tag set is rebuilt as a LinkedHashSet, which keeps the source's iteration order
        // whatever Set type it was. The binding objects inside are the same instances, so a change
        // made to a binding is seen through both lines.
        copy.rfidListAll = rfidListAll == null ? null : new java.util.LinkedHashSet<>(rfidListAll);
        copy.rfidListYes = rfidListYes == null ? null : new java.util.LinkedHashSet<>(rfidListYes);
        copy.rfidListNo = rfidListNo == null ? null : new java.util.LinkedHashSet<>(rfidListNo);
        copy.rfidListNotShortest = rfidListNotShortest == null ? null : new java.util.LinkedHashSet<>(rfidListNotShortest);
        copy.rfidListFinal = rfidListFinal == null ? null : new java.util.LinkedHashSet<>(rfidListFinal);
        // The bound-tag list is copied the same way into a new ArrayList, and null stays null.
        copy.rfidList = rfidList == null ? null : new java.util.ArrayList<>(rfidList);
        return copy;
    }

    /** The RFID tags read for this line: all of them; those taken (expiring first); those expired; those not expiring first. */
    private java.util.Set<cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding> rfidListAll;
    private java.util.Set<cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding> rfidListYes;
    private java.util.Set<cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding> rfidListNo;
    private java.util.Set<cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding> rfidListNotShortest;
    /** The tags taken for the line (its quantity counts them). */
    private java.util.Set<cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding> rfidListFinal;
    /** The tags bound to the product (loaded at the first read). */
    private List<cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding> rfidList;

    /**
     * Getters return the stored collection itself, so edits made through them change this line;
     * deepCopy is how to get independent collections.
     */
    public java.util.Set<cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding> getRfidListAll() {
        return rfidListAll;
    }

    public void setRfidListAll(java.util.Set<cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding> rfidListAll) {
        this.rfidListAll = rfidListAll;
    }

    public java.util.Set<cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding> getRfidListYes() {
        return rfidListYes;
    }

    public void setRfidListYes(java.util.Set<cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding> rfidListYes) {
        this.rfidListYes = rfidListYes;
    }

    public java.util.Set<cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding> getRfidListNo() {
        return rfidListNo;
    }

    public void setRfidListNo(java.util.Set<cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding> rfidListNo) {
        this.rfidListNo = rfidListNo;
    }

    public java.util.Set<cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding> getRfidListNotShortest() {
        return rfidListNotShortest;
    }

    public void setRfidListNotShortest(java.util.Set<cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding> rfidListNotShortest) {
        this.rfidListNotShortest = rfidListNotShortest;
    }

    public java.util.Set<cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding> getRfidListFinal() {
        return rfidListFinal;
    }

    public void setRfidListFinal(java.util.Set<cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding> rfidListFinal) {
        this.rfidListFinal = rfidListFinal;
    }

    public List<cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding> getRfidList() {
        return rfidList;
    }

    public void setRfidList(List<cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding> rfidList) {
        this.rfidList = rfidList;
    }

    /** Whether quantities of the line are held (saved) on this device. */
    private boolean tempSave;

    /**
     * Starts false, and deepCopy carries the value over unchanged.
     */
    public boolean getTempSave() {
        return tempSave;
    }

    public void setTempSave(boolean tempSave) {
        this.tempSave = tempSave;
    }
}
