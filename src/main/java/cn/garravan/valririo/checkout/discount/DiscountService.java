package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionUtils;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The checkout engine. For each basket item, in this order: the lowest promotion price of the
 * promotions in effect at the context's time (products that take no discounts get none, and a
 * promotion price at or above the price is no promotion), the cashier's discount on the line,
 * then the whole-order discount. The line's amount is rounded once, half up to the cent. A typed
 * order amount (the context's target) then scales every line to it.
 */
public class DiscountService {
    private static final BigDecimal HUNDRED = new BigDecimal(100);
    private static final DiscountService INSTANCE = new DiscountService();

    public static DiscountService getInstance() {
        return INSTANCE;
    }

    public DiscountResult calculate(DiscountContext context) {
        List<PromotionRule> effective = rulesInEffect(context);
        ExpectedMatchingRule expected = context.getExpectedRule();
        if (expected != null && expected.hasSelection()) {
            effective.removeIf(rule -> !expected.isSelected(rule.getUid()));
        }
        BigDecimal total = BigDecimal.ZERO;
        List<BasketItem> items = new ArrayList<>(context.getBasketItems());
        for (BasketItem item : items) {
            item.groupDiscountComposites().clear();
            BigDecimal qty = item.getQuantity() == null ? BigDecimal.ZERO : item.getQuantity();
            BigDecimal price = item.getPrice() == null ? BigDecimal.ZERO : item.getPrice();
            BigDecimal base = price.multiply(qty);
            if (!item.isDiscountDisabled()) {
                Object[] best = bestPromotion(context, effective, item.getProductUid(), price);
                if (best != null) {
                    BigDecimal promotionPrice = (BigDecimal) best[2];
                    BigDecimal promoted = promotionPrice.multiply(qty);
                    BigDecimal rate = price.signum() == 0 ? HUNDRED
                            : promotionPrice.multiply(HUNDRED).divide(price, 2, RoundingMode.HALF_UP);
                    item.groupDiscountComposites().add(new DiscountComposite(DiscountType.PROMOTION_DISCOUNT, rate,
                            base.subtract(promoted), (Long) best[0]));
                    base = promoted;
                }
            }
            BigDecimal manual = item.getManualDiscount() == null ? HUNDRED : item.getManualDiscount();
            BigDecimal entire = context.getEntireDiscount() == null ? HUNDRED : context.getEntireDiscount();
            BigDecimal amount = base.multiply(manual).multiply(entire)
                    .divide(HUNDRED.multiply(HUNDRED), 2, RoundingMode.HALF_UP);
            if (manual.compareTo(HUNDRED) != 0) {
                item.groupDiscountComposites().add(new DiscountComposite(DiscountType.ITEM_MANUAL_DISCOUNT, manual,
                        base.subtract(base.multiply(manual).divide(HUNDRED, 2, RoundingMode.HALF_UP)), 0L));
            }
            if (entire.compareTo(HUNDRED) != 0) {
                BigDecimal beforeEntire = base.multiply(manual).divide(HUNDRED, 2, RoundingMode.HALF_UP);
                item.groupDiscountComposites().add(new DiscountComposite(DiscountType.ENTIRE_DISCOUNT, entire,
                        beforeEntire.subtract(amount), 0L));
            }
            item.setAmount(amount);
            total = total.add(amount);
        }
        BigDecimal target = context.getTargetAmount();
        if (target != null && total.signum() != 0 && target.compareTo(total) != 0) {
            // A typed order amount: every line is scaled to it (a whole-order discount), the cent
            // left by rounding going to the last line.
            BigDecimal rate = target.multiply(HUNDRED).divide(total, 2, RoundingMode.HALF_UP);
            BigDecimal left = target;
            for (int i = 0; i < items.size(); i++) {
                BigDecimal before = items.get(i).getAmount();
                BigDecimal after = i == items.size() - 1 ? left
                        : before.multiply(target).divide(total, 2, RoundingMode.HALF_UP);
                left = left.subtract(after);
                items.get(i).groupDiscountComposites().add(new DiscountComposite(DiscountType.ENTIRE_DISCOUNT, rate,
                        before.subtract(after), 0L));
                items.get(i).setAmount(after);
            }
            total = target;
        }
        return new DiscountResult(context, items, total);
    }

    /** The context's promotions that are on and in effect at its time. */
    public List<PromotionRule> rulesInEffect(DiscountContext context) {
        List<PromotionRule> rules = new ArrayList<>();
        for (PromotionRule rule : context.getPromotionRules()) {
            Date start = parse(rule.getStartDateTime());
            Date end = parse(rule.getEndDateTime());
            Date now = context.getDatetime();
            if (rule.getEnable() == 1 && (start == null || !now.before(start)) && (end == null || !now.after(end))
                    && PromotionUtils.canUseRuleAtTheTime(now, rule.getCronExpression(), null, null)) {
                rules.add(rule);
            }
        }
        return rules;
    }

    /**
     * The optional promotion plan of the context's basket: each promotion in effect, offered when it prices a product
     * of the basket, chosen as in the context's last plan; the plan becomes the context's and is worked out.
     */
    public ExpectedMatchingRule getEnableDiscountRules(DiscountContext context) {
        ExpectedMatchingRule last = context.getExpectedRule();
        ExpectedMatchingRule plan = new ExpectedMatchingRule();
        for (PromotionRule rule : rulesInEffect(context)) {
            ExpectedMatchingRuleItem item = new ExpectedMatchingRuleItem(rule.getUid(), rule.getName());
            item.setSelected(last != null && last.isSelected(rule.getUid()));
            for (Object[] promotionItem : context.getPromotionItems()) {
                for (BasketItem basketItem : context.getBasketItems()) {
                    if ((Long) promotionItem[0] == rule.getUid() && (Long) promotionItem[1] == basketItem.getProductUid()) {
                        item.setDisplay(true);
                    }
                }
            }
            plan.getExpectedRuleItems().add(item);
        }
        context.setExpectedRule(plan);
        setEffectDiscountRules(context);
        return plan;
    }

    /** Works the basket out with the context's plan: which of its promotions take effect, and the total. */
    public void setEffectDiscountRules(DiscountContext context) {
        ExpectedMatchingRule plan = context.getExpectedRule();
        DiscountResult result = calculate(context);
        for (ExpectedMatchingRuleItem item : plan.getExpectedRuleItems()) {
            item.setEffect(false);
            for (BasketItem basketItem : result.getDiscountBasketItems()) {
                for (DiscountComposite composite : basketItem.groupDiscountComposites()) {
                    if (composite.getPromotionRuleUid() == item.getRuleUid()) {
                        item.setEffect(true);
                    }
                }
            }
        }
        plan.setTotalAmount(result.getTotalAmount());
    }

    /** The promotion item with the lowest promotion price below the price, or null. */
    private static Object[] bestPromotion(DiscountContext context, List<PromotionRule> effective, long productUid, BigDecimal price) {
        Object[] best = null;
        for (Object[] promotionItem : context.getPromotionItems()) {
            if ((Long) promotionItem[1] != productUid || promotionItem[2] == null) {
                continue;
            }
            boolean inEffect = false;
            for (PromotionRule rule : effective) {
                if (rule.getUid() == (Long) promotionItem[0]) {
                    inEffect = true;
                    break;
                }
            }
            BigDecimal promotionPrice = (BigDecimal) promotionItem[2];
            if (inEffect && promotionPrice.compareTo(price) < 0
                    && (best == null || promotionPrice.compareTo((BigDecimal) best[2]) < 0)) {
                best = promotionItem;
            }
        }
        return best;
    }

    private static Date parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
