package cn.valririo.www.android_phone_pos

import cn.valririo.www.mo.warehose.PurchaseOrderItemHold
import java.math.BigDecimal

/**
 * What the warehouse order screens (stock-in, distribution) do alike with an order's lines: pick the
 * lines to show, and the lines counted, as the service takes them.
 */
object OrderLines {

    /** The lines whose barcode holds the keyword; with diffOnly those with a difference, with toTakeOnly those still short. */
    fun <T> filter(all: List<T>, keyword: String, diffOnly: Boolean, toTakeOnly: Boolean,
                   barcode: (T) -> String?, diff: (T) -> BigDecimal, diffGift: (T) -> BigDecimal): List<T> =
        all.filter {
            (keyword.isEmpty() || barcode(it)?.contains(keyword, ignoreCase = true) == true)
                && !(diffOnly && diff(it).signum() == 0 && diffGift(it).signum() == 0)
                && !(toTakeOnly && diff(it).signum() <= 0 && diffGift(it).signum() <= 0)
        }

    /** The lines with a quantity or gift quantity counted: product, quantity and gift quantity each. */
    fun <T> counted(all: List<T>, uid: (T) -> Long, qty: (T) -> BigDecimal, gift: (T) -> BigDecimal): ArrayList<PurchaseOrderItemHold> =
        all.filter { qty(it).signum() != 0 || gift(it).signum() != 0 }.mapTo(ArrayList()) {
            PurchaseOrderItemHold().apply {
                productUid = uid(it)
                quantity = qty(it)
                giftQuantity = gift(it)
            }
        }
}
