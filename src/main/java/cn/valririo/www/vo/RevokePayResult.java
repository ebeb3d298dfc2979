package cn.valririo.www.vo;

import java.io.Serializable;

/** The answer to revoking an online payment: its refund status (3 = refunded, 4 = failed, else in progress). */
public class RevokePayResult implements Serializable {
    private int refundStatus;

    public int getRefundStatus() {
        return refundStatus;
    }
}
