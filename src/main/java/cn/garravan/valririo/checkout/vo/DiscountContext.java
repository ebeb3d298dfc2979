package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionRule;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What a discount calculation works on: the basket, when it happens, the whole-order discount
 * (percent, 100 none), the promotions that are in effect and, per promotion, its products'
 * promotion prices.
 */
public class DiscountContext implements Serializable {
    private final List<BasketItem> basketItems = new ArrayList<>();
    private Date datetime = new Date();
    private BigDecimal entireDiscount = new BigDecimal(100);
    private final List<PromotionRule> promotionRules = new ArrayList<>();
    /** promotionRuleUid, productUid, promotion price: one entry per promotion item. */
    private final List<Object[]> promotionItems = new ArrayList<>();

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public BigDecimal getEntireDiscount() {
        return entireDiscount;
    }

    public void setEntireDiscount(BigDecimal entireDiscount) {
        this.entireDiscount = entireDiscount;
    }

    public List<PromotionRule> getPromotionRules() {
        return promotionRules;
    }

    public void addPromotionItem(long promotionRuleUid, long productUid, BigDecimal promotionPrice) {
        promotionItems.add(new Object[]{promotionRuleUid, productUid, promotionPrice});
    }

    public List<Object[]> getPromotionItems() {
        return promotionItems;
    }

    /** The amount the whole order is to come to (the cashier typed it), or null. */
    private BigDecimal targetAmount;

    public BigDecimal getTargetAmount() {
        return targetAmount;
    }

    public void setTargetAmount(BigDecimal targetAmount) {
        this.targetAmount = targetAmount;
    }

    // ---- what the checkout screen sets for the calculation (pay methods, member's card, coupons, points)

    private final List<Paymethod> paymethods = new ArrayList<>();
    private cn.valririo.www.vo.ShoppingCardCost shoppingCard;
    private List<cn.valririo.www.vo.CustomerPromotionCoupon> customerCoupons;
    private BigDecimal deductAmount = BigDecimal.ZERO;
    private BigDecimal usePointAmount = BigDecimal.ZERO;
    private int usePointState;

    public List<Paymethod> getPaymethods() {
        return paymethods;
    }

    public cn.valririo.www.vo.ShoppingCardCost getShoppingCard() {
        return shoppingCard;
    }

    public void setShoppingCard(cn.valririo.www.vo.ShoppingCardCost shoppingCard) {
        this.shoppingCard = shoppingCard;
    }

    public List<cn.valririo.www.vo.CustomerPromotionCoupon> getCustomerCoupons() {
        return customerCoupons;
    }

    public void setCustomerCoupons(List<cn.valririo.www.vo.CustomerPromotionCoupon> customerCoupons) {
        this.customerCoupons = customerCoupons;
    }

    public BigDecimal getDeductAmount() {
        return deductAmount;
    }

    public void setDeductAmount(BigDecimal deductAmount) {
        this.deductAmount = deductAmount;
    }

    public BigDecimal getUsePointAmount() {
        return usePointAmount;
    }

    public void setUsePointAmount(BigDecimal usePointAmount) {
        this.usePointAmount = usePointAmount;
    }

    public int getUsePointState() {
        return usePointState;
    }

    public void setUsePointState(int usePointState) {
        this.usePointState = usePointState;
    }

    /** The cashier's optional promotion plan (with promotions chosen, only those apply); none chosen at first. */
    private ExpectedMatchingRule expectedRule = new ExpectedMatchingRule();

    public ExpectedMatchingRule getExpectedRule() {
        return expectedRule;
    }

    public void setExpectedRule(ExpectedMatchingRule expectedRule) {
        this.expectedRule = expectedRule;
    }
}
