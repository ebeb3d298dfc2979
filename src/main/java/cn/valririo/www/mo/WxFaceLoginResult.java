package cn.valririo.www.mo;

import java.io.Serializable;

/** What a face sign-in gave: the customer's openid in the shop's mini program. */
public class WxFaceLoginResult implements Serializable {
    private String openid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    @Override
    public String toString() {
        return "WxFaceLoginResult{openid=" + openid + "}";
    }
}
