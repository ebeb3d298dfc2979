package app.repo

import com.google.gson.Gson

/**
 * Reads rows kept as JSON (column data) from the table of a data class: SdkRestaurantArea is kept
 * in restaurantarea (the name without "Sdk", lower case).
 */
class DbDataManager private constructor() {

    inline fun <reified T> searchData(selection: String, selectionArgs: Array<String>): ArrayList<T> {
        val table = T::class.java.simpleName.removePrefix("Sdk").lowercase()
        val list = ArrayList<T>()
        val gson = Gson()
        DatabaseHelper.getDatabase().query(table, arrayOf("data"), selection, selectionArgs, null, null, null).use {
            while (it.moveToNext()) {
                gson.fromJson(it.getString(0), T::class.java)?.let { row -> list.add(row) }
            }
        }
        return list
    }

    companion object {
        private val INSTANCE = DbDataManager()

        @JvmStatic
        fun getInstance(): DbDataManager = INSTANCE
    }
}
