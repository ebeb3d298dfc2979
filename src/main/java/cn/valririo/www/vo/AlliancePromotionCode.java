package cn.valririo.www.vo;

import java.io.Serializable;

/** A code claimed for a partner coupon. */
public class AlliancePromotionCode implements Serializable {
    private String code;

    public String getCode() {
        return code;
    }
}
