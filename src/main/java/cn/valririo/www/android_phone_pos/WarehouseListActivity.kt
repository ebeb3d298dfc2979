package cn.valririo.www.android_phone_pos

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DateUtil2

/**
 * What the warehouse lists of a date window (waiting-allocation picking and sow picking, purchase returns, claimed
 * returns, unclaimed receive and return material) set up alike: the window from "start_date" and "end_date" (today
 * without), shown in the make-date label; the rows one under another; and the list fetched again, answering OK to its
 * own opener, when a screen a row opened under listRequestCode answers OK.
 */
abstract class WarehouseListActivity : WarehouseRequestActivity() {
    protected lateinit var startDate: String
    protected lateinit var endDate: String

    /** The request code the rows (and the create button) open their screens under. */
    protected open val listRequestCode = 6663

    /** Fetches the list of the window. */
    protected abstract fun load()

    /** Reads the window into makeDateTv, shows rows under list, and fetches the list. */
    protected fun setUpList(makeDateTv: TextView, list: RecyclerView, rows: RecyclerView.Adapter<*>) {
        startDate = intent.getStringExtra("start_date") ?: DateUtil2.getFetureDate(0)
        endDate = intent.getStringExtra("end_date") ?: DateUtil2.getFetureDate(0)
        makeDateTv.text = getString(R.string.make_date, startDate, endDate)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = rows
        load()
    }

    /** The rows came (those whose status is one picked; all, with none picked): their count goes into countTv, list shows them. */
    protected fun <T> showRows(rows: ArrayList<T>, came: List<T>, countTv: TextView, list: RecyclerView,
                               picked: List<String> = emptyList(), status: (T) -> String? = { null }) {
        rows.clear()
        came.filterTo(rows) { picked.isEmpty() || picked.contains(status(it)) }
        countTv.text = getString(R.string.record_count, rows.size)
        list.adapter?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == listRequestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            load()
        }
    }
}
