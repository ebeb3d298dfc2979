package app.repo

/** Plain queries over the app database. */
object DbHelper {
    /** The rows of the table that match; 0 when the device has no such table. */
    @JvmStatic
    fun queryCount(table: String, selection: String?, selectionArgs: Array<String>?): Long {
        val db = DatabaseHelper.getDatabase()
        db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", arrayOf(table)).use {
            if (!it.moveToFirst()) return 0L
        }
        return CursorUtils.count(table, selection, selectionArgs)
    }

    /** This helper, for callers that hold it as an instance. */
    @JvmField
    val instance: DbHelper = this

    /** The ticket refund/reversal reasons kept by the data sync that match; none when the device has no such table. */
    fun query(selection: String?, selectionArgs: Array<String>?): List<cn.garravan.valririo.sync.entity.SyncUserTicketRefundReversedReason> {
        val out = ArrayList<cn.garravan.valririo.sync.entity.SyncUserTicketRefundReversedReason>()
        if (queryCount("userticketrefundreversedreason", selection, selectionArgs) == 0L) return out
        DatabaseHelper.getDatabase().query("userticketrefundreversedreason", arrayOf("uid", "content", "enable"),
            selection, selectionArgs, null, null, null).use {
            while (it.moveToNext()) {
                val r = cn.garravan.valririo.sync.entity.SyncUserTicketRefundReversedReason()
                r.uid = it.getLong(0)
                r.content = it.getString(1)
                r.enable = it.getInt(2)
                out.add(r)
            }
        }
        return out
    }
}
