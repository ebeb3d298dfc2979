package cn.garravan.valririo.sync.entity;

/** The store's options synced from the cloud. */
public class SyncUserOption {

    /** 1: stock may not go below zero. */
    private Integer stockBelowZero;

    public Integer getStockBelowZero() {
        return stockBelowZero;
    }

    public void setStockBelowZero(Integer stockBelowZero) {
        this.stockBelowZero = stockBelowZero;
    }
}
