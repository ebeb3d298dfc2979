/*
 * Holds an enterprise's uid and name through plain getters and setters. A new instance has uid 0
 * and a null name until both are set.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;

/** An enterprise (customer company) the warehouse sells to. */
public class Enterprise implements Serializable {
    private long uid;
    private String enterpriseName;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }
}
