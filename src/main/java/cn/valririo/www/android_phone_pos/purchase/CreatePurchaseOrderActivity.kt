/*
 * Builds a purchase order from a list of products and a chosen supplier, then submits it to the
 * purchase endpoint. The product list, the supplier and the remarks live in the companion object,
 * so they outlive the activity and act as a draft that finish() either keeps or clears. Quantity
 * edits come from ProductAdapter and from adjustQuantity, and each one calls refreshSummary, which
 * recomputes the totals that the commit dialog and the commit button state depend on. Picker and
 * add-product results return through onActivityResult, and the submit response returns on the
 * event bus in onHttpRespond, matched by request tag.
 */
package cn.valririo.www.android_phone_pos.purchase

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiConfig
import api.ApiRequest
import app.config.UserSession
import app.navigation.ListActivityLauncher
import app.navigation.WarehouseJobRequests
import app.repo.SupplierDao
import cn.valririo.www.android_phone_pos.PopFlowRequestSelect
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityCreatePurchaseOrderBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.ProductAreaRules
import cn.valririo.www.mo.warehose.PurchaseCreateOrder
import cn.valririo.www.mo.warehose.ReturnsOrder
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.WarehouseJobEvent
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.vo.SdkSupplier
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

class CreatePurchaseOrderActivity : WarehouseBaseActivity(), View.OnClickListener {

    /**
     * These fields are shared by every instance, which is how the draft survives between visits.
     * setupList hands this same list to the adapter, and ProductAdapter removes from it directly,
     * so both always work on one list.
     */
    companion object {
        val items: ArrayList<ReturnsOrderItem> = arrayListOf()

        /**
         * Remarks text kept for the draft; onFirstWindowFocus puts it back into the remarks field.
         */
        var remarks: Editable? = null

        /**
         * Null until the user picks a supplier; refreshSummary enables the commit button only when
         * this is set and items is not empty.
         */
        var selectedSupplier: SdkSupplier? = null

        /**
         * Orders two items by the first sort key found in sortKeys, checked in the order stock
         * position, then category, with product name as the fallback. A null value sorts before
         * any string, e.g. a null category against "Drinks" returns -1, and two nulls compare
         * equal.
         */
        private fun compareItems(activity: CreatePurchaseOrderActivity, o1: ReturnsOrderItem, o2: ReturnsOrderItem): Int {
            val a1 = o1.stockPosition
            val a2 = o2.stockPosition
            val b1: String?
            val b2: String?
            if (activity.sortKeys.contains(activity.getString(R.string.sort_stock_position))) {
                b1 = o1.stockPosition
                b2 = o2.stockPosition
            } else if (activity.sortKeys.contains(activity.getString(R.string.sort_category))) {
                b1 = o1.productCategoryName
                b2 = o2.productCategoryName
            } else {
                b1 = o1.productName
                b2 = o2.productName
            }

            if (b1 == null && b2 == null) return 0
            if (b1 == null) return -1
            if (b2 == null) return 1
            return b1.compareTo(b2)
        }
    }

    internal lateinit var binding: ActivityCreatePurchaseOrderBinding
    internal lateinit var keyboardFragment: NumberKeyboardFragment

    /**
     * Created in setupList, which onFirstWindowFocus calls; deleteItem and scrollToItem need it to
     * exist.
     */
    lateinit var adapter: CommonRecyclerViewAdapter<ReturnsOrderItem>

    /**
     * Enabled suppliers, loaded in onFirstWindowFocus; showSupplierPicker and selectSupplier both
     * read this list.
     */
    lateinit var sdkSuppliers: List<SdkSupplier>

    private var flowDialog: PopFlowRequestSelect? = null
    /**
     * Area taken from the createOrder extra; when it is null, refreshSummary leaves every item's
     * area as it is.
     */
    private var productAreaRules: ProductAreaRules? = null
    /**
     * Item whose area picker was opened last; pickFlowInArea in ProductAdapter sets it, and the
     * area result in onActivityResult reads it.
     */
    var selectedItem: ReturnsOrderItem? = null

