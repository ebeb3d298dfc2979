/*
 * A serializable bean for one looked-up group-purchase order, with a getter and setter for each
 * field and no logic. Callers decide what to do from status and payStatus. The numeric fields are
 * primitives that read 0 when absent, so a 0 may be a real value or missing data.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/** A group-purchase (or pre-sale) order looked up by its code: status 10 is paid and to be verified. */
public class GroupPurchaseOrderDetail implements Serializable {
    /**
     * A String, unlike the numeric uids of the other models, so compare it with equals rather than
     * ==.
     */
    private String uid;
    private int status;
    private int userId;
    private long productUid;
    private String consigneeName;
    private String consigneeTel;
    private String createDatetime;
    /**
     * payType, payMethodCode and payStatus are raw codes; this class does not define what any
     * value means.
     */
    private int payType;
    private int payMethodCode;
    private int payStatus;
    /**
     * Both names are stored as given and either may be null if never set.
     */
    private String productName;
    private String giftpackageName;
    /**
     * The unit count and totalAmount are kept separately; nothing here works out one from the
     * other.
     */
    private int quantity;
    /**
     * BigDecimal keeps the amount exact; it is null until set.
     */
    private BigDecimal totalAmount;
    private String productOrderNo;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneeTel() {
        return consigneeTel;
    }

    public void setConsigneeTel(String consigneeTel) {
        this.consigneeTel = consigneeTel;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getGiftpackageName() {
        return giftpackageName;
    }

    public void setGiftpackageName(String giftpackageName) {
        this.giftpackageName = giftpackageName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Returns the stored BigDecimal, which is immutable, so callers cannot change the order's
     * amount through it.
     */
    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getProductOrderNo() {
        return productOrderNo;
    }

    public void setProductOrderNo(String productOrderNo) {
        this.productOrderNo = productOrderNo;
    }
}
