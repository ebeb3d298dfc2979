/*
 * Plain mutable holder for one guider's identity, type, append mode and commission schemes. Each
 * field has a getter and setter, and none is validated.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

/** A guider credited with a sale or a recharge, sent with it (saleGuiderList). */
public class SdkSaleGuider implements Serializable {
    private long guiderUid;
    private String guiderName;
    private String guiderJobNumber;
    /**
     * This guider type is a separate string from the type in each SdkSchemeCommission, and nothing
     * in this class keeps the two in step.
     */
    private String guiderType;
    /**
     * An int with no initializer, so a guider that was never given a mode reads 0.
     */
    private int appendMode;
    /**
     * The list reference is stored and returned as is, so a change made through either side shows
     * in the other; it is null until set.
     */
    private List<SdkSchemeCommission> sdkSchemeCommissions;

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public String getGuiderName() {
        return guiderName;
    }

    public void setGuiderName(String guiderName) {
        this.guiderName = guiderName;
    }

    public String getGuiderJobNumber() {
        return guiderJobNumber;
    }

    public void setGuiderJobNumber(String guiderJobNumber) {
        this.guiderJobNumber = guiderJobNumber;
    }

    public String getGuiderType() {
        return guiderType;
    }

    public void setGuiderType(String guiderType) {
        this.guiderType = guiderType;
    }

    public int getAppendMode() {
        return appendMode;
    }

    public void setAppendMode(int appendMode) {
        this.appendMode = appendMode;
    }

    public List<SdkSchemeCommission> getSdkSchemeCommissions() {
        return sdkSchemeCommissions;
    }

    public void setSdkSchemeCommissions(List<SdkSchemeCommission> sdkSchemeCommissions) {
        this.sdkSchemeCommissions = sdkSchemeCommissions;
    }
}
