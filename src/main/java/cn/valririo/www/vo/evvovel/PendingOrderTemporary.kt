package cn.valririo.www.vo.evvovel

/**
 * A table's order draft kept on this till (table pendingordertemporary): the cart as a pending order in JSON (detail),
 * keyed by the uid of the table state the order was opened on.
 */
data class PendingOrderTemporary(
    val detail: String,
    val uid: Long,
    val tableStatusUid: Long,
    val userId: Int,
    val modifiedDatetime: String,
    val createdDatetime: String
)
