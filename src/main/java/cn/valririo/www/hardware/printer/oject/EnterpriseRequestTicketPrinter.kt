/*
 * Turns a server-supplied template into the printable lines of a sale request or return ticket.
 * toPrintStrings stores the printer, loads the template through loadTemplate and swaps the bracket
 * markers for printer control strings. It then calls normalizeTemplate and applyTemplate before
 * buildTicketStrings fills in the item rows and header fields. The mutable template field carries
 * the text from one step to the next, and printer must be set before any row is built. If the
 * server returns no template, the result is an empty list.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.EnterpriseProductRequestTicketPrint
import cn.valririo.www.vo.EnterpriseProductRequestTicketPrintItem
import log.Logger
import app.printer.PrintUtil
import app.printer.PrinterDriver

/**
 * When orderType is 0, the class fetches template type 9 and fills the sale fields. When it is 1,
 * it fetches type 10 and also fills the return fields. Any other value fetches type 10 but takes
 * the sale branch when filling order numbers.
 */
class EnterpriseRequestTicketPrinter(
    private val ticketPrint: EnterpriseProductRequestTicketPrint,
    private val orderType: Int
) : TicketPrintJob() {

    /**
     * Stays null until loadTemplate finds a non-empty server template; after that, each step
     * replaces it with a rewritten copy.
     */
    private var template: String? = null

    private fun loadTemplate() {
        val type = if (orderType == 0) 9 else 10
        val serverTemplate = fetchTemplate(type)
        // The fetched text goes to appendTemplate first; what rawTemplate() then returns is
        // decoded and appended too. The !! throws NullPointerException if decodeTemplate returns
        // null, and isAdvancedMode is set only on this path.
        if (!serverTemplate.isNullOrEmpty()) {
            appendTemplate(serverTemplate)
            val serTemplates = DecimalUtil.decodeTemplate(rawTemplate())!!
            appendTemplate(serTemplates)
            template = rawTemplate()
            this.isAdvancedMode = true
        }
    }

    private fun buildTicketStrings(): ArrayList<String> {
        val output = ArrayList<String>(64)
        val itemsBuilder = StringBuilder(768)
        for (item in ticketPrint.items) {
            appendItemLine(itemsBuilder, item)
        }
        // Item rows are filled before the header fields. #{销售量}, #{折后金额} and #{优惠折扣} are also item
        // placeholders, so each row already holds its own values when the template-wide replace
        // runs.
        template = fillItems(itemsBuilder.toString(), template!!)

        template = template!!.replace("#{客户名称}", nullToEmpty(ticketPrint.enterpriseName))
        template = template!!.replace("#{业务员}", nullToEmpty(ticketPrint.guiderName))
        template = template!!.replace("#{工号}", nullToEmpty(ticketPrint.jobNumber))
        // Keeps only the text before the first space, so "yyyy-MM-dd HH:mm:ss" becomes
        // "yyyy-MM-dd". A value without a space is kept whole, and null prints as empty.
        template = template!!.replace("#{开单日期}", nullToEmpty(ticketPrint.orderDate?.substringBefore(" ")))
        template = template!!.replace("#{销售量}", nullToEmpty(ticketPrint.quantity))
        template = template!!.replace("#{内部备注}", nullToEmpty(ticketPrint.innerRemarks))
        template = template!!.replace("#{单据备注}", nullToEmpty(ticketPrint.remark))
        template = template!!.replace("#{销售额}", nullToEmpty(ticketPrint.originalTotalAmount))
        template = template!!.replace("#{折后金额}", nullToEmpty(ticketPrint.productAmount))
        template = template!!.replace("#{优惠折扣}", nullToEmpty(ticketPrint.orderDiscount))
        template = template!!.replace("#{本单金额}", nullToEmpty(ticketPrint.totalAmount))
        template = template!!.replace("#{优惠金额}", nullToEmpty(ticketPrint.orderDiscountAmount))
        template = template!!.replace("#{预收金额}", nullToEmpty(ticketPrint.paymentAmount))
        template = template!!.replace("#{账户总欠款}", nullToEmpty(ticketPrint.enterpriseAmountInArrear))
        template = template!!.replace("#{账户余额}", nullToEmpty(ticketPrint.enterpriseBalance))
        template = template!!.replace("#{挂账额度}", nullToEmpty(ticketPrint.enterpriseCreditLimit))
        template = template!!.replace("#{送达时间}", nullToEmpty(ticketPrint.deliveryTime))

        template = template!!.replace("#{收货人}", nullToEmpty(ticketPrint.consigneeName))
        template = template!!.replace("#{收货人}", nullToEmpty(ticketPrint.consigneeName))
        template = template!!.replace("#{客户电话}", nullToEmpty(ticketPrint.consigneeTel))
        template = template!!.replace("#{客户地址}", nullToEmpty(ticketPrint.consigneeAddress))

        template = template!!.replace("#{店名}", nullToEmpty(ticketPrint.storeName))
        template = template!!.replace("#{制单时间}", nullToEmpty(ticketPrint.createdDatetime))
        template = template!!.replace("#{打印时间}", nullToEmpty(ticketPrint.printTime))

        // In return mode, #{销售订单号} takes the source sale order's number and the request's own
        // number goes to #{退货申请单号}. The return quantity, amount and person reuse quantity,
        // totalAmount and consigneeName.
        if (orderType == 1) {
            template = template!!.replace("#{销售订单号}", nullToEmpty(ticketPrint.sourceOrderNumber))
            template = template!!.replace("#{退货申请单号}", nullToEmpty(ticketPrint.orderNumber))
            template = template!!.replace("#{已退金额}", nullToEmpty(ticketPrint.refundAmount))
            template = template!!.replace("#{转存金额}", nullToEmpty(ticketPrint.rechargeAmount))

            template = template!!.replace("#{退货量}", nullToEmpty(ticketPrint.quantity))
            template = template!!.replace("#{退货金额}", nullToEmpty(ticketPrint.totalAmount))
            template = template!!.replace("#{退货人}", nullToEmpty(ticketPrint.consigneeName))
        } else {
            template = template!!.replace("#{销售订单号}", nullToEmpty(ticketPrint.orderNumber))
        }

        // The appended marker keeps the trailing lines from being dropped by the split; its line is removed below
        template = template + "GSKDL"
        // The regex "\\n" matches a newline character. dropLastWhile strips only trailing empty
        // strings, and each kept line gets printer.newLine appended.
        val printSplit = template!!.split("\\n".toRegex()).dropLastWhile { it.isEmpty() }
        for (s in printSplit) {
            output.add(s + printer.newLine)
        }

        // For example, "A\nB\n" plus the marker splits into ["A", "B", "GSKDL"], and removing the
        // last entry leaves A and B with their blank-line structure intact.
        output.removeAt(output.size - 1)
        return output
    }

    /**
     * Each product starts from a fresh itemTemplate(). Quantities go through formatQty, prices and
     * amounts through formatAmount, and other values are inserted as they are or as empty strings;
     * #{口味} is always blanked. Every row ends in printer.newLine, so the rows arrive at fillItems
     * already separated.
     */
    private fun appendItemLine(itemStrBuffs: StringBuilder, product: EnterpriseProductRequestTicketPrintItem) {
        var itemStrTemp = itemTemplate()
        itemStrTemp = itemStrTemp.replace("#{品项}", nullToEmpty(product.productName))
        itemStrTemp = itemStrTemp.replace("#{单位}", nullToEmpty(product.unitName))
        itemStrTemp =
            itemStrTemp.replace("#{销售量}", DecimalUtil.formatQty(product.quantity))
        itemStrTemp = itemStrTemp.replace("#{折扣}", nullToEmpty(product.discount))
        itemStrTemp =
            itemStrTemp.replace(
                "#{折后单价}",
                DecimalUtil.formatAmount(product.price)
            )
        itemStrTemp =
            itemStrTemp.replace(
                "#{折后金额}",
                DecimalUtil.formatAmount(product.amount)
            )

        itemStrTemp = itemStrTemp.replace("#{条码}", nullToEmpty(product.barcode))
        itemStrTemp = itemStrTemp.replace("#{品牌}", nullToEmpty(product.brandName))
        itemStrTemp = itemStrTemp.replace("#{分类}", nullToEmpty(product.categoryName))
        itemStrTemp = itemStrTemp.replace("#{配货仓}", nullToEmpty(product.warehouser))
        itemStrTemp = itemStrTemp.replace("#{优惠折扣}", nullToEmpty(product.discountAfterOrderDiscount))
        itemStrTemp =
            itemStrTemp.replace(
                "#{优惠后单价}",
                DecimalUtil.formatAmount(product.sellPriceAfterOrderDiscount)
            )
        itemStrTemp =
            itemStrTemp.replace(
                "#{优惠后金额}",
                DecimalUtil.formatAmount(product.amountAfterOrderDiscount)
            )
        itemStrTemp = itemStrTemp.replace("#{规格}", nullToEmpty(product.attribute6))
        itemStrTemp = itemStrTemp.replace("#{口味}", "")
        itemStrTemp = itemStrTemp.replace("#{零售价}", nullToEmpty(product.retailPrice))
        itemStrTemp = itemStrTemp.replace("#{批发价}", nullToEmpty(product.wholesalePrice))

        // The return placeholders reuse the same warehouser, quantity, price and amount values
        // that the sale placeholders above use.
        if (orderType == 1) {
            itemStrTemp = itemStrTemp.replace("#{退货仓}", nullToEmpty(product.warehouser))
            itemStrTemp =
                itemStrTemp.replace("#{退货量}", DecimalUtil.formatQty(product.quantity))
            itemStrTemp =
                itemStrTemp.replace("#{退货价}", DecimalUtil.formatAmount(product.price))
            itemStrTemp =
                itemStrTemp.replace(
                    "#{退货金额}",
                    DecimalUtil.formatAmount(product.amount)
                )
        }

        itemStrBuffs.append(itemStrTemp + printer.newLine)
    }

    override fun toPrintStrings(printer: PrinterDriver): List<String> {
        // These must be assigned first, because appendItemLine and buildTicketStrings read
        // printer.newLine.
        this.printer = printer
        printUtil = PrintUtil(printer)
        val output = ArrayList<String>()
        loadTemplate()

        if (template == null) {
            return output
        }

        Logger.debug("FFFFFF template = ${rawTemplate()}")
        // Maps [[ and ]] to the printer's DH_STR and CLR_H_STR, and [% and %] to DHDW_STR and
        // CLR_HW_STR.
        template = template!!.replace("[[", printer.DH_STR)
        template = template!!.replace("]]", printer.CLR_H_STR)
        template = template!!.replace("[%", printer.DHDW_STR)
        template = template!!.replace("%]", printer.CLR_HW_STR)
        // Removing carriage returns means CRLF templates split on \n without leaving a stray \r at
        // the end of each line.
        template = template!!.replace("\r", "")

        Logger.debug("FFFFFF printStr = $template")
        if (template != null) {
            normalizeTemplate()
            applyTemplate(template!!)
            output.addAll(buildTicketStrings())
        }
        return output
    }

    /**
     * Substitutes an empty string for null, so a missing value leaves its placeholder blank, since
     * String.replace takes a non-null replacement.
     */
    private fun nullToEmpty(originalStr: String?): String {
        return originalStr ?: ""
    }
}
