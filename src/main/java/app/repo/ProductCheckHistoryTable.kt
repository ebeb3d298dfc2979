package app.repo

import cn.valririo.www.mo.SdkProductCheckHistory
import dao.CheckHistoryDao

/** The check history of the categories (kept by CheckHistoryDao). */
class ProductCheckHistoryTable private constructor() {
    companion object {
        private val INSTANCE = ProductCheckHistoryTable()

        @JvmStatic
        fun getInstance(): ProductCheckHistoryTable = INSTANCE
    }

    fun save(history: SdkProductCheckHistory) {
        CheckHistoryDao.getInstance().save(history)
    }
}
