package cn.valririo.www.mo.warehose;

import java.io.Serializable;

/**
 * A storage area of the warehouse that products are put in and picked from.
 */
public class ProductAreaRules implements Serializable {
    private long areaUid;
    private String areaName;

    public long getAreaUid() {
        return areaUid;
    }

    public void setAreaUid(long areaUid) {
        this.areaUid = areaUid;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

}
