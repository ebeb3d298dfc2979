package cn.valririo.www.mo;

import java.io.Serializable;

import cn.valririo.www.vo.SdkUser;

/** A warehouse (a store account of the chain) goods are billed from: its account id and name. */
public class RepertoryUser implements Serializable {
    private int userId;
    private String company;

    public RepertoryUser() {
    }

    /** The warehouse of this account. */
    public RepertoryUser(SdkUser user) {
        this.userId = user.getId();
        this.company = user.getCompany();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
