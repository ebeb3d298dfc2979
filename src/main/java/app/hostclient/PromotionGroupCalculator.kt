package app.hostclient

import cn.valririo.www.mo.Product
import java.math.BigDecimal

/**
 * Spreads a promotion group's discount over the lines of a held order: the first line of the group
 * (one context uid per order) takes the group's discount times the ratio off its amount, not below zero.
 * Only the context of the order calculated last is kept.
 */
class PromotionGroupCalculator {

    fun calculate(product: Product, activityAmount: BigDecimal, ratio: BigDecimal, context: Long) {
        synchronized(Companion) {
            if (applied == context) return
            applied = context
        }
        val amount = product.amount ?: return
        product.amount = amount.subtract(activityAmount.multiply(ratio)).max(BigDecimal.ZERO)
    }

    companion object {
        private var applied: Long? = null
    }
}
