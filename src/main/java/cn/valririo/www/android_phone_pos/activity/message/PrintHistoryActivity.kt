/*
 * Lists print tasks whose printState is not "2" through a cursor-backed adapter and opens a detail
 * screen for a tapped task. The cursor is opened in onFirstWindowFocus and closed in onDestroy, so
 * it lives for as long as the list is on screen. A tap looks the task up again by uid instead of
 * reading it from the cursor.
 */
package cn.valririo.www.android_phone_pos.activity.message

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import kotlinx.android.synthetic.main.activity_print_history.*
import app.repo.PrintTaskRepo
import app.printhistory.PrintHistoryCursorAdapter
import log.Logger

class PrintHistoryActivity : BaseActivity() {
    /**
     * Nullable so that onDestroy can safely skip closing it if focus was never gained.
     */
    private var cursor: Cursor? = null
    private lateinit var adapter: PrintHistoryCursorAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_print_history)
    }

    override fun onDestroy() {
        // The cursor is closed before super.onDestroy, and the field is cleared so it cannot be
        // reused.
        cursor?.close()
        cursor = null
        super.onDestroy()
    }

    override fun onFirstWindowFocus(): Boolean {
        cursor =
            PrintTaskRepo.getInstance().queryCursor("printState!=?", arrayOf("2"))
        // The !! operator throws if queryCursor returns null.
        adapter = PrintHistoryCursorAdapter(this, cursor!!)
        history_ls.adapter = adapter
        history_ls.setOnItemClickListener { parent, view, position, id ->
            Logger.info("dev >>> uid >>>", id)
            // The row id passed to the click listener is used as the task uid in this query.
            val tasks = PrintTaskRepo.getInstance().queryPrintTasks("uid=?", arrayOf(id.toString()))

            // If no task matches, the tap does nothing. If several match, only the first is sent
            // to the detail screen.
            if (tasks.size > 0) {
                val intent = Intent(activeActivity, PrintHistoryDetailActivity::class.java)
                intent.putExtra("printTask", tasks[0])
                startActivity(intent)
            }
        }
        return super.onFirstWindowFocus()
    }

}
