package cn.valririo.www.mo;

/**
 * A change of an appointment's balance, as the service logs it: operateType 4 is a prepayment taken, with its
 * pay method, amount and the local order it was paid under.
 */
public class BalanceLog implements java.io.Serializable {
    private int operateType;
    private Integer payMethod;
    private java.math.BigDecimal amount;
    private String localOrderNo;

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public Integer getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(Integer payMethod) {
        this.payMethod = payMethod;
    }

    public java.math.BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(java.math.BigDecimal amount) {
        this.amount = amount;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    /** The prepayment this log records, as an appointment's payment. */
    public cn.valririo.www.vo.AppointmentPayment balanceLog2AppointmentPayment() {
        cn.valririo.www.vo.AppointmentPayment payment = new cn.valririo.www.vo.AppointmentPayment();
        payment.setPayMethod(payMethod);
        payment.setPayMethodCode(payMethod);
        payment.setAmount(amount);
        payment.setLocalOrderNo(localOrderNo);
        return payment;
    }
}
