package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * The service domain of one area, as the server dispatches it.
 */
public class AreaDomainConfig implements Serializable {
    private String area;
    private String domain;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /** The area's number (1 the first area); -1 when not given. */
    private int areaid = -1;

    public int getAreaid() {
        return areaid;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }
}
