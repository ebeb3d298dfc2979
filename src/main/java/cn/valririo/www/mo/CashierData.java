/*
 * Keeps a cashier's running shift totals for the handover report: ticket counts, sale, return,
 * recharge, tax, service and surcharge sums, and per-payment-method rows held in several lists of
 * CashierTicketPayment. Event methods such as saveReceiptData, saveGratuity, chargeCustomerMoney
 * and the buy and prepay recorders add to or subtract from these fields, then call the static
 * saveCashierData(), which writes the object held in UserSession.cashierData through HandoverDao
 * under the current user's id. The constructor seeds the main payment rows from
 * UserSession.payMethods, and updatePayments realigns them when that list changes. The
 * two-argument saveCashierData closes the shift by stamping the logout time, loading promotion
 * summaries for the login-to-logout window, updating the handover status and saving. deepCopy
 * builds a snapshot that copies some parts and shares others.
 */
package cn.valririo.www.mo;

import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.AppointmentPayment;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;

import app.settings.AppSettings;

import app.config.AppConfig;
import app.config.UserSession;

import app.api.ItemAttributeUtils;

import repo.AppointmentDao;
import app.repo.CouponDao;
import app.repo.HandoverDao;
import app.repo.OrderItemDao;
import repo.SubsidyRepository;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import log.Logger;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so a whole shift record can be stored or passed as one object. The public
 * constructor gives every total a zero start, while the private one, used by deepCopy, leaves
 * every field unset for deepCopy to fill.
 */
public class CashierData implements Serializable {
    //收银员
    private SdkCashier loginCashier;
    //授权操作的人
    private SdkCashier authCashier;
    //统计小票数量
    private int oddNum;
    /**
     * 退货小票数量
     */
    private int backOddNum;
    /**
     * 销售总额
     */
    private BigDecimal saleAmount;
    /**
     * 充值总额
     */
    private BigDecimal chargeAmount;
    /**
     * 现金充值总额
     */
    private BigDecimal chargeCashAmount;
    /**
     * 银联充值总额
     */
    private BigDecimal chargeUnionAmount;
    /**
     * 支付宝充值总额
     */
    private BigDecimal chargeAlipayAmount;
    /**
     * 微信充值总额
     */
    private BigDecimal chargeWxPayAmount;
    /**
     * 线上新单支付总额
     */
    private BigDecimal onlinePayAmount;
    /**
     * 系统内收款 格式为popsdk的支付方式
     */
    private List<CashierTicketPayment> cashierTicketPayments;
    /**
     * Starts at zero in the constructor, and clear() reloads it from
     * AppSettings.getClerkRevolving(); no event method in this class changes it.
     */
    private BigDecimal revolvingAmount;
    /**
     * 赠送总额
     */
    private BigDecimal giftAmount;
    /**
     * 退货总额
     */
    private BigDecimal backAmount;
    /**
     * 购买通票现金总额
     */
    private BigDecimal buyPassProductCashAmount;
    /**
     * 赊账
     */
    private BigDecimal creditAmount;
    /**
     * 第三方支付
     */
    private BigDecimal thirdPartyPaymentAmount;
    /**
     * 促销规则名
     */
    private List<PromotionSummary> promotionSummaries;
    /**
     * 充值记录 格式为popsdk的支付方式
     */
    private List<CashierTicketPayment> rechargePayments;
    /**
     * 购买通票记录 格式为popsdk的支付方式
     */
    private List<CashierTicketPayment> buyPassProductPayments;
    /**
     * 税额
     */
    private BigDecimal taxAmount;
    /**
     * 服务费
     */
    private BigDecimal serviceAmount;
    /**
     * 外卖单总金额
     */
    private BigDecimal takeOutOrderAmount;
    /**
     * 实收现金
     */
    private BigDecimal realCash;
    /**
     * 是否盲盘
     */
    private boolean isBlindHandover;
    /**
     * 备注收入支出
     */
    private BigDecimal incomeExpenseAmount;
    /**
     * 登录时间
     */
    private String loginDatetime = "";
    /**
     * 注销时间
     */
    private String logoutDatetime = "";
    /**
     * 通票
     */
    private PromotionPassProductData promotionPassProductData;
    /**
     * 预约单收款
     */
    private List<CashierTicketPayment> prepayPayments;
    /**
     * 预约单收款总金额
     */
    private BigDecimal prepayTotalAmount;
    /**
     * 客户退款
     */
    private BigDecimal customerReturnAmount;
    /**
     * 预付卡充值
     */
    private List<CashierTicketPayment> prepaidCardPayments;
    /**
     * 买礼包
     */
    private List<CashierTicketPayment> buyGiftPackagePayments;
    /**
     * 废销作废总小票数量
     */
    private int delOddNum;
    /**
     * 废销作废总金额
     */
    private BigDecimal delSaleAmount;
    /**
     * 客户升级
     */
    private List<CashierTicketPayment> customerUpgradePayments;
    /**
     * 买卡券
     */
    private List<CashierTicketPayment> buyCouponPayments;
    /**
     * 应收总金额
     */
    private BigDecimal receivableAmount;
    /**
     * 网络订单小票数量
     */
    private int netOddNum;
    /**
     * 附加费
     */
    private BigDecimal surchargeAmount;
    /**
     * 交班流水号
     */
    private String handoverNumber;

    /**
     * Every BigDecimal total starts at ZERO and every list exists, so the event methods can call
     * add and subtract without null checks. The cashier passed in becomes loginCashier, and
     * authCashier stays null, so getAuthCashier falls back to it. netOddNum keeps the int default
     * of zero, and the two time strings keep their empty-string initialisers.
     */
    public CashierData(SdkCashier cashier) {
        loginCashier = cashier;


        oddNum = 0;
        backOddNum = 0;

        saleAmount = BigDecimal.ZERO;
        chargeAmount = BigDecimal.ZERO;
        chargeCashAmount = BigDecimal.ZERO;
        chargeUnionAmount = BigDecimal.ZERO;
        chargeAlipayAmount = BigDecimal.ZERO;
        chargeWxPayAmount = BigDecimal.ZERO;
        onlinePayAmount = BigDecimal.ZERO;

        // One zero row per session pay method, in session order, so saveReceiptData and
        // saveGratuity find a row to update for each configured method; the capacity matches the
        // session list so the first rows fit without regrowth.
        cashierTicketPayments = new ArrayList<>(UserSession.payMethods.size());

        for (SdkCustomerPayMethod tmpPayMethod : UserSession.payMethods) {
            CashierTicketPayment tmpTicketPayment = new CashierTicketPayment();
            tmpTicketPayment.setSdkCustomerPayMethod(tmpPayMethod);
            tmpTicketPayment.setAmount(BigDecimal.ZERO);

            cashierTicketPayments.add(tmpTicketPayment);
        }

        // The subsidy row is added only when the subsidy repository reports itself enabled at
        // construction time; updatePayments, which works from UserSession.payMethods alone, never
        // adds it later.
        if (SubsidyRepository.getInstance().isEnabled()) {
            CashierTicketPayment element = new CashierTicketPayment();
            SdkCustomerPayMethod sdkCustomerPayMethod = SdkCustomerPayMethod.getSubsidyPayMethod();
            element.setSdkCustomerPayMethod(sdkCustomerPayMethod);
            element.setAmount(BigDecimal.ZERO);

            cashierTicketPayments.add(element);
        }

        // On this device model the customer whitelist codes add further zero rows. Each looked-up
        // method has its enable flag set to 1 before the row is built, and a row is skipped when
        // cashierTicketPayments.contains finds an equal entry, a test that rests on
        // CashierTicketPayment's equals.
        if ("guoquanSelfRetail".equals(AppConfig.deviceModel)) {
            for (Integer code : UserSession.customerPayWhitelist) {
                CashierTicketPayment whitelistTicketPayment = new CashierTicketPayment();
                SdkCustomerPayMethod tmpPayMethod = SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(code);
                tmpPayMethod.setEnable(1);
                whitelistTicketPayment.setSdkCustomerPayMethod(tmpPayMethod);
                whitelistTicketPayment.setAmount(BigDecimal.ZERO);

                if (cashierTicketPayments.contains(whitelistTicketPayment)) {
                    continue;
                }

                cashierTicketPayments.add(whitelistTicketPayment);
            }
        }

        revolvingAmount = BigDecimal.ZERO;
        giftAmount = BigDecimal.ZERO;
        backAmount = BigDecimal.ZERO;
        buyPassProductCashAmount = BigDecimal.ZERO;
        creditAmount = BigDecimal.ZERO;
        thirdPartyPaymentAmount = BigDecimal.ZERO;

        // These capacities only size the backing arrays; the lists grow as entries are added.
        promotionSummaries = new ArrayList<>(14);
        rechargePayments = new ArrayList<>(8);
        buyPassProductPayments = new ArrayList<>(8);

        taxAmount = BigDecimal.ZERO;
        serviceAmount = BigDecimal.ZERO;
        takeOutOrderAmount = BigDecimal.ZERO;
        realCash = BigDecimal.ZERO;

        isBlindHandover = false;

        //备注金额
        incomeExpenseAmount = BigDecimal.ZERO;

        promotionPassProductData = new PromotionPassProductData();

        prepayPayments = new ArrayList<>(8);
        // Chained assignment gives both fields the same ZERO instance, which is harmless because
        // BigDecimal is immutable and every update assigns a new value.
        prepayTotalAmount = customerReturnAmount = BigDecimal.ZERO;

        prepaidCardPayments = new ArrayList<>(8);

        buyGiftPackagePayments = new ArrayList<>(8);

        delOddNum = 0;
        delSaleAmount = BigDecimal.ZERO;

        customerUpgradePayments = new ArrayList<>(8);

        buyCouponPayments = new ArrayList<>(8);

        // Same chained zero start as above, for receivableAmount and surchargeAmount.
        receivableAmount = surchargeAmount = BigDecimal.ZERO;

        // The handover number is fixed at construction; clear() keeps it and deepCopy copies it,
        // so one number covers the object's whole life unless setHandoverNumber replaces it.
        handoverNumber = NumberUtil2.generateHandoverNumber();
    }

