/*
 * Lets each dish row of an order's rounds get a new guider. The rounds it is handed are copied
 * into an ordered map that the list adapter shares. While the guider picker is open, the screen
 * remembers which row was tapped, and when the picker answers it writes the chosen guider into
 * that row's order lines. OK returns the same map, so edits made on the shared line objects travel
 * back with it. The back arrow finishes without setting a result.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ExpandableListView
import android.widget.TextView
import app.config.UserSession
import app.evvovel.order.EvvoVelModifyGuiderAdapter
import app.guider.GuiderConverter
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.vo.SdkGuider

/**
 * The guiders of an order's dishes, by order round ("argu_data"): a dish's guider row tapped picks its
 * guider (a combo's dishes together); confirming hands the changed rounds back as "argu_data"
 * (RESULT_OK, request 393).
 */
class EvvoVelModifyGuiderActivity : EvvoVelBaseActivity() {

    /**
     * Insertion-ordered, so the group index the adapter reports picks the same round through
     * values.elementAt when the picker answers.
     */
    private lateinit var dataMap: LinkedHashMap<String, List<EvvoVelGroupOrderItem>>
    private lateinit var adapter: EvvoVelModifyGuiderAdapter
    /**
     * Holds the tapped row while the picker is open. It is -1 until a row is tapped, and
     * onActivityResult ignores any answer while it is -1.
     */
    private var groupPosition = -1
    private var childPosition = -1

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evvo_vel_modify_guider)
        dataMap = LinkedHashMap(intent.getSerializableExtra("argu_data") as Map<String, List<EvvoVelGroupOrderItem>>)
        findViewById<TextView>(R.id.title_tv).setText(R.string.menu_modify_guider)
        findViewById<android.view.View>(R.id.left_iv).setOnClickListener { finish() }

        adapter = EvvoVelModifyGuiderAdapter(this, dataMap)
        adapter.setListener(object : EvvoVelModifyGuiderAdapter.OnGuiderSelectedListener {
            override fun onGuiderSelected(groupPosition: Int, childPosition: Int, guiderUid: Long) {
                this@EvvoVelModifyGuiderActivity.groupPosition = groupPosition
                this@EvvoVelModifyGuiderActivity.childPosition = childPosition
                // The row's current guider is looked up among the session's guiders by uid and
                // handed to the picker; a uid that matches none hands over an empty list.
                val selected = ArrayList(UserSession.sdkGuiders.filter { it.uid == guiderUid })
                ActivityNavigator.startGuiderSelect(this@EvvoVelModifyGuiderActivity, selected, false, 0, null)
            }
        })
        val listView = findViewById<ExpandableListView>(R.id.order_elv)
        listView.setAdapter(adapter)
        // Every round starts expanded, so all its dishes show at once.
        for (i in 0 until adapter.groupCount) {
            listView.expandGroup(i)
        }

        findViewById<android.view.View>(R.id.ok_btn).setOnClickListener {
            val data = Intent()
            data.putExtra("argu_data", dataMap)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 41 && resultCode == Activity.RESULT_OK && groupPosition > -1) {
            // The first guider chosen counts; none chosen leaves the dish without a guider.
            val guiders = data?.getSerializableExtra("sdkGuiders") as? List<SdkGuider>
            // The guider is kept on the line as JSON text of the converted list, so one string can
            // be given to several lines.
            val json = if (guiders.isNullOrEmpty()) null
                else GsonUtil.getInstance().toJson(GuiderConverter.toSaleGuiders(guiders.subList(0, 1)))
            val item = dataMap.values.elementAt(groupPosition)[childPosition]
            // A combo row has no single line, so each of its lines gets the same guider text; a
            // row with neither is left unchanged.
            if (item.pendingOrderItem != null) {
                item.pendingOrderItem!!.guiders = json
            } else {
                item.pendingOrderItems?.forEach { it.guiders = json }
            }
            adapter.notifyDataSetChanged()
        }
    }
}
