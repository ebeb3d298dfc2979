/*
 * Reads label printing templates through one shared instance, projecting four columns and copying
 * them by position into SdkLabelPrintingTemplate objects.
 */
package app.repo

import cn.valririo.www.vo.SdkLabelPrintingTemplate

/**
 * The shop's label printing templates (table labelprintingtemplate, synced).
 */
class LabelTemplateDao private constructor() : BaseTableDao() {
    override val tableName: String = "labelprintingtemplate"

    companion object {
        private val INSTANCE = LabelTemplateDao()

        @JvmStatic
        fun getInstance(): LabelTemplateDao = INSTANCE
    }

    fun query(selection: String?, selectionArgs: Array<String>?): MutableList<SdkLabelPrintingTemplate> {
        val list = ArrayList<SdkLabelPrintingTemplate>()
        // The getters below read columns 0 to 3 in this projection's order, so reordering the
        // array means changing them too; rows come by uid, and a null selection returns all of
        // them.
        database.query(tableName, arrayOf("uid", "title", "labelType", "templateJson"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val template = SdkLabelPrintingTemplate()
                template.uid = it.getLong(0)
                template.title = it.getString(1)
                // A NULL labelType reads as 0.
                template.labelType = it.getInt(2)
                template.templateJson = it.getString(3)
                list.add(template)
            }
        }
        return list
    }
}