    /**
     * When true, finish() skips the draft dialog and the companion fields are kept.
     */
    var keepDraft = false

    /**
     * Current flow-in totals from the last refreshSummary; the commit dialog reads these instead
     * of summing the items again.
     */
    private var giftFlowInTotal = BigDecimal.ZERO
    private var flowInTotal = BigDecimal.ZERO

    private var pendingText = ""


    /**
     * Selected sort keys; compareItems only checks which keys are present. onCreate seeds it with
     * stock position.
     */
    private var sortKeys = ArrayList<String>()


    /**
     * Resets every total to zero and sums all items again, so it can run after any edit, delete or
     * sort without drifting. Only the current flow-in and gift totals are shown and kept in
     * fields.
     */
    internal fun refreshSummary() {
        flowInTotal = BigDecimal.ZERO
        giftFlowInTotal = BigDecimal.ZERO
        var returnsTotal = BigDecimal.ZERO
        var gifTotal = BigDecimal.ZERO
        var realTotal = BigDecimal.ZERO
        var realGifTotal = BigDecimal.ZERO
        var diffTotal = BigDecimal.ZERO
        var diffGifTotal = BigDecimal.ZERO

        for (item in items) {
            returnsTotal += item.quantity
            gifTotal += item.giftUnitQuantity
            realTotal += item.receiptQuanity
            realGifTotal += item.receiptGiftQuanity
            diffTotal += item.diffQty
            diffGifTotal += item.diffGifQty
            flowInTotal = flowInTotal.add(item.currentFlowInQty)
            giftFlowInTotal = giftFlowInTotal.add(item.currentFlowInGifQty)

            // Items without an area take the area passed in when the activity was opened
            if (productAreaRules != null) {
                // A null area uid is not equal to 0, so such items are left unchanged.
                if (item.productAreaUid == 0.toLong()) {
                    item.productAreaUid = (productAreaRules?.areaUid)
                    item.productAreaName = (productAreaRules?.areaName)
                }
            }

        }

        binding.purchaseNumTotalTv.text = getString(R.string.product_count, items.size.toString())
        binding.purchaseNumTv.text = getString(R.string.current_purchase_and_gif_num, NumberUtil2.format(flowInTotal), NumberUtil2.format(giftFlowInTotal))

        // An empty list shows the placeholder, which is itself wired to open the add-product
        // screen.
        if (items.size == 0) {
            binding.placeHolderLl.visibility = View.VISIBLE
            binding.productRv.visibility = View.GONE
        } else {
            binding.placeHolderLl.visibility = View.GONE
            binding.productRv.visibility = View.VISIBLE
        }

        binding.commitTv.isEnabled = selectedSupplier != null && items.size > 0
        binding.commitTv.alpha = if (binding.commitTv.isEnabled) 1.0f else 0.5f
    }

    /**
     * Supplier names go into a set, so the picker list has no duplicates and comes in no fixed
     * order. Example: suppliers A with uid 1 and A with uid 2 give the entries A and A<|>2, and
     * selectSupplier later splits that marker apart again.
     */
    private fun showSupplierPicker() {
        if (ListUtil.isNotEmpty(sdkSuppliers)) {
            val set = HashSet<String>()
            for (supplier in sdkSuppliers) {
                // Duplicate names get the uid appended so they stay distinguishable
                if (!set.add(supplier.name)) {
                    set.add(supplier.name + "<|>" + supplier.uid)
                }
            }

            ListActivityLauncher.startSingleSelectCommon(activeActivity, getString(R.string.please_select_supplier), set.toList(), ArrayList<String>(), true)
        } else {
            showToastById(R.string.purchase_supplier_null)
        }
    }


