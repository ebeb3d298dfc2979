package pricing

import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.warehouseJob.R

/**
 * The price a product is valued at on stock-out screens; the screens pass the ordinal.
 */
enum class PriceType(private val nameRes: Int) {
    LAST_BUY_PRICE(R.string.last_buy_price),
    PURCHASE_PRICE(R.string.price_purchase),
    SELL_PRICE(R.string.price_sell),
    WHOLESALE_PRICE(R.string.price_wholesale);

    /** The name the price pickers show. */
    val aliasName: String
        get() = ResourceUtil.getString(nameRes)
}
