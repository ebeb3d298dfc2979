/*
 * Screen where the user picks filter values for orders, warehouse areas and delivery routes, then
 * hands the chosen lists back. onCreate reads the available lists and the already selected lists
 * from the launching intent. When the window first gets focus, refreshFilterLabels builds one
 * label for each non-empty available list, and the list view shows them. Tapping a label opens a
 * single-select list for that category. onActivityResult stores the returned choice and rebuilds
 * the labels, reset clears every choice, and OK returns the three selected lists as the result.
 */
package cn.valririo.www.android_phone_pos.picking

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPopFilterBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import app.navigation.ListActivityLauncher

class PopFilterActivity : BaseActivity(), View.OnClickListener {

    companion object {}

    private lateinit var binding: ActivityPopFilterBinding
    /**
     * Available values for each category; a category whose list is empty gets no label, so it
     * cannot be opened from this screen.
     */
    private var orderList: ArrayList<String> = arrayListOf()
    private var areaList: ArrayList<String> = arrayListOf()
    private var routeList: ArrayList<String> = arrayListOf()
    /**
     * Current choices for each category; OK returns these under the same extra keys they were read
     * from.
     */
    private var selectedOrders: ArrayList<String> = arrayListOf()
    private var selectedAreas: ArrayList<String> = arrayListOf()
    private var selectedRoutes: ArrayList<String> = arrayListOf()
    private lateinit var adapter: CommonAdapter<String>
    /**
     * One label for each shown category, in the order orders, areas, routes; the adapter is given
     * this list, so it is changed in place and never replaced.
     */
    private var filterLabels = arrayListOf<String>()
    private lateinit var title: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPopFilterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The intent must carry the title and all six lists; a missing extra makes the !! or the
        // cast throw, and the screen fails to start.
        title = intent.getStringExtra("title")!!
        orderList = intent.getSerializableExtra("order") as ArrayList<String>
        areaList = intent.getSerializableExtra("area") as ArrayList<String>
        routeList = intent.getSerializableExtra("delivery_route") as ArrayList<String>
        selectedOrders = intent.getSerializableExtra("select_order") as ArrayList<String>
        selectedAreas = intent.getSerializableExtra("select_area") as ArrayList<String>
        selectedRoutes = intent.getSerializableExtra("select_delivery_route") as ArrayList<String>
        binding.okBtn.setOnClickListener(this)
        binding.resetBtn.setOnClickListener(this)
        val titleTv = findViewById<TextView>(R.id.title_tv)
        titleTv.text = title
    }

    override fun onFirstWindowFocus(): Boolean {
        refreshFilterLabels()
        // Labels are built before the adapter is created, so the first display already shows them.
        adapter = FilterAdapter(activeActivity, filterLabels)
        binding.dataLv.adapter = adapter
        binding.dataLv.setOnItemClickListener { parent, view, position, id -> onFilterItemClick(parent, view, position, id) }
        return super.onFirstWindowFocus()
    }

    private fun onFilterItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The category is chosen by the label's prefix; a label that matches neither the order nor
        // the area name opens the route list.
        val filterType = filterLabels[position]
        when {
            filterType.startsWith(getString(R.string.order_organizational)) -> ListActivityLauncher.startSingleSelectCommon(
                activeActivity,
                getString(R.string.order_organizational),
                orderList,
                selectedOrders,
                true
            )

            filterType.startsWith(getString(R.string.warehouse_area)) -> ListActivityLauncher.startSingleSelectCommon(
                activeActivity,
                getString(R.string.warehouse_area),
                areaList,
                selectedAreas,
                true
            )

            else -> ListActivityLauncher.startSingleSelectCommon(activeActivity, getString(R.string.deliver_route), routeList, selectedRoutes, true)
        }
    }


    private fun refreshFilterLabels() {
        if (ListUtil.isNotEmpty(orderList)) {
            // With three selected orders the label is the order name, a space, the "selected" text
            // formatted with 3, then the order name again; with none it uses the plain "select"
            // text instead.
            var selected = getString(R.string.select)
            if (ListUtil.isNotEmpty(selectedOrders)) {
                selected = getString(R.string.selected, selectedOrders.size)
            }
            val label = "${getString(R.string.order_organizational)} $selected${getString(R.string.order_organizational)}"
            filterLabels.add(label)
        }
        if (ListUtil.isNotEmpty(areaList)) {
            var selected = getString(R.string.select)
            if (ListUtil.isNotEmpty(selectedAreas)) {
                selected = getString(R.string.selected, selectedAreas.size)
            }
            val label = "${getString(R.string.warehouse_area)} $selected${getString(R.string.warehouse_area)}"
            filterLabels.add(label)
        }
        if (ListUtil.isNotEmpty(routeList)) {
            var selected = getString(R.string.select)
            if (ListUtil.isNotEmpty(selectedRoutes)) {
                selected = getString(R.string.selected, selectedRoutes.size)
            }
            val label = "${getString(R.string.deliver_route)} $selected${getString(R.string.deliver_route)}"
            filterLabels.add(label)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 6661 and RESULT_OK are handled; the returned "title"
        // names the category whose new choice is in "select_data". If data is null, filterType is
        // null, no branch matches and nothing changes.
        if (requestCode == 6661 && resultCode == Activity.RESULT_OK) {
            val filterType = data?.getStringExtra("title")
            when {
                filterType == getString(R.string.order_organizational) -> {
                    selectedOrders = data?.getSerializableExtra("select_data") as ArrayList<String>
                    // Cleared first because refreshFilterLabels appends; without this each
                    // category would appear twice.
                    filterLabels.clear()
                    refreshFilterLabels()
                    adapter.notifyDataSetChanged()
                }

                filterType == getString(R.string.warehouse_area) -> {
                    selectedAreas = data?.getSerializableExtra("select_data") as ArrayList<String>
                    filterLabels.clear()
                    refreshFilterLabels()
                    adapter.notifyDataSetChanged()
                }

                filterType == getString(R.string.deliver_route) -> {
                    selectedRoutes = data?.getSerializableExtra("select_data") as ArrayList<String>
                    filterLabels.clear()
                    refreshFilterLabels()
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ok_btn -> {
                // Returns all three selections, including ones left untouched, under the keys
                // onCreate read them from.
                setResult(
                    Activity.RESULT_OK, Intent()
                        .putExtra("select_order", selectedOrders)
                        .putExtra("select_area", selectedAreas)
                        .putExtra("select_delivery_route", selectedRoutes)
                )
                finish()
            }

            R.id.reset_btn -> {
                // Labels are cleared before they are rebuilt, and the selected lists are emptied
                // in place, so every label goes back to the unselected text.
                filterLabels.clear()
                selectedOrders.clear()
                selectedAreas.clear()
                selectedRoutes.clear()
                refreshFilterLabels()
                adapter.notifyDataSetChanged()
            }

            else -> {}
        }
    }
}
