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
}
