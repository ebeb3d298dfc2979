/*
 * Reads print templates as uid, type and layout JSON through one shared instance.
 */
package app.repo

/** The print templates (table printtemplate; templateType 6 a table's invoice), their layout as JSON. */
class PrintTemplateTable private constructor() : BaseTableDao() {
    override val tableName: String = "printtemplate"

    class Template(val uid: Long, val templateType: Int, val jsonData: String)

    fun query(selection: String, selectionArgs: Array<String>): List<Template> {
        val list = ArrayList<Template>()
        /**
         * The selection is pasted after WHERE, so it must not be empty; its values go bound
         * through selectionArgs.
         */
        database.rawQuery("SELECT uid, templateType, jsonData FROM printtemplate WHERE $selection", selectionArgs).use {
            while (it.moveToNext()) {
                // A NULL jsonData becomes an empty string.
                list.add(Template(it.getLong(0), it.getInt(1), it.getString(2) ?: ""))
            }
        }
        return list
    }

    companion object {
        @JvmField
        val instance = PrintTemplateTable()
    }
}
