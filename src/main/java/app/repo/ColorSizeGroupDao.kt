package app.repo

import cn.garravan.valririo.sync.entity.SyncProductColorSizeGroup

/**
 * The shop's groups of colours (type 1) and sizes (type 2) (table productcolorsizegroup, synced);
 * a colour or size names its group by groupUid.
 */
class ColorSizeGroupDao private constructor() : BaseTableDao() {
    override val tableName: String = "productcolorsizegroup"

    companion object {
        private val INSTANCE = ColorSizeGroupDao()

        @JvmStatic
        fun getInstance(): ColorSizeGroupDao = INSTANCE
    }

    /** The groups the condition picks (its values as the "?" arguments), in the order they were set up. */
    fun searchDatas(selection: String, args: Array<String>): ArrayList<SyncProductColorSizeGroup> {
        val list = ArrayList<SyncProductColorSizeGroup>()
        database.query(tableName, arrayOf("uid", "groupName"), selection, args, null, null, "uid").use {
            while (it.moveToNext()) {
                val group = SyncProductColorSizeGroup()
                group.uid = it.getLong(0)
                group.groupName = it.getString(1)
                list.add(group)
            }
        }
        return list
    }
}
