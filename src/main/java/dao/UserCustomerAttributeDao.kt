package dao

import app.repo.BaseTableDao
import cn.garravan.valririo.sync.entity.SyncUserCustomerAttribute

/** The store's names for the member archive attributes (table usercustomerattribute). */
class UserCustomerAttributeDao private constructor() : BaseTableDao() {
    override val tableName: String = "usercustomerattribute"

    companion object {
        private val INSTANCE = UserCustomerAttributeDao()

        @JvmStatic
        fun getInstance(): UserCustomerAttributeDao = INSTANCE
    }

    /** The attributes the selection (with its arguments) picks, all when it is null. */
    fun query(selection: String?, selectionArgs: Array<String>?): ArrayList<SyncUserCustomerAttribute> {
        val list = ArrayList<SyncUserCustomerAttribute>()
        database.query(tableName, arrayOf("attributeKey", "attributeValue", "isRequire"), selection, selectionArgs, null, null, null).use {
            while (it.moveToNext()) {
                val attribute = SyncUserCustomerAttribute()
                attribute.attributeKey = it.getString(0)
                attribute.attributeValue = it.getString(1)
                attribute.isRequire = it.getInt(2)
                list.add(attribute)
            }
        }
        return list
    }
}
