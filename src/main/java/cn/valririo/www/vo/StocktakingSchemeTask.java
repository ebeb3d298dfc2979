package cn.valririo.www.vo;

import java.io.Serializable;

/** A data-collecting task: one task (uid) of a stocktaking scheme (schemeUid). */
public class StocktakingSchemeTask implements Serializable {
    private long uid;
    private long schemeUid;
    private String shelvesName;
    private String sysUpdateDatetime;
    private int stockTakingProductNums;
    private java.math.BigDecimal stockTakingTotalProductStock;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getSchemeUid() {
        return schemeUid;
    }

    public void setSchemeUid(long schemeUid) {
        this.schemeUid = schemeUid;
    }

    public String getShelvesName() {
        return shelvesName;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public int getStockTakingProductNums() {
        return stockTakingProductNums;
    }

    public java.math.BigDecimal getStockTakingTotalProductStock() {
        return stockTakingTotalProductStock;
    }
}
