/*
 * A serializable bean that carries a member's edited fields, filled through setters before it is
 * sent; it does no validation. The uid and category are primitive longs that default to 0, while
 * every string and the archive map default to null.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.HashMap;

/** A member's edited data as sent to the service (pos/v1/customer/updateCustomer). */
public class CustomerUpdate implements Serializable {
    private long customerUid;
    private String name;
    private String tel;
    private long customerCategoryUid;
    /**
     * A plain string; its format is not checked here, and neither is that of the expiry date.
     */
    private String birthday;
    private String email;
    private String qq;
    private String expiryDate;
    private String address;
    private String remarks;
    /**
     * Values are strings here, unlike the Object values in CustomerAttachedInfo, so values taken
     * from there must be turned into strings before they go in.
     */
    private HashMap<String, String> customerArchives;

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * email and qq have setters but no getters, so nothing in this class hands them back once set.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Returns the stored map itself, so changes made through it alter this update.
     */
    public HashMap<String, String> getCustomerArchives() {
        return customerArchives;
    }

    public void setCustomerArchives(HashMap<String, String> customerArchives) {
        this.customerArchives = customerArchives;
    }
}
