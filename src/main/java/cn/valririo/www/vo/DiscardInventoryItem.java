/*
 * One product line of a discard to be sent: which product and unit, how much, its prices, the
 * reason as text and uid, photos, the batches it is taken from, and RFID codes. Each field is a
 * plain holder with a getter and setter; nothing is checked or derived, and each list is stored as
 * given.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One product line of a discard as sent to the service (pos/v1/discardInventory/add).
 */
public class DiscardInventoryItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it stays null until set rather than 0.
     */
    private Long productUid;
    private String barcode;
    private String name;
    private String category;
    /**
     * Counted in the unit named by productUnitUid; DiscardInventoryProductBatch entries use the
     * same unit.
     */
    private BigDecimal quantity;
    private Long productUnitUid;
    /**
     * Both prices are nullable BigDecimals; nothing here fills them.
     */
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    /**
     * The reason is carried both as text and as reasonUid; the two are set separately and nothing
     * keeps them in step.
     */
    private String reason;
    private Long reasonUid;
    /**
     * Each DiscardProductImage holds a local path before upload and the uploaded key after.
     */
    private List<DiscardProductImage> images;
    /**
     * Each entry gives a batch uid, a unit uid and a quantity of that batch.
     */
    private List<DiscardInventoryProductBatch> discardProductBatchs;
    /** The trace codes (RFID tag EPCs) of the discarded pieces. */
    private List<String> rfidCardEpcs;

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Long getReasonUid() {
        return reasonUid;
    }

    public void setReasonUid(Long reasonUid) {
        this.reasonUid = reasonUid;
    }

    public List<DiscardProductImage> getImages() {
        return images;
    }

    public void setImages(List<DiscardProductImage> images) {
        this.images = images;
    }

    public List<DiscardInventoryProductBatch> getDiscardProductBatchs() {
        return discardProductBatchs;
    }

    public void setDiscardProductBatchs(List<DiscardInventoryProductBatch> discardProductBatchs) {
        this.discardProductBatchs = discardProductBatchs;
    }

    public List<String> getRfidCardEpcs() {
        return rfidCardEpcs;
    }

    /**
     * Stores the list it is given, null included.
     */
    public void setRfidCardEpcs(List<String> rfidCardEpcs) {
        this.rfidCardEpcs = rfidCardEpcs;
    }
}
