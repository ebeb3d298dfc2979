package app.repo

/**
 * The state of the restaurant tables kept on this device (table restauranttable); cleared when the cashier signs out.
 */
class TableStore private constructor() : BaseTableDao() {
    override val tableName: String = "restauranttable"

    companion object {
        private val INSTANCE = TableStore()

        @JvmStatic
        fun getInstance(): TableStore = INSTANCE
    }
}
