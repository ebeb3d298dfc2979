/*
 * A list adapter over a fixed list of tasks. Each row view is inflated once and reused through
 * convertView. It is then filled from the task at its position and set to pass that task to
 * onClick.
 */
package check

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.StocktaingTask

/**
 * Rows of stall check tasks: name, stall and status (mode 1, the tasks to receive: the receive
 * action instead). A tapped row goes to onClick.
 */
class StallTaskAdapter(
    private val context: Context,
    private val tasks: List<StocktaingTask>,
    private val mode: Int,
    private val onClick: (StocktaingTask) -> Unit,
) : BaseAdapter() {

    override fun getCount(): Int = tasks.size

    override fun getItem(position: Int): StocktaingTask = tasks[position]

    /**
     * Row ids are the tasks' own ids.
     */
    override fun getItemId(position: Int): Long = tasks[position].id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.adapter_stall_task, parent, false)
        val task = tasks[position]
        view.findViewById<TextView>(R.id.name_tv).text = task.markName
        view.findViewById<TextView>(R.id.area_tv).text = task.areaName
        val statuses = context.resources.getStringArray(R.array.stall_task_status)
        view.findViewById<TextView>(R.id.status_tv).text = when {
            mode == 1 -> context.getString(R.string.check_receive)
            // Mode 1 is checked first. Otherwise the status indexes the stall_task_status array,
            // and a status outside it (5 with three entries) shows blank instead of throwing.
            task.status in statuses.indices -> statuses[task.status]
            else -> ""
        }
        // The listener is set again on each bind, so a reused view calls back with its current
        // task.
        view.setOnClickListener { onClick(task) }
        return view
    }
}
