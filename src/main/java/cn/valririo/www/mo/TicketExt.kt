/*
 * Holds a ticket's invoice details, all null until set, plus an upload flag that starts at 0.
 */
package cn.valririo.www.mo

/** A ticket's Taiwan invoice details. */
class TicketExt {
    var twInvoiceNo: String? = null
    var twInvoiceSequenceNumber: String? = null
    var twInvoicePeriod: String? = null
    var twInvoiceDatetime: String? = null
    var twInvoiceRandomNumber: String? = null
    var twInvoiceEncryptData: String? = null
    var twInvoiceBuyer: String? = null
    var isTwInvoiceUploadSuccess: Int = 0

    /**
     * Kotlin names an "is" property's getter isTwInvoiceUploadSuccess(), so this adds the getIs
     * form for callers that expect it.
     */
    fun getIsTwInvoiceUploadSuccess(): Int = isTwInvoiceUploadSuccess
}
