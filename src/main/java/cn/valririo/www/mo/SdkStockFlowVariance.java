/*
 * Plain mutable record of what was actually received for one product, with a getter and setter per
 * field and no logic of its own. The ids are boxed Longs, so unlike primitive ids they can be left
 * null when not known.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * What a store counted of one product of a stock flow between stores when accepting it: quantity, gift, serial numbers, RFID tags, area and photos.
 */
public class SdkStockFlowVariance implements Serializable {
    private Long productUid;
    private String productUnitName;
    /**
     * The quantity and the gift quantity are kept apart; nothing here adds them or compares them
     * with what was sent.
     */
    private BigDecimal actualQuantity;
    private BigDecimal actualGiftQuantity;
    /**
     * The serial-number and EPC lists are held by reference, not copied, and stay null until set.
     */
    private List<String> actualSns;
    private List<String> actualRfidEpcs;
    /**
     * Null when no area was set, since the field is a boxed Long with no initializer.
     */
    private Long areaUid;
    /**
     * Holds file references as strings only; no file is read or checked here.
     */
    private List<String> picFiles;

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public BigDecimal getActualQuantity() {
        return actualQuantity;
    }

    public void setActualQuantity(BigDecimal actualQuantity) {
        this.actualQuantity = actualQuantity;
    }

    public BigDecimal getActualGiftQuantity() {
        return actualGiftQuantity;
    }

    public void setActualGiftQuantity(BigDecimal actualGiftQuantity) {
        this.actualGiftQuantity = actualGiftQuantity;
    }

    public List<String> getActualSns() {
        return actualSns;
    }

    public void setActualSns(List<String> actualSns) {
        this.actualSns = actualSns;
    }

    public List<String> getActualRfidEpcs() {
        return actualRfidEpcs;
    }

    public void setActualRfidEpcs(List<String> actualRfidEpcs) {
        this.actualRfidEpcs = actualRfidEpcs;
    }

    public Long getAreaUid() {
        return areaUid;
    }

    public void setAreaUid(Long areaUid) {
        this.areaUid = areaUid;
    }

    public List<String> getPicFiles() {
        return picFiles;
    }

    public void setPicFiles(List<String> picFiles) {
        this.picFiles = picFiles;
    }
}
