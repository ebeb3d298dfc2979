package app.repo

import android.content.ContentValues
import cn.valririo.www.vo.SdkSync
import com.google.gson.Gson

/**
 * The stock flows between stores kept on this device (table sync): each SdkSync as JSON, with
 * the columns the list selects and searches by.
 */
class SyncDao private constructor() : BaseTableDao() {
    override val tableName: String = "sync"
    private val gson = Gson()

    companion object {
        private val INSTANCE = SyncDao()

        @JvmStatic
        fun getInstance(): SyncDao = INSTANCE
    }

    /**
     * The flows the selection picks whose sender, receiver or order number holds the search text
     * (all of them for an empty text), newest first.
     */
    fun querySyncs(selection: String?, search: String?): List<SdkSync> {
        val where = StringBuilder(if (selection.isNullOrEmpty()) "1=1" else "($selection)")
        val args = ArrayList<String>()
        if (!search.isNullOrEmpty()) {
            where.append(" AND (fromCompany LIKE ? OR toCompany LIKE ? OR uid IN (SELECT syncUid FROM productCK WHERE stockFlowOrderNo LIKE ?))")
            repeat(3) { args.add("%$search%") }
        }
        val list = ArrayList<SdkSync>()
        database.query(tableName, arrayOf("data"), where.toString(), args.toTypedArray(), null, null, "datetime DESC, uid DESC").use {
            while (it.moveToNext()) {
                list.add(gson.fromJson(it.getString(0), SdkSync::class.java))
            }
        }
        return list
    }

    /** Keeps the flow (a new one, or the stored one of the same uid replaced). */
    fun save(sync: SdkSync) {
        database.replace(tableName, null, values(sync))
    }

    /** Stores the flow's new state (confirmed, sent, remarks). */
    fun update(sync: SdkSync) {
        database.update(tableName, values(sync), "uid=?", arrayOf(sync.uid.toString()))
    }

    /** Removes the flow and its lines. */
    fun deleteBySyncUid(syncUid: Long?) {
        if (syncUid == null) return
        database.delete(tableName, "uid=?", arrayOf(syncUid.toString()))
        database.delete("productCK", "syncUid=?", arrayOf(syncUid.toString()))
    }

    /** The stored flow of this uid, or null. */
    fun findByUid(uid: Long): SdkSync? {
        database.query(tableName, arrayOf("data"), "uid=?", arrayOf(uid.toString()), null, null, null).use {
            return if (it.moveToFirst()) gson.fromJson(it.getString(0), SdkSync::class.java) else null
        }
    }

    /** The rows matching the where clause; all rows for a null clause. */
    fun search(selection: String?, selectionArgs: Array<String>?): List<SdkSync> {
        val list = ArrayList<SdkSync>()
        database.query(tableName, arrayOf("data"), selection, selectionArgs, null, null, "datetime DESC, uid DESC").use {
            while (it.moveToNext()) {
                list.add(gson.fromJson(it.getString(0), SdkSync::class.java))
            }
        }
        return list
    }

    fun count(selection: String?, selectionArgs: Array<String>?): Int {
        return CursorUtils.count(tableName, selection, selectionArgs).toInt()
    }

    fun delete(uid: Long) {
        deleteBySyncUid(uid)
    }

    private fun values(sync: SdkSync): ContentValues {
        val values = ContentValues()
        values.put("uid", sync.uid)
        values.put("syncTypeNumber", sync.syncTypeNumber)
        values.put("confirmed", sync.confirmed)
        values.put("hasSent", sync.hasSent)
        values.put("datetime", sync.datetime)
        values.put("fromCompany", sync.fromSdkUser?.company)
        values.put("toCompany", sync.toSdkUser?.company)
        values.put("data", gson.toJson(sync))
        return values
    }
}
