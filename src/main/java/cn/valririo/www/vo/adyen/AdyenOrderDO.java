package cn.valririo.www.vo.adyen;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A card payment on the card terminal as the pay service reports it: the till's order number for
 * it, the terminal's order number, finish (1 paid, 2 failed, else still under way), the error text,
 * the card surcharge (in minor units) and the terminal's pay result text.
 */
public class AdyenOrderDO implements Serializable {
    private String localOrderNo;
    private String adyenOrderNo;
    private Integer finish;
    private String errorMessage;
    private BigDecimal surchargeAmount;
    private String payRes;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public String getAdyenOrderNo() {
        return adyenOrderNo;
    }

    public void setAdyenOrderNo(String adyenOrderNo) {
        this.adyenOrderNo = adyenOrderNo;
    }

    public Integer getFinish() {
        return finish;
    }

    public void setFinish(Integer finish) {
        this.finish = finish;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public void setSurchargeAmount(BigDecimal surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public String getPayRes() {
        return payRes;
    }

    public void setPayRes(String payRes) {
        this.payRes = payRes;
    }
}
