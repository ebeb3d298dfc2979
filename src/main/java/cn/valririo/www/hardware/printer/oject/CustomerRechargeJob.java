/*
 * Builds the lines of a recharge, refund or shopping-card purchase slip for a printer driver. The
 * constructor takes the fixed amounts. The optional parts (guiders, charge rule, shopping cards,
 * pay method name, remark and recharge type) are set through setters before toPrintStrings runs.
 * toPrintStrings first decides whether the charge rule sells a shopping card, which picks the
 * title and whether balances are shown. It then prints the gift and the balance after in one of
 * three ways, or leaves them out when a card is bought, and ends with the cards, the pay method,
 * the guiders and the remark.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.printer.PrintUtil;
import app.repo.ChargeRuleGiftItemDao;
import app.printer.PrinterDriver;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkShoppingCard;
import config.PrintManager;

/**
 * The receipt of a member's recharge (rechargeType 0) or refund (1): the member, the balance
 * before, the amount, the gift, the balance after, the pay method, guiders and remark; of a
 * shopping card bought (a rule of charge type 1): the amount and the card.
 */
public class CustomerRechargeJob extends PrintJob {
    private final CashierData cashierData;
    private final SdkCustomer customer;
    private final BigDecimal balanceBefore;
    private final BigDecimal amount;
    private final BigDecimal giftAmount;
    private final String datetime;
    private List<SdkGuider> guiders;
    private ChargeRule chargeRule;
    private List<SdkShoppingCard> shoppingCards;
    private String payMethodName;
    private String remark;
    /**
     * Defaults to 0, which gives the recharge title. Any nonzero value gives the refund title,
     * unless a shopping card is bought.
     */
    private int rechargeType;

    public CustomerRechargeJob(CashierData cashierData, SdkCustomer customer, BigDecimal balanceBefore,
                               BigDecimal amount, BigDecimal giftAmount, String datetime) {
        this.cashierData = cashierData;
        this.customer = customer;
        // Null balances and gifts become zero so that the balance-after sums below can add them.
        // amount is kept as given and is also added, so it must not be null on a slip that prints
        // a balance after.
        this.balanceBefore = balanceBefore == null ? BigDecimal.ZERO : balanceBefore;
        this.amount = amount;
        this.giftAmount = giftAmount == null ? BigDecimal.ZERO : giftAmount;
        this.datetime = datetime;
    }

    public void setGuiders(List<SdkGuider> guiders) {
        this.guiders = guiders;
    }

    public void setChargeRule(ChargeRule chargeRule) {
        this.chargeRule = chargeRule;
    }

    public void setShoppingCards(List<SdkShoppingCard> shoppingCards) {
        this.shoppingCards = shoppingCards;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        // Stores the driver, and a PrintUtil built on it, in the inherited fields so that the
        // header, the title and the dividers are built for this driver.
        printer = printerDriver;
        printUtil = new PrintUtil(printer);
        String nl = printer.newLine;
        List<String> lines = new ArrayList<>(PrintManager.instance.buildStoreHeader(printUtil));
        // A rule of charge type 1 sells a shopping card: its slip shows the card bought, not a balance.
        boolean cardBought = chargeRule != null && chargeRule.getChargeType() != null && chargeRule.getChargeType() == 1;
        lines.addAll(printUtil.getTitleLines(getResourceString(cardBought ? R.string.buy_shopping_card : rechargeType == 0 ? R.string.customer_recharge : R.string.customer_refund_str)));
        // customer must not be null, because its name and number are read without a check.
        lines.add(getResourceString(R.string.print_customer_name) + customer.getName() + nl);
        lines.add(getResourceString(R.string.print_customer_number) + customer.getNumber() + nl);
        if (cashierData != null && cashierData.getLoginCashier() != null) {
            lines.add(getResourceString(R.string.print_cashier) + cashierData.getLoginCashier().getName() + nl);
        }
        lines.add(getResourceString(R.string.print_datetime) + datetime + nl);
        lines.add(printUtil.getDivider());
        if (!cardBought) {
            lines.add(getResourceString(R.string.print_balance_before) + NumberUtil2.formatMoney(balanceBefore) + nl);
        }
        lines.add(getResourceString(R.string.print_recharge_amount) + NumberUtil2.formatMoney(amount) + nl);
        if (cardBought) {
            // the card bought is listed below, with its balance
        } else if (chargeRule != null && chargeRule.getGiftType() != null && chargeRule.getGiftType() == 4) {
            // A mixed rule gives its gift items: money (type 0) onto the balance, points (type 1).
            BigDecimal gift = ChargeRuleGiftItemDao.getInstance().giftOf(chargeRule.getUid(), 0);
            // Here the money gift comes from the rule's gift items, not from giftAmount. For
            // example, a balance before of 50, an amount of 100 and a money item of 30 print a
            // balance after of 180, whatever giftAmount was passed.
            lines.add(getResourceString(R.string.print_recharge_gift) + NumberUtil2.formatMoney(gift) + nl);
            lines.add(getResourceString(R.string.print_recharge_gift_points) + NumberUtil2.formatNumber(ChargeRuleGiftItemDao.getInstance().giftOf(chargeRule.getUid(), 1)) + nl);
            lines.add(getResourceString(R.string.print_balance_after) + NumberUtil2.formatMoney(balanceBefore.add(amount).add(gift)) + nl);
        } else if (chargeRule == null || chargeRule.getGiftType() == null || chargeRule.getGiftType() == 0) {
            // With no rule, or with a rule of gift type 0, the giftAmount passed in is the gift.
            // For example, a balance before of 50, an amount of 100 and a gift of 20 print a gift
            // of 20 and a balance after of 170.
            lines.add(getResourceString(R.string.print_recharge_gift) + NumberUtil2.formatMoney(giftAmount) + nl);
            lines.add(getResourceString(R.string.print_balance_after)
                    + NumberUtil2.formatMoney(balanceBefore.add(amount).add(giftAmount)) + nl);
        } else {
            // Any other gift type prints no gift line, and the balance after is the balance before
            // plus the amount only, so 50 and 100 give 150.
            lines.add(getResourceString(R.string.print_balance_after) + NumberUtil2.formatMoney(balanceBefore.add(amount)) + nl);
        }
        // Each card bought prints its own line with its balance. A null or empty list prints no
        // card lines.
        if (shoppingCards != null && !shoppingCards.isEmpty()) {
            for (SdkShoppingCard card : shoppingCards) {
                lines.add(getResourceString(R.string.print_shopping_card) + NumberUtil2.formatMoney(card.getBalance()) + nl);
            }
        }
        if (payMethodName != null) {
            lines.add(getResourceString(R.string.print_pay_method) + payMethodName + nl);
        }
        if (guiders != null && !guiders.isEmpty()) {
            // Guider names are joined with a comma and a space, so guiders A and B print as "A,
            // B".
            StringBuilder names = new StringBuilder();
            for (SdkGuider guider : guiders) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(guider.getName());
            }
            lines.add(getResourceString(R.string.print_guider) + names + nl);
        }
        if (remark != null && !remark.isEmpty()) {
            lines.add(getResourceString(R.string.print_remark) + remark + nl);
        }
        lines.add(printUtil.getDivider());
        lines.add(nl + nl + nl);
        return lines;
    }
}
