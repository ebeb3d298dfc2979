package dao

import app.repo.DatabaseHelper

/** Which pending orders stand on a table's state (table tableorderrelation). */
object TableOrderRelationDao {

    /** The uids of the pending orders of the relations that match the selection. */
    @JvmStatic
    fun query(selection: String, selectionArgs: Array<String>): MutableList<Long> {
        val list = ArrayList<Long>()
        DatabaseHelper.getDatabase().query("tableorderrelation", arrayOf("pendingOrderUid"), selection, selectionArgs, null, null, null).use {
            while (it.moveToNext()) {
                list.add(it.getLong(0))
            }
        }
        return list
    }
}
