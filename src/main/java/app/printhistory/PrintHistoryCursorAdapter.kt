/*
 * Lists stored print tasks from a database cursor, one row per task. newView inflates a row and
 * attaches a Holder as its tag. bindView turns the current cursor row into a PrintTask through
 * PrintTaskRepo and has that Holder fill in the type, time, summary, printer and status views.
 * Because rows are recycled, bindTask writes every view on each call.
 */
package app.printhistory

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hardware.printer.oject.PrintTask
import cn.valririo.www.mo.LocalUserPrinter
import cn.valririo.www.util.JsonUtil2
import app.repo.PrintTaskRepo
import app.ids.ViewIds
import app.ui.ResourceUtil

class PrintHistoryCursorAdapter(
    private val context: Context,
    cursor: Cursor,
) : CursorAdapter(context, cursor, false) {
    override fun bindView(view: View?, context: Context?, cursor: Cursor?) {
        val task = PrintTaskRepo.getInstance().fromCursor(cursor)
        // The cast relies on the view coming from newView, which always sets a Holder as its tag.
        val holder = view?.tag as Holder
        // The row is rebound only when the task differs from the one the holder last showed.
        if (holder.task == null || holder.task != task) {
            holder.bindTask(task)
        }
    }

    override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_print_history, parent, false)
        view.tag = Holder(view)
        return view
    }

    /**
     * Holds nothing but the row view; every field is found with findViewById on each bind.
     */
    inner class Holder(private val itemView: View) {
        // Never assigned, so every bind refreshes the views.
        var task: PrintTask? = null
            private set

        fun bindTask(task: PrintTask) {
            // Types other than 1 to 3 show an empty type text.
            when (task.deviceType) {
                1 -> itemView.findViewById<TextView>(ViewIds.type_tv).text = "普通票据打印"
                2 -> itemView.findViewById<TextView>(ViewIds.type_tv).text = "价签打印"
                3 -> itemView.findViewById<TextView>(ViewIds.type_tv).text = "厨房票据打印"
                else -> itemView.findViewById<TextView>(ViewIds.type_tv).text = ""
            }
            itemView.findViewById<TextView>(ViewIds.time_tv).text = task.time
            itemView.findViewById<TextView>(ViewIds.print_abstract_tv).text = task.printAbstract
            // The printer text is cleared first, so a recycled row does not keep an earlier task's
            // printer.
            itemView.findViewById<TextView>(ViewIds.device_info_tv).text = ""
            // Only type 3 tasks that have stored printer JSON show a printer. The JSON is parsed
            // as a LocalUserPrinter and shown as the printer name followed by the ip in
            // parentheses.
            if (!task.printerJson.isNullOrEmpty() && task.deviceType == 3) {
                val localPrinter = JsonUtil2.getGson().fromJson(task.printerJson, LocalUserPrinter::class.java)
                val name = localPrinter.userPrinter.name
                val ip = localPrinter.ip
                itemView.findViewById<TextView>(ViewIds.device_info_tv).text = "$name($ip)"
            }
            // State 2 is a finished print; anything else is shown as pending or failed.
            if (task.state != 2) {
                // An unfinished row gets the alternate colours on its background, dot and state
                // text, and its result message is shown.
                ResourceUtil.setLinearBg(
                    itemView.findViewById<LinearLayout>(ViewIds.state_ll),
                    ResourceUtil.getColor(R.color.evvoVelDishesServeOfFoodSolid),
                    ResourceUtil.getColor(R.color.evvoVelDishesServeOfFood)
                )
                ResourceUtil.setDotColor(
                    itemView.findViewById<View>(ViewIds.state_dot_v),
                    ResourceUtil.getColor(R.color.evvoVelDishesServeOfFood)
                )
                itemView.findViewById<TextView>(ViewIds.state_tv)
                    .setTextColor(ResourceUtil.getColor(R.color.evvoVelDishesServeOfFood))
                // States 4 and 1 each get their own label; every other state gets the failure
                // label.
                when (task.state) {
                    4 -> itemView.findViewById<TextView>(ViewIds.state_tv).text = "正在重试"
                    1 -> itemView.findViewById<TextView>(ViewIds.state_tv).text = "正在打印"
                    else -> itemView.findViewById<TextView>(ViewIds.state_tv).text = "失败"
                }
                itemView.findViewById<TextView>(ViewIds.result_msg_tv).visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.result_msg_tv).text = task.resultMsg
            } else {
                // A finished row uses the normal colours, and its result message is cleared and
                // hidden.
                ResourceUtil.setLinearBg(
                    itemView.findViewById<LinearLayout>(ViewIds.state_ll),
                    ResourceUtil.getColor(R.color.evvoVelDishesNormalSolid),
                    ResourceUtil.getColor(R.color.evvoVelDishesNormal)
                )
                ResourceUtil.setDotColor(
                    itemView.findViewById<View>(ViewIds.state_dot_v),
                    ResourceUtil.getColor(R.color.evvoVelDishesNormal)
                )
                itemView.findViewById<TextView>(ViewIds.state_tv)
                    .setTextColor(ResourceUtil.getColor(R.color.evvoVelDishesNormal))
                itemView.findViewById<TextView>(ViewIds.state_tv).text = "成功"
                itemView.findViewById<TextView>(ViewIds.result_msg_tv).text = ""
                itemView.findViewById<TextView>(ViewIds.result_msg_tv).visibility = View.GONE
            }
        }
    }

}
