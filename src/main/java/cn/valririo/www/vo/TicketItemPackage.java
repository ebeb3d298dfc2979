package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The combo a ticket's lines were sold in: which combo group, how many combos, and the price of
 * one combo. Every line of one combo shares one package (same uid).
 */
public class TicketItemPackage implements Serializable {
    private String uid;
    private long promotionComboGroupUid;
    private String name;
    private BigDecimal qty;
    private BigDecimal price;
    private BigDecimal sellPrice;

    public static TicketItemPackage createTicketItemPackage(SdkPromotionComboGroup group, BigDecimal qty, String uid, BigDecimal price) {
        TicketItemPackage itemPackage = new TicketItemPackage();
        itemPackage.uid = uid;
        itemPackage.promotionComboGroupUid = group.getUid();
        itemPackage.name = group.getComboName();
        itemPackage.qty = qty;
        itemPackage.price = price;
        itemPackage.sellPrice = price;
        return itemPackage;
    }

    public String getUid() {
        return uid;
    }

    public long getPromotionComboGroupUid() {
        return promotionComboGroupUid;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** A copy whose quantity and price may change apart from this one. */
    public TicketItemPackage deepCopy() {
        TicketItemPackage copy = new TicketItemPackage();
        copy.uid = uid;
        copy.promotionComboGroupUid = promotionComboGroupUid;
        copy.name = name;
        copy.qty = qty;
        copy.price = price;
        copy.sellPrice = sellPrice;
        return copy;
    }
}
