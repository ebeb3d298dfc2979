/*
 * Reads the stock-taking templates stored by the data sync, either one by uid or all of them in
 * uid order. Both queries select the columns in COLUMNS and pass each row to read, which maps the
 * values by position.
 */
package template

import android.database.Cursor
import app.repo.BaseTableDao
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate
import java.sql.Time

/**
 * Stock-taking templates (table stocktakingtemplate), filled by the data sync.
 */
class TemplateManager private constructor() : BaseTableDao() {
    override val tableName: String = "stocktakingtemplate"

    companion object {
        @JvmField
        val instance = TemplateManager()
        /**
         * read fetches the values by index, so this order must match its indexes 0 to 7.
         */
        private val COLUMNS = arrayOf("uid", "name", "execTimeType", "weekDayOptions", "hourMinuteBegin", "hourMinuteEnd",
            "isNoFinishSfAllowTaking", "productOrderBy")
    }

    fun getTemplate(uid: Long): SyncStockTakingTemplate? {
        // use closes the cursor on every return. If several rows match, only the first is read; if
        // none matches, the result is null.
        database.query(tableName, COLUMNS, "uid=?", arrayOf(uid.toString()), null, null, null).use {
            if (!it.moveToFirst()) return null
            return read(it)
        }
    }

    /** Every template, in uid order. */
    val all: List<SyncStockTakingTemplate>
        get() {
            val list = ArrayList<SyncStockTakingTemplate>()
            database.query(tableName, COLUMNS, null, null, null, null, "uid").use {
                while (it.moveToNext()) list.add(read(it))
            }
            return list
        }

    private fun read(c: Cursor): SyncStockTakingTemplate {
        val template = SyncStockTakingTemplate()
        template.uid = c.getLong(0)
        template.name = c.getString(1)
        // An SQL NULL stays null here, where getInt would give 0.
        template.execTimeType = if (c.isNull(2)) null else c.getInt(2)
        template.weekDayOptions = c.getString(3)
        template.hourMinuteBegin = time(c.getString(4))
        template.hourMinuteEnd = time(c.getString(5))
        template.isNoFinishSfAllowTaking = if (c.isNull(6)) null else c.getInt(6)
        template.productOrderBy = c.getString(7)
        return template
    }

    /** "HH:mm" or "HH:mm:ss". */
    private fun time(value: String?): Time? {
        if (value.isNullOrBlank()) return null
        // A five-character value gets seconds appended, so "08:30" becomes "08:30:00".
        // Time.valueOf throws IllegalArgumentException on any other form.
        return Time.valueOf(if (value.length == 5) "$value:00" else value)
    }
}
