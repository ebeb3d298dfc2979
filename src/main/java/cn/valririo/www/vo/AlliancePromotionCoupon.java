/*
 * Holds a partner coupon as the app receives it. Only getters are shown, so the app reads these
 * values but does not change them here. The name, dates, logo and image paths are plain strings,
 * and nothing in the class checks or parses them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** A partner coupon a customer may claim after paying: the partner, the dates, how many are issued and taken, and where a code is made. */
public class AlliancePromotionCoupon implements Serializable {
    private String name;
    /**
     * Kept as text, not as a boolean; nothing here turns it into one.
     */
    private String enable;
    /**
     * Plain ints, so a value that was never set reads as 0, not null.
     */
    private int commissionQuantity;
    private int commissionCreatedQuantity;
    private long commissionUid;
    private String defaultImagePath;
    private String companyLogo;
    /**
     * Start and end stay strings; no date format is parsed or compared here.
     */
    private String startDate;
    private String endDate;
    private String address;
    private String company;
    private String generateCodeUrl;

    public String getName() {
        return name;
    }

    public String getEnable() {
        return enable;
    }

    public int getCommissionQuantity() {
        return commissionQuantity;
    }

    public int getCommissionCreatedQuantity() {
        return commissionCreatedQuantity;
    }

    public long getCommissionUid() {
        return commissionUid;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getAddress() {
        return address;
    }

    public String getCompany() {
        return company;
    }

    public String getGenerateCodeUrl() {
        return generateCodeUrl;
    }
}
