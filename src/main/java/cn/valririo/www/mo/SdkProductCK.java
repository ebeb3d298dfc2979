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

    // A line of a stock flow between stores (table flowproductck): what was sent and what was counted.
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
}
