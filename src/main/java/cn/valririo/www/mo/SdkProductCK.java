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
}
