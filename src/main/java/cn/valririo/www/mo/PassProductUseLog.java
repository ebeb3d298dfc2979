package cn.valririo.www.mo;

/** A use of a member's pass product, as the service keeps it: when, and how many times. */
public class PassProductUseLog implements java.io.Serializable {
    private String datetime;
    private java.math.BigDecimal times;

    public String getDatetime() {
        return datetime;
    }

    public java.math.BigDecimal getTimes() {
        return times;
    }
}
