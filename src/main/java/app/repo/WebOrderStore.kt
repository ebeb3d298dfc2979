package app.repo

/**
 * Online (web) orders received on this device (table weborder).
 */
object WebOrderStore {
    const val TABLE_NAME = "weborder"

    /** Deletes every stored web order. */
    fun clearAll() {
        DatabaseHelper.getDatabase().delete(TABLE_NAME, null, null)
    }
}