    /**
     * needConfirm is sent as opType: the commit dialog passes 1 from its negative button and 2
     * from confirm. The call returns at once, and the result arrives later in onHttpRespond.
     */
    fun commitOrder(needConfirm: Int) {
        if (loading) {
            return
        }

        showLoadingById(R.string.commit_ing)

        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ChainStoreSupplyWarehouse/CreateProductPurchase")

        val params = HashMap<String, Any>(ApiConfig.commonParams)
        val returnsOrder = PurchaseCreateOrder()

        params["cashierUid"] = UserSession.getCashierUid()
        params["opType"] = needConfirm
        returnsOrder.remarks = (binding.remarksEt.text.toString())
        selectedSupplier?.let { returnsOrder.supplierUid = (it.uid) }

        val subItems = ArrayList<PurchaseCreateOrder.Item>()
        // Items whose current quantity and gift quantity are both zero are left out of the order;
        // an item with only a gift quantity is still sent.
        for (item in items) {
            if ((item.currentFlowInQty.compareTo(BigDecimal.ZERO) == 0) && (item.currentFlowInGifQty.compareTo(BigDecimal.ZERO) == 0)) {
                continue
            }
            val subItem = PurchaseCreateOrder.Item()
            subItem.unitName = (item.productUnitBaseName)
            subItem.unitPrice = (item.productUnitPrice)
            subItem.productUid = (item.productUid)
            subItem.quantity = (item.currentFlowInQty)
            subItem.giftQuantity = (item.currentFlowInGifQty)
            subItem.productAreaUid = item.productAreaUid!!.toLong()
            subItems.add(subItem)
        }

        returnsOrder.items = subItems
        params["productpurchase"] = returnsOrder
        // The path doubles as the request tag; addRequestTag registers it so that onHttpRespond
        // accepts the response.
        val request = ApiRequest<ReturnsOrder>(url, params, ReturnsOrder::class.java, "pos/v1/ChainStoreSupplyWarehouse/CreateProductPurchase")
        ManagerApp.getRequestQueue().add(request)
        addRequestTag("pos/v1/ChainStoreSupplyWarehouse/CreateProductPurchase")
    }

    /**
     * Steps a quantity field by one and writes the result back as text. The TextWatcher that
     * ProductAdapter put on the field then stores the value in the item and refreshes the totals.
     * The text must parse as a BigDecimal, or the constructor throws.
     */
    fun adjustQuantity(qtyEt: TextView, calType: Int) {
        val textString = qtyEt.text.toString()
        if (TextUtils.isEmpty(textString)) {
            return
        }

        var currentQty = BigDecimal(textString)
        when (calType) {
            // Subtracts only when at least one remains, so the value never drops below zero: 3
            // becomes 2, while 0.5 stays 0.5.
            0 -> {
                if (currentQty.compareTo(BigDecimal.ONE) >= 0) {
                    currentQty = currentQty.subtract(BigDecimal.ONE)
                }
            }

            1 -> {
                currentQty = currentQty.add(BigDecimal.ONE)
            }
        }

        qtyEt.text = (NumberUtil2.format(currentQty))
    }

    /**
     * Runs the summary first, so the totals and the placeholder are correct before the adapter
     * binds any rows.
     */
    fun setupList() {
        refreshSummary()
        binding.productRv.layoutManager = LinearLayoutManager(this)
        adapter = ProductAdapter(this, activeActivity, items)
        binding.productRv.adapter = adapter
    }

    /**
     * Maps a picker entry back to a supplier. An entry with the <|> marker must match both name
     * and uid; a plain name matches the first supplier with that name in sdkSuppliers order. With
     * no match, the previous selection stays.
     */
    fun selectSupplier(area: String) {
        for (supplier in sdkSuppliers) {
            val s = area.split("<|>")
            if (s.size > 1) {
                if (supplier.name == s[0] && supplier.uid.toString() == s[1]) {
                    selectedSupplier = supplier
                    binding.selectWarehouseTv.text = s[0]
                    break
                }
            } else if (supplier.name == area) {
                selectedSupplier = supplier
                binding.selectWarehouseTv.text = area
                break
            }
        }
    }

