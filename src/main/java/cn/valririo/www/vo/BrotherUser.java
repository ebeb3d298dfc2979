package cn.valririo.www.vo;

import com.google.gson.annotations.SerializedName;

/** A store of the account's group (the service's user-group users): its user id and name. */
public class BrotherUser {
    @SerializedName("uid")
    private long userId;
    private String company;

    public long getUserId() {
        return userId;
    }

    public String getCompany() {
        return company;
    }
}
