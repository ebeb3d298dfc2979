package app.repo

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Reads rows of the table of a data class as that class: SdkRestaurantArea is kept in restaurantarea
 * (the name without "Sdk", lower case); each column is a field, a column holding JSON (a list) as such.
 */
class DbDataManager private constructor() {

    inline fun <reified T> searchData(selection: String, selectionArgs: Array<String>): ArrayList<T> {
        val table = T::class.java.simpleName.removePrefix("Sdk").lowercase()
        val list = ArrayList<T>()
        val gson = Gson()
        DatabaseHelper.getDatabase().query(table, null, selection, selectionArgs, null, null, null).use {
            while (it.moveToNext()) {
                val row = JsonObject()
                for (i in 0 until it.columnCount) {
                    val value = it.getString(i) ?: continue
                    if (value.startsWith("[") || value.startsWith("{")) {
                        row.add(it.getColumnName(i), JsonParser.parseString(value))
                    } else {
                        row.addProperty(it.getColumnName(i), value)
                    }
                }
                gson.fromJson(row, T::class.java)?.let { item -> list.add(item) }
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
