/*
 * Shows the saved text of a past print task and lets the user send the same content to the printer
 * again. onCreate reads the PrintTask from the "printTask" intent extra and parses its JSON
 * content into a list of strings. It removes the stripMarker sequences from each string and shows
 * the joined text. The retry button opens a confirmation dialog, and RePrintListener, on confirm,
 * queues that same list as a reprint job carrying the task's uid and abstract, then closes the
 * screen.
 */
package cn.valririo.www.android_phone_pos.activity.message

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hardware.printer.oject.PrintJob
import cn.valririo.www.hardware.printer.oject.PrintTask
import cn.valririo.www.hardware.printer.oject.ReprintJob
import cn.valririo.www.hardware.printer.oject.TaskPrintJob
import cn.valririo.www.mo.LocalUserPrinter
import cn.valririo.www.util.GsonProvider
import com.google.gson.reflect.TypeToken
import deadline.statebutton.StateButton
import config.PrintManager
import android.content.Intent

class PrintHistoryDetailActivity : BaseActivity() {
    /**
     * Null when the intent carries no task; RePrintListener reads the uid and abstract through
     * this field, not through a copy.
     */
    private var printTask: PrintTask? = null

    // 打印指令中的字号设置, 显示前去除
    private val stripMarkerOne = byteArrayOf(0x1C, 0x21, 0x0C, 0x1B, 0x21, 0x30).toString(Charsets.UTF_8)
    /**
     * All three sequences are removed with plain string replacement from every printed line before
     * display; the job sent on retry still uses the unstripped strings.
     */
    private val stripMarkerTwo = byteArrayOf(0x1C.toByte(), 0x21, 0x08, 0x1B, 0x21, 0x10).toString(Charsets.UTF_8)
    private val stripMarkerThree = byteArrayOf(0x1C.toByte(), 0x21, 0x00, 0x1B, 0x21, 0x00).toString(Charsets.UTF_8)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_print_history_detail)

        printTask = getIntent().getSerializableExtra("printTask") as PrintTask?
        var printStrList: List<String>? = null
        // Stays 0 unless the task's device type is 3, and is passed to PrintManager.addJob as is.
        var userPrinterUid: Long = 0

        if (printTask != null) {
            printStrList = GsonProvider.getGson().fromJson<List<String>>(
                printTask!!.getContent(),
                object : TypeToken<List<String>>() {}.type
            )

            val sb = StringBuilder()
            // Lines are appended with no separator, so any line breaks must already be inside the
            // stored strings.
            for (printStr in printStrList!!) {
                sb.append(
                    printStr.replace(stripMarkerOne, "")
                        .replace(stripMarkerTwo, "")
                        .replace(stripMarkerThree, "")
                )
            }

            val tvPrintData = findViewById<TextView>(R.id.print_data_tv)
            tvPrintData.setText(sb.toString())

            // Only for device type 3 is the printer JSON parsed to get the user printer uid.
            if (printTask!!.getDeviceType() == 3) {
                val localUserPrinter = GsonProvider.getGson().fromJson(printTask!!.getPrinterJson(), LocalUserPrinter::class.java)
                userPrinterUid = localUserPrinter.getUserPrinter().getUid()
            }
        }

        val retryBtn = findViewById<StateButton>(R.id.retry_btn)
        // A val copy for the click lambda; it is null when no task was passed, and the button then
        // does nothing.
        val finalPrintStrList = printStrList
        retryBtn.setOnClickListener { v: View? ->
            if (finalPrintStrList != null) {
                val df: BaseDialogFragment = WarningDialogFragment.newInstance("提示", "确定要重新打印该单据吗?")
                df.setCallback(RePrintListener(finalPrintStrList, this, userPrinterUid))
                df.show(this.activeActivity)
            }
        }
    }

    class RePrintListener(
        private val printStrList: List<String>,
        private val activity: PrintHistoryDetailActivity,
        val userPrinterUid: Long
    ) : BaseDialogFragment.DialogCallback {

        override fun onConfirm(data: Intent?) {
            // Reuses the raw string list parsed in onCreate, so the reprint repeats the original
            // commands exactly.
            val job: PrintJob = TaskPrintJob(ReprintJob::class.java, printStrList)
            val uid = activity.printTask!!.getUid()
            job.setUid(uid)
            val printAbstract = activity.printTask!!.getPrintAbstract()

            job.setPrintAbstract(printAbstract)
            PrintManager.instance.addJob(job, userPrinterUid)

            // The toast only reports that the job was queued; the activity finishes right after.
            activity.showToast("已发送重新打印任务")
            activity.finish()
        }

        override fun onCancel() {}

        override fun onDismiss() {}
    }
}
