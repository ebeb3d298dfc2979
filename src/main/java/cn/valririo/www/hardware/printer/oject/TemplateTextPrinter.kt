/*
 * Fetches template type 10 from the server, sets advanced mode when a template is found, and
 * strips carriage returns from it. toPrintStrings assigns printer and printUtil before loading
 * anything. It returns an empty list when no template comes back, and otherwise returns the list
 * built by createLineBuffer.
 */
package cn.valririo.www.hardware.printer.oject

import app.printer.PrintUtil
import app.printer.PrinterDriver

class TemplateTextPrinter : PrintJob() {

    private var template: String? = null

    private fun loadTemplate() {
        val serverTemplate = fetchTemplate(10)
        if (!serverTemplate.isNullOrEmpty()) {
            template = serverTemplate
            this.isAdvancedMode = true
        }
    }

    override fun toPrintStrings(printer: PrinterDriver?): List<String> {
        this.printer = printer
        printUtil = PrintUtil(printer)
        val output = ArrayList<String>()
        loadTemplate()
        if (template == null) {
            return output
        }
        template = template!!.replace("\r", "")

        output.addAll(createLineBuffer())

        return output
    }

    private fun createLineBuffer(): ArrayList<String> = ArrayList(64)
}
