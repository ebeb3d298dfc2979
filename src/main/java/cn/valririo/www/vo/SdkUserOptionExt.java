package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The shop's extended options: the manual wipe modes the cashier may pick at checkout, as JSON
 * (manualWipe 1: all; else balanceWipeZeroFen / balanceWipeZeroJiao / balanceWipeZeroYuan 1 each).
 */
public class SdkUserOptionExt implements Serializable {
    private String manualBalanceWipeMode;

    public String getManualBalanceWipeMode() {
        return manualBalanceWipeMode;
    }

    public void setManualBalanceWipeMode(String manualBalanceWipeMode) {
        this.manualBalanceWipeMode = manualBalanceWipeMode;
    }
}
