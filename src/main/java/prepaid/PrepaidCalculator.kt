package prepaid

import app.checkout.SellingManager
import cn.valririo.www.mo.PrepaidCard
import java.math.BigDecimal

/**
 * What the prepaid cards picked at checkout really pay: each card takes part in what the sale has
 * to pay (no card kind limits the products), and pays the part the other cards leave, at most what
 * it may use (its usable amount, else its balance).
 */
object PrepaidCalculator {
    /** What the other cards pay, as the last calcRealUseAmount found it. */
    private var realUsedAmount: BigDecimal = BigDecimal.ZERO

    @JvmStatic
    fun getRealUsedAmount(): BigDecimal = realUsedAmount

    /** The part of the sale the card takes part in: what the sale has to pay. */
    @JvmStatic
    fun calcPartakeAmount(usedCards: List<PrepaidCard>, card: PrepaidCard): BigDecimal =
        SellingManager.needPayAmount ?: BigDecimal.ZERO

    /** What the card pays: the part the other used cards leave of its partake amount, at most what it may use. */
    @JvmStatic
    fun calcRealUseAmount(usedCards: List<PrepaidCard>, card: PrepaidCard): BigDecimal {
        realUsedAmount = BigDecimal.ZERO
        usedCards.filter { it.cardNumber != card.cardNumber }.forEach { realUsedAmount = realUsedAmount.add(it.thisTimeUse) }
        val left = calcPartakeAmount(usedCards, card).subtract(realUsedAmount).max(BigDecimal.ZERO)
        return left.min(card.canUseAmount ?: card.balance ?: BigDecimal.ZERO)
    }

    /** The cards in order, each paying its use of what the cards before it leave of the sale. */
    @JvmStatic
    fun toCheckoutCards(cards: List<PrepaidCard>): List<cn.garravan.valririo.checkout.vo.PrepaidCard> {
        var left = SellingManager.needPayAmount ?: BigDecimal.ZERO
        return cards.map {
            val use = (it.thisTimeUse ?: BigDecimal.ZERO).min(left).max(BigDecimal.ZERO)
            left = left.subtract(use)
            cn.garravan.valririo.checkout.vo.PrepaidCard().apply { realUseAmount = use }
        }
    }
}
