package cn.valririo.www.vo;

import java.io.Serializable;

/** A printer the store set up (kitchen printers are numbered by uid). */
public class SdkUserPrinter implements Serializable {
    private long uid;
    private String name;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
