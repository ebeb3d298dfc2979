package pricing

/**
 * The price a product is valued at on stock-out screens; the screens pass the ordinal.
 */
enum class PriceType {
    LAST_BUY_PRICE,
    PURCHASE_PRICE,
    SELL_PRICE,
    WHOLESALE_PRICE,
}
