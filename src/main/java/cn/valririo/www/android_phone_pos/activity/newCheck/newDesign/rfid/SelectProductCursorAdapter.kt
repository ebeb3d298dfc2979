/*
 * Binds each cursor row to name, barcode and a quantity column chosen by from, and marks it
 * activated when its uid is in selectedUids. Both settings are plain fields read in bindView, so a
 * change shows only when rows are next bound, for example after notifyDataSetChanged on this
 * adapter.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

/**
 * Rows of the RFID plan's products to pick (CheckPlanDao's summary rows): name, barcode and the
 * counted quantity (from 3, the counted list) or the stock; a picked row is shown activated.
 */
class SelectProductCursorAdapter(context: Context, cursor: Cursor, autoRequery: Boolean) : CursorAdapter(context, cursor, autoRequery) {
    private var from = 3
    private var selectedUids: List<Long> = emptyList()

    fun setFrom(from: Int) {
        this.from = from
    }

    fun setSelectedUids(selectedUids: List<Long>) {
        this.selectedUids = selectedUids
    }

    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup?): View =
        LayoutInflater.from(context).inflate(R.layout.adapter_rfid_select_product, parent, false)

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        view.findViewById<TextView>(R.id.name_tv).text = cursor.getString(cursor.getColumnIndexOrThrow("name"))
        view.findViewById<TextView>(R.id.barcode_tv).text = cursor.getString(cursor.getColumnIndexOrThrow("barcode"))
        // from 3 reads takingStock and any other value reads stock; each column must exist in the
        // cursor or getColumnIndexOrThrow throws.
        view.findViewById<TextView>(R.id.qty_tv).text = cursor.getString(cursor.getColumnIndexOrThrow(if (from == 3) "takingStock" else "stock"))
        // contains scans the whole list once for each bound row.
        view.isActivated = selectedUids.contains(cursor.getLong(cursor.getColumnIndexOrThrow("uid")))
    }
}
