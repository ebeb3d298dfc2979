package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One payment of a ticket: the pay method code, its name, the pay method (account) name and the amount paid.
 */
public class SdkTicketPayment implements Serializable {
    private Integer payMethodCode;
    private String name;
    private String payMethod;
    private BigDecimal amount;

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /** The local order number the payment was made under (a payment recorded twice carries the same). */
    private String localOrderNo;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    /** A payment of the amount with the pay method (its code, name and api name). */
    public static SdkTicketPayment getTicketPayment(SdkCustomerPayMethod payMethod, BigDecimal amount) {
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethodCode(payMethod.getCode());
        payment.setName(payMethod.getName());
        payment.setPayMethod(payMethod.getApiName());
        payment.setAmount(amount);
        return payment;
    }

    // ---- what the checkout sets on an online payment (CheckoutNewActivity)

    /** The sale's order number at the pay service. */
    private String externalOrderNo;
    /** The part of a WeChat payment the customer's WeChat coupon paid (taken off the amount received). */
    private BigDecimal couponFee;

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

    /** A WeChat payment (code 13, or the bank's WeChat route -1099): its coupon fee is recorded. */
    public boolean isNeedDeductWxCouponFee() {
        return payMethodCode != null && (payMethodCode == 13 || payMethodCode == -1099);
    }

    /** Paid through the app's own pay service ("valririo" pay). */
    public boolean isValririoPay() {
        return payMethod != null && payMethod.toLowerCase(java.util.Locale.ROOT).contains("valririo");
    }
    private long paymentId;
    public long getPaymentId() {
        return paymentId;
    }
    public void setPaymentId(long paymentId) {
        this.paymentId = paymentId;
    }
    /** Paid through the online pay service (its codes: app.api.OnlinePayHelper). */
    public boolean isOnlinePay() {
        return payMethodCode != null && app.api.OnlinePayHelper.isOnlinePay(payMethodCode);
    }
    /** The online pay of the older pay service, the same codes as isOnlinePay. */
    public boolean isOldOnlinePay() {
        return isOnlinePay();
    }
    /** Paid by a scanned WeChat or Alipay code: the online pay codes. */
    public boolean isWxOrAliPay() {
        return isOnlinePay();
    }
    /** Paid on the Adyen terminal (card, voucher, coupon codes). */
    public boolean isAdyenPay() {
        return payMethodCode != null && adyen.AdyenSupport.isAdyenPayCode(payMethodCode);
    }
    /** Paid in the shop's mini program (code -501). */
    public boolean isMiniAppPay() {
        return payMethodCode != null && payMethodCode == -501;
    }
    /** The general open pay, face pay, blind box prepayment and partner pay methods are not offered in this edition. */
    public boolean isGeneralOpenPay() {
        return false;
    }
    public boolean isGeneralFacePay() {
        return false;
    }
    public boolean isGeneralBlindBoxPrepayment() {
        return false;
    }
    public boolean isGuoquanPayMethod() {
        return false;
    }
    /** Paid with a coupon (its pay method is a promotion coupon's). */
    public boolean isCoupon() {
        return SdkCustomerPayMethod.isCoupon(payMethodCode);
    }
}
