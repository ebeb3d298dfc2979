package cn.valririo.www.vo;

import java.io.Serializable;

/** A network label printer of the store: its uid, name and address (empty for a cloud printer). */
public class SdkUserLabelPrinter implements Serializable {
    private Long uid;
    private String name;
    private String address;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
