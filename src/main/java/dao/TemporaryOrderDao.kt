/*
 * Stores table order drafts in pendingordertemporary. insert writes one row per draft. delete
 * drops all drafts of a table state. query reads the matching rows back, highest uid first.
 */
package dao

import android.content.ContentValues
import app.repo.DatabaseHelper
import cn.valririo.www.vo.evvovel.PendingOrderTemporary

/** The tables' order drafts kept on this till (table pendingordertemporary), by the table state's uid. */
class TemporaryOrderDao private constructor() {

    fun insert(order: PendingOrderTemporary) {
        val values = ContentValues()
        values.put("uid", order.uid)
        values.put("tableStatusUid", order.tableStatusUid)
        values.put("userId", order.userId)
        values.put("detail", order.detail)
        values.put("createdDatetime", order.createdDatetime)
        values.put("modifiedDatetime", order.modifiedDatetime)
        // replace rather than insert: a row that clashes on a unique key is dropped, and this one
        // goes in its place.
        DatabaseHelper.getDatabase().replace("pendingordertemporary", null, values)
    }

    /** Drops the drafts of the table state. */
    fun delete(tableStatusUid: Long) {
        DatabaseHelper.getDatabase().delete("pendingordertemporary", "tableStatusUid=?", arrayOf(tableStatusUid.toString()))
    }

    /** The drafts that match the selection, newest first. */
    fun query(selection: String, selectionArgs: Array<String>): List<PendingOrderTemporary> {
        val list = ArrayList<PendingOrderTemporary>()
        DatabaseHelper.getDatabase().query(
            "pendingordertemporary",
            arrayOf("detail", "uid", "tableStatusUid", "userId", "modifiedDatetime", "createdDatetime"),
            selection, selectionArgs, null, null, "uid DESC"
        ).use {
            while (it.moveToNext()) {
                // The arguments follow the projection order, not the table's: detail, uid,
                // tableStatusUid, userId, then the modified time before the created time. Null
                // times become empty strings.
                list.add(PendingOrderTemporary(it.getString(0), it.getLong(1), it.getLong(2), it.getInt(3), it.getString(4) ?: "",
                    it.getString(5) ?: ""))
            }
        }
        return list
    }

    companion object {
        @JvmStatic
        val instance = TemporaryOrderDao()
    }
}
