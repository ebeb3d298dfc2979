package repo

import app.repo.BaseTableDao

/**
 * What a new product of a category starts with (table categorydefaultsetting, filled by the data sync): each flag 1
 * checks that box of the product's extended fields.
 */
class CategoryDefaultSettingDao private constructor() : BaseTableDao() {
    override val tableName: String = "categorydefaultsetting"

    companion object {
        @JvmStatic
        val instance = CategoryDefaultSettingDao()
    }

    /** A category's row. */
    class Row(val categoryUid: Long) {
        var isFixedProduct = 0
        var isNeedWeighing = 0
        var isPriceNow = 0
        var isNoStock = 0
        var isHideInPos = 0
        var isHideInSelfServiceKiosk = 0
        var isGiftProduct = 0

        /** Whether any flag is set. */
        fun hasDefaultSetting(): Boolean =
            isFixedProduct == 1 || isNeedWeighing == 1 || isPriceNow == 1 || isNoStock == 1 || isHideInPos == 1 ||
                isHideInSelfServiceKiosk == 1 || isGiftProduct == 1
    }

    fun searchData(selection: String?, selectionArgs: Array<String>?): List<Row> {
        val list = ArrayList<Row>()
        database.query(tableName, arrayOf("categoryUid", "isFixedProduct", "isNeedWeighing", "isPriceNow", "isNoStock", "isHideInPos",
            "isHideInSelfServiceKiosk", "isGiftProduct"), selection, selectionArgs, null, null, null).use {
            while (it.moveToNext()) {
                val row = Row(it.getLong(0))
                row.isFixedProduct = it.getInt(1)
                row.isNeedWeighing = it.getInt(2)
                row.isPriceNow = it.getInt(3)
                row.isNoStock = it.getInt(4)
                row.isHideInPos = it.getInt(5)
                row.isHideInSelfServiceKiosk = it.getInt(6)
                row.isGiftProduct = it.getInt(7)
                list.add(row)
            }
        }
        return list
    }
}
