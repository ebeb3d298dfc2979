package cn.valririo.www.vo;

import java.io.Serializable;

/** The remark written on a ticket line. */
public class SdkTicketItemRemark implements Serializable {
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
