package repo

import app.repo.BaseTableDao
import cn.valririo.www.vo.SdkGuider

/** The store's guiders (shop assistants credited with a sale or a member; table guider). */
class GuiderDao private constructor() : BaseTableDao() {
    override val tableName: String = "guider"

    companion object {
        private val INSTANCE = GuiderDao()

        @JvmStatic
        fun getInstance(): GuiderDao = INSTANCE
    }

    /** The guiders the selection (with its arguments) picks, all when it is null. */
    fun query(selection: String?, selectionArgs: Array<String>?): ArrayList<SdkGuider> {
        val list = ArrayList<SdkGuider>()
        database.query(tableName, arrayOf("uid", "name", "jobNumber"), selection, selectionArgs, null, null, null).use {
            while (it.moveToNext()) {
                val guider = SdkGuider()
                guider.uid = it.getLong(0)
                guider.name = it.getString(1)
                guider.jobNumber = it.getString(2)
                list.add(guider)
            }
        }
        return list
    }
}
