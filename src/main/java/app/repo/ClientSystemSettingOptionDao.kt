/*
 * Creates the settings-option table, where each row is unique by uid and the two industry columns
 * default to null.
 */
package app.repo

object ClientSystemSettingOptionDao : BaseTableDao() {
    override val tableName: String = "clientsystemsettingoption"

    override fun createTable(): Boolean {
        // IF NOT EXISTS lets repeated calls succeed, so true comes back whether or not the table
        // already existed.
        val createClientSystemSetting = "CREATE TABLE IF NOT EXISTS $tableName (uid INTEGER NOT NULL," +
                "settingCategoryUid INTEGER NOT NULL,optionName VARCHAR(128) NOT NULL,optionJson text," +
                "dynamicSelectionJson text,industry VARCHAR(512) DEFAULT NULL,secondIndustry VARCHAR(512) DEFAULT NULL,UNIQUE(uid));"
        database.execSQL(createClientSystemSetting)
        return true
    }
}
