package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/** An option package of a combo: its name and how many of its products one combo takes. */
public class SyncPromotionOptionPackage implements Serializable {
    private long uid;
    private String packageName;
    private BigDecimal optionQuantity;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public BigDecimal getOptionQuantity() {
        return optionQuantity;
    }

    public void setOptionQuantity(BigDecimal optionQuantity) {
        this.optionQuantity = optionQuantity;
    }

    /** Where the package is listed among the combo's packages (null: first). */
    private Integer packageOrder;

    public Integer getPackageOrder() {
        return packageOrder;
    }

    public void setPackageOrder(Integer packageOrder) {
        this.packageOrder = packageOrder;
    }

    /** One package per uid: each product of a combo names its package in a copy of its own. */
    @Override
    public boolean equals(Object o) {
        return o instanceof SyncPromotionOptionPackage && ((SyncPromotionOptionPackage) o).uid == uid;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(uid);
    }
}
