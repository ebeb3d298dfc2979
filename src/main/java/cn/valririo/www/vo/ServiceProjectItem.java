package cn.valririo.www.vo;

import java.io.Serializable;

/** One part of a care project: its kind's name and what was done. */
public class ServiceProjectItem implements Serializable {
    private String serviceProjectTypeName;
    private String serviceContent;

    public String getServiceProjectTypeName() {
        return serviceProjectTypeName;
    }

    public void setServiceProjectTypeName(String serviceProjectTypeName) {
        this.serviceProjectTypeName = serviceProjectTypeName;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }
}
