package cn.valririo.www.vo

/** The answers of the Taiwan invoice service. */
class TaiwanReplyResult {
    /** A booked range of invoice numbers: the period it belongs to and its numbers. */
    class BookeInvNumberResult {
        var invoicePeriod: String? = null
        var details: MutableList<String>? = null
    }
}
