/*
 * Builds a purchase return order from a list of products, lets the user set return and gift
 * quantities and a storage area per row, picks a supplier, and sends the order as one stock-flow
 * request. The product list, the chosen supplier and the remark live in the companion object, so
 * they outlast the activity; leaving with unsaved rows asks whether to keep them for the next
 * launch. Row edits flow from text watchers in PurchaseReturnProductAdapter into the shared items
 * and back through updateTotals, which redraws the summary and enables the commit button. Picker
 * screens answer through onActivityResult, and the server reply arrives on the Otto bus in
 * onHttpRespond, which only accepts tags this screen registered.
 */
package cn.valririo.www.android_phone_pos.purchase_returns

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiConfig
import api.ApiRequest
import app.navigation.ListActivityLauncher
import app.navigation.WarehouseJobRequests
import app.repo.SupplierDao
import cn.valririo.www.android_phone_pos.PopFlowRequestSelect
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityCreatePurchaseReturnOrderBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.ProductAreaRules
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.WarehouseJobEvent
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkSupplier
import app.config.UserSession
import com.squareup.otto.Subscribe
import java.math.BigDecimal

class CreatePurchaseReturnOrderActivity : WarehouseBaseActivity(), View.OnClickListener {

    /**
     * Sums of every row's current return gift and return quantity; updateTotals rebuilds both from
     * zero, and the commit dialog reads them.
     */
    private var currentReturnGiftQty = BigDecimal.ZERO
    private var currentReturnQty = BigDecimal.ZERO
    /**
     * Set once the user chooses to keep the list; after that finish closes without asking again.
     */
    private var isTemporarilySaved = false

    private lateinit var productAdapter: CommonRecyclerViewAdapter<ReturnsOrderItem>
    private lateinit var binding: ActivityCreatePurchaseReturnOrderBinding
    private var flowRequestSelect: PopFlowRequestSelect? = null
    /**
     * Enabled suppliers loaded in onFirstWindowFocus, so the supplier picker and selectSupplier
     * must not run before it.
     */
    private lateinit var sdkSuppliers: List<SdkSupplier>
    private lateinit var keyboardFragment: NumberKeyboardFragment
    /**
     * Default area read from the "createOrder" extra; updateTotals gives it to rows whose area uid
     * is 0.
     */
    private var createOrderRules: ProductAreaRules? = null
    /**
     * Row whose area picker is open, so the area result can be applied to the right product.
     */
    private var selectedItem: ReturnsOrderItem? = null

