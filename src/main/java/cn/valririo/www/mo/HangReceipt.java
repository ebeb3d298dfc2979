package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * A parked (hung) order: the cart lines, customer, guider and tables it was hung with, its mark number and people count; sameId groups the receipts of one table order.
 */
public class HangReceipt implements Serializable {
    private String orderNo;
    private int peopleNum;
    private long uid;
    private long sameId;
    private String markNO;
    private String datetime;
    private String remark;
    private int cnt;
    private BigDecimal amount;
    private int status;
    private Integer flag = 0;
    private int payFlag;
    /** The name the order was held under (shown beside the table's name). */
    private String showName;
    private List<Product> products;
    private SdkCustomer sdkCustomer;
    private SdkGuider sdkGuider;
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private String webOrderNo;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getSameId() {
        return sameId;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public int getPayFlag() {
        return payFlag;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    // ---- the held order's detail (HangOrderDetailActivity)

    /** The whole-order discount in percent the order was held with (100: none). */
    private java.math.BigDecimal discount = cn.valririo.www.util.NumberUtil2.DISCOUNT_BASE;
    /** The member's point, pass product and coupon choices for the order. */
    private cn.valririo.www.vo.CustomerPromotionInfo customerPromotionInfo;
    /** The promotion rules (uids) the order expects to get. */
    private List<Long> expectPromotions;
    /** A self-service order the held order came from (its id and number), if any. */
    private long selfServiceOrderId;
    private String selfOrderNo;
    /** A payment made before checkout (HangPaymentInfo as JSON); payFlag holds its pay method. */
    private String paymentInfo;
    /** Why dishes of the order were deleted (printed on the kitchen's slip). */
    private String dishDelReason;

    public java.math.BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(java.math.BigDecimal discount) {
        this.discount = discount;
    }

    public cn.valririo.www.vo.CustomerPromotionInfo getCustomerPromotionInfo() {
        return customerPromotionInfo;
    }

    public void setCustomerPromotionInfo(cn.valririo.www.vo.CustomerPromotionInfo customerPromotionInfo) {
        this.customerPromotionInfo = customerPromotionInfo;
    }

    public List<Long> getExpectPromotions() {
        return expectPromotions;
    }

    public void setExpectPromotions(List<Long> expectPromotions) {
        this.expectPromotions = expectPromotions;
    }

    public long getSelfServiceOrderId() {
        return selfServiceOrderId;
    }

    public void setSelfServiceOrderId(long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    public String getSelfOrderNo() {
        return selfOrderNo;
    }

    public void setSelfOrderNo(String selfOrderNo) {
        this.selfOrderNo = selfOrderNo;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public String getDishDelReason() {
        return dishDelReason;
    }

    public void setDishDelReason(String dishDelReason) {
        this.dishDelReason = dishDelReason;
    }

    /** A copy of the receipt (its tables, customer ... copied too) that holds no lines. */
    public HangReceipt deepCloneWithoutProducts() {
        List<Product> own = products;
        products = null;
        try {
            com.google.gson.Gson gson = cn.valririo.www.util.JsonUtil2.getGson();
            HangReceipt copy = gson.fromJson(gson.toJson(this), HangReceipt.class);
            copy.setProducts(new java.util.ArrayList<Product>());
            return copy;
        } finally {
            products = own;
        }
    }

    /** What was done to the table's order that made this held order (the operation's name). */
    private String orderOperationName;

    public String getOrderOperationName() {
        return orderOperationName;
    }

    public void setOrderOperationName(String orderOperationName) {
        this.orderOperationName = orderOperationName;
    }
}
