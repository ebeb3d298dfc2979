package points

import cn.valririo.www.mo.Product
import cn.valririo.www.vo.ShoppingCardCost
import java.math.BigDecimal

object PointUtils {
    /** The shopping card as the sale records it: its uid, name and the amount it pays. */
    @JvmStatic
    fun toPointInfo(card: ShoppingCardCost): String = "${card.uid}:${card.name ?: ""}:${card.amount.toPlainString()}"

    /** What shopping cards may pay of these lines: their amounts together. */
    @JvmStatic
    fun getShoppingCardMoney(items: List<Product>?): BigDecimal {
        var sum = BigDecimal.ZERO
        items?.forEach { sum = sum.add(it.amount ?: BigDecimal.ZERO) }
        return sum
    }

    /**
     * The sale's member's shopping cards that can pay these lines: each enabled card with a
     * balance, paying at most its balance and at most what the lines come to.
     */
    @JvmStatic
    fun getShoppingCardCosts(items: List<Product>?): List<ShoppingCardCost> {
        val money = getShoppingCardMoney(items)
        val cards = app.checkout.SellingManager.getSellingData().shoppingCards ?: return emptyList()
        return cards.filter { it.enable == 1 && it.balance.signum() > 0 }.map { card ->
            ShoppingCardCost().apply {
                uid = card.uid
                userId = card.userId
                shoppingCardRuleUid = card.shoppingCardRuleUid
                shoppingCardRuleUserId = card.shoppingCardRuleUserId
                balance = card.balance
                amount = card.balance.min(money)
                expireDateTime = card.expireDateTime
            }
        }
    }

    /** What the sale's member's shopping cards can pay of the sale: their costs together (the result is the sale's). */
    @JvmStatic
    fun calcEquivalentMoney(result: cn.garravan.valririo.checkout.discount.DiscountResult?): BigDecimal =
        getShoppingCardCosts(app.checkout.SellingManager.getSellingData().products).fold(BigDecimal.ZERO) { sum, c -> sum.add(c.amount) }
            .min(getShoppingCardMoney(app.checkout.SellingManager.getSellingData().products))

    /** The entity keys the card rule pays for (empty: everything, or a rule not kept here). */
    @JvmStatic
    fun getShoppingCardBasiss(shoppingCardRuleUid: Long): List<Long> {
        val rule = app.api.CustomerApi.findShoppingCardData(shoppingCardRuleUid)?.productSelectionRule ?: return emptyList()
        return if (rule.isIncludeAll == 1) emptyList() else rule.items?.map { it.entityKey } ?: rule.entityKeys ?: emptyList()
    }

    /** The kind of entity the rule pays for: "all", or its entity type. */
    @JvmStatic
    fun toSelectionRule(rule: cn.valririo.www.vo.SdkShoppingCardProductSelectionRule?): String =
        if (rule == null || rule.isIncludeAll == 1) "all" else rule.entityType ?: rule.items?.firstOrNull()?.entityType ?: "all"
}
