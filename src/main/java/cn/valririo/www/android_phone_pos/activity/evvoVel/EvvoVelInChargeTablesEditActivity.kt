/*
 * Lets the user mark which restaurant tables they are in charge of, listed by area from
 * UserSession.restaurantAreas in an expandable list. The starting choice comes from the
 * "arg_tables" extra. Tapping a table toggles it in selectedTables, which is then handed to the
 * adapter again and redrawn. OK saves the list through CashierTableDao and returns RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import app.evvovel.order.TableAreaAdapter
import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable
import app.repo.CashierTableDao
import kotlinx.android.synthetic.main.activity_chinese_food_charge_tables_edit.*
import log.Logger
import app.config.UserSession

class EvvoVelInChargeTablesEditActivity : EvvoVelBaseActivity(), View.OnClickListener {

    /**
     * Created on the first tap if the intent supplied none. The same list is shared with the
     * adapter by each setSelectedTables call.
     */
    private var selectedTables: ArrayList<SdkRestaurantTable>? = null
    private lateinit var mAdapter: TableAreaAdapter

    private fun setupViews() {
        title_tv.text = getString(R.string.responsible_table)
        right_iv.visibility = View.GONE
        ok_btn.setOnClickListener(this)

        // The child-click handler indexes this same list by group and child position, so it must
        // be the list given to the adapter.
        val allAreas = ArrayList<SdkRestaurantArea>()
        allAreas.addAll(UserSession.restaurantAreas)
        mAdapter = TableAreaAdapter(this, allAreas)
        mAdapter.setSelectedTables(selectedTables)
        table_els.setAdapter(mAdapter)

        // Every area opens expanded, since the group click handler below stops the user collapsing
        // any.
        val groupCount = table_els.count
        for (i in 0 until groupCount) {
            table_els.expandGroup(i)
        }

        // Groups stay expanded
        table_els.setOnGroupClickListener { _, _, _, _ -> true }
        table_els.setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
            Logger.log(
                "dev",
                "xxxxxxxxxxxxgroupPosition==",
                groupPosition,
                "===childPosition=",
                childPosition
            )
            val table = allAreas[groupPosition].sdkRestaurantTables[childPosition]
            if (selectedTables == null) {
                selectedTables = ArrayList()
            }
            // Membership uses the table's equals, so a table from the intent counts as selected
            // only if it compares equal to the area's table object.
            if (selectedTables!!.contains(table)) {
                selectedTables!!.remove(table)
            } else {
                selectedTables!!.add(table)
            }
            // The list is passed again before notifyDataSetChanged so the redraw reflects the
            // toggle. Returning true marks the click as handled.
            mAdapter.setSelectedTables(selectedTables)
            mAdapter.notifyDataSetChanged()
            true
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.ok_btn) {
            // The current selection is stored as it stands, then the screen closes with RESULT_OK.
            CashierTableDao.getInstance().saveTables(selectedTables)
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chinese_food_charge_tables_edit)
        // setupViews depends on selectedTables being assigned first, since it passes the list to
        // the adapter.
        selectedTables = intent.getSerializableExtra("arg_tables") as ArrayList<SdkRestaurantTable>
        setupViews()
    }

    companion object
}
