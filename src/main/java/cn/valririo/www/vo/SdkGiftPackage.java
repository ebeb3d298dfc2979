/*
 * A serializable bean for a gift package whose price and item list start non-null, at zero and as
 * an empty ArrayList, so a fresh package can be read or appended to without null checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A gift package sold to customers: its name, its sell price and the items it holds.
 */
public class SdkGiftPackage implements Serializable {
    private long uid;
    private long userId;
    private String name;
    /**
     * A setter can still replace these defaults with null; they only cover instances whose fields
     * were never set.
     */
    private BigDecimal sellPrice = BigDecimal.ZERO;
    /**
     * The getter hands out this live list, so adding to it changes the package directly.
     */
    private List<SdkGiftPackageItem> giftPackageItems = new ArrayList<>();

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public List<SdkGiftPackageItem> getGiftPackageItems() {
        return giftPackageItems;
    }

    public void setGiftPackageItems(List<SdkGiftPackageItem> giftPackageItems) {
        this.giftPackageItems = giftPackageItems;
    }
}