    /**
     * Works on UserSession.cashierData, not on any instance. The logout time is set first so that
     * the promotion query's window ends at the moment of closing, and the returned summaries
     * replace the previous list. para1 goes to updateStatus together with para2 and then serves as
     * the key under which the data is saved, so the status change is made before the record is
     * written.
     */
    public static final void saveCashierData(long para1, int para2) {
        CashierData cashierData = UserSession.cashierData;
        cashierData.setLogoutDatetime(DateUtil2.getCurrentDatetime());
        String loginDatetime = cashierData.getLoginDatetime();
        String logoutDatetime = cashierData.getLogoutDatetime();
        List<PromotionSummary> arrayList = OrderItemDao.getInstance().queryPromotionSummaries(cashierData.loginCashier.getUid(), loginDatetime, logoutDatetime);
        cashierData.setPromotionSummaries(arrayList);
        HandoverDao.getInstance().updateStatus(para1, para2);
        HandoverDao.getInstance().save(para1, cashierData);
    }

    /**
     * Folds each item's totalQty and totalAmount into the running pass-product totals, subtracting
     * when isRemove is true and adding otherwise. When ListUtil.isNotEmpty is false the totals
     * stay as they are, but the two debug lines still log them. Example: a running qty of 5 with
     * items of qty 2 and 1 and isRemove true leaves 2.
     */
    private void savePromotionPassProductData(List<PromotionPassProductData> tmpPromotionPassProductDatas, boolean isRemove) {
        if (ListUtil.isNotEmpty(tmpPromotionPassProductDatas)) {
            for (PromotionPassProductData tmpPromotionPassProductData : tmpPromotionPassProductDatas) {
                if (isRemove) {
                    promotionPassProductData.totalQty = promotionPassProductData.totalQty.subtract(tmpPromotionPassProductData.totalQty);
                    promotionPassProductData.totalAmount = promotionPassProductData.totalAmount.subtract(tmpPromotionPassProductData.totalAmount);
                } else {
                    promotionPassProductData.totalQty = promotionPassProductData.totalQty.add(tmpPromotionPassProductData.totalQty);
                    promotionPassProductData.totalAmount = promotionPassProductData.totalAmount.add(tmpPromotionPassProductData.totalAmount);
                }
            }
        }

        Logger.debug("handover", "promotionPassProductData.totalQty ========= " + promotionPassProductData.totalQty);
        Logger.debug("handover", "promotionPassProductData.totalAmount ========= " + promotionPassProductData.totalAmount);
    }

    /**
     * Adds amount to the buyCouponPayments row for payMethod, matched with equals. With no row
     * yet, a new row is made only if payMethod equals one of UserSession.payMethods, and it holds
     * that session instance rather than the argument. A method outside the session list leaves the
     * list unchanged, yet saveCashierData still runs. Counts are not kept here.
     */
    public void buyCoupon(BigDecimal amount, SdkCustomerPayMethod payMethod) {
        boolean find = false;

        //检查该用户当前已经包含的支付方式
        for (CashierTicketPayment cashierTicketPayment : buyCouponPayments) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().equals(payMethod)) {
                //如果存在则累加金额
                cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(amount));

