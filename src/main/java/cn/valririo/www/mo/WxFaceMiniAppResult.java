package cn.valririo.www.mo;

import java.io.Serializable;

/** What the mini program answered after a customer opened a card in it ("success" when done). */
public class WxFaceMiniAppResult implements Serializable {
    private String status;

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "WxFaceMiniAppResult{status=" + status + "}";
    }
}
