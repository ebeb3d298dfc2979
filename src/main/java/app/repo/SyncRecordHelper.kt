package app.repo

import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.vo.OrcAnalyzeData
import com.google.gson.JsonSyntaxException
import repo.PendingRecordDao

/**
 * The lines read from photos for the OCR stock-in, kept as pending records (repo.PendingRecordDao, sendState 0)
 * until the stock-in is sent, then marked sent (1).
 */
class SyncRecordHelper private constructor() {
    companion object {
        @JvmField
        val instance = SyncRecordHelper()
    }

    /** Keeps each record (null ones are skipped) as a pending record; type is the kind of reading they come from. */
    fun saveAnalyzeData(records: List<OrcAnalyzeData?>, type: Int) {
        for (record in records) {
            if (record != null) {
                record.type = type
                PendingRecordDao.getInstance().insert(JsonUtil2.getInstance().toJson(record))
            }
        }
    }

    /** The records of the photo taken at this time are sent. */
    fun markSynced(time: Long) {
        for ((id, record) in pending()) {
            if (record.timeMills == time) {
                PendingRecordDao.getInstance().updateSendState(id, 1)
            }
        }
    }

    /** Drops the unsent records of the photo taken at this time. */
    fun deletePending(time: Long) {
        for ((id, record) in pending()) {
            if (record.timeMills == time) {
                PendingRecordDao.getInstance().delete(id)
            }
        }
    }

    /** The records not sent yet, by their ids, oldest first. */
    fun pending(): List<Pair<Long, OrcAnalyzeData>> {
        val list = ArrayList<Pair<Long, OrcAnalyzeData>>()
        for (values in PendingRecordDao.getInstance().query("sendState=?", arrayOf("0"))) {
            try {
                val record = JsonUtil2.getInstance().fromJson(values.getAsString("content"), OrcAnalyzeData::class.java)
                if (record != null && record.timeMills > 0) {
                    list.add(Pair(values.getAsLong("id"), record))
                }
            } catch (e: JsonSyntaxException) {
                // Another kind of pending record: not a line read from a photo.
            }
        }
        return list
    }
}