                find = true;
                break;
            }
        }

        //如果未找到则遍历支付方式列表并添加至该用户当前的支付方式列表
        if (!find) {
            for (SdkCustomerPayMethod customerPayMethod : UserSession.payMethods) {
                if (customerPayMethod.equals(payMethod)) {
                    CashierTicketPayment tmpTicketPayment = new CashierTicketPayment();
                    tmpTicketPayment.setSdkCustomerPayMethod(customerPayMethod);
                    tmpTicketPayment.setAmount(amount);

                    buyCouponPayments.add(tmpTicketPayment);
                    break;
                }
            }
        }

        saveCashierData();
    }

    /**
     * Same find-or-add pattern as buyCoupon, applied to buyGiftPackagePayments; amounts accumulate
     * per method and no count is kept.
     */
    public void buyGiftPackage(BigDecimal amount, SdkCustomerPayMethod payMethod) {
        boolean find = false;

        for (CashierTicketPayment cashierTicketPayment : buyGiftPackagePayments) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().equals(payMethod)) {
                //如果存在则累加金额
                cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(amount));

                find = true;
                break;
            }
        }

        //如果未找到则遍历支付方式列表并添加至该用户当前的支付方式列表
        if (!find) {
            for (SdkCustomerPayMethod customerPayMethod : UserSession.payMethods) {
                if (customerPayMethod.equals(payMethod)) {
                    CashierTicketPayment tmpTicketPayment = new CashierTicketPayment();
                    tmpTicketPayment.setSdkCustomerPayMethod(customerPayMethod);
                    tmpTicketPayment.setAmount(amount);

                    buyGiftPackagePayments.add(tmpTicketPayment);
                    break;
                }
            }
        }

        saveCashierData();
    }

    /**
     * Besides the per-method row in buyPassProductPayments, a payment whose method code is 1 is
     * also added to buyPassProductCashAmount, which refundPpassProduct later reduces. Example: two
     * purchases of 30 with a code-1 method leave buyPassProductCashAmount at 60 and one row of 60.
     */
    public void buyPassProduct(BigDecimal amount, SdkCustomerPayMethod payMethod) {
        int payCode = payMethod.getCode();

        if (payCode == 1) {
            buyPassProductCashAmount = buyPassProductCashAmount.add(amount);
        }

        boolean find = false;
        for (CashierTicketPayment cashierTicketPayment : buyPassProductPayments) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().equals(payMethod)) {
                //如果存在则累加金额
                cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(amount));

                find = true;
                break;
            }
        }

        //如果未找到则遍历支付方式列表并添加至该用户当前的支付方式列表
        if (!find) {
            for (SdkCustomerPayMethod customerPayMethod : UserSession.payMethods) {
                if (customerPayMethod.equals(payMethod)) {
                    CashierTicketPayment tmpTicketPayment = new CashierTicketPayment();
                    tmpTicketPayment.setSdkCustomerPayMethod(customerPayMethod);
                    tmpTicketPayment.setAmount(amount);

                    buyPassProductPayments.add(tmpTicketPayment);
                    break;
                }
            }
        }

        saveCashierData();
    }

    /**
     * Name-based recharge. Both totals always move; then at most one channel sum is chosen by
     * payName: a name containing the cash label feeds chargeCashAmount, and exact matches of the
     * other three labels feed chargeUnionAmount, chargeAlipayAmount or chargeWxPayAmount. A name
     * matching none changes only chargeAmount and giftAmount. Example: -50 through cash lowers
     * chargeAmount, chargeCashAmount and customerReturnAmount by 50 each. This overload does not
     * touch rechargePayments.
     */
    public void chargeCustomerMoney(BigDecimal inAmount, BigDecimal customerGift, String payName) {
        //总充值额
        chargeAmount = chargeAmount.add(inAmount);
        //赠送总额
        giftAmount = giftAmount.add(customerGift);


        if ((payName.contains("现金"))) {
            chargeCashAmount = chargeCashAmount.add(inAmount);
        } else if (payName.equals("银联卡")) {
            chargeUnionAmount = chargeUnionAmount.add(inAmount);
        } else if (payName.equals("支付宝")) {
            chargeAlipayAmount = chargeAlipayAmount.add(inAmount);
        } else if (payName.equals("微支付")) {
            chargeWxPayAmount = chargeWxPayAmount.add(inAmount);
        }

        //退款情况
        if (inAmount.compareTo(BigDecimal.ZERO) < 0) {
            customerReturnAmount = customerReturnAmount.add(inAmount);
        }

        saveCashierData();
    }

    /**
     * Resets the shift totals for a new run but leaves identity and several records as they are:
     * loginCashier, authCashier, handoverNumber, both time strings, netOddNum, prepayTotalAmount,
     * customerReturnAmount and every list other than cashierTicketPayments keep their values.
     * revolvingAmount is reloaded from settings rather than zeroed. Nothing is persisted here.
     */
    public void clear() {
        saleAmount = BigDecimal.ZERO;
        thirdPartyPaymentAmount = BigDecimal.ZERO;

        chargeAmount = BigDecimal.ZERO;
        chargeCashAmount = BigDecimal.ZERO;
        chargeUnionAmount = BigDecimal.ZERO;
        chargeAlipayAmount = BigDecimal.ZERO;
        chargeWxPayAmount = BigDecimal.ZERO;

        revolvingAmount = AppSettings.getClerkRevolving();
        backAmount = BigDecimal.ZERO;
        oddNum = 0;
        backOddNum = 0;
        giftAmount = BigDecimal.ZERO;
        onlinePayAmount = BigDecimal.ZERO;
        buyPassProductCashAmount = BigDecimal.ZERO;
        creditAmount = BigDecimal.ZERO;
        taxAmount = BigDecimal.ZERO;
        serviceAmount = BigDecimal.ZERO;
        takeOutOrderAmount = BigDecimal.ZERO;
        realCash = BigDecimal.ZERO;
        isBlindHandover = false;
        incomeExpenseAmount = BigDecimal.ZERO;

        // Rows are kept rather than removed, so the row list stays aligned with the session
        // methods; only amounts go back to zero, and each row's count keeps its value.
        for (CashierTicketPayment payment : cashierTicketPayments) {
            payment.setAmount(BigDecimal.ZERO);
        }
        promotionPassProductData = new PromotionPassProductData();

        delOddNum = 0;
        delSaleAmount = BigDecimal.ZERO;

        receivableAmount = surchargeAmount = BigDecimal.ZERO;
    }

    /**
     * Builds a snapshot through the private constructor. BigDecimal is immutable, so the add(ZERO)
     * calls and the plain assignments both leave the totals independent in effect; what differs is
     * the lists. cashierTicketPayments gets new entries; rechargePayments, buyPassProductPayments
     * and prepayPayments get new lists holding the same entry objects; promotionSummaries,
     * prepaidCardPayments, buyGiftPackagePayments, customerUpgradePayments, buyCouponPayments and
     * promotionPassProductData are the very same objects, so changes to them show in both.
     * authCashier stays null in the copy.
     */
    public CashierData deepCopy() {
        CashierData cashierData = new CashierData();

        // The cashier is copied through its own deepCopy, so a null loginCashier throws here
        // before anything else is copied.
        cashierData.loginCashier = loginCashier.deepCopy();
        cashierData.oddNum = oddNum;
        cashierData.saleAmount = saleAmount.add(BigDecimal.ZERO);
        cashierData.chargeAmount = this.chargeAmount.add(BigDecimal.ZERO);
        cashierData.chargeCashAmount = this.chargeCashAmount.add(BigDecimal.ZERO);
        cashierData.chargeUnionAmount = this.chargeUnionAmount.add(BigDecimal.ZERO);
        cashierData.chargeAlipayAmount = this.chargeAlipayAmount.add(BigDecimal.ZERO);
        cashierData.chargeWxPayAmount = this.chargeWxPayAmount.add(BigDecimal.ZERO);
        cashierData.onlinePayAmount = this.onlinePayAmount.add(BigDecimal.ZERO);
        cashierData.revolvingAmount = revolvingAmount.add(BigDecimal.ZERO);
        cashierData.giftAmount = giftAmount.add(BigDecimal.ZERO);
        cashierData.backAmount = backAmount.add(BigDecimal.ZERO);

        Logger.info("cashierTicketPayments = " + cashierTicketPayments);
        // A new list is built with its own CashierTicketPayment entries. Changing an entry's
        // amount in one instance does not show in the other.
        cashierData.cashierTicketPayments = copyPayments(cashierTicketPayments);

        // A null time stays null in the copy; otherwise new String yields a distinct but equal
        // string.
        cashierData.loginDatetime = loginDatetime == null ? null : new String(loginDatetime);
        cashierData.buyPassProductCashAmount = this.buyPassProductCashAmount.add(BigDecimal.ZERO);

        cashierData.thirdPartyPaymentAmount = thirdPartyPaymentAmount.add(BigDecimal.ZERO);
        cashierData.logoutDatetime = logoutDatetime != null ? new String(logoutDatetime) : null;

        cashierData.promotionSummaries = promotionSummaries;
        cashierData.backOddNum = backOddNum;
        cashierData.netOddNum = netOddNum;

        // New lists holding the same CashierTicketPayment objects: adding a row to one list does
        // not show in the other, but changing a shared row's amount or count does.
        cashierData.rechargePayments = new ArrayList<>(rechargePayments);
        cashierData.buyPassProductPayments = new ArrayList<>(buyPassProductPayments);

        cashierData.taxAmount = taxAmount.add(BigDecimal.ZERO);
        cashierData.serviceAmount = serviceAmount.add(BigDecimal.ZERO);

        cashierData.takeOutOrderAmount = takeOutOrderAmount.add(BigDecimal.ZERO);
        cashierData.realCash = realCash;
        cashierData.isBlindHandover = isBlindHandover;
        cashierData.incomeExpenseAmount = incomeExpenseAmount;
        cashierData.promotionPassProductData = promotionPassProductData;
        cashierData.prepayPayments = new ArrayList<>(prepayPayments);
        cashierData.prepayTotalAmount = prepayTotalAmount;

        cashierData.customerReturnAmount = customerReturnAmount;
        cashierData.prepaidCardPayments = prepaidCardPayments;
        cashierData.buyGiftPackagePayments = buyGiftPackagePayments;

        cashierData.delOddNum = delOddNum;
        cashierData.delSaleAmount = delSaleAmount;
        cashierData.customerUpgradePayments = customerUpgradePayments;

        cashierData.buyCouponPayments = buyCouponPayments;

        cashierData.receivableAmount = receivableAmount;
        cashierData.surchargeAmount = surchargeAmount;

        cashierData.handoverNumber = handoverNumber;

        return cashierData;
    }

    /**
     * Each copy carries the method, amount and count of its source, and only these three are set.
     * The SdkCustomerPayMethod object itself is shared, so a later setEnable on it, as
     * updatePayments does, shows in both lists.
     */
    private static List<CashierTicketPayment> copyPayments(List<CashierTicketPayment> payments) {
        List<CashierTicketPayment> copies = new ArrayList<>(payments.size());
        for (CashierTicketPayment payment : payments) {
            CashierTicketPayment copy = new CashierTicketPayment();
            copy.setSdkCustomerPayMethod(payment.getSdkCustomerPayMethod());
            copy.setAmount(payment.getAmount());
            copy.setCount(payment.getCount());
            copies.add(copy);
        }
        return copies;
    }

    /**
     * 获取实收
     */
    public BigDecimal getActualAmount() {
        // Sums the amounts of cashierTicketPayments, leaving out rows whose method code is in the
        // fixed exclusion list and, when DeviceUtil.isEnabled(0) holds, rows whose code is one of
        // CouponDao's codes. With no rows the result is zero. Example: rows of code 1 at 100, code
        // 2 at 40 and code 3 at 60 give 160, since 2 is excluded, assuming neither 1 nor 3 is a
        // coupon code.
        BigDecimal actualAmount = BigDecimal.ZERO;

        // The coupon codes are fetched on every call, even when the device flag makes them
        // irrelevant.
        List<Integer> couponCodes = CouponDao.getInstance().getCodes();

        if (ListUtil.isNotEmpty(cashierTicketPayments)) {
            for (CashierTicketPayment payment : cashierTicketPayments) {
                SdkCustomerPayMethod sdkCustomerPayMethod = payment.getSdkCustomerPayMethod();
                int customerPayCode = sdkCustomerPayMethod.getCode();
                //不计入实收的支付方式
                if (customerPayCode == -10007
                        || customerPayCode == -10001
                        || customerPayCode == -10002
                        || customerPayCode == -10005
                        || customerPayCode == -10006
                        || customerPayCode == -30001
                        || customerPayCode == 2
                        || customerPayCode == 19
                        || customerPayCode == 48
                        || customerPayCode == 4
                        || customerPayCode == 54
                        || customerPayCode == -119
                        || customerPayCode == 7
                        || customerPayCode == 10
                        || customerPayCode == 9
                        || (DeviceUtil.isEnabled(0) && couponCodes.contains(customerPayCode))
                ) {
                    continue;
                }

                actualAmount = actualAmount.add(payment.getAmount());
            }
        }

        return actualAmount;
    }

    /**
     * Books a recharge refund against the cash row of rechargePayments, found by the method name
     * being exactly the cash label. amount and giftMoney are added with the signs they arrive
     * with, while the row's count always drops by one; a new row starts at amount with count -1.
     * If no session method bears that name, no row is added, though chargeAmount and giftAmount
     * have already moved.
     */
    public void refundCustomerMoneyByCash(BigDecimal amount, BigDecimal giftMoney, SdkCustomerPayMethod sdkCustomerPayMethod) {
        chargeAmount = chargeAmount.add(amount);
        giftAmount = giftAmount.add(giftMoney);

        boolean find = false;
        for (CashierTicketPayment cashierTicketPayment : rechargePayments) {
            SdkCustomerPayMethod customerPayMethod = cashierTicketPayment.getSdkCustomerPayMethod();
            if (customerPayMethod.getName().equals("现金")) {
                cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(amount));
                cashierTicketPayment.setCount(cashierTicketPayment.getCount() - 1);

                find = true;
                break;
            }
        }

        if (!find) {
            for (SdkCustomerPayMethod customerPayMethod : UserSession.payMethods) {
                if (customerPayMethod.getName().equals("现金")) {
                    CashierTicketPayment tmpTicketPayment = new CashierTicketPayment();
                    tmpTicketPayment.setSdkCustomerPayMethod(customerPayMethod);
                    tmpTicketPayment.setAmount(amount);
                    tmpTicketPayment.setCount(-1);
                    rechargePayments.add(tmpTicketPayment);

                    break;
                }
            }
        }

        saveCashierData();
    }

    /**
     * Reverses a pass-product purchase against the cash row: buyPassProductCashAmount and that row
     * both drop by amount, and a missing row is created at the negated amount, for 25 that is 0 -
     * 25 = -25. No count is kept. If no session method has the cash name, only
     * buyPassProductCashAmount changes.
     */
    public void refundPpassProduct(BigDecimal amount, String payName) {
        buyPassProductCashAmount = buyPassProductCashAmount.subtract(amount);

        boolean find = false;
        for (CashierTicketPayment cashierTicketPayment : buyPassProductPayments) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().getName().equals("现金")) {
                cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().subtract(amount));

                find = true;
                break;
            }
        }

        if (!find) {
            for (SdkCustomerPayMethod customerPayMethod : UserSession.payMethods) {
                if (customerPayMethod.getName().equals("现金")) {
                    CashierTicketPayment tmpTicketPayment = new CashierTicketPayment();
                    tmpTicketPayment.setSdkCustomerPayMethod(customerPayMethod);
                    BigDecimal ticketPaymentZero = BigDecimal.ZERO;
                    tmpTicketPayment.setAmount(ticketPaymentZero.subtract(amount));
                    buyPassProductPayments.add(tmpTicketPayment);
                    break;
                }
            }
        }

        saveCashierData();
    }

    /**
     * Adds a gratuity to saleAmount and spreads its payments over the cashierTicketPayments rows.
     * Every row is tested on its own: a row of code 1 takes ticket code 6, a row of code 2 takes
     * code 7, and a row whose code equals the ticket code takes it as well. Counts rise only when
     * isAdd is true, so false adds amounts without counting another ticket. The method shares the
     * instance lock with saveReceiptData; the other mutators take no lock.
     */
    public synchronized void saveGratuity(BigDecimal amount, boolean isAdd, List<SdkTicketPayment> sdkTicketPayments) {
        saleAmount = saleAmount.add(amount);

        for (SdkTicketPayment ticketPayment : sdkTicketPayments) {
            int gratuityCode = ticketPayment.getPayMethodCode();
            Logger.info("XXXXXXX code = " + gratuityCode);

            for (int j = 0; j < cashierTicketPayments.size(); j++) {
                CashierTicketPayment cashierTicketPayment = cashierTicketPayments.get(j);
                SdkCustomerPayMethod sdkCustomerPayMethod = cashierTicketPayment.getSdkCustomerPayMethod();
                Logger.info("XXXXXXX222 sdkCustomerPayMethod.code = " + sdkCustomerPayMethod.getCode());

                if (gratuityCode == 6 && sdkCustomerPayMethod.getCode() == 1) { // 现金
                    cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(ticketPayment.getAmount()));
                    if (isAdd) {
                        cashierTicketPayment.setCount(cashierTicketPayment.getCount() + 1);
                    }
                } else if (gratuityCode == 7 && sdkCustomerPayMethod.getCode() == 2) {
                    cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(ticketPayment.getAmount()));
                    if (isAdd) {
                        cashierTicketPayment.setCount(cashierTicketPayment.getCount() + 1);
                    }
                } else if (gratuityCode == sdkCustomerPayMethod.getCode()) {
                    Logger.info("XXXXXXX222 sdkCustomerPayMethod.name = " + sdkCustomerPayMethod.getName());

                    cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(ticketPayment.getAmount()));
                    if (isAdd) {
                        cashierTicketPayment.setCount(cashierTicketPayment.getCount() + 1);
                    }
                }
            }
        }

        saveCashierData();
    }

    /**
     * Net running sum of signed entries; for example +200 then -50 leaves 150. clear() sets it
     * back to zero.
     */
    public void saveIncomeExpenseAmount(BigDecimal amount) {
        incomeExpenseAmount = incomeExpenseAmount.add(amount);// amount 有正负

        saveCashierData();
    }

    /**
     * Same find-or-add pattern as buyCoupon on prepaidCardPayments, but each call also counts one
     * more payment: an existing row gains 1, a new row starts at 1. The argument order is method
     * first, then amount, unlike buyCoupon.
     */
    public void savePrepaidCardPayments(SdkCustomerPayMethod payMethod, BigDecimal amount) {
        boolean find = false;
        for (CashierTicketPayment cashierTicketPayment : prepaidCardPayments) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().equals(payMethod)) {
                cashierTicketPayment.setCount(cashierTicketPayment.getCount() + 1);
                cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(amount));

                find = true;
                break;
            }
        }

        if (!find) {
            for (SdkCustomerPayMethod customerPayMethod : UserSession.payMethods) {
                if (customerPayMethod.equals(payMethod)) {
                    CashierTicketPayment tmpTicketPayment = new CashierTicketPayment();
                    tmpTicketPayment.setSdkCustomerPayMethod(customerPayMethod);
                    tmpTicketPayment.setAmount(amount);
                    tmpTicketPayment.setCount(1);

                    prepaidCardPayments.add(tmpTicketPayment);
                    break;
                }
            }
        }

        saveCashierData();
    }

    /**
     * A refund of code 54 tied to a form order is expanded: the order ids linked to
     * customerFormOrderId are looked up, and for each one that has appointments, the payments of
     * its first appointment are refunded one by one under their own methods. When at least one
     * order id is found the method returns afterwards, so the original ticketPayment is not
     * recorded, even if no order had an appointment. With no linked order, a non-refund, a zero id
     * or another code, the ticket payment is recorded as given.
     */
    public void savePrepayPayment(SdkTicketPayment ticketPayment, BigDecimal amount, boolean isRefund, long customerFormOrderId) {
        if (isRefund && customerFormOrderId != 0 && ticketPayment.getPayMethodCode() == 54) {
            List<Long> relatedOrderIds = OrderItemDao.getInstance().findOrderIds(customerFormOrderId);
            if (ListUtil.isNotEmpty(relatedOrderIds)) {
                for (Long orderId : relatedOrderIds) {
                    List<Appointment> appointments = AppointmentDao.getInstance().findByOrderId(orderId);
                    // Only index 0 is read; any further appointments on the same order are not
                    // used.
                    if (appointments.size() > 0) {
                        for (AppointmentPayment p : appointments.get(0).getPayments()) {
                            SdkTicketPayment subPayment = new SdkTicketPayment();
                            subPayment.setPayMethodCode(p.getPayMethod());
                            subPayment.setAmount(p.getAmount());

                            // Each payment of the first appointment on each related order is
                            // recorded under its own method. Its own amount is passed along with
                            // it.
                            savePrepayPayment(subPayment, p.getAmount(), isRefund);
                        }
                    }
                }

                return;
            }
        }

        savePrepayPayment(ticketPayment, amount, isRefund);
    }

    /**
     * Records a batch of prepay payments one at a time through the four-argument
     * savePrepayPayment; each call ends in saveCashierData, so a batch of n payments saves n
     * times.
     */
    public void savePrepayPayments(List<SdkTicketPayment> ticketPayments, BigDecimal amount, boolean isRefund) {
        for (SdkTicketPayment ticketPayment : ticketPayments) {
            // Passing 0 as the form order id means the related-order lookup never runs here. Each
            // payment is recorded at its own amount.
            savePrepayPayment(ticketPayment, ticketPayment.getAmount(), isRefund, 0);
        }
    }

    /**
     * 保存小票商品金额
     *
     * @param isRfund                 是否作废小票
     * @param isCustomerReturn        是否是顾客销货~退货
     * @param amount                  小票总额
     * @param ticketPayments          支付方式
     * @param webOrderNumber          网络电脑方式小票号
     * @param taxAmount               商品税额
     * @param serviceAmount           服务费
     * @param promotionPassProductDas 通票
     * @param customerFormOrderId     如果该参数不为0,表示当前单销货，预约单结算，那么退货是否有预约单，有则预约单也要退款
     */
    public synchronized void saveReceiptData(boolean isRfund
            , boolean isCustomerReturn
            , BigDecimal amount
            , List<SdkTicketPayment> ticketPayments
            , String webOrderNumber
            , BigDecimal taxAmount
            , BigDecimal serviceAmount
            , List<PromotionPassProductData> promotionPassProductDas
            , long customerFormOrderId
            , String orderSource
            , BigDecimal surchargeAmount) {
        // Books one ticket into the shift. The counters move first; then minus, the XOR of isRfund
        // and isCustomerReturn, decides whether totals and rows go down or up: a sale adds, a
        // return subtracts, a voided sale subtracts and a voided return adds back. Example:
        // voiding a 30 sale gives minus true, so saleAmount falls by 30, oddNum falls by one and
        // delOddNum rises by one.
        Logger.info("saveReceiptData webOrderNumber = " + webOrderNumber);

        // Null amounts default to zero so the BigDecimal arithmetic below never meets null.
        if (amount == null)
            amount = BigDecimal.ZERO;
        if (taxAmount == null)
            taxAmount = BigDecimal.ZERO;
        if (serviceAmount == null)
            serviceAmount = BigDecimal.ZERO;
        if (surchargeAmount == null) {
            surchargeAmount = BigDecimal.ZERO;
        }
        // A null list becomes an empty one, so only the counters and ticket-level totals change.
        if (ticketPayments == null)
            ticketPayments = new ArrayList<>(0);
        // Cleans the caller's list in place: null entries are removed and null amounts are set to
        // zero on the caller's own objects. Walking from the end keeps the indexes of entries not
        // yet visited valid after a removal.
        for (int i = ticketPayments.size() - 1; i >= 0; --i) {
            SdkTicketPayment tmpPayment = ticketPayments.get(i);
            if (tmpPayment == null) {
                ticketPayments.remove(i);
            } else {
                if (tmpPayment.getAmount() == null) {
                    tmpPayment.setAmount(BigDecimal.ZERO);
                }
            }
        }

        // A ticket paid by exactly one payment of code -119 is flagged; the flag blocks the
        // same-code branch on both sides below, so such a ticket moves saleAmount and the counters
        // but no row through a code match.
        boolean onlyBalanceAccountPay = ticketPayments.size() == 1 && ticketPayments.get(0).getPayMethodCode() == -119;

        //累计小票数量
        if (!isRfund) {
            //收银数据
            if (StringUtil.isEmpty(webOrderNumber)) {
                // Tickets without a web order number count in oddNum and those with one in
                // netOddNum; a void reverses the same counter, so the two stay separate.
                oddNum++;
            } else {
                netOddNum++;
            }

            // A return also adds its total to backAmount and one to backOddNum; voiding a return
            // undoes both.
            if (isCustomerReturn) {
                backAmount = backAmount.add(amount);

                backOddNum++;
            }
        } else {
            //收银数据
            if (StringUtil.isEmpty(webOrderNumber)) {
                oddNum--;
            } else {
                netOddNum--;
            }

            if (isCustomerReturn) {
                backAmount = backAmount.subtract(amount);

                backOddNum--;
            }

            // Every void counts in delOddNum. delSaleAmount rises by a voided sale's total and
            // falls by a voided return's, so it holds the net value of voided tickets: voiding a
            // 30 sale and a 10 return leaves 20.
            delOddNum++;
            if (isCustomerReturn) {//退货
                delSaleAmount = delSaleAmount.subtract(amount);
            } else {//销售
                delSaleAmount = delSaleAmount.add(amount);
            }
        }

        //增加销量|减少销量
        boolean minus = isRfund ^ isCustomerReturn;

        // The pass-product totals take the same direction as the sale totals.
        savePromotionPassProductData(promotionPassProductDas, minus);
        // Subtract side: a plain return or a voided sale.
        if (minus) {
            saleAmount = saleAmount.subtract(amount);

            this.taxAmount = this.taxAmount.subtract(taxAmount);
            this.serviceAmount = this.serviceAmount.subtract(serviceAmount);

            this.surchargeAmount = this.surchargeAmount.subtract(surchargeAmount);

            for (SdkTicketPayment tmpPayment : ticketPayments) {
                int tmpPayMenthodCode = tmpPayment.getPayMethodCode();

                String payName = tmpPayment.getName();

                Logger.info("XXXXXXX code = " + tmpPayMenthodCode);
                Logger.info("XXXXXXX amount = " + tmpPayment.getAmount());

                // Code 20 only moves thirdPartyPaymentAmount; the continue skips the row loop, the
                // credit check and the prepay step for that payment.
                if (tmpPayMenthodCode == 20) {
                    thirdPartyPaymentAmount = thirdPartyPaymentAmount.subtract(tmpPayment.getAmount());
                    continue;
                } else if (tmpPayMenthodCode == 8 || tmpPayMenthodCode == 17 || tmpPayMenthodCode == -20000) {
                    onlinePayAmount = onlinePayAmount.subtract(tmpPayment.getAmount());
                }

                // Code -20001 feeds takeOutOrderAmount and also goes on to the rows.
                if (tmpPayMenthodCode == -20001) {
                    takeOutOrderAmount = takeOutOrderAmount.subtract(tmpPayment.getAmount());
                }

                // The loop has no break, so a payment moves every row whose branch matches; code 6
                // or 7 can touch both its mapped row and a row carrying the same code.
                for (int j = 0; j < cashierTicketPayments.size(); j++) {
                    CashierTicketPayment cashierTicketPayment = cashierTicketPayments.get(j);
                    SdkCustomerPayMethod cashierSdkCustomerPayMethod = cashierTicketPayment.getSdkCustomerPayMethod();

                    Logger.info("XXXXXXX sdkCustomerPayMethod.code = " + cashierSdkCustomerPayMethod.getCode());

                    // On this side a voided sale lowers the row count but never below zero, so a
                    // row at 0 stays at 0, while a plain return raises the count by one.
                    if (tmpPayMenthodCode == 6 && cashierSdkCustomerPayMethod.getCode() == 1) { // 现金
                        cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().subtract(tmpPayment.getAmount()));

                        int count = cashierTicketPayment.getCount();
                        if (isRfund) {
                            if (count > 0) {
                                cashierTicketPayment.setCount(--count);
                            }
                        } else {
                            cashierTicketPayment.setCount(++count);
                        }
                    } else if (tmpPayMenthodCode == 7 && cashierSdkCustomerPayMethod.getCode() == 2) {
                        cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().subtract(tmpPayment.getAmount()));

                        int count = cashierTicketPayment.getCount();
                        if (isRfund) {
                            if (count > 0) {
                                cashierTicketPayment.setCount(--count);
                            }
                        } else {
                            cashierTicketPayment.setCount(++count);
                        }
                    } else if (!TextUtils.isEmpty(payName)
                            && tmpPayment.getPayMethod() != null
                            && tmpPayment.getPayMethod().equals(cashierSdkCustomerPayMethod.getApiName())
                            && payName.contains("clientscanpos")
                            && cashierSdkCustomerPayMethod.getName().contains("posscanclient")
                            && !cashierSdkCustomerPayMethod.getName().contains("miniapp")) {
                        // Reached only when payName contains clientscanpos, the payment's
                        // pay-method string equals the row's API name, and the row's name contains
                        // posscanclient but not miniapp; the amount comes off that row and its
                        // count is left alone. This branch exists only on the subtract side.
                        cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().subtract(tmpPayment.getAmount()));
                    } else if (tmpPayMenthodCode == cashierSdkCustomerPayMethod.getCode() && !onlyBalanceAccountPay) {
                        Logger.info("XXXXXXX sdkCustomerPayMethod.name = " + cashierSdkCustomerPayMethod.getName());

                        // Same-code match, skipped for the single -119 ticket flagged above; the
                        // count follows the same void and return rule as the code 6 and 7
                        // branches.
                        cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().subtract(tmpPayment.getAmount()));

                        int count = cashierTicketPayment.getCount();
                        if (isRfund) {
                            if (count > 0) {
                                cashierTicketPayment.setCount(--count);
                            }
                        } else {
                            cashierTicketPayment.setCount(++count);
                        }
                    }
                }

                // A payment whose pay-method string is the credit label takes its amount off
                // saleAmount once more, on top of the ticket total taken off above, and off
                // creditAmount.
                if ("赊账".equals(tmpPayment.getPayMethod())) {
                    saleAmount = saleAmount.subtract(tmpPayment.getAmount());

                    creditAmount = creditAmount.subtract(tmpPayment.getAmount());
                }


                // Code 54 payments are reversed in prepayPayments through the four-argument
                // savePrepayPayment with isRefund true in either subtract case, which may expand
                // them into the linked appointment payments; prepayTotalAmount then falls by the
                // ticket payment's own amount in any case. Each such call also saves.
                if (tmpPayMenthodCode == 54) {
                    savePrepayPayment(tmpPayment, tmpPayment.getAmount(), true, customerFormOrderId);

                    prepayTotalAmount = prepayTotalAmount.subtract(tmpPayment.getAmount());
                }
            }
        } else {
            // Add side: a plain sale, or a voided return restoring what the return took off.
            saleAmount = saleAmount.add(amount);

            this.taxAmount = this.taxAmount.add(taxAmount);
            this.serviceAmount = this.serviceAmount.add(serviceAmount);

            this.surchargeAmount = this.surchargeAmount.add(surchargeAmount);

            for (SdkTicketPayment tmpPayment : ticketPayments) {
                int tmpPayMenthodCode = tmpPayment.getPayMethodCode();
                String payName = tmpPayment.getName();

                Logger.info("XXXXXXX code = " + tmpPayMenthodCode);

                if (tmpPayMenthodCode == 20) {
                    thirdPartyPaymentAmount = thirdPartyPaymentAmount.add(tmpPayment.getAmount());
                    continue;
                } else if (tmpPayMenthodCode == 8 || tmpPayMenthodCode == 17 || tmpPayMenthodCode == -20000) {
                    onlinePayAmount = onlinePayAmount.add(tmpPayment.getAmount());
                }

                if (tmpPayMenthodCode == -20001) {
                    takeOutOrderAmount = takeOutOrderAmount.add(tmpPayment.getAmount());
                }

                for (int j = 0; j < cashierTicketPayments.size(); j++) {
                    CashierTicketPayment cashierTicketPayment = cashierTicketPayments.get(j);
                    SdkCustomerPayMethod cashierSdkCustomerPayMethod = cashierTicketPayment.getSdkCustomerPayMethod();

                    Logger.info("XXXXXXX222 sdkCustomerPayMethod.code = " + cashierSdkCustomerPayMethod.getCode());

                    // On this side isRfund && isCustomerReturn marks a voided return, whose row
                    // count drops by one with no floor at zero; a plain sale raises it by one.
                    if (tmpPayMenthodCode == 6 && cashierSdkCustomerPayMethod.getCode() == 1) { // 现金
                        cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(tmpPayment.getAmount()));

                        if (isRfund && isCustomerReturn) {
                            cashierTicketPayment.setCount(cashierTicketPayment.getCount() - 1);
                        } else {
                            cashierTicketPayment.setCount(cashierTicketPayment.getCount() + 1);
                        }
                    } else if (tmpPayMenthodCode == 7 && cashierSdkCustomerPayMethod.getCode() == 2) {
                        cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(tmpPayment.getAmount()));

                        if (isRfund && isCustomerReturn) {
                            cashierTicketPayment.setCount(cashierTicketPayment.getCount() - 1);
                        } else {
                            cashierTicketPayment.setCount(cashierTicketPayment.getCount() + 1);
                        }
                    } else if (tmpPayMenthodCode == cashierSdkCustomerPayMethod.getCode() && !onlyBalanceAccountPay) {
                        Logger.info("XXXXXXX222 sdkCustomerPayMethod.name = " + cashierSdkCustomerPayMethod.getName());

                        // Same-code match, again skipped for the single -119 ticket.
                        cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(tmpPayment.getAmount()));

                        if (isRfund && isCustomerReturn) {
                            cashierTicketPayment.setCount(cashierTicketPayment.getCount() - 1);
                        } else {
                            cashierTicketPayment.setCount(cashierTicketPayment.getCount() + 1);
                        }
                    }
                }

                // Credit handling mirrors the subtract side with an emptiness check first; the
                // credit amount is added to saleAmount beyond the ticket total and to
                // creditAmount.
                String tmpPayAccountStr = tmpPayment.getPayMethod();
                if (!TextUtils.isEmpty(tmpPayAccountStr) && tmpPayAccountStr.equals("赊账")) {
                    saleAmount = saleAmount.add(tmpPayment.getAmount());

                    creditAmount = creditAmount.add(tmpPayment.getAmount());
                }

                // On the add side only prepayTotalAmount grows; the prepayPayments rows are not
                // touched here.
                if (tmpPayMenthodCode == 54) {
                    prepayTotalAmount = prepayTotalAmount.add(tmpPayment.getAmount());
                }
            }
        }

        // One save per ticket after every counter and row has changed; nested prepay calls on the
        // subtract side may already have saved in between.
        saveCashierData();
    }

    /**
     * Records a customer upgrade payment with the same find-or-add pattern as buyCoupon on
     * customerUpgradePayments; a null amount is treated as zero so the add never meets null.
     */
    public void updateCustomer(BigDecimal amount, SdkCustomerPayMethod payMethod) {
        if (amount == null)
            amount = BigDecimal.ZERO;

        boolean find = false;

        //检查该用户当前已经包含的支付方式
        for (CashierTicketPayment cashierTicketPayment : customerUpgradePayments) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().equals(payMethod)) {
                //如果存在则累加金额
                cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(amount));

                find = true;
                break;
            }
        }

        //如果未找到则遍历支付方式列表并添加至该用户当前的支付方式列表
        if (!find) {
            for (SdkCustomerPayMethod customerPayMethod : UserSession.payMethods) {
                if (customerPayMethod.equals(payMethod)) {
                    CashierTicketPayment tmpTicketPayment = new CashierTicketPayment();
                    tmpTicketPayment.setSdkCustomerPayMethod(customerPayMethod);
                    tmpTicketPayment.setAmount(amount);

                    customerUpgradePayments.add(tmpTicketPayment);
                    break;
                }
            }
        }

        saveCashierData();
    }

    /**
     * Realigns cashierTicketPayments with UserSession.payMethods without losing any amounts. The
     * first pass inserts a zero row for each new session method at its session index, so rows keep
     * session order: session [A, B, C] with rows [A, C] becomes [A, B, C] once B is placed at
     * index 1. The second pass keeps rows whose method has left the session and marks that method
     * with enable 2 unless it is already 3 or 5. Nothing is saved here.
     */
    public void updatePayments() {
        // 先插入新添加到payMethods的元素
        for (int i = 0; i < UserSession.payMethods.size(); i++) {
            SdkCustomerPayMethod sdkCustomerPayMethod = UserSession.payMethods.get(i);

            boolean find = false;

            // size is read once; the insert happens only after this loop has ended, so the cached
            // size is correct throughout it.
            for (int j = 0, size = cashierTicketPayments.size(); j < size; j++) {
                CashierTicketPayment cashierTicketPayment = cashierTicketPayments.get(j);
                if (cashierTicketPayment.getSdkCustomerPayMethod().equals(sdkCustomerPayMethod)) {
                    find = true;
                    break;
                }
            }

            if (!find) {
                CashierTicketPayment tmpTicketPayment = new CashierTicketPayment();
                tmpTicketPayment.setSdkCustomerPayMethod(sdkCustomerPayMethod);
                tmpTicketPayment.setAmount(BigDecimal.ZERO);
                cashierTicketPayments.add(i, tmpTicketPayment);
            }
        }

        // 再处理payMethods中已不存在的元素
        for (int j = 0; j < cashierTicketPayments.size(); j++) {
            CashierTicketPayment cashierTicketPayment = cashierTicketPayments.get(j);
            boolean find = false;
            for (int i = 0; i < UserSession.payMethods.size(); i++) {
                SdkCustomerPayMethod sdkCustomerPayMethod = UserSession.payMethods.get(i);

                if (cashierTicketPayment.getSdkCustomerPayMethod().equals(sdkCustomerPayMethod)) {
                    find = true;
                    break;
                }
            }

            // Rows are never removed, so amounts booked under a dropped method still count in
            // getActualAmount and in the report.
            if (!find) {
                int enable = cashierTicketPayment.getSdkCustomerPayMethod().getEnable();
                if (enable != 3 && enable != 5) {
                    cashierTicketPayment.getSdkCustomerPayMethod().setEnable(2);
                }
            }
        }
    }

    /**
     * Writes the session's cashierData, not the object an event method ran on, keyed by the
     * current user's id. An event recorded on any other instance, such as a deepCopy, changes that
     * instance while the session object is saved without it.
     */
    public static final void saveCashierData() {
        long uid = UserSession.currentUser.getId();
        HandoverDao.getInstance().save(uid, UserSession.cashierData);
    }

    /**
     * Leaves every field at its Java default; deepCopy fills them afterwards.
     */
    private CashierData() {}

    /** The cashier whose authorities count: the one who authorised, else the cashier signed in. */
    public SdkCashier getAuthCashier() {
        return authCashier != null ? authCashier : loginCashier;
    }

    public BigDecimal getBackAmount() {
        return backAmount;
    }

    public int getBackOddNum() {
        return backOddNum;
    }

    public List<CashierTicketPayment> getBuyCouponPayments() {
        return buyCouponPayments;
    }

    public List<CashierTicketPayment> getBuyGiftPackagePayments() {
        return buyGiftPackagePayments;
    }

    public BigDecimal getBuyPassProductCashAmount() {
        return buyPassProductCashAmount;
    }

    public List<CashierTicketPayment> getBuyPassProductPayments() {
        return buyPassProductPayments;
    }

    /**
     * Returns the live list, so changes made through it go straight into the shift totals; the
     * other list getters behave the same way.
     */
    public List<CashierTicketPayment> getCashierTicketPayments() {
        return cashierTicketPayments;
    }

    public BigDecimal getChargeAlipayAmount() {
        return chargeAlipayAmount;
    }

    public BigDecimal getChargeAmount() {
        return chargeAmount;
    }

    public BigDecimal getChargeCashAmount() {
        return chargeCashAmount;
    }

    public BigDecimal getChargeUnionAmount() {
        return chargeUnionAmount;
    }

    public BigDecimal getChargeWxPayAmount() {
        return chargeWxPayAmount;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public BigDecimal getCustomerReturnAmount() {
        return customerReturnAmount;
    }

    public List<CashierTicketPayment> getCustomerUpgradePayments() {
        return customerUpgradePayments;
    }

    public int getDelOddNum() {
        return delOddNum;
    }

    public BigDecimal getDelSaleAmount() {
        return delSaleAmount;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public String getHandoverNumber() {
        return handoverNumber;
    }

    public BigDecimal getIncomeExpenseAmount() {
        return incomeExpenseAmount;
    }

    public SdkCashier getLoginCashier() {
        return loginCashier;
    }

    public String getLoginDatetime() {
        return loginDatetime;
    }

    public String getLogoutDatetime() {
        return logoutDatetime;
    }

    public int getNetOddNum() {
        return netOddNum;
    }

    public int getOddNum() {
        return oddNum;
    }

    public BigDecimal getOnlinePayAmount() {
        return onlinePayAmount;
    }

    public List<CashierTicketPayment> getPrepaidCardPayments() {
        return prepaidCardPayments;
    }

    public List<CashierTicketPayment> getPrepayPayments() {
        return prepayPayments;
    }

    public BigDecimal getPrepayTotalAmount() {
        return prepayTotalAmount;
    }

    public PromotionPassProductData getPromotionPassProductData() {
        return promotionPassProductData;
    }

    public List<PromotionSummary> getPromotionSummaries() {
        return promotionSummaries;
    }

    /**
     * Changed only through the setter here; no event method adds to it, and the constructor and
     * clear() zero it.
     */
    public BigDecimal getRealCash() {
        return realCash;
    }

    /**
     * Like realCash, set only from outside; the constructor and clear() zero it.
     */
    public BigDecimal getReceivableAmount() {
        return receivableAmount;
    }

    public List<CashierTicketPayment> getRechargePayments() {
        return rechargePayments;
    }

    public BigDecimal getRevolvingAmount() {
        return revolvingAmount;
    }

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }

    public BigDecimal getServiceAmount() {
        return serviceAmount;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public BigDecimal getTakeOutOrderAmount() {
        return takeOutOrderAmount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public BigDecimal getThirdPartyPaymentAmount() {
        return thirdPartyPaymentAmount;
    }

    public boolean isBlindHandover() {
        return isBlindHandover;
    }

    /**
     * Passing null makes getAuthCashier return the signed-in cashier again.
     */
    public void setAuthCashier(SdkCashier cashier) {
        authCashier = cashier;
    }

    public void setBackAmount(BigDecimal amount) {
        backAmount = amount;
    }

    public void setBackOddNum(int oddNum) {
        backOddNum = oddNum;
    }

    public void setBlindHandover(boolean blindHandover) {
        isBlindHandover = blindHandover;
    }

    public void setBuyCouponPayments(List<CashierTicketPayment> payments) {
        buyCouponPayments = payments;
    }

    public void setBuyGiftPackagePayments(List<CashierTicketPayment> payments) {
        buyGiftPackagePayments = payments;
    }

    public void setBuyPassProductCashAmount(BigDecimal amount) {
        buyPassProductCashAmount = amount;
    }

    public void setBuyPassProductPayments(List<CashierTicketPayment> payments) {
        buyPassProductPayments = payments;
    }

    /**
     * The list is stored as given, not copied; updatePayments can then realign it with the session
     * methods.
     */
    public void setCashierTicketPayments(List<CashierTicketPayment> payments) {
        cashierTicketPayments = payments;
    }

    public void setChargeAlipayAmount(BigDecimal amount) {
        chargeAlipayAmount = amount;
    }

    public void setChargeAmount(BigDecimal amount) {
        chargeAmount = amount;
    }

    public void setChargeCashAmount(BigDecimal amount) {
        chargeCashAmount = amount;
    }

    public void setChargeUnionAmount(BigDecimal amount) {
        chargeUnionAmount = amount;
    }

    public void setChargeWxPayAmount(BigDecimal amount) {
        chargeWxPayAmount = amount;
    }

    public void setCreditAmount(BigDecimal amount) {
        creditAmount = amount;
    }

    public void setCustomerReturnAmount(BigDecimal customerReturnAmount) {
        this.customerReturnAmount = customerReturnAmount;
    }

    public void setCustomerUpgradePayments(List<CashierTicketPayment> customerUpgradePayments) {
        this.customerUpgradePayments = customerUpgradePayments;
    }

    public void setDelOddNum(int delOddNum) {
        this.delOddNum = delOddNum;
    }

    public void setDelSaleAmount(BigDecimal delSaleAmount) {
        this.delSaleAmount = delSaleAmount;
    }

    public void setGiftAmount(BigDecimal amount) {
        giftAmount = amount;
    }

    public void setHandoverNumber(String handoverNumber) {
        this.handoverNumber = handoverNumber;
    }

    public void setIncomeExpenseAmount(BigDecimal amount) {
        incomeExpenseAmount = amount;
    }

    public void setLoginCashier(SdkCashier loginCashier) {
        this.loginCashier = loginCashier;
    }

    /**
     * The login time opens the window for the promotion-summary queries in updateCashierData and
     * the static close.
     */
    public void setLoginDatetime(String loginDatetime) {
        this.loginDatetime = loginDatetime;
    }

    public void setLogoutDatetime(String logoutDatetime) {
        this.logoutDatetime = logoutDatetime;
    }

    public void setNetOddNum(int netOddNum) {
        this.netOddNum = netOddNum;
    }

    public void setOddNum(int oddNum) {
        this.oddNum = oddNum;
    }

    public void setOnlinePayAmount(BigDecimal amount) {
        onlinePayAmount = amount;
    }

    public void setPrepaidCardPayments(List<CashierTicketPayment> prepaidCardPayments) {
        this.prepaidCardPayments = prepaidCardPayments;
    }

    public void setPrepayPayments(List<CashierTicketPayment> prepayPayments) {
        this.prepayPayments = prepayPayments;
    }

    public void setPrepayTotalAmount(BigDecimal prepayTotalAmount) {
        this.prepayTotalAmount = prepayTotalAmount;
    }

    public void setPromotionPassProductData(PromotionPassProductData promotionPassProductData) {
        this.promotionPassProductData = promotionPassProductData;
    }

    public void setPromotionSummaries(List<PromotionSummary> promotionSummaries) {
        this.promotionSummaries = promotionSummaries;
    }

    public void setRealCash(BigDecimal realCash) {
        this.realCash = realCash;
    }

    public void setReceivableAmount(BigDecimal receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public void setRechargePayments(List<CashierTicketPayment> rechargePayments) {
        this.rechargePayments = rechargePayments;
    }

    public void setRevolvingAmount(BigDecimal revolvingAmount) {
        this.revolvingAmount = revolvingAmount;
    }

    public void setSaleAmount(BigDecimal amount) {
        saleAmount = amount;
    }

    public void setServiceAmount(BigDecimal serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public void setSurchargeAmount(BigDecimal surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public void setTakeOutOrderAmount(BigDecimal takeOutOrderAmount) {
        this.takeOutOrderAmount = takeOutOrderAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setThirdPartyPaymentAmount(BigDecimal thirdPartyPaymentAmount) {
        this.thirdPartyPaymentAmount = thirdPartyPaymentAmount;
    }

    @Override
    public String toString() {
        // Covers the counters, most totals and prepayPayments; the cashiers, the other lists,
        // handoverNumber, receivableAmount and surchargeAmount are left out.
        return "CashierData{" +
                ", oddNum=" + oddNum +
                ", saleAmount=" + saleAmount +
                ", chargeAmount=" + chargeAmount +
                ", chargeCashAmount=" + chargeCashAmount +
                ", chargeUnionAmount=" + chargeUnionAmount +
                ", chargeAlipayAmount=" + chargeAlipayAmount +
                ", chargeWxPayAmount=" + chargeWxPayAmount +
                ", onlinePayAmount=" + onlinePayAmount +
                ", revolvingAmount=" + revolvingAmount +
                ", giftAmount=" + giftAmount +
                ", backAmount=" + backAmount +
                ", buyPassProductCashAmount=" + buyPassProductCashAmount +
                ", creditAmount=" + creditAmount +
                ", thirdPartyPaymentAmount=" + thirdPartyPaymentAmount +
                ", loginDatetime='" + loginDatetime + '\'' +
                ", logoutDatetime='" + logoutDatetime + '\'' +
                ", backOddNum=" + backOddNum +
                ", netOddNum=" + netOddNum +
                ", takeOutOrderAmount=" + takeOutOrderAmount +
                ", realCash=" + realCash +
                ", isBlindHandover=" + isBlindHandover +
                ", taxAmount=" + taxAmount +
                ", serviceAmount=" + serviceAmount +
                ", incomeExpenseAmount=" + incomeExpenseAmount +
                ", prepayPayments=" + prepayPayments +
                ", prepayTotalAmount=" + prepayTotalAmount +
                ", customerReturnAmount=" + customerReturnAmount +
                ", delOddNum=" + delOddNum +
                ", delSaleAmount=" + delSaleAmount +
                '}';
    }

    /**
     * Refreshes promotionSummaries for the window from login to the current time without setting
     * logoutDatetime or saving; the static close runs the final query itself.
     */
    public void updateCashierData() {
        List<PromotionSummary> arrayList = OrderItemDao.getInstance().queryPromotionSummaries(loginCashier.getUid(), loginDatetime, DateUtil.now());
        setPromotionSummaries(arrayList);
    }

    /**
     * Finds the prepayPayments row whose method code equals the ticket's code and moves it by one
     * count and the ticket's own amount, down for a refund and up otherwise. A missing row gets a
     * fresh SdkCustomerPayMethod and the amount argument, negated for a refund, with count -1 or
     * 1. The matched path reads ticketPayment's amount and the new-row path reads amount; every
     * call within this class passes the two equal.
     */
    public void savePrepayPayment(SdkTicketPayment ticketPayment, BigDecimal amount, boolean isRefund) {
        boolean hasFind = false;
        for (CashierTicketPayment payment : prepayPayments) {
            SdkCustomerPayMethod payMethod = payment.getSdkCustomerPayMethod();
            // Integer.equals compares values, so codes match by value and the first matching row
            // takes the payment.
            if (payMethod.getCode().equals(ticketPayment.getPayMethodCode())) {
                if (isRefund) {
                    payment.setCount(payment.getCount() - 1);
                    payment.setAmount(payment.getAmount().subtract(ticketPayment.getAmount()));
                } else {
                    payment.setCount(payment.getCount() + 1);
                    payment.setAmount(payment.getAmount().add(ticketPayment.getAmount()));
                }

                hasFind = true;
                break;
            }
        }

        if (!hasFind) {
            CashierTicketPayment payment = new CashierTicketPayment();
            SdkCustomerPayMethod payMethod = new SdkCustomerPayMethod();
            Integer payCode = ticketPayment.getPayMethodCode();
            String name;
            String apiName;
            String showName;
            // Four codes take their name and API name from string resources; setShowName is not
            // called for them.
            if (payCode == 15) {
                name = apiName = ManagerApp.getInstance().getString(R.string.client_can_pos_alipay);
                payMethod.setApiName(apiName);
                payMethod.setName(name);
                payMethod.setCode(payCode);
            } else if (payCode == 11) {
                name = apiName = ManagerApp.getInstance().getString(R.string.pos_can_client_alipay);
                payMethod.setApiName(apiName);
                payMethod.setName(name);
                payMethod.setCode(payCode);
            } else if (payCode == 14) {
                name = apiName = ManagerApp.getInstance().getString(R.string.client_can_pos_wxpay);
                payMethod.setApiName(apiName);
                payMethod.setName(name);
                payMethod.setCode(payCode);
            } else if (payCode == 13) {
                name = apiName = ManagerApp.getInstance().getString(R.string.pos_can_client_wxpay);
                payMethod.setApiName(apiName);
                payMethod.setName(name);
                payMethod.setCode(payCode);
            } else {
                // Other codes use the ticket's own name, falling back to the display name of the
                // first session method with that code, and copy that method's showName; with no
                // such method showName stays empty and the name stays as the ticket gave it.
                showName = "";

                name = ticketPayment.getName();

                for (SdkCustomerPayMethod method : UserSession.payMethods) {
                    if (!payCode.equals(method.getCode())) {
                        continue;
                    }

                    if (StringUtil.isEmpty(name)) {
                        name = method.getDisplayName();
                    }
                    showName = method.getShowName();
                    break;
                }

                payMethod.setApiName(name);
                payMethod.setName(name);
                payMethod.setCode(payCode);
                payMethod.setShowName(showName);
            }

            payment.setSdkCustomerPayMethod(payMethod);
            if (isRefund) {
                payment.setAmount(amount.negate());
                payment.setCount(-1);
            } else {
                payment.setAmount(amount);
                payment.setCount(1);
            }

            prepayPayments.add(payment);
        }

        saveCashierData();
    }

    /**
     * Method-based recharge: the totals move and the rechargePayments row for the method gains the
     * signed amount, its count rising by one for zero or more and falling by one for a negative
     * amount. Unlike the name-based overload, the channel sums and customerReturnAmount are not
     * touched, and a method outside UserSession.payMethods gets no row. Example: +100 then -30 on
     * one method leaves a row of 70 with count 0.
     */
    public void chargeCustomerMoney(BigDecimal amount, BigDecimal giftMoney, SdkCustomerPayMethod sdkCustomerPayMethod) {
        chargeAmount = chargeAmount.add(amount);
        giftAmount = giftAmount.add(giftMoney);

        boolean find = false;
        for (CashierTicketPayment cashierTicketPayment : rechargePayments) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().equals(sdkCustomerPayMethod)) {
                cashierTicketPayment.setAmount(cashierTicketPayment.getAmount().add(amount));
                int count = cashierTicketPayment.getCount();
                if (amount.signum() >= 0) {
                    cashierTicketPayment.setCount(++count);
                } else {
                    cashierTicketPayment.setCount(--count);
                }

                find = true;
                break;
            }
        }

        if (!find) {
            for (SdkCustomerPayMethod customerPayMethod : UserSession.payMethods) {
                if (customerPayMethod.equals(sdkCustomerPayMethod)) {
                    CashierTicketPayment tmpTicketPayment = new CashierTicketPayment();
                    tmpTicketPayment.setSdkCustomerPayMethod(customerPayMethod);
                    tmpTicketPayment.setAmount(amount);
                    if (amount.signum() >= 0) {
                        tmpTicketPayment.setCount(1);
                    } else {
                        tmpTicketPayment.setCount(-1);
                    }
                    rechargePayments.add(tmpTicketPayment);
                    break;
                }
            }
        }

        saveCashierData();
    }
}
