package repo

import app.settings.OrderTempDeleter
import cn.valririo.www.mo.HangReceipt

/**
 * The held orders kept on this device as the held order's detail changes them (OrderTempDeleter
 * holds the table).
 */
class HangRepo private constructor() {

    companion object {
        private val INSTANCE = HangRepo()

        @JvmStatic
        fun instance(): HangRepo = INSTANCE
    }

    /** The receipt was deleted: it leaves the device. */
    fun markDeleted(receipt: HangReceipt) {
        OrderTempDeleter.delete(receipt)
    }

    /** The receipt was woken up (its flag cleared): stored so. */
    fun markAwake(receipt: HangReceipt) {
        for (stored in OrderTempDeleter.queryReceipts()) {
            if (stored.sameId == receipt.sameId) {
                stored.flag = 0
                OrderTempDeleter.saveTemp(stored)
            }
        }
    }
}
