package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncUser;

/**
 * A store (or warehouse) a transfer can go to, as the store list answers it: beside the store
 * (SyncUser, with its account) its user type (the kind of store; 0 plain), and whether it is a
 * regional or the master store.
 */
public class FlowStoreInfo extends SyncUser {
    private int userType;
    private int isRegional;
    private boolean master;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getIsRegional() {
        return isRegional;
    }

    public void setIsRegional(int isRegional) {
        this.isRegional = isRegional;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }
}
