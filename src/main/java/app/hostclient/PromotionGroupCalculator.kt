package app.hostclient

import cn.valririo.www.mo.Product
import java.math.BigDecimal

/**
 * Spreads a promotion group's discount over the lines of a held order: the first line of the group
 * (one context uid per order) takes the group's discount times the ratio off its amount, not below zero.
 */
class PromotionGroupCalculator {

    fun calculate(product: Product, activityAmount: BigDecimal, ratio: BigDecimal, context: Long) {
        synchronized(applied) {
            if (!applied.add(context)) return
        }
        val amount = product.amount ?: return
        product.amount = amount.subtract(activityAmount.multiply(ratio)).max(BigDecimal.ZERO)
    }

    companion object {
        private val applied = HashSet<Long>()
    }
}
