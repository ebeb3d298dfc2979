package cn.garravan.valririo.checkout.vo;

/** The kind of promotion activity a discount came from, as a discount detail records it (its type number). */
public enum ActivityType {
    PROMOTION_GROUP(1);

    public final int type;

    ActivityType(int type) {
        this.type = type;
    }
}