    /**
     * Rebinds all rows before scrolling, so the target reflects the current order;
     * scrollToPositionWithOffset then puts the row at the top.
     */
    fun scrollToItem(position: Int) {
        adapter.notifyDataSetChanged()
        binding.productRv.scrollToPosition(position)
        (binding.productRv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        refreshSummary()
    }

    /**
     * Sorts the shared list in place; the adapter still has to be notified afterwards.
     */
    fun sortItems() {
        Collections.sort(items) { o1, o2 -> compareItems(this, o1, o2) }
    }

    /**
     * Intercepts every close while an unsaved list exists. Each dialog choice either sets
     * keepDraft or empties items before calling finish() again, so the second call reaches
     * super.finish() instead of opening the dialog again.
     */
    override fun finish() {
        if (!keepDraft && items.isNotEmpty()) {
            val warnFragment = WarningDialogFragment.newInstance(getString(R.string.is_temporary_storage_product_list))
            warnFragment.show(this@CreatePurchaseOrderActivity)
            warnFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onNegative(data: Intent?) {
                    items.clear()
                    selectedSupplier = null
                    remarks = null
                    finish()
                }

                override fun onConfirm(data: Intent?) {
                    // Keeps the draft and copies the remarks text into the companion field,
                    // because the binding belongs to this instance.
                    keepDraft = true
                    remarks = Editable.Factory.getInstance().newEditable(binding.remarksEt.text.toString())
                    finish()
                }

                override fun onCancel() {
                    items.clear()
                    selectedSupplier = null
                    remarks = null
                    finish()
                }
            })
        } else {
            super.finish()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Results under this code are told apart by the title extra, which matches the title
            // that was passed to startSingleSelectCommon.
            6661 -> {
                if (resultCode == RESULT_OK) {
                    val title = data?.getStringExtra("title")
                    if (title == getString(R.string.please_select_supplier)) {
                        val selectedSuppliers = data?.getSerializableExtra("select_data") as ArrayList<String>
                        if (ListUtil.isNotEmpty(selectedSuppliers)) {
                            selectSupplier(selectedSuppliers[0])
                            refreshSummary()
                        }
                    } else if (title == getString(R.string.select_flow_in_area)) {
                        val selectedAreas = data?.getSerializableExtra("select_data") as ArrayList<String>
                        if (ListUtil.isNotEmpty(selectedAreas)) {
                            val areas = WarehouseJobRequests.getProductAreaRules()
                            val s = selectedAreas[0]
                            // Looks the area up by name and takes the first rule with that name;
                            // an unknown name ends handling with no change.
                            val area = areas.firstOrNull { it.areaName == s } ?: return

                            // Applies the area to every item whose product uid matches
                            // selectedItem, not only to the row that was tapped.
                            for (item in items) {
                                if (selectedItem != null && selectedItem!!.productUid == item.productUid) {
                                    item.productAreaName = area.areaName
                                    item.productAreaUid = area.areaUid
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        }
                    } else if (title == getString(R.string.sort_method)) {
                        sortKeys = data?.getSerializableExtra("select_data") as ArrayList<String>
                        // An empty selection falls back to stock position, so sortKeys[0] below
                        // always exists.
                        if (sortKeys.size == 0) {
                            sortKeys.add(getString(R.string.sort_stock_position))
                        }
                        binding.filterTv.text = sortKeys[0]
                        sortItems()
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            // Return from the add-product screen. The item at the returned position (0 when there
            // is no data) is tracked by identity across the sort, so the list scrolls to where
            // that item lands; e.g. an item at index 4 that sorts to index 1 scrolls to 1. An
            // out-of-range position is used unsorted.
            6669 -> {
                var position = 0
                if (data != null) {
                    position = data.getIntExtra("returnsOrderItemPosition", 0)
                }
                val addedItem = items.getOrNull(position)
                sortItems()
                if (addedItem != null) position = items.indexOfFirst { it === addedItem }
                scrollToItem(position)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> {
                finish()
            }

            R.id.select_warehouse_ll, R.id.warehouse_arrow_iv -> {
                showSupplierPicker()
            }

            R.id.add_ll, R.id.place_holder_ll -> {
                val intent = Intent(activeActivity, AddProductActivity::class.java)
                intent.putExtra("returnsOrderItemPosition", productAreaRules)
                startActivityForResult(intent, 6669)
            }

            R.id.filter_tv -> {
                val sortingMethod = ArrayList<String>()
                sortingMethod.add(getString(R.string.sort_stock_position))
                sortingMethod.add(getString(R.string.sort_category))
                sortingMethod.add(getString(R.string.sort_product_name))
                ListActivityLauncher.startSingleSelectCommon(activeActivity, getString(R.string.sort_method), sortingMethod, sortKeys, true)
            }

            R.id.commit_tv -> {
                var needConfirm = 0
                // Counts only items with a positive regular quantity, so a list where every item
                // has only a gift quantity shows the toast.
                for (tmpObj in items) {
                    if (tmpObj.currentFlowInQty.compareTo(BigDecimal.ZERO) > 0) {
                        needConfirm++
                    }
                }

                if (needConfirm == 0) {
                    showToastById(R.string.need_flow_in_qty)
                    return
                }

                flowDialog = PopFlowRequestSelect()
                // The dialog text gives the item count, the combined total, and then the regular
                // and gift totals from the last refreshSummary.
                val message1 = getString(R.string.returns_hit_affirm, needConfirm.toString(), NumberUtil2.format(flowInTotal.add(giftFlowInTotal)) + getString(R.string.current_purchase_and_gif_num, NumberUtil2.format(flowInTotal), NumberUtil2.format(giftFlowInTotal)))
                val message2 = getString(R.string.flow_in_need_affirm)
                val message3 = getString(R.string.flow_in_direct)
                flowDialog?.setContentInfo(message1, message2, message3)
                flowDialog?.show(activeActivity)
                flowDialog?.setCallback(object : BaseDialogFragment.DialogCallback {
                    // Cancel sends no request and leaves the order as it is.
                    override fun onCancel() {
                    }

                    override fun onNegative(data: Intent?) {
                        commitOrder(1)
                    }

                    override fun onConfirm(data: Intent?) {
                        commitOrder(2)
                    }

                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreatePurchaseOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The cast allows null when the extra is absent.
        productAreaRules = intent.getSerializableExtra("createOrder") as ProductAreaRules?
        registerBus()
        sortKeys.add(getString(R.string.sort_stock_position))
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.create_purchase_order_title)
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        if (!requestTags.contains(tag)) {
            return
        }

        dismissLoading()
        if (data.isSuccess) {
            if (tag.contains("pos/v1/ChainStoreSupplyWarehouse/CreateProductPurchase")) {
                showToastById(R.string.commit_success)
                BusProvider.getInstance().post(WarehouseJobEvent().apply { type = -886 })
                // Clearing items before finish() lets finish() skip the draft dialog.
                items.clear()
                setResult(RESULT_OK)
                finish()
            }
        } else {
            showToast(data.allErrorMessage)
        }
    }

    /**
     * Wires the click listeners, builds the list, and restores the companion draft into the views.
     * It also loads the enabled suppliers and installs the number keyboard hidden; ProductAdapter
     * shows the keyboard when a quantity field is tapped.
     */
    override fun onFirstWindowFocus(): Boolean {
        findViewById<View>(R.id.back_iv).setOnClickListener(this)
        binding.selectWarehouseLl.setOnClickListener(this)
        binding.enterpriseArrowIv.setOnClickListener(this)
        binding.warehouseArrowIv.setOnClickListener(this)
        binding.commitTv.setOnClickListener(this)
        binding.addLl.setOnClickListener(this)
        binding.placeHolderLl.setOnClickListener(this)
        binding.filterTv.setOnClickListener(this)

        setupList()

        // Restore saved state
        selectedSupplier?.let { binding.selectWarehouseTv.text = it.name }
        binding.selectEnterpriseTv.text = UserSession.loginAccount.company

        if (remarks != null) {
            binding.remarksEt.setText(remarks)
        }

        val d = SupplierDao.getInstance()
        // Only suppliers whose enable column is 1 are offered.
        sdkSuppliers = d.query("enable=?", arrayOf("1"))

        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(0)
        CreatePurchaseOrderActivity@ this.switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        binding.keyboardFl.visibility = View.GONE
        return super.onFirstWindowFocus()
    }

}
