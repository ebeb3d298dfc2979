/*
 * Decides whether point-exchange products may be used today under the session's customer point
 * rule, and whether a cart holds such products. isWithinLimitDate reads
 * UserSession.customerPointRule on each call and compares it against the current date taken from
 * DateUtil2.
 */
package cn.valririo.www.util

import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.mo.Product
import app.config.UserSession
import log.Logger

/**
 * 是否在会员使用积分兑换限制商品日期范围内
 */
fun isWithinLimitDate(): Boolean {
    // With no rule, or with enableLimitDate unset, nothing is restricted.
    val customerPointRule = UserSession.customerPointRule ?: return true
    if (customerPointRule.enableLimitDate == null) {
        return true
    }
    // Only the value 1 turns on the date check; any other value reaches the final true.
    if (customerPointRule.enableLimitDate == 1) {
        val limitDateType = customerPointRule.limitDateType ?: return false
        val limitDate = customerPointRule.limitDate
        if (!StringUtil.hasText(limitDate)) {
            return false
        }
        when (limitDateType) {
            // Type 1 expects "start~end" and compares strings lexicographically, both ends
            // inclusive, so the bounds must match DateUtil2's format. A malformed range falls
            // through to false.
            1 -> limitDate.split('~')
                .also {
                    if (it.size == 2) {
                        val today = DateUtil2.getDateStr()
                        if (today >= it[0] && today <= it[1]) {
                            return true
                        }
                    }
                }

            2 -> {
                val split = limitDate.split(",")
                    .toTypedArray()
                val todayDate = DateUtil2.getDateStr()
                //dd
                val list: MutableList<Int> = ArrayList()
                for (s in split) {
                    // A blank or non-numeric entry, such as one left by a trailing comma, makes
                    // toInt throw.
                    list.add(s.toInt())
                }
                // The last two characters of the date string are read as the day number.
                val dd: Int = todayDate.substring(todayDate.length - 2).toInt()
                return list.contains(dd)
            }

            3 -> {
                val split = limitDate.split(",")
                    .toTypedArray()
                // Type 3 checks the same kind of day list, but takes the day of month from
                // DateUtil2 directly.
                val day: Int = DateUtil2.todayDayOfMonth()
                val list: MutableList<Int> = ArrayList()
                for (s in split) {
                    list.add(s.toInt())
                }
                return list.contains(day)
            }
        }
        // An unknown limitDateType, or a type 1 range that does not contain today, denies
        // exchange.
        return false
    }
    return true
}

/**购物车是否有积分兑换商品
 */
fun hasPointExchangeProduct(productList: List<Product>): Boolean {
    Logger.debug("chllll hasPointExchangeProduct>>>>>>>>")
    // Products with null or empty discount types are skipped, and an empty cart gives false.
    for (product in productList) {
        val types = product.discountTypes
        if (types.isNullOrEmpty()) {
            continue
        }
        if (types.contains(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT)) {
            return true
        }
    }
    return false
}
