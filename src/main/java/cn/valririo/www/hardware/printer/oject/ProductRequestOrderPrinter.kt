/*
 * Fills one print text for a product request order from the template stored in AppConfig, then
 * returns it followed by the entry "finish". The init block reads the paper size and decodes the
 * template once. Each toPrintStrings call substitutes the order number, store, route, expected
 * arrival date, a QR marker, the print time and a package counter into a copy. When the decoded
 * template has no text, printType becomes 1.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.mo.warehose.ProductRequestOrder
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TemplateUtil
import app.config.AppConfig
import app.printer.PrinterDriver
import java.util.LinkedList

class ProductRequestOrderPrinter(
    private val order: ProductRequestOrder,
    private val allCount: Int,
    private val curIndex: Int
) : ActivityLauncher() {

    private var template: String? = null

    init {
        // Index 0 of paperSize is taken as the width and index 1 as the height; the !! throws if
        // TemplateUtil returns null.
        val paperSize = TemplateUtil.paperSize(AppConfig.template)!!
        paperWidth = paperSize[0]
        paperHeight = paperSize[1]
        template = DecimalUtil.decodeTemplate(AppConfig.template.templateJson)

        if (!StringUtil.hasText(template)) {
            printType = 1
        }
    }

    override fun toPrintStrings(printer: PrinterDriver?): List<String> {
        val result = LinkedList<String>()

        // Every check tests the stored template but edits the local copy. The field therefore
        // stays unchanged, and repeated calls each start from the original text.
        var tempTemplate = template!!
        if (template!!.contains("#{订单号}")) {
            tempTemplate = tempTemplate.replace("#{订单号}", order.productRequestOrderNumber)
        }

        if (template!!.contains("#{订货门店}")) {
            tempTemplate = tempTemplate.replace("#{订货门店}", order.requestOrganizationName)
        }

        if (template!!.contains("#{配送线路}")) {
            tempTemplate = tempTemplate.replace("#{配送线路}", order.deliveryRouteName)
        }

        if (template!!.contains("#{期望到货日期}")) {
            tempTemplate = tempTemplate.replace("#{期望到货日期}", order.specifiedArriveTime)
        }

        if (template!!.contains("#{订单号二维码}")) {
            // Wraps the order number in a #QRC{...} marker inside the text that is passed to
            // buildPrintText.
            tempTemplate = tempTemplate.replace("#{订单号二维码}", "#QRC{${order.productRequestOrderNumber}}")
        }

        if (template!!.contains("#{打印时间}")) {
            val printTime = DateUtil2.getDateTimeStr()
            tempTemplate = tempTemplate.replace("#{打印时间}", printTime)
        }

        if (template!!.contains("#{打包数量}")) {
            // For example, curIndex 2 and allCount 5 print as "2/5".
            tempTemplate = tempTemplate.replace("#{打包数量}", "${curIndex}/$allCount")
        }

        result.add(buildPrintText(tempTemplate))
        result.add("finish")
        return result
    }
}
