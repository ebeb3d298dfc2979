package repo

import app.repo.DatabaseHelper

/** The RFID tags a data-collecting task's results hold (table stocktakingschemetaskresult, column rfidCardEpc). */
class SchemeTaskDao private constructor() {
    companion object {
        private val INSTANCE = SchemeTaskDao()

        @JvmStatic
        fun getInstance(): SchemeTaskDao = INSTANCE
    }

    /** The tags of the rows matching the selection (rows without one left out). */
    fun queryWhere(selection: String, selectionArgs: Array<String>): ArrayList<String> {
        val epcs = ArrayList<String>()
        DatabaseHelper.getDatabase().query("stocktakingschemetaskresult", arrayOf("rfidCardEpc"), selection, selectionArgs, null, null, null).use {
            while (it.moveToNext()) if (!it.isNull(0) && it.getString(0).isNotEmpty()) epcs.add(it.getString(0))
        }
        return epcs
    }
}
