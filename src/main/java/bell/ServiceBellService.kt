package bell

import app.repo.DatabaseHelper
import cn.valririo.www.hostclient.objects.ServiceBell
import com.google.gson.Gson

/** The service bell calls of the tables kept on this till (table servicebell: the call as JSON, by its table state). */
class ServiceBellService private constructor() {

    /** The calls that match the selection. */
    fun query(selection: String, selectionArgs: Array<String>): MutableList<ServiceBell> {
        val list = ArrayList<ServiceBell>()
        val gson = Gson()
        DatabaseHelper.getDatabase().query("servicebell", arrayOf("data"), selection, selectionArgs, null, null, "rowid").use {
            while (it.moveToNext()) {
                list.add(gson.fromJson(it.getString(0), ServiceBell::class.java))
            }
        }
        return list
    }

    companion object {
        private val INSTANCE = ServiceBellService()

        @JvmStatic
        fun instance(): ServiceBellService = INSTANCE
    }
}
