package evvovel

/** What a tap on the table map does: open the table, or pick tables to move to, join or choose. */
enum class TableOperationMode {
    Normal,
    ExchangeTable,
    CombineTable,
    TableSelect
}
