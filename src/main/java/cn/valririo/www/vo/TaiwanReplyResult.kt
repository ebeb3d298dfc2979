package cn.valririo.www.vo

/** The answers of the Taiwan invoice service. */
class TaiwanReplyResult {
    /** A booked range of invoice numbers: the period it belongs to and its numbers. */
    class BookeInvNumberResult {
        var invoicePeriod: String? = null
        var details: MutableList<String>? = null
        // as the service answers: the period, how many numbers were issued, its message, the numbers
        var period: String? = null
        var invoicecount: String? = null
        var resultmsg: String? = null
        var BookingDetails: BookingDetail = BookingDetail()
    }

    /** The invoice numbers of a booking. */
    class BookingDetail {
        var eInvNumber: MutableList<EInvNumber> = ArrayList()
    }

    /** One booked invoice number with its sequence, random number and encrypted data. */
    class EInvNumber {
        var invoicenumber: String? = null
        var sequence: Int = 0
        var randomnumber: String? = null
        var encryptdata: String? = null
    }

    /** The service's answer to a single request (an invoice voided): its message. */
    class Reply {
        @JvmField
        var message: String? = null
    }
}
