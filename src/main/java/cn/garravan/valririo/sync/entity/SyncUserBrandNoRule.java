/*
 * Holds the store's order-mark numbering rule as a serializable bean: prefix settings, a start and
 * end number, and an enable flag. Getters and setters pass values through unchanged, with no check
 * that the start lies before the end.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * The numbering rule for order marks (table userbrandnorule).
 */
public class SyncUserBrandNoRule implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long uid;
    /**
     * Primitive ints here and in prefixStatus and enable, so unset values read 0.
     */
    private int prefixType;
    private String prefix;
    /**
     * A second prefix beside prefix, stored separately.
     */
    private String posPrefix;
    private int prefixStatus;
    /**
     * Kept as strings, so a number such as "001" keeps its leading zeros where a numeric type
     * would turn it into 1.
     */
    private String startBrandNo;
    private String endBrandNo;
    private int enable;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public int getPrefixType() {
        return prefixType;
    }

    public void setPrefixType(int prefixType) {
        this.prefixType = prefixType;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPosPrefix() {
        return posPrefix;
    }

    public void setPosPrefix(String posPrefix) {
        this.posPrefix = posPrefix;
    }

    public int getPrefixStatus() {
        return prefixStatus;
    }

    public void setPrefixStatus(int prefixStatus) {
        this.prefixStatus = prefixStatus;
    }

    public String getStartBrandNo() {
        return startBrandNo;
    }

    public void setStartBrandNo(String startBrandNo) {
        this.startBrandNo = startBrandNo;
    }

    public String getEndBrandNo() {
        return endBrandNo;
    }

    public void setEndBrandNo(String endBrandNo) {
        this.endBrandNo = endBrandNo;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
