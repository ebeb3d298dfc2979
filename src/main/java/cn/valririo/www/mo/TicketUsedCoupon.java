package cn.valririo.www.mo;

/**
 * A coupon used on a ticket (or an appointment), as a receipt lists it: its name and how many.
 */
public class TicketUsedCoupon {
    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
