package cn.valririo.www.vo;

import java.io.Serializable;

/** The set-up of a pay method paid through a third-party pay driver (by its pay method code). */
public class ThirdPartyDrivePayConfig implements Serializable {
    private Integer payMethodCode;

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }
}