    /**
     * Wires the clicks, builds the list, restores the shared supplier and remark, loads suppliers,
     * and adds the number keyboard hidden until a quantity field is tapped.
     */
    override fun onFirstWindowFocus(): Boolean {
        binding.itemTitleRl.backIv.setOnClickListener(this)
        binding.selectWarehouseLl.setOnClickListener(this)
        binding.warehouseArrowIv.setOnClickListener(this)
        binding.commitTv.setOnClickListener(this)
        binding.addLl.setOnClickListener(this)
        binding.placeHolderLl.setOnClickListener(this)

        // Must run after binding exists, since updateTotals writes to the views and the adapter
        // wraps the shared itemList.
        setupProductList()

        selectedSupplier?.let { binding.selectWarehouseTv.text = it.name }
        binding.selectEnterpriseTv.text = UserSession.currentUser.company
        remarkText?.let { binding.remarksEt.setText(it) }

        sdkSuppliers = SupplierDao.getInstance().query("enable=?", arrayOf("1"))

        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(0)
        switchFragment(keyboardFragment, binding.keyboardFl.id, false)
        binding.keyboardFl.visibility = View.GONE

        return super.onFirstWindowFocus()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.select_warehouse_ll, R.id.warehouse_arrow_iv -> showSupplierPicker()
            R.id.add_ll, R.id.place_holder_ll -> {
                // Request code 6671 sends the add screen's result to scrollToItem.
                val intent = Intent(activeActivity, AddPurchaseReturnProductActivity::class.java)
                    .putExtra("returnsOrderItemPosition", createOrderRules)
                startActivityForResult(intent, 6671)
            }
            R.id.commit_tv -> {
                if (selectedSupplier == null) {
                    showToastById(R.string.please_select_supplier)
                    return
                }
                // Only rows with a positive return or gift quantity count; rows left at zero are
                // dropped from the request as well.
                val validItemCount = itemList.count { item ->
                    item.currentFlowInQty > BigDecimal.ZERO || item.currentFlowInGifQty > BigDecimal.ZERO
                }
                if (validItemCount == 0) {
                    showToastById(R.string.need_flow_out_qty)
                    return
                }

                flowRequestSelect = PopFlowRequestSelect()
                // For 2 valid rows with returns 3 and gifts 1 in total, the text gets "2", the
                // total 4, and a breakdown of 3 and 1.
                val dialogTitle = getString(
                    R.string.purchase_return_hit_affirm,
                    validItemCount.toString(),
                    NumberUtil2.formatNumber(currentReturnQty + currentReturnGiftQty) +
                            getString(
                                R.string.returns_and_gif_num,
                                NumberUtil2.formatNumber(currentReturnQty),
                                NumberUtil2.formatNumber(currentReturnGiftQty)
                            )
                )
                val neutralButtonText = getString(R.string.commit_return_wait_flow_out)
                val confirmButtonText = getString(R.string.commit_return_with_flow_out)
                flowRequestSelect?.setContentInfo(dialogTitle, neutralButtonText, confirmButtonText)
                flowRequestSelect?.show(activeActivity)
                // The neutral button reaches onNegative and sends mode 2, which marks the order as
                // needing confirmation; the confirm button sends mode 1.
                flowRequestSelect?.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onCancel() {}
                    override fun onNegative(data: Intent?) {
                        commitReturnOrder(2)
                    }
                    override fun onConfirm(data: Intent?) {
                        commitReturnOrder(1)
                    }
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreatePurchaseReturnOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()
        binding.itemTitleRl.titleTv.text = getString(R.string.create_purchase_return_order_title)
        // May be null when the caller passed no default area; updateTotals then leaves rows as
        // they are.
        createOrderRules = intent.getSerializableExtra("createOrder") as ProductAreaRules?
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Both the supplier picker and the area picker answer here; the returned "title" tells
            // which one did.
            6661 -> if (resultCode == RESULT_OK) {
                val actionTitle = data?.getStringExtra("title")
                if (actionTitle == getString(R.string.please_select_supplier)) {
                    val selectedData = data!!.getSerializableExtra("select_data") as ArrayList<String>
                    if (ListUtils.isNotEmpty(selectedData)) {
                        // The picked string may carry a "<|>uid" suffix added by
                        // showSupplierPicker; selectSupplier resolves both forms.
                        selectSupplier(selectedData[0])
                        updateTotals()
                    }
                } else if (actionTitle == getString(R.string.select_flow_in_area)) {
                    val selectedData = data!!.getSerializableExtra("select_data") as ArrayList<String>
                    if (ListUtils.isNotEmpty(selectedData)) {
                        val areaName = selectedData[0]
                        // Only the first rule whose name matches is used, then the loop breaks.
                        for (rule in WarehouseJobRequests.getProductAreaRules()) {
                            if (rule.areaName != areaName) continue
                            for (item in itemList) {
                                // Every row with the same productUid as the tapped row gets the
                                // area, not only that row.
                                if (selectedItem?.productUid == item.productUid) {
                                    item.productAreaName = rule.areaName
                                    item.productAreaUid = rule.areaUid
                                    productAdapter.notifyDataSetChanged()
                                }
                            }
                            break
                        }
                    }
                }
            }
            // Handled whatever the result code; a missing position scrolls to the top.
            6671 -> scrollToItem(data?.getIntExtra("returnsOrderItemPosition", 0) ?: 0)
        }
    }

