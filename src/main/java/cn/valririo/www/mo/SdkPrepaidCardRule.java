package cn.valririo.www.mo;

import java.math.BigDecimal;

/** A kind of prepaid card the shop sells (table prepaidcardrule, synced): its face value; enable -1 withdrawn. */
public class SdkPrepaidCardRule implements java.io.Serializable {
    private long uid;
    private String name;
    private BigDecimal cardAmount;
    private int enable;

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

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        this.cardAmount = cardAmount;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
