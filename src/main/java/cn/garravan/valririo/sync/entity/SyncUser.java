/*
 * Carries one store's data as a serializable bean in two groups of fields: uid, company and
 * isReturnOut, then an account group headed by an int id. The long uid and int id are separate
 * fields that nothing here keeps in step. Values go in and out through getters and setters
 * unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * A store of the same company (a stock flow's target); isReturnOut 1 when flows to it are returns.
 */
public class SyncUser implements Serializable {
    /**
     * Primitive long, so an unset uid reads 0.
     */
    private long uid;
    private String company;
    /**
     * An Integer, so null, unset, is distinct from 0.
     */
    private Integer isReturnOut;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public Integer getIsReturnOut() {
        return isReturnOut;
    }

    public void setIsReturnOut(Integer isReturnOut) {
        this.isReturnOut = isReturnOut;
    }

    // The store's account details (the stores of the user group, or the signed-in store itself).
    private int id;
    /**
     * The account fields are plain strings, stored as given.
     */
    private String account;
    private String email;
    private String address;
    private String tel;
    private String industry;
    private String secondIndustry;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getSecondIndustry() {
        return secondIndustry;
    }

    public void setSecondIndustry(String secondIndustry) {
        this.secondIndustry = secondIndustry;
    }
}
