package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One service fee of a table's order as the host keeps it (field names as the host sends them):
 * its uid (0: the total of all fees), name, the fee as set and as changed by hand (IsManual 1).
 */
public class ServiceFeeInfo implements Serializable {
    public int IsManual;
    public BigDecimal OriServiceFee;
    public BigDecimal ServiceFee;
    public long ServiceFeeUid;
    public String ServiceFeeName;

    public ServiceFeeInfo(int isManual, BigDecimal oriServiceFee, BigDecimal serviceFee, long serviceFeeUid, String serviceFeeName) {
        IsManual = isManual;
        OriServiceFee = oriServiceFee;
        ServiceFee = serviceFee;
        ServiceFeeUid = serviceFeeUid;
        ServiceFeeName = serviceFeeName;
    }

    /** A copy to edit, leaving this one as it is. */
    public ServiceFeeInfo deepCopy() {
        return new ServiceFeeInfo(IsManual, OriServiceFee, ServiceFee, ServiceFeeUid, ServiceFeeName);
    }

    public BigDecimal getServiceFee() {
        return ServiceFee;
    }
}
