package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A product picked into a combo group; mainProduct is set once it belongs to a chosen combo.
 */
public class GroupProduct implements Serializable {
    private Long groupUid;
    private Product mainProduct;

    public Long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(Long groupUid) {
        this.groupUid = groupUid;
    }

    public Product getMainProduct() {
        return mainProduct;
    }

    public void setMainProduct(Product mainProduct) {
        this.mainProduct = mainProduct;
    }

    /** The lines of the picked combo (quantities for all groupQty combos) and how many combos. */
    private java.util.List<Product> groupProducts = new java.util.ArrayList<>();
    private java.math.BigDecimal groupQty = java.math.BigDecimal.ONE;
    /** Set while the combo's lines may not be changed one by one. */
    private boolean locked;

    public java.util.List<Product> getGroupProducts() {
        return groupProducts;
    }

    public void setGroupProducts(java.util.List<Product> groupProducts) {
        this.groupProducts = groupProducts;
    }

    public java.math.BigDecimal getGroupQty() {
        return groupQty;
    }

    public void setGroupQty(java.math.BigDecimal groupQty) {
        this.groupQty = groupQty;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** What the group is ("PROMOTION_COMBO": a combo of a promotion rule, groupUid its rule's uid). */
    private String groupType;

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    /** The combo's name as its row shows it. */
    private String groupName;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /** What the combo's lines come to at their sell prices, and after their discounts. */
    public java.math.BigDecimal getGroupOriginalPrice() {
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        for (Product line : groupProducts) {
            java.math.BigDecimal price = line.getSdkProduct().getSellPrice();
            sum = sum.add(price == null || line.getQty() == null ? java.math.BigDecimal.ZERO : price.multiply(line.getQty()));
        }
        return sum;
    }

    public java.math.BigDecimal getGroupSubtotal() {
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        for (Product line : groupProducts) {
            sum = sum.add(line.getAmount() == null ? java.math.BigDecimal.ZERO : line.getAmount());
        }
        return sum;
    }

    private cn.valririo.www.vo.SdkPromotionComboGroup promotionComboGroup;

    public cn.valririo.www.vo.SdkPromotionComboGroup getPromotionComboGroup() {
        return promotionComboGroup;
    }

    public void setPromotionComboGroup(cn.valririo.www.vo.SdkPromotionComboGroup promotionComboGroup) {
        this.promotionComboGroup = promotionComboGroup;
    }

    private boolean comboGroupOptional;

    public boolean isComboGroupOptional() {
        return comboGroupOptional;
    }

    public void setComboGroupOptional(boolean comboGroupOptional) {
        this.comboGroupOptional = comboGroupOptional;
    }
}
