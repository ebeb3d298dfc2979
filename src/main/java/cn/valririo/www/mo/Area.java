package cn.valririo.www.mo;

import java.io.Serializable;

/** A place of the area picker (province, city or county), by its name. */
public class Area implements Serializable {
    private String areaName;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
