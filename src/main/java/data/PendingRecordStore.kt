package data

import app.repo.SyncRecordHelper

/**
 * The OCR stock-in's pending records: the lines read from photos as a ticket table (type 0) that no stock-in
 * has sent yet, by the time the photo was taken.
 */
class PendingRecordStore private constructor() {
    companion object {
        private val store = PendingRecordStore()

        @JvmStatic
        fun instance(): PendingRecordStore = store
    }

    fun hasPendingRecords(): Boolean = pendingTimes().isNotEmpty()

    /** The times of the photos whose lines are pending, oldest first. */
    fun pendingTimes(): List<Long> =
        SyncRecordHelper.instance.pending().map { it.second }.filter { it.type == 0 }.map { it.timeMills }.distinct()

    /** Drops the pending lines (a new stock-in starts from new photos). */
    fun clear() {
        for (time in pendingTimes()) {
            SyncRecordHelper.instance.deletePending(time)
        }
    }
}
