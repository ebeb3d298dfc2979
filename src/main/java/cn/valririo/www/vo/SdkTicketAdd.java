package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;

/** A table ticket as the service keeps it: its lines, table and seating fee. */
public class SdkTicketAdd implements Serializable {
    private long uid;
    private String datetime;
    private long customerUid;
    private String hangDatetime;
    private TicketOnTable ticketOnTable;
    private TicketMealFee ticketMealFee;
    private ArrayList<SdkTicketAddItem> ticketItems = new ArrayList<>();

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getHangDatetime() {
        return hangDatetime;
    }

    public void setHangDatetime(String hangDatetime) {
        this.hangDatetime = hangDatetime;
    }

    public TicketOnTable getTicketOnTable() {
        return ticketOnTable;
    }

    public void setTicketOnTable(TicketOnTable ticketOnTable) {
        this.ticketOnTable = ticketOnTable;
    }

    public TicketMealFee getTicketMealFee() {
        return ticketMealFee;
    }

    public void setTicketMealFee(TicketMealFee ticketMealFee) {
        this.ticketMealFee = ticketMealFee;
    }

    public ArrayList<SdkTicketAddItem> getTicketItems() {
        return ticketItems;
    }

    public void setTicketItems(ArrayList<SdkTicketAddItem> ticketItems) {
        this.ticketItems = ticketItems;
    }
}
