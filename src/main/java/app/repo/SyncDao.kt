package app.repo

import android.content.ContentValues
import cn.valririo.www.vo.SdkSync
import com.google.gson.Gson

/**
 * The stock flows between stores kept on this device (table sdksync): each SdkSync as JSON, with
 * the columns the list selects and searches by.
 */
class SyncDao private constructor() : BaseTableDao() {
    override val tableName: String = "sdksync"
    private val gson = Gson()
    }


/**
 * The stock flows sent to this store, kept until confirmed (table sdksync), newest first.
 */
class SyncDao private constructor() : BaseTableDao() {
    override val tableName: String = "sdksync"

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
            where.append(" AND (fromCompany LIKE ? OR toCompany LIKE ? OR uid IN (SELECT syncUid FROM flowproductck WHERE stockFlowOrderNo LIKE ?))")
            repeat(3) { args.add("%$search%") }
        }
        val list = ArrayList<SdkSync>()
        database.query(tableName, arrayOf("data"), where.toString(), args.toTypedArray(), null, null, "datetime DESC, uid DESC").use {
            while (it.moveToNext()) {
                list.add(gson.fromJson(it.getString(0), SdkSync::class.java))
    /** The rows matching the where clause; all rows for a null clause. */
    fun search(selection: String?, selectionArgs: Array<String>?): List<SdkSync> {
        val list = ArrayList<SdkSync>()
        database.query(tableName, null, selection, selectionArgs, null, null, "datetime DESC, uid DESC").use {
            while (it.moveToNext()) {
                list.add(SdkSync().apply {
                    uid = it.getLong(it.getColumnIndexOrThrow("uid"))
                    val typeIndex = it.getColumnIndexOrThrow("syncTypeNumber")
                    syncTypeNumber = if (it.isNull(typeIndex)) null else it.getInt(typeIndex)
                    datetime = it.getString(it.getColumnIndexOrThrow("datetime"))
                    confirmed = it.getInt(it.getColumnIndexOrThrow("confirmed"))
                    userId = it.getLong(it.getColumnIndexOrThrow("userId"))
                    remarks = it.getString(it.getColumnIndexOrThrow("remarks"))
                })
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
        database.delete("flowproductck", "syncUid=?", arrayOf(syncUid.toString()))
    }

    /** The stored flow of this uid, or null. */
    fun findByUid(uid: Long): SdkSync? {
        database.query(tableName, arrayOf("data"), "uid=?", arrayOf(uid.toString()), null, null, null).use {
            return if (it.moveToFirst()) gson.fromJson(it.getString(0), SdkSync::class.java) else null
        }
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

    fun count(selection: String?, selectionArgs: Array<String>?): Int {
        return CursorUtils.count(tableName, selection, selectionArgs).toInt()
    }

    /** Keeps the flow as the one row of its uid. */
    fun save(sync: SdkSync) {
        database.insertWithOnConflict(tableName, null, ContentValues().apply {
            put("uid", sync.uid)
            put("syncTypeNumber", sync.syncTypeNumber)
            put("datetime", sync.datetime)
            put("confirmed", sync.confirmed ?: 0)
            put("userId", sync.userId)
            put("remarks", sync.remarks)
        }, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun delete(uid: Long) {
        database.delete(tableName, "uid=?", arrayOf(uid.toString()))
    }
}
