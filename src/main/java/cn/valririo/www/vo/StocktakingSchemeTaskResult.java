/*
 * Holds one product's collected count for a task. The constructor fixes the scheme, the task and
 * the product, and the quantity, timestamps and RFID tag are set afterwards. convertToProduct
 * turns the result into a Product that carries the count, so a result can be handled as a product.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.Product;

import java.io.Serializable;
import java.math.BigDecimal;

/** What a data-collecting task (schemeTaskUid of scheme schemeUid) collected of one product. */
public class StocktakingSchemeTaskResult implements Serializable {
    private long schemeUid;
    private long schemeTaskUid;
    private SdkProduct sdkProduct;
    /**
     * Null until setQuantity is called; convertToProduct reads null as zero.
     */
    private BigDecimal quantity;
    private String createDatetime;
    private String sysUpdateDatetime;
    private String rfidCardEpc;

    /**
     * sdkProduct is stored as given, and convertToProduct passes it straight to Product.
     */
    public StocktakingSchemeTaskResult(long schemeUid, long schemeTaskUid, SdkProduct sdkProduct) {
        this.schemeUid = schemeUid;
        this.schemeTaskUid = schemeTaskUid;
        this.sdkProduct = sdkProduct;
    }

    /** The product with the collected quantity. */
    public Product convertToProduct() {
        // A null quantity becomes zero, so Product is never handed null. For example, a result
        // that was created but never counted yields a Product with quantity 0.
        return new Product(sdkProduct, quantity == null ? BigDecimal.ZERO : quantity);
    }

    public long getSchemeUid() {
        return schemeUid;
    }

    public long getSchemeTaskUid() {
        return schemeTaskUid;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public String getRfidCardEpc() {
        return rfidCardEpc;
    }

    public void setRfidCardEpc(String rfidCardEpc) {
        this.rfidCardEpc = rfidCardEpc;
    }
}
