package app.repo

import android.database.sqlite.SQLiteDatabase

/**
 * A DAO over one table of the app database (DatabaseHelper holds the schema).
 */
abstract class BaseTableDao {
    abstract val tableName: String

    val database: SQLiteDatabase
        get() = DatabaseHelper.getDatabase()

    val db: SQLiteDatabase
        get() = DatabaseHelper.getDatabase()

    open fun createTable(): Boolean {
        DatabaseHelper.createTables(database)
        return true
    }

    /**
     * Deletes every row of the table.
     */
    open fun clear() {
        database.delete(tableName, null, null)
    }
}
