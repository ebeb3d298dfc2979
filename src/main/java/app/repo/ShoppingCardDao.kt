package app.repo

/** The store's shopping card rules (table shoppingcardrule, synced): a member's card counts while its rule is enabled here. */
class ShoppingCardDao private constructor() : BaseTableDao() {
    override val tableName: String = "shoppingcardrule"

    companion object {
        private val INSTANCE = ShoppingCardDao()

        @JvmStatic
        fun getInstance(): ShoppingCardDao = INSTANCE
    }

    /** The uids of the rules that match. */
    fun query(selection: String?, selectionArgs: Array<String>?): MutableList<Long> {
        val list = ArrayList<Long>()
        database.query(tableName, arrayOf("uid"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                list.add(it.getLong(0))
            }
        }
        return list
    }

    fun queryList(selection: String?, selectionArgs: Array<String>?): MutableList<Long> = query(selection, selectionArgs)
}
