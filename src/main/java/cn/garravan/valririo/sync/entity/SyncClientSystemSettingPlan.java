package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * A settings plan set up in the cloud (table clientsystemsettingplan): a named set of system
 * settings a device may take over; settingTypeUid tells the kind of device it is for.
 */
public class SyncClientSystemSettingPlan implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String planName;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }
}