    private fun setupProductList() {
        updateTotals()
        productAdapter = PurchaseReturnProductAdapter(this, activeActivity, itemList)
        binding.productRv.layoutManager = LinearLayoutManager(this)
        binding.productRv.adapter = productAdapter
    }

    /**
     * Rebuilds the return totals from the shared items, fills in default areas, and switches
     * between the placeholder and the list.
     */
    private fun updateTotals() {
        currentReturnGiftQty = BigDecimal.ZERO
        currentReturnQty = BigDecimal.ZERO
        var totalQty = BigDecimal.ZERO
        var totalGiftQty = BigDecimal.ZERO
        for (item in itemList) {
            totalQty += item.quantity
            totalGiftQty += item.giftUnitQuantity
            currentReturnQty += item.currentFlowInQty
            currentReturnGiftQty += item.currentFlowInGifQty
            // Items without an area take the area passed in when the order was created
            if (createOrderRules != null && item.productAreaUid != null && item.productAreaUid == 0L) {
                item.productAreaUid = createOrderRules!!.areaUid
                item.productAreaName = createOrderRules!!.areaName
            }
        }
        binding.purchaseNumTotalTv.text = getString(R.string.product_count, itemList.size.toString())
        binding.purchaseNumTv.text = getString(
            R.string.returns_and_gif_num,
            NumberUtil2.formatNumber(currentReturnQty),
            NumberUtil2.formatNumber(currentReturnGiftQty)
        )
        if (itemList.isEmpty()) {
            binding.placeHolderLl.visibility = View.VISIBLE
            binding.productRv.visibility = View.GONE
        } else {
            binding.placeHolderLl.visibility = View.GONE
            binding.productRv.visibility = View.VISIBLE
        }
        // With no rows the commit button is disabled and dimmed to half opacity.
        binding.commitTv.isEnabled = itemList.isNotEmpty()
        binding.commitTv.alpha = if (binding.commitTv.isEnabled) 1f else 0.5f
    }

