package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The stocks the clothing trade's zero-stock commit sets (pos/v1/product/estimateProductStock): its uid, the
 * cashier, a remark, when, the operate type (1 with the authority to see stock, else 2) and the products.
 */
public class SdkEstimateProductDto implements Serializable {
    private long uid;
    private long cashierUid;
    private String remark;
    private Date dateTime;
    private int operateType;
    private List<SdkEstimateProductItem> estimateProducts;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setEstimateProducts(List<SdkEstimateProductItem> estimateProducts) {
        this.estimateProducts = estimateProducts;
    }
}
