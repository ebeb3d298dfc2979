/*
 * Holds a cloud store account as plain, serializable, settable fields: its id, type, contact and
 * company details, industry, password and master flag.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A store account (user) of the cloud service.
 */
public class SdkUser implements Serializable {
    /**
     * A primitive int, so a user built with the no-argument constructor has id 0 until setId is
     * called.
     */
    private int id;
    /** 2: a user of one store area. */
    private Integer userType;
    /**
     * The account, contact and industry strings are null until set; nothing here checks their
     * format.
     */
    private String account;
    private String email;
    private String company;
    private String address;
    private String tel;
    private String industry;
    private String secondIndustry;

    public SdkUser() {
    }

    /**
     * Sets only the id; every reference field stays null and isMaster stays false.
     */
    public SdkUser(int id) {
        this.id = id;
    }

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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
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

    /**
     * Returns null when no type was set, so comparing the result with 2 through unboxing would
     * throw.
     */
    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    /** The account password (kept for signing requests of the account). */
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Whether the account is a head office (master) account rather than a branch. */
    private boolean isMaster;

    public boolean getIsMaster() {
        return isMaster;
    }

    /**
     * A primitive boolean, false until setIsMaster(true) is called, so a user built by either
     * constructor starts as a branch account.
     */
    public void setIsMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }
}