    private fun scrollToItem(position: Int) {
        // The add screen changed the shared list, so the adapter is refreshed before scrolling,
        // and the offset scroll puts the row at the top.
        productAdapter.notifyDataSetChanged()
        binding.productRv.scrollToPosition(position)
        (binding.productRv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        updateTotals()
    }

    /**
     * Shows a single-select list of supplier names; with no enabled suppliers it only shows a
     * toast.
     */
    private fun showSupplierPicker() {
        if (!ListUtils.isNotEmpty(sdkSuppliers)) {
            showToastById(R.string.purchase_supplier_null)
            return
        }
        // A HashSet, so the names reach the picker in no set order.
        val supplierNames = HashSet<String>()
        for (supplier in sdkSuppliers) {
            val name = supplier.name
            // Duplicate supplier names carry the uid after "<|>"
            if (!supplierNames.add(name)) {
                supplierNames.add(supplier.name + "<|>" + supplier.uid)
            }
        }
        ListActivityLauncher.startSingleSelectCommon(
            activeActivity, getString(R.string.please_select_supplier),
            supplierNames.toList(), ArrayList(), true
        )
    }

    /**
     * Finds the supplier for a picked string; a plain name matches the first supplier in
     * sdkSuppliers with that name, and a "name<|>uid" string must match both parts.
     */
    private fun selectSupplier(area: String) {
        for (supplier in sdkSuppliers) {
            // Kotlin's split with a String argument splits on the literal text, not a regex, so
            // the "|" needs no escaping.
            val areaParts = area.split("<|>")
            if (areaParts.size > 1) {
                if (supplier.name == areaParts[0] && supplier.uid.toString() == areaParts[1]) {
                    selectedSupplier = supplier
                    binding.selectWarehouseTv.text = areaParts[0]
                    return
                }
            } else if (supplier.name == area) {
                selectedSupplier = supplier
                binding.selectWarehouseTv.text = area
                return
            }
        }
    }

    /**
     * Receives every HTTP reply on the bus; replies whose tag this screen did not register are
     * ignored before the loading dialog is dismissed.
     */
    @Subscribe
    fun onHttpRespond(event: ApiRespondData<*>) {
        val tag = event.tag
        if (!requestTags.contains(tag)) return
        dismissLoading()
        if (event.isSuccess) {
            if (tag.contains("pos/v1/stockflow/stockFlowReturn")) {
                showToastById(R.string.commit_success)
                val busEvent = WarehouseJobEvent().apply { type = -920 }
                BusProvider.getInstance().post(busEvent)
                // Clearing the shared state makes the next launch start empty, and with the list
                // empty finish skips the keep-list dialog.
                itemList.clear()
                selectedSupplier = null
                remarkText = null
                setResult(RESULT_OK)
                finish()
            }
        } else {
            // Any failed registered request shows its error text; the success branch only acts on
            // the return order tag.
            showToast(event.allErrorMessage)
        }
    }

    /**
     * Asks whether to keep the list when rows exist and it has not been kept yet; every branch
     * calls finish again, which then reaches super.finish.
     */
    override fun finish() {
        if (!isTemporarilySaved && itemList.isNotEmpty()) {
            val warningDialog = WarningDialogFragment.newInstance(getString(R.string.is_temporary_storage_product_list))
            warningDialog.show(this)
            warningDialog.setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onCancel() {
                    // Clearing the shared rows makes the next finish call skip the dialog.
                    getItems().clear()
                    setSupplier(null)
                    setRemark(null)
                    finish()
                }
                override fun onNeutral() {
                    getItems().clear()
                    setSupplier(null)
                    setRemark(null)
                    finish()
                }
                override fun onConfirm(data: Intent?) {
                    // The flag is set before calling finish again, so that call closes the screen
                    // while the rows, supplier and remark stay shared.
                    isTemporarilySaved = true
                    setRemark(Editable.Factory.getInstance().newEditable(binding.remarksEt.text.toString()))
                    finish()
                }
            })
        } else {
            super.finish()
        }
    }

    /**
     * Sends the return as stock flow type 14 with one entry per row that has a non-zero return or
     * gift quantity; the reply comes back in onHttpRespond.
     */
    private fun commitReturnOrder(transferAddMode: Int) {
        showLoadingById(R.string.commit_ing)
        val requestUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/stockflow/stockFlowReturn")
        val params = HashMap(ApiConfig.commonParams)
        params["operatorUserId"] = UserSession.currentUser.id
        params["toUserId"] = UserSession.currentUser.id
        params["remarks"] = binding.remarksEt.text.toString()
        params["paid"] = BigDecimal.ZERO
        // Mode 2 comes from the wait-for-flow-out button in the commit dialog.
        params["confirmationRequired"] = transferAddMode == 2
        params["nextStockFlowUserId"] = 0
        // A fresh uid on every call, so each submit is a new order.
        params["uid"] = NumberUtil2.generateUid()
        params["cashierUid"] = UserSession.getCashierUid()
        params["stockflowTypeNumber"] = 14
        params["transferAddMode"] = transferAddMode

        val itemsList = ArrayList<Map<String, Any>>()
        val currentDate = DateUtil2.now()
        for (item in itemList) {
            // compareTo is used so values such as 0.00 also count as zero; equals would also
            // compare scale.
            if (item.currentFlowInQty.compareTo(BigDecimal.ZERO) == 0 && item.currentFlowInGifQty.compareTo(BigDecimal.ZERO) == 0) {
                continue
            }
            val productMap: MutableMap<String, Any> = HashMap()
            productMap["productUid"] = item.productUid
            productMap["productName"] = item.productName
            productMap["barcode"] = item.productBarcode
            productMap["updateStock"] = item.currentFlowInQty
            productMap["giftUnitQuantity"] = item.currentFlowInGifQty
            productMap["sellPrice"] = item.productSellPrice
            // The selling price fills sellPrice, sellPrice2 and customerPrice alike.
            productMap["sellPrice2"] = item.productSellPrice
            productMap["buyPrice"] = item.productUnitPrice ?: BigDecimal.ZERO
            productMap["customerPrice"] = item.productSellPrice
            productMap["categoryUid"] = item.productCategoryUid
            productMap["supplierUid"] = selectedSupplier?.uid ?: 0L
            productMap["isCustomerDiscount"] = false
            // Both dates are set to the submit time.
            productMap["productionDate"] = currentDate
            productMap["expiryDate"] = currentDate
            productMap["productUnitName"] = item.productUnitBaseName ?: ""
            productMap["productUnitUid"] = item.productUnitUid

            // Rows with area uid 0 or below send no area fields.
            if (item.productAreaUid > 0L) {
                productMap["productAreaUid"] = item.productAreaUid
                productMap["nextProductAreaUid"] = item.productAreaUid
            }
            itemsList.add(productMap)
        }
        params["stockFlowItems"] = itemsList
        // The same tag is registered through addRequestTag so onHttpRespond accepts the reply.
        val tag = logTag + "pos/v1/stockflow/stockFlowReturn"
        val request = ApiRequest<Any>(requestUrl, params, null, tag)
        ManagerApp.getRequestQueue().add(request)
        addRequestTag(tag)
    }


    /**
     * Steps a quantity field by one; calType 0 subtracts only when the value is at least 1, so
     * "2.5" becomes "1.5" and "0.5" stays, while 1 always adds. Empty text is left alone.
     */
    private fun adjustQty(qtyEt: TextView, calType: Int) {
        val qtyStr = qtyEt.text.toString()
        if (!TextUtils.isEmpty(qtyStr)) {
            var qty = BigDecimal(qtyStr)
            when (calType) {
                0 -> if (qty >= BigDecimal.ONE) {
                    qty = qty.subtract(BigDecimal.ONE)
                }
                1 -> qty = qty.add(BigDecimal.ONE)
            }
            // Writing the text fires the row's watcher, which stores the new value in the item and
            // refreshes the totals.
            qtyEt.text = NumberUtil2.formatNumber(qty)
        }
    }

    /**
     * Binds each return row; its companion reaches the activity's private state through the outer
     * companion accessors.
     */
    class PurchaseReturnProductAdapter(
        private val activity: CreatePurchaseReturnOrderActivity,
        baseActivity: BaseActivity,
        list: ArrayList<ReturnsOrderItem>
    ) : CommonRecyclerViewAdapter<ReturnsOrderItem>(baseActivity, list, R.layout.adapter_purchase_return_create_product) {

        /**
         * Ids are just positions, so they change when a row is deleted.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * Fills a row's product, clothing and area views, rebinds the quantity watchers, and shows
         * planned, received and difference quantities.
         */
        override fun convert(holder: ViewHolder, item: ReturnsOrderItem, position: Int) {
            val attribute6 = if (!TextUtils.isEmpty(item.productAttribute6)) " (${item.productAttribute6})" else ""
            holder.setText(R.id.name_tv, item.productName + attribute6)
            holder.setText(R.id.category_tv, item.productCategoryName)
            // In clothing mode the barcode slot shows productAttribute5 instead.
            holder.setText(R.id.barcode_tv, if (DeviceUtil.isClothingMode()) item.productAttribute5 else item.productBarcode)
            item.productUnitBaseName?.let {
                holder.setText(R.id.unit_tv, activity.getString(R.string.warehouse_product_unit, item.productUnitBaseName))
            } ?: holder.setText(R.id.unit_tv, "")
            holder.setVisible(R.id.delete_product_tv, View.VISIBLE)
            holder.setVisible(R.id.color_size_ll, if (DeviceUtil.isClothingMode()) View.VISIBLE else View.GONE)
            holder.setText(R.id.color_tv, item.productAttribute1)
            holder.setText(R.id.size_tv, item.productAttribute2)
            // Falls back to productAttribute4 when productAttribute5 is empty; the view is hidden
            // when both are.
            val attr5 = if (!TextUtils.isEmpty(item.productAttribute5)) item.productAttribute5 else item.productAttribute4
            holder.setVisible(R.id.attribute5_tv, if (!TextUtils.isEmpty(attr5)) View.VISIBLE else View.GONE)
            holder.setText(R.id.attribute5_tv, attr5)

            val qtyTv = holder.getView<View>(R.id.qty_et) as TextView
            val giftTv = holder.getView<View>(R.id.qty_gif_et) as TextView

            // Recycled views still carry the watcher of their previous item
            if (qtyTv.tag != null && qtyTv.tag is TextWatcher) {
                // Removing the old watcher before setText stops the new text from being written
                // into the previous item bound to this view.
                qtyTv.removeTextChangedListener(qtyTv.tag as TextWatcher)
            }
            if (giftTv.tag != null && giftTv.tag is TextWatcher) {
                giftTv.removeTextChangedListener(giftTv.tag as TextWatcher)
            }

            holder.setText(R.id.qty_et, NumberUtil2.formatNumber(item.currentFlowInQty))
            holder.setText(R.id.qty_gif_et, NumberUtil2.formatNumber(item.currentFlowInGifQty))

            val qtyWatcher = object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable) {
                    if (!TextUtils.isEmpty(s)) {
                        // Empty text is ignored and text that is not a number returns without
                        // changing the item, so the last valid value stays.
                        item.currentFlowInQty = s.toString().toBigDecimalOrNull() ?: return
                        refreshTotals(activity)
                        bindDiffQty(holder, item)
                    }
                }
            }
            qtyTv.addTextChangedListener(qtyWatcher)
            // The tag keeps the watcher so the next bind can remove it.
            qtyTv.tag = qtyWatcher

            val giftWatcher = object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable) {
                    if (!TextUtils.isEmpty(s)) {
                        item.currentFlowInGifQty = s.toString().toBigDecimalOrNull() ?: return
                        refreshTotals(activity)
                        bindDiffQty(holder, item)
                    }
                }
            }
            giftTv.addTextChangedListener(giftWatcher)
            giftTv.tag = giftWatcher

            holder.setOnClickListener(R.id.qty_sub_iv) { onQtyMinusClick(activity, qtyTv, it) }
            holder.setOnClickListener(R.id.qty_add_iv) { onQtyAddClick(activity, qtyTv, it) }
            holder.setOnClickListener(R.id.qty_gif_sub_iv) { onGiftSubClick(activity, giftTv, it) }
            holder.setOnClickListener(R.id.qty_gif_add_iv) { onGiftAddClick(activity, giftTv, it) }
            holder.setOnClickListener(R.id.delete_product_tv) { onDeleteClick(item, activity, it) }

            // Tapping a quantity field points the number keyboard at it rather than the system
            // keyboard.
            qtyTv.setOnClickListener { showQtyKeyboard(activity, qtyTv, position, it) }
            giftTv.setOnClickListener { showGiftKeyboard(activity, giftTv, position, it) }

            holder.setText(R.id.purchase_num_total_tv, NumberUtil2.formatNumber(item.quantity + item.giftUnitQuantity))
            holder.setText(
                R.id.purchase_num_tv,
                activity.getString(
                    R.string.returns_and_gif_num,
                    NumberUtil2.formatNumber(item.quantity),
                    NumberUtil2.formatNumber(item.giftUnitQuantity)
                )
            )
            holder.setText(R.id.real_num_total_tv, NumberUtil2.formatNumber(item.receiptQuanity + item.receiptGiftQuanity))
            holder.setText(
                R.id.real_num_tv,
                activity.getString(
                    R.string.real_purchase_and_gif_num,
                    NumberUtil2.formatNumber(item.receiptQuanity),
                    NumberUtil2.formatNumber(item.receiptGiftQuanity)
                )
            )
            bindDiffQty(holder, item)

            holder.setOnClickListener(R.id.area_ll) { onAreaClick(activity, item, it) }
            // The area row is hidden only when the area uid is exactly 0; null and any other uid
            // show it.
            holder.setVisible(R.id.area_ll, if (item.productAreaUid == null || item.productAreaUid != 0L) View.VISIBLE else View.GONE)
            holder.setText(R.id.area_tv, item.productAreaName)
            holder.setVisible(R.id.detail_ll, View.GONE)
            holder.setVisible(R.id.arrow_iv, View.GONE)
        }

        /**
         * Shows the row's difference quantities, both numbers in red through HTML font tags.
         */
        fun bindDiffQty(holder: ViewHolder, item: ReturnsOrderItem) {
            holder.setText(R.id.diff_num_total_tv, NumberUtil2.formatNumber(item.diffQty + item.diffGifQty))
            val colorDiffQty = "<font color='#FFFF4848'>" + NumberUtil2.formatNumber(item.diffQty) + "</font>"
            val colorDiffGiftQty = "<font color='#FFFF4848'>" + NumberUtil2.formatNumber(item.diffGifQty) + "</font>"
            val htmlText = activity.getString(R.string.purchase_take_and_gif_num, colorDiffQty, colorDiffGiftQty)
            val diffTv = holder.getView<View>(R.id.diff_num_tv) as TextView
            diffTv.text = Html.fromHtml(htmlText)
        }

        companion object {
            private fun onQtyMinusClick(activity: CreatePurchaseReturnOrderActivity, qtyTv: TextView, v: View) {
                adjustQty(activity, qtyTv, 0)
            }

            private fun onQtyAddClick(activity: CreatePurchaseReturnOrderActivity, qtyTv: TextView, v: View) {
                adjustQty(activity, qtyTv, 1)
            }

            private fun onGiftSubClick(activity: CreatePurchaseReturnOrderActivity, giftTv: TextView, v: View) {
                adjustQty(activity, giftTv, 0)
            }

            private fun onGiftAddClick(activity: CreatePurchaseReturnOrderActivity, giftTv: TextView, v: View) {
                adjustQty(activity, giftTv, 1)
            }

            private fun onDeleteClick(item: ReturnsOrderItem, activity: CreatePurchaseReturnOrderActivity, v: View) {
                // Removes from the shared list, then refreshes the list and the totals, which also
                // show the placeholder if it was the last row.
                getItems().remove(item)
                getAdapter(activity).notifyDataSetChanged()
                refreshTotals(activity)
            }

            /**
             * Returns the previous input field to gray, points the keyboard at this field in blue,
             * and scrolls the row into view 100 ms after showing the keyboard container.
             */
            private fun showQtyKeyboard(activity: CreatePurchaseReturnOrderActivity, qtyTv: TextView, position: Int, v: View) {
                getBinding(activity).keyboardFl.visibility = View.VISIBLE
                getKeyboardFragment(activity).inputView?.setTextColor(activity.resources.getColor(R.color.gray01))
                getKeyboardFragment(activity).setInputView(qtyTv)
                getKeyboardFragment(activity).inputView.setTextColor(activity.resources.getColor(R.color.blue))
                getKeyboardFragment(activity).setActionListener { s -> onQtyKeyboardDone(activity, s) }
                activity.handler.postDelayed({ scrollProductList(activity, position) }, 100L)
            }

            private fun scrollProductList(activity: CreatePurchaseReturnOrderActivity, position: Int) {
                getBinding(activity).productRv.smoothScrollToPosition(position)
            }

            /**
             * Hides the keyboard and returns the field to gray; the text passed in is not used,
             * since the watcher already stored it.
             */
            private fun onQtyKeyboardDone(activity: CreatePurchaseReturnOrderActivity, s: String) {
                getBinding(activity).keyboardFl.visibility = View.GONE
                getKeyboardFragment(activity).inputView.setTextColor(activity.resources.getColor(R.color.gray01))
            }

            private fun showGiftKeyboard(activity: CreatePurchaseReturnOrderActivity, giftTv: TextView, position: Int, v: View) {
                getBinding(activity).keyboardFl.visibility = View.VISIBLE
                getKeyboardFragment(activity).inputView?.setTextColor(activity.resources.getColor(R.color.gray01))
                getKeyboardFragment(activity).setInputView(giftTv)
                getKeyboardFragment(activity).inputView.setTextColor(activity.resources.getColor(R.color.blue))
                getKeyboardFragment(activity).setActionListener { s -> onGiftKeyboardDone(activity, s) }
                activity.handler.postDelayed({ scrollGiftList(activity, position) }, 100L)
            }

            private fun scrollGiftList(activity: CreatePurchaseReturnOrderActivity, position: Int) {
                getBinding(activity).productRv.smoothScrollToPosition(position)
            }

            private fun onGiftKeyboardDone(activity: CreatePurchaseReturnOrderActivity, s: String) {
                getBinding(activity).keyboardFl.visibility = View.GONE
                getKeyboardFragment(activity).inputView.setTextColor(activity.resources.getColor(R.color.gray01))
            }

            /**
             * Opens the area picker with all rule names; the reply is handled in onActivityResult
             * under the area title.
             */
            private fun onAreaClick(activity: CreatePurchaseReturnOrderActivity, item: ReturnsOrderItem, v: View) {
                if (!ListUtils.isNotEmpty(WarehouseJobRequests.getProductAreaRules())) {
                    activity.showToastById(R.string.flow_in_area_null)
                    return
                }
                val areaNames = ArrayList<String>()
                for (rule in WarehouseJobRequests.getProductAreaRules()) {
                    areaNames.add(rule.areaName)
                }
                // Stored first so the result handler knows which product the picked area belongs
                // to.
                setSelectedItem(activity, item)
                ListActivityLauncher.startSingleSelectCommon(
                    activity, activity.getString(R.string.select_flow_in_area),
                    areaNames, ArrayList(), true
                )
            }
        }
    }

    companion object {
        // Shared across launches so a temporarily stored list survives the activity
        private var selectedSupplier: SdkSupplier? = null
        private var remarkText: Editable? = null
        private var itemList = ArrayList<ReturnsOrderItem>()

        /**
         * These accessors let the adapter's companion reach the activity's private members and the
         * shared state.
         */
        fun adjustQty(activity: CreatePurchaseReturnOrderActivity, qtyTv: TextView, calType: Int) {
            activity.adjustQty(qtyTv, calType)
        }

        fun refreshTotals(activity: CreatePurchaseReturnOrderActivity) {
            activity.updateTotals()
        }

        fun getBinding(activity: CreatePurchaseReturnOrderActivity): ActivityCreatePurchaseReturnOrderBinding {
            return activity.binding
        }

        fun getKeyboardFragment(activity: CreatePurchaseReturnOrderActivity): NumberKeyboardFragment {
            return activity.keyboardFragment
        }

        fun getAdapter(activity: CreatePurchaseReturnOrderActivity): CommonRecyclerViewAdapter<ReturnsOrderItem> {
            return activity.productAdapter
        }

        /**
         * Returns the shared list itself, not a copy, so callers that clear or remove change what
         * every screen instance sees.
         */
        fun getItems(): ArrayList<ReturnsOrderItem> {
            return itemList
        }

        fun setSelectedItem(activity: CreatePurchaseReturnOrderActivity, item: ReturnsOrderItem) {
            activity.selectedItem = item
        }

        fun setRemark(text: Editable?) {
            remarkText = text
        }

        fun setSupplier(supplier: SdkSupplier?) {
            selectedSupplier = supplier
        }
    }
}
