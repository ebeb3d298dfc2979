package cn.valririo.www.mo;

import java.math.BigDecimal;

/** One card of a prepaid card sale, as the activation sends it: the activation's uid, the card and what it sells for. */
public class PrepaidCardInfo implements java.io.Serializable {
    private final long uid;
    private final long cardUid;
    private final BigDecimal sellPrice;

    public PrepaidCardInfo(long uid, long cardUid, BigDecimal sellPrice) {
        this.uid = uid;
        this.cardUid = cardUid;
        this.sellPrice = sellPrice;
    }

    public long getUid() {
        return uid;
    }

    public long getCardUid() {
        return cardUid;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }
}
