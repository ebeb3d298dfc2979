package cn.valririo.www.hardware.printer.oject

import app.printer.PrintUtil
import app.printer.PrinterDriver
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkTicketPayment
import config.PrintManager
import java.math.BigDecimal

/**
 * The receipt of a sale checked out: the shop, the ticket's number and time, each line (name,
 * quantity, amount), the total, each payment and the change; a refund is marked and its amounts go below zero.
 */
class CheckoutReceiptPrint @JvmOverloads constructor(
    private val sn: String,
    private val datetime: String,
    private val products: List<Product>,
    private val total: BigDecimal,
    private val payments: List<SdkTicketPayment>,
    private val change: BigDecimal,
    private val refund: Boolean = false
) : PrintJob() {
    /** A refund prints its amounts below zero. */
    private fun signed(v: BigDecimal?): BigDecimal? = if (refund) v?.abs()?.negate() else v


    override fun toPrintStrings(printerDriver: PrinterDriver): List<String> {
        val util = PrintUtil(printerDriver)
        val nl = printerDriver.newLine
        val lines = ArrayList<String>(PrintManager.instance.buildStoreHeader(util))
        if (refund) lines.add("REFUND$nl")
        lines.add("No. $sn$nl")
        lines.add(datetime + nl)
        lines.add(util.divider)
        for (p in products) {
            lines.add(util.getFourColumnRow(p.sdkProduct?.name, NumberUtil2.format(signed(p.qty)), "",
                NumberUtil2.formatMoney(signed(p.amount)), 20, 8, 4))
        }
        lines.add(util.divider)
        lines.add(util.getFourColumnRow("Total", "", "", NumberUtil2.formatMoney(signed(total)), 20, 8, 4))
        for (payment in payments) {
            lines.add(util.getFourColumnRow(payment.name ?: payment.payMethod, "", "", NumberUtil2.formatMoney(signed(payment.amount)), 20, 8, 4))
        }
        lines.add(util.getFourColumnRow("Change", "", "", NumberUtil2.formatMoney(change), 20, 8, 4))
        lines.add(nl + nl + nl)
        return lines
    }
}
