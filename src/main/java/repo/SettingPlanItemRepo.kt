package repo

import app.repo.DatabaseHelper
import app.settings.AppSettings
import cn.garravan.valririo.sync.entity.SyncClientSystemSettingPlanItem

/**
 * The settings of each plan (table clientsystemsettingplanitem), filled by the data sync. A plan's
 * flag is the time its settings last changed in the cloud; the device keeps the flag of the plan it
 * applied, so a later change shows as an update to apply.
 */
object SettingPlanItemRepo {
    const val TABLE = "clientsystemsettingplanitem"

    fun queryItems(selection: String?, selectionArgs: Array<String>?): List<SyncClientSystemSettingPlanItem> {
        val list = ArrayList<SyncClientSystemSettingPlanItem>()
        DatabaseHelper.getDatabase().query(TABLE, arrayOf("optionValueJson"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val item = SyncClientSystemSettingPlanItem()
                item.optionValueJson = it.getString(0)
                list.add(item)
            }
        }
        return list
    }

    /** The latest change of the plan's settings ("" when it has none). */
    fun getPlanFlag(planUid: Long): String {
        DatabaseHelper.getDatabase().rawQuery("SELECT MAX(updatedDatetime) FROM $TABLE WHERE planUid=?", arrayOf(planUid.toString())).use {
            return if (it.moveToFirst() && !it.isNull(0)) it.getString(0) else ""
        }
    }

    /** Whether the plan in use changed in the cloud since the device applied it. */
    fun isEnabled(): Boolean {
        val planUid = AppSettings.getCurrentClientSystemSettingPlanUid()
        return planUid != 0L && getPlanFlag(planUid) != AppSettings.getPlanFlag()
    }
}
