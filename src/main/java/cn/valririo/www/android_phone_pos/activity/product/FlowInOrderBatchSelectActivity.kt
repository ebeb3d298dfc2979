/*
 * Shows a checklist of products parsed from a JSON extra and lets the user pick rows one by one,
 * all at once, or clear them. Picked rows are kept as list indexes in selectedPositions, which the
 * adapter reads to draw each check mark and which updateSelectAllState reads to set the select-all
 * control. Confirm opens the batch edit screen with a flag saying whether every picked product is
 * new. When that screen returns an OK result with data, the picked indexes are attached to it and
 * passed back to this screen's caller.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.FlowInOcrTypeProduct
import com.google.gson.reflect.TypeToken
import app.ui.ActivityNavigator
import app.ids.ViewIds

class FlowInOrderBatchSelectActivity : BaseActivity() {
    /**
     * Holds views found by id so later lookups skip findViewById; only non-null results are
     * stored.
     */
    val viewCache = mutableMapOf<Int, View>()
    private lateinit var models: ArrayList<FlowInOcrTypeProduct>
    /**
     * Indexes into models, not product objects, in the order they were tapped.
     */
    private val selectedPositions = arrayListOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_in_order_select)
        val json = intent.getStringExtra("PRODUCTS")
        // The "PRODUCTS" extra must hold a JSON array of FlowInOcrTypeProduct; the list order sets
        // the indexes stored in selectedPositions.
        models = JsonUtil2.getInstance().fromJson(json, object : TypeToken<ArrayList<FlowInOcrTypeProduct?>?>() {}.type)
        initList()
    }

    private fun initList() {
        val listView = getCachedView(ViewIds.list) as ListView
        listView.adapter = FlowInProductAdapter(models)

        (getCachedView(ViewIds.list) as ListView).setOnItemClickListener { _, _, position, _ ->
            if (selectedPositions.indexOf(position) > -1) {
                // Removes the stored index value, so tapping a picked row unpicks it.
                selectedPositions.remove(position)
            } else {
                selectedPositions.add(position)
            }
            ((getCachedView(ViewIds.list) as ListView).adapter as FlowInProductAdapter).notifyDataSetChanged()
            // Keeps the select-all control in step after every single-row toggle.
            updateSelectAllState()
        }

        (getCachedView(ViewIds.select_all_ll) as LinearLayout).setOnClickListener {
            selectedPositions.clear()
            // Activated means every row was picked, so a tap then leaves the list empty; otherwise
            // every index is added. Example: 2 of 3 picked, so the list is cleared and refilled
            // with 0, 1, 2.
            if (!(getCachedView(ViewIds.select_all_ll) as LinearLayout).isActivated) {
                models.forEachIndexed { index, _ ->
                    selectedPositions.add(index)
                }
            }
            ((getCachedView(ViewIds.list) as ListView).adapter as FlowInProductAdapter).notifyDataSetChanged()
            updateSelectAllState()
        }

        (getCachedView(ViewIds.cancel_tv) as TextView).setOnClickListener {
            selectedPositions.clear()
            ((getCachedView(ViewIds.list) as ListView).adapter as FlowInProductAdapter).notifyDataSetChanged()
            updateSelectAllState()
        }
        (getCachedView(ViewIds.confirm_tv) as TextView).setOnClickListener {
            // With nothing picked, only a toast is shown and no screen opens.
            if (ListUtil.isNotEmpty(selectedPositions)) {
                val intent = Intent(this, FlowInOrderBatchEditActivity::class.java)
                // Only the flag is sent here; the picked indexes are added later, in
                // onActivityResult.
                intent.putExtra("is_all_new", isAllNew())
                ActivityNavigator.startFlowInOrderBatchEdit(this, intent)
            } else {
                showToastById(R.string.select_product)
            }
        }

    }


    private fun isAllNew(): Boolean {
        // An empty selection counts as not all new.
        if (!ListUtil.isNotEmpty(selectedPositions)) return false
        selectedPositions.forEach {
            if (!models[it].isNew) {
                return false
            }
        }

        return true
    }

    /* Item 的点击状态 && 列表中点击状态 更新   */
    private fun updateSelectAllState() {
        (getCachedView(ViewIds.select_all_ll) as LinearLayout).isActivated = false
        (getCachedView(ViewIds.select_all_ll) as LinearLayout).isSelected = false
        // Activated marks a full selection, selected marks a partial one, and both stay false when
        // nothing is picked. Example: 3 products with 2 picked sets only isSelected.
        if (ListUtil.isNotEmpty(selectedPositions)) {
            if (selectedPositions.size == models.size) {
                (getCachedView(ViewIds.select_all_ll) as LinearLayout).isActivated = true
            } else {
                (getCachedView(ViewIds.select_all_ll) as LinearLayout).isSelected = true
            }
        } else {
            (getCachedView(ViewIds.select_all_ll) as LinearLayout).isActivated = false
        }
    }

    /**
     * Returns null when the id is not in the layout; a null result is not cached, so the lookup
     * runs again next time.
     */
    fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Reads selectedPositions from the activity while binding, so notifyDataSetChanged redraws the
     * check marks.
     */
    inner class FlowInProductAdapter(private val values: List<FlowInOcrTypeProduct>) : BaseAdapter() {

        override fun getCount(): Int {
            return values.size
        }

        override fun getItem(position: Int): Any {
            return values[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            var view = convertView
            if (view == null) {
                view = View.inflate(parent.context, R.layout.item_flow_in_order_select, null)
            }
            // Uses the view's tag as a ViewHolder2 when it is one, otherwise creates a new holder
            // for this view.
            var viewHolder = view!!.tag as? ViewHolder2

            if (viewHolder == null) {
                viewHolder = ViewHolder2(view)
            }

            // A new holder starts at -1, so it always binds on first use.
            if (viewHolder.position != position) {
                viewHolder.bindPosition(position)
            }
            return view
        }

        /*    ViewHolder     */
        inner class ViewHolder2(private val view: View) {
            var position = -1
                private set

            fun bindPosition(position: Int) {
                this.position = position
                val item = values[position]

                view.findViewById<TextView>(ViewIds.name_tv).text = item.product.name
                view.findViewById<TextView>(ViewIds.barcode_tv).text = item.product.barcode
                view.findViewById<TextView>(ViewIds.category_tv).text = item.categoryName
                // Shows a price only when the raw text is non-empty, then prints its BigDecimal
                // form.
                view.findViewById<TextView>(ViewIds.price_tv).text =
                    if (!TextUtils.isEmpty(item.product.warehousingUnitPrice)) {
                        "￥" + item.product.warehousingUnitPriceBigDecimal
                    } else {
                        ""
                    }
                view.findViewById<TextView>(ViewIds.sellprice_tv).text =
                    if (item.product.sellPrice != null) "￥${item.product.sellPrice}" else ""

                // 更新选中状态
                view.findViewById<ImageView>(ViewIds.check_iv).isActivated = selectedPositions.indexOf(position) > -1
                // The new-product flag is hidden with GONE rather than INVISIBLE.
                view.findViewById<TextView>(ViewIds.flag_tv).visibility = if (item.isNew) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Answers only request code 332 with RESULT_OK and non-null data; any other result leaves
        // this screen open.
        if (requestCode == 332 && resultCode == Activity.RESULT_OK && data != null) {
            // Passes back the picked indexes, which match the order of the "PRODUCTS" list.
            data.putExtra("positions", selectedPositions)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
