package evvovel

/**
 * The details a table's tile may show, kept in the settings as their values joined by commas
 * (at most two are picked).
 */
enum class TableInfoField(val value: String) {
    TableBookTime("0"),
    PeopleCnt("1"),
    ServedQty("2"),
    CustomerLevel("3")
}
