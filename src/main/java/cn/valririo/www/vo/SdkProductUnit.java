package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncProductUnit;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A unit of a product: the synced unit and how many base units it holds.
 */
public class SdkProductUnit implements Serializable {
    private SyncProductUnit syncProductUnit;
    private BigDecimal exchangeQuantity;
    /** The product's base unit: the one stock and base prices count in. */
    private boolean isBase;

    public SyncProductUnit getSyncProductUnit() {
        return syncProductUnit;
    }

    public void setSyncProductUnit(SyncProductUnit syncProductUnit) {
        this.syncProductUnit = syncProductUnit;
    }

    public BigDecimal getExchangeQuantity() {
        return exchangeQuantity;
    }

    public void setExchangeQuantity(BigDecimal exchangeQuantity) {
        this.exchangeQuantity = exchangeQuantity;
    }

    public boolean isBase() {
        return isBase;
    }

    public void setBase(boolean isBase) {
        this.isBase = isBase;
    }
}
