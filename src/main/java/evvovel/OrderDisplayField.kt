package evvovel

/**
 * The details a table's order lines may show, kept in the settings as their values joined by commas:
 * the products' unit, their subtotal, the time the order was synced.
 */
enum class OrderDisplayField(val value: String) {
    ProductUnit("0"),
    ProductSubtotal("1"),
    DataSyncTime("2")
}
