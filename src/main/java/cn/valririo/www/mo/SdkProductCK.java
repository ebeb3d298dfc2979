package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProduct;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * The counted quantity of one product in a stock-taking plan, for one participant.
 */
public class SdkProductCK implements Serializable {
    private long id;
    private long planUid;
    private long participantUid;
    private SdkProduct sdkProduct;
    private BigDecimal updateStock;
    private Long productUnitUid;
    private String updateUnitName;
    private int adjustType;
    private long syncUid;
    private List<String> rfidCardEpcs;

    public SdkProductCK() {
    }

    public SdkProductCK(SdkProduct sdkProduct, long planUid) {
        this.sdkProduct = sdkProduct;
        this.planUid = planUid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPlanUid() {
        return planUid;
    }

    public void setPlanUid(long planUid) {
        this.planUid = planUid;
    }

    public long getParticipantUid() {
        return participantUid;
    }

    public void setParticipantUid(long participantUid) {
        this.participantUid = participantUid;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getUpdateUnitName() {
        return updateUnitName;
    }

    public void setUpdateUnitName(String updateUnitName) {
        this.updateUnitName = updateUnitName;
    }

    public int getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(int adjustType) {
        this.adjustType = adjustType;
    }

    public long getSyncUid() {
        return syncUid;
    }

    public void setSyncUid(long syncUid) {
        this.syncUid = syncUid;
    }

    public List<String> getRfidCardEpcs() {
        return rfidCardEpcs;
    }

    public void setRfidCardEpcs(List<String> rfidCardEpcs) {
        this.rfidCardEpcs = rfidCardEpcs;
    }

    /**
     * The product with the counted quantity, its unit and adjust type.
     */
    public Product convertToProduct() {
        Product product = new Product(sdkProduct, updateStock);
        product.setProductUnitUid(productUnitUid);
        product.setProductUnitName(updateUnitName);
        product.setAdjustType(adjustType);
        return product;
    }

    public String getProductUnitName() {
        return updateUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.updateUnitName = productUnitName;
    }

    // A line of a stock flow between stores (table productCK, by syncUid): what was sent and what was counted.
    private BigDecimal actualQuantity;
    private BigDecimal giftQuantity;
    private BigDecimal actualGiftQuantity;
    private String stockFlowOrderNo;
    private String productRequestOrderNumber;

    /** The quantity counted on arrival (or before sending); null until counted. */
    public BigDecimal getActualQuantity() {
        return actualQuantity;
    }

    public void setActualQuantity(BigDecimal actualQuantity) {
        this.actualQuantity = actualQuantity;
    }

    /** The gift quantity sent with the line (zero when none). */
    public BigDecimal getGiftQuantity() {
        return giftQuantity == null ? BigDecimal.ZERO : giftQuantity;
    }

    public void setGiftQuantity(BigDecimal giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public BigDecimal getActualGiftQuantity() {
        return actualGiftQuantity;
    }

    public void setActualGiftQuantity(BigDecimal actualGiftQuantity) {
        this.actualGiftQuantity = actualGiftQuantity;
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

    private Integer varianceConfirmation;
    private Integer enableSn;
    private Long productAreaUid;
    private List<String> picFiles;
    private List<String> photos;
    private List<Integer> photoIds;

    /**
     * How the flow's differences are settled (the same for all its lines): null, they may not
     * differ; 1, the receiving store accepts what was sent and returns the differences; else the
     * counted quantities are taken.
     */
    public Integer getVarianceConfirmation() {
        return varianceConfirmation;
    }

    public void setVarianceConfirmation(Integer varianceConfirmation) {
        this.varianceConfirmation = varianceConfirmation;
    }

    /** 1 when the product takes serial numbers; null when the flow did not say. */
    public Integer getEnableSn() {
        return enableSn;
    }

    public void setEnableSn(Integer enableSn) {
        this.enableSn = enableSn;
    }

    /** The store area (stall) the line goes to, or null. */
    public Long getProductAreaUid() {
        return productAreaUid;
    }

    public void setProductAreaUid(Long productAreaUid) {
        this.productAreaUid = productAreaUid;
    }

    /** The uploaded photos' storage keys. */
    public List<String> getPicFiles() {
        return picFiles;
    }

    public void setPicFiles(List<String> picFiles) {
        this.picFiles = picFiles;
    }

    /** The photos taken of the line on this device (never null). */
    public List<String> getPhotos() {
        if (photos == null) {
            photos = new java.util.ArrayList<>();
        }
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public List<Integer> getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(List<Integer> photoIds) {
        this.photoIds = photoIds;
    }

    /** A copy of the line (its product copied too) that later edits of the line leave alone. */
    public SdkProductCK deepCopy() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        SdkProductCK copy = gson.fromJson(gson.toJson(this), SdkProductCK.class);
        copy.setId(id);
        return copy;
    }
}
