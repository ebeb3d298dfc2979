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

    /** When cards of this kind may be used from and until ("yyyy-MM-dd HH:mm:ss"), or null. */
    private String beginDateTime;
    private String endDateTime;

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    /** What a card of this kind sells for. */
    private BigDecimal sellPrice;

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }
}
