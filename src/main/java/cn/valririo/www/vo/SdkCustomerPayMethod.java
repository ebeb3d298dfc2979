package cn.valririo.www.vo;

import app.config.UserSession;

import java.io.Serializable;
import java.util.Objects;

/**
 * A pay method the store accepts. Two pay methods are equal when their codes are.
 */
public class SdkCustomerPayMethod implements Serializable {
    /**
     * The code of the subsidy pay method, which the session's pay methods do not hold.
     */
    public static final int SUBSIDY_CODE = -3000;

    private Integer code;
    private String name;
    private String apiName;
    private String showName;
    private int enable;
    /** Paid through the general online-pay channel (a scanned code), as the built-in online methods 11 and 13 are. */
    private boolean generalOpenPay;
    /** The method adds a surcharge to the amount paid with it. */
    private boolean surcharge;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public boolean isGeneralOpenPay() {
        return generalOpenPay;
    }

    public void setGeneralOpenPay(boolean generalOpenPay) {
        this.generalOpenPay = generalOpenPay;
    }

    public boolean hasSurcharge() {
        return surcharge;
    }

    public void setSurcharge(boolean surcharge) {
        this.surcharge = surcharge;
    }

    /**
     * The name to show: the show name when there is one, else the name.
     */
    public String getDisplayName() {
        return showName == null || showName.isEmpty() ? name : showName;
    }

    /**
     * The session's pay method with this code, or a new one holding only the code when the
     * session has none.
     */
    public static SdkCustomerPayMethod getSdkCustomerPayMethodWithCode(Integer code) {
        if (UserSession.payMethods != null) {
            for (SdkCustomerPayMethod method : UserSession.payMethods) {
                if (Objects.equals(method.getCode(), code)) {
                    return method;
                }
            }
        }
        SdkCustomerPayMethod method = new SdkCustomerPayMethod();
        method.setCode(code);
        return method;
    }

    public static SdkCustomerPayMethod getSubsidyPayMethod() {
        SdkCustomerPayMethod method = new SdkCustomerPayMethod();
        method.setCode(SUBSIDY_CODE);
        method.setName("Subsidy");
        method.setApiName("Subsidy");
        method.setEnable(1);
        return method;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SdkCustomerPayMethod)) {
            return false;
        }
        return Objects.equals(code, ((SdkCustomerPayMethod) o).code);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(code);
    }

    /** The channel a member's recharge is made through, as the service records it: this app (the POS). */
    public static int getRechargeChannelCode() {
        return 1;
    }

    // ---- what the checkout asks of a method (CheckoutNewActivity)

    /** The surcharge amount a sale paid with this method carries; none unless set. */
    private java.math.BigDecimal surchargeAmount = java.math.BigDecimal.ZERO;
    /** A notice shown when the method is chosen. */
    private String tipMsg;

    public java.math.BigDecimal getSurcharge() {
        return surchargeAmount;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    /** Paid through an online pay service (a code the customer shows). */
    public boolean isOnlinePay() {
        return code != null && (app.api.OnlinePayHelper.isOnlinePay(code) || generalOpenPay);
    }

    /** Paid from the member's own account (balance, points, shopping card ...). */
    public boolean isCustomerPay() {
        return code != null && app.config.UserSession.customerPayCodes.contains(code);
    }

    /** A group-buy voucher pay method (the voucher is verified, not charged). */
    public boolean isCouponPay() {
        return apiName != null && apiName.toLowerCase(java.util.Locale.ROOT).contains("tuangou");
    }

    /** Paid on the face-pay device. */
    public boolean isWxFacePay() {
        return apiName != null && apiName.toLowerCase(java.util.Locale.ROOT).contains("facepay");
    }

    /** The bank's scan service, which routes a code to Alipay or WeChat by the code. */
    public boolean isAbcJiaxingScan() {
        return "abcJiaxingScan".equalsIgnoreCase(apiName);
    }

    /** Scanned by the pay client of the POS terminal. */
    public boolean isPosScanClient() {
        return "posScanClient".equalsIgnoreCase(apiName);
    }

    /** Paid by swiping a card on a card reader. */
    public boolean needSwipingCard() {
        return "swipingCard".equalsIgnoreCase(apiName);
    }

    /** Methods paid on their own: the online services and the member's account. */
    public boolean notSupportCombinePay() {
        return isWxFacePay() || isPosScanClient();
    }
    /** Whether the pay method code is a coupon's (an enabled promotion coupon is paid with it). */
    public static boolean isCoupon(Integer code) {
        return code != null && app.repo.CouponDao.getInstance().getCodes().contains(code);
    }
    /** An online pay method of the older pay service (app.api.OnlinePayHelper's codes). */
    public boolean isOldOnlinePay() {
        return code != null && app.api.OnlinePayHelper.isOnlinePay(code);
    }
    /** Face pay is not offered in this edition. */
    public boolean isGeneralFacePay() {
        return false;
    }
    /** The shop's pay method with this code that the customer pays by showing a code to be scanned, or null. */
    public static SdkCustomerPayMethod findPayMethodClientScan(int code) {
        for (SdkCustomerPayMethod payMethod : app.config.UserSession.payMethods) {
            if (payMethod.getCode() != null && payMethod.getCode() == code) {
                return payMethod;
            }
        }
        return null;
    }

    /** The name's string resource, whether the method may take recharges, is shown on the customer display, and serves cash income and expense (null: yes). */
    private int displayNameId;
    private int useForRecharge;
    private int showInClient;
    private Integer useForIncomeExpenses;

    public void setDisplayNameId(int displayNameId) {
        this.displayNameId = displayNameId;
    }

    public void setUseForRecharge(int useForRecharge) {
        this.useForRecharge = useForRecharge;
    }

    public void setShowInClient(int showInClient) {
        this.showInClient = showInClient;
    }

    public Integer getUseForIncomeExpenses() {
        return useForIncomeExpenses;
    }

    /** Paid on the Alipay face-pay device. */
    public boolean isAlipayFacePay() {
        return apiName != null && apiName.toLowerCase(java.util.Locale.ROOT).contains("alipayface");
    }

    /** The pay app a code of this method belongs to: "alipay", "wxpay", "unionpay", else "other". */
    public String getPayChannel() {
        String n = ((apiName == null ? "" : apiName) + " " + (name == null ? "" : name)).toLowerCase(java.util.Locale.ROOT);
        if ((code != null && code == 11) || n.contains("alipay") || n.contains("支付宝")) {
            return "alipay";
        }
        if ((code != null && code == 13) || n.contains("wx") || n.contains("wechat") || n.contains("微信")) {
            return "wxpay";
        }
        if (n.contains("union") || n.contains("银联")) {
            return "unionpay";
        }
        return "other";
    }
}
