/*
 * Reads the synced plan table into plan objects that hold only their uid and name. Callers pass
 * the selection, and rows come back in uid order.
 */
package repo

import app.repo.DatabaseHelper
import cn.garravan.valririo.sync.entity.SyncClientSystemSettingPlan

/** The settings plans set up in the cloud (table clientsystemsettingplan), filled by the data sync. */
object SettingPlanRepo {
    const val TABLE = "clientsystemsettingplan"

    fun queryPlans(selection: String?, selectionArgs: Array<String>?): List<SyncClientSystemSettingPlan> {
        val list = ArrayList<SyncClientSystemSettingPlan>()
        // A null selection reads every row. The column order here fixes the indexes 0 and 1 that
        // are read below.
        DatabaseHelper.getDatabase().query(TABLE, arrayOf("uid", "planName"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val plan = SyncClientSystemSettingPlan()
                plan.uid = it.getLong(0)
                plan.planName = it.getString(1)
                list.add(plan)
            }
        }
        return list
    }
}
