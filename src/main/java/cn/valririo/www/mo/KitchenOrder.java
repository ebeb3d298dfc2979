/*
 * Bundles an order for the kitchen as a mutable, serializable bean. Fields are set one by one
 * through setters and read back through getters, with no checks and no derived values, so every
 * code, amount and list arrives exactly as the caller stored it. The order's identity, store and
 * cashier, pickup details, money totals and product items sit side by side, and no link between
 * them is enforced.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/** An order sent to the kitchen (a bakery kitchen display prints it). */
public class KitchenOrder implements Serializable {

    /** The order (an appointment's: orderState 0 new, 1 changed, -1 cancelled), the store, who took it and when, the pickup (takeType 0 at the store, 1 delivered to takeMsg), the amounts and the products. */
    private long uid;
    /**
     * A plain int: a code outside the listed ones is stored as given, and nothing here moves the
     * state from new to changed or cancelled.
     */
    private int orderState;
    private String sysAppointmentNo;
    /**
     * Zero until set, like uid, so a zero here may only mean the setter was never called.
     */
    private long appointmentUid;
    private String appointmentOrderNO;
    private String storeName;
    private String storeTel;
    private String storeAddress;
    /**
     * account and cashierName are separate strings, and no link between them is kept here.
     */
    private String account;
    private String cashierName;
    /**
     * Kept as text: no date format is parsed or checked here, and the same holds for
     * reservationTime.
     */
    private String datetime;
    private String remarks;
    private String reservationTime;
    private String pickupStoreName;
    private String pickerTel;
    private String pickerName;
    /**
     * takeMsg is stored whatever this type is, and nothing clears it when the order is picked up
     * at the store.
     */
    private int takeType;
    private String takeMsg;
    /**
     * The three amounts are null until set, and none is computed from the others, so a realAmount
     * that is not totalAmount minus discountAmount goes through unchanged.
     */
    private java.math.BigDecimal totalAmount;
    private java.math.BigDecimal discountAmount;
    private java.math.BigDecimal realAmount;
    /**
     * Null until set; getProductItems hands out the stored list itself, so adding or removing
     * items through it changes this order.
     */
    private java.util.List<SdkKitchenProductItem> productItems;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public String getSysAppointmentNo() {
        return sysAppointmentNo;
    }

    public void setSysAppointmentNo(String sysAppointmentNo) {
        this.sysAppointmentNo = sysAppointmentNo;
    }

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    public String getAppointmentOrderNO() {
        return appointmentOrderNO;
    }

    public void setAppointmentOrderNO(String appointmentOrderNO) {
        this.appointmentOrderNO = appointmentOrderNO;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreTel() {
        return storeTel;
    }

    public void setStoreTel(String storeTel) {
        this.storeTel = storeTel;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public String getPickupStoreName() {
        return pickupStoreName;
    }

    public void setPickupStoreName(String pickupStoreName) {
        this.pickupStoreName = pickupStoreName;
    }

    public String getPickerTel() {
        return pickerTel;
    }

    public void setPickerTel(String pickerTel) {
        this.pickerTel = pickerTel;
    }

    public String getPickerName() {
        return pickerName;
    }

    public void setPickerName(String pickerName) {
        this.pickerName = pickerName;
    }

    public int getTakeType() {
        return takeType;
    }

    public void setTakeType(int takeType) {
        this.takeType = takeType;
    }

    public String getTakeMsg() {
        return takeMsg;
    }

    public void setTakeMsg(String takeMsg) {
        this.takeMsg = takeMsg;
    }

    public java.math.BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(java.math.BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public java.math.BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(java.math.BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public java.math.BigDecimal getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(java.math.BigDecimal realAmount) {
        this.realAmount = realAmount;
    }

    public java.util.List<SdkKitchenProductItem> getProductItems() {
        return productItems;
    }

    public void setProductItems(java.util.List<SdkKitchenProductItem> productItems) {
        this.productItems = productItems;
    }
}
