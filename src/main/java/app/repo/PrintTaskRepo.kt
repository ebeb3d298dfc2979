package app.repo

import android.content.ContentValues
import android.database.Cursor
import cn.valririo.www.hardware.printer.oject.PrintJob
import cn.valririo.www.hardware.printer.oject.PrintTask
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import com.google.gson.Gson

/**
 * The print history (table printtask): each traced job as it was printed, newest first.
 */
class PrintTaskRepo private constructor() : BaseTableDao() {
    override val tableName: String = "printtask"

    /** The tasks that match the selection, newest first; the uid is the row's _id. */
    fun queryCursor(selection: String, selectionArgs: Array<String>): Cursor =
        database.rawQuery("SELECT uid AS _id, * FROM $tableName WHERE $selection ORDER BY time DESC, uid DESC", selectionArgs)

    fun queryPrintTasks(selection: String, selectionArgs: Array<String>): List<PrintTask> {
        val list = ArrayList<PrintTask>()
        queryCursor(selection, selectionArgs).use {
            while (it.moveToNext()) {
                list.add(fromCursor(it))
            }
        }
        return list
    }

    /** The task of the cursor's current row. */
    fun fromCursor(cursor: Cursor?): PrintTask {
        val c = cursor!!
        val task = PrintTask()
        task.uid = c.getLong(c.getColumnIndexOrThrow("uid"))
        task.deviceType = c.getInt(c.getColumnIndexOrThrow("deviceType"))
        task.state = c.getInt(c.getColumnIndexOrThrow("printState"))
        task.time = c.getString(c.getColumnIndexOrThrow("time"))
        task.printAbstract = c.getString(c.getColumnIndexOrThrow("printAbstract"))
        task.printerJson = c.getString(c.getColumnIndexOrThrow("printerJson"))
        task.content = c.getString(c.getColumnIndexOrThrow("content"))
        task.resultMsg = c.getString(c.getColumnIndexOrThrow("resultMsg"))
        return task
    }

    /**
     * Keeps the job's lines as it goes to the printer: a new task (state 1), or, for a job printed
     * again under its task's uid, that task (state 4).
     */
    @Synchronized
    fun start(job: PrintJob, deviceType: Int, lines: List<String>): PrintTask {
        val task = PrintTask()
        task.uid = if (job.uid != 0L) job.uid else NumberUtil2.generateUid()
        task.deviceType = deviceType
        task.state = if (job.uid != 0L) 4 else 1
        task.time = DateUtil2.getCurrentDateTime()
        task.printAbstract = job.printAbstract ?: job.javaClass.simpleName
        task.content = Gson().toJson(lines)
        val values = ContentValues()
        values.put("uid", task.uid)
        values.put("deviceType", task.deviceType)
        values.put("printState", task.state)
        values.put("time", task.time)
        values.put("printAbstract", task.printAbstract)
        values.put("content", task.content)
        database.insertWithOnConflict(tableName, null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
        return task
    }

    /** The task's print is over: its state (2 printed, 3 failed) and the failure's message. */
    @Synchronized
    fun finish(task: PrintTask, state: Int, resultMsg: String?) {
        task.state = state
        task.resultMsg = resultMsg
        val values = ContentValues()
        values.put("printState", state)
        values.put("resultMsg", resultMsg)
        database.update(tableName, values, "uid=?", arrayOf(task.uid.toString()))
    }

    companion object {
        private val INSTANCE = PrintTaskRepo()

        @JvmStatic
        fun getInstance(): PrintTaskRepo = INSTANCE
    }
}
