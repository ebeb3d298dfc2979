package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A restaurant table of the store: its area, seats and fee, and its state as the hang screens show it (showState 0 free, 1 and 2 in use, 3 combined, 5 web order; serviceState 1 booked).
 */
public class SdkRestaurantTable implements Serializable, Cloneable {
    private String number;
    private long uid;
    private String name;
    private long restaurantAreaUid;
    private String restaurantAreaName;
    private BigDecimal seatingFee;
    private String areaSeatingFeeName;
    private int showState;
    private int serviceState;
    private int cnt;
    private BigDecimal amount;
    private String datetime;
    private boolean isHost;
    private String combineMsg;
    /** Which of the table's orders a row of the held-order list shows (null: the table holds one). */
    private Integer hangReceiptIndex;
    private String showName;
    private int payFlag;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getRestaurantAreaUid() {
        return restaurantAreaUid;
    }

    public void setRestaurantAreaUid(long restaurantAreaUid) {
        this.restaurantAreaUid = restaurantAreaUid;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public void setRestaurantAreaName(String restaurantAreaName) {
        this.restaurantAreaName = restaurantAreaName;
    }

    public BigDecimal getSeatingFee() {
        return seatingFee;
    }

    public void setSeatingFee(BigDecimal seatingFee) {
        this.seatingFee = seatingFee;
    }

    public String getAreaSeatingFeeName() {
        return areaSeatingFeeName;
    }

    public void setAreaSeatingFeeName(String areaSeatingFeeName) {
        this.areaSeatingFeeName = areaSeatingFeeName;
    }

    public int getShowState() {
        return showState;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    public int getServiceState() {
        return serviceState;
    }

    public void setServiceState(int serviceState) {
        this.serviceState = serviceState;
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

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public boolean isHost() {
        return isHost;
    }

    public boolean getIsHost() {
        return isHost;
    }

    public void setHost(boolean isHost) {
        this.isHost = isHost;
    }

    public String getCombineMsg() {
        return combineMsg;
    }

    public void setCombineMsg(String combineMsg) {
        this.combineMsg = combineMsg;
    }

    public Integer getHangReceiptIndex() {
        return hangReceiptIndex;
    }

    public void setHangReceiptIndex(Integer hangReceiptIndex) {
        this.hangReceiptIndex = hangReceiptIndex;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /** The table's state on the host. */
    private cn.valririo.www.hostclient.objects.TableStatus tableStatus;

    public cn.valririo.www.hostclient.objects.TableStatus getTableStatus() {
        return tableStatus;
    }

    public void setTableStatus(cn.valririo.www.hostclient.objects.TableStatus tableStatus) {
        this.tableStatus = tableStatus;
    }

    /** The name the order on the table was held under, shown beside the table's name. */
    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    /** Above 0 when the order on the table is (partly) paid. */
    public int getPayFlag() {
        return payFlag;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    // ---- the table map's tiles (EvvoVelTableAdapter)
    /** The part of a split table ("A1-2": 2), null when not split. */
    private String splitName;
    /** The seats at the table. */
    private Integer seatingQuantity;
    /** The service bell calls not yet answered. */
    private java.util.List<cn.valririo.www.hostclient.objects.ServiceBell> serviceBells;
    /** The booking standing on a free table (null: none). */
    private AppointmentTableStatus appointmentTableStatus;
    /** How far the kitchen is with the table's dishes. */
    private cn.valririo.www.hostclient.objects.TableDishesStatus tableDishesStatus;

    public String getSplitName() {
        return splitName;
    }

    public void setSplitName(String splitName) {
        this.splitName = splitName;
    }

    public Integer getSeatingQuantity() {
        return seatingQuantity;
    }

    public void setSeatingQuantity(Integer seatingQuantity) {
        this.seatingQuantity = seatingQuantity;
    }

    public java.util.List<cn.valririo.www.hostclient.objects.ServiceBell> getServiceBells() {
        return serviceBells;
    }

    public void setServiceBells(java.util.List<cn.valririo.www.hostclient.objects.ServiceBell> serviceBells) {
        this.serviceBells = serviceBells;
    }

    public AppointmentTableStatus getAppointmentTableStatus() {
        return appointmentTableStatus;
    }

    public void setAppointmentTableStatus(AppointmentTableStatus appointmentTableStatus) {
        this.appointmentTableStatus = appointmentTableStatus;
    }

    public cn.valririo.www.hostclient.objects.TableDishesStatus getTableDishesStatus() {
        return tableDishesStatus;
    }

    public void setTableDishesStatus(cn.valririo.www.hostclient.objects.TableDishesStatus tableDishesStatus) {
        this.tableDishesStatus = tableDishesStatus;
    }

    /** A booking of the table: when and for how many. */
    public static class AppointmentTableStatus implements Serializable {
        private int numberOfPeople;
        private String appointmentTime;

        public int getNumberOfPeople() {
            return numberOfPeople;
        }

        public void setNumberOfPeople(int numberOfPeople) {
            this.numberOfPeople = numberOfPeople;
        }

        public String getAppointmentTime() {
            return appointmentTime;
        }

        public void setAppointmentTime(String appointmentTime) {
            this.appointmentTime = appointmentTime;
        }
    }

    private String tableImage;

    public String getTableImage() {
        return tableImage;
    }

    public void setTableImage(String tableImage) {
        this.tableImage = tableImage;
    }

    /** The table's name with its area, as the table screens head it. */
    public String getTableFullName() {
        return restaurantAreaName == null || restaurantAreaName.isEmpty() ? name : restaurantAreaName + " " + name;
    }
}
