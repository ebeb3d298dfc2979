/*
 * Builds and submits a sales stock order: the user picks an enterprise and, optionally, a flow-out
 * area, adds products through AddSalesActivity, and edits each product's quantity and gift
 * quantity. The product list, chosen enterprise, area and remarks live in the companion object, so
 * they outlive one activity instance; finish() either keeps them or clears them. Edits flow from
 * each row's TextWatcher into its item, and refreshTotals then recomputes the totals, placeholder
 * and commit button. The submit request has no callback; its response arrives on the Otto bus in
 * onHttpRespond, which is matched by request tag. The adapter and keyboard are only created in
 * onFirstWindowFocus.
 */
package cn.valririo.www.android_phone_pos.sales_order

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import callback.ApiCallback
import api.ApiConfig
import api.ApiRequest
import app.config.UserSession
import app.navigation.ListActivityLauncher
import app.navigation.WarehouseJobRequests
import cn.valririo.www.android_phone_pos.PopFlowRequestSelect
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityCreateSalesOrderBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.Enterprise
import cn.valririo.www.mo.warehose.ProductAreaRules
import cn.valririo.www.mo.warehose.ReturnsOrder
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.mo.warehose.ReturnsStockOrder
import cn.valririo.www.mo.warehose.SaleStockOrder
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.WarehouseJobEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

/**
 * Handles its own clicks, and subscribes to bus events once registerBus runs in onCreate.
 */
class CreateSalesOrderActivity : WarehouseBaseActivity(), View.OnClickListener {

    // ViewBinding — 在 onCreate 中初始化
    private lateinit var binding: ActivityCreateSalesOrderBinding

    // ---- 跨 Activity 共享状态（伴生对象） ----
    companion object SharedState {
        /**
         * Kept in the companion object, so the list stays filled across instances until finish()
         * or a successful commit clears it. It is handed to the adapter and read by refreshToolbar
         * and commitRequest.
         */
        val items = ArrayList<ReturnsOrderItem>()
        /**
         * While null, refreshTotals keeps the commit button disabled, and commitRequest reads its
         * uid with a non-null assertion.
         */
        var selectedEnterprise: Enterprise? = null
        /**
         * Optional; commitRequest sends its areaUid as productAreaUid only when it is set.
         */
        var selectedFlowInArea: ProductAreaRules? = null
        /**
         * Filled only when the user chooses to keep the list in finish(), and written back into
         * the remark field in onFirstWindowFocus.
         */
        var savedRemarks: Editable? = null
    }

    // ---- 实例级可变状态 ----
    val enterprises = ArrayList<Enterprise>()
    /**
     * Set by the keep option in finish(), so the second finish() call goes straight to
     * super.finish() instead of showing the dialog again.
     */
    var committed = false
    // 汇总数量，由 refreshTotals() 统一计算刷新
    private var flowOutTotal = BigDecimal.ZERO
    /**
     * Same as flowOutTotal, but sums currentFlowInGifQty.
     */
    private var flowOutGiftTotal = BigDecimal.ZERO
    lateinit var adapter: CommonRecyclerViewAdapter<ReturnsOrderItem>
    private lateinit var keyboardFragment: NumberKeyboardFragment
    private val placeholderText: String = ""

    // ---- 点击分发 ----

    override fun onClick(v: View?) {
        // A null view or an unlisted id falls through the when and does nothing.
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.select_enterprise_ll -> {
                // The enterprise list is fetched once, page by page starting at page 1, and the
                // picker opens when the last page arrives. Later taps reuse the cached list.
                if (enterprises.isNotEmpty()) {
                    showEnterprisePicker()
                } else {
                    showLoadingById(R.string.loading)
                    loadEnterprises(1)
                }
            }
            R.id.select_warehouse_ll -> {
                if (WarehouseJobRequests.getProductAreaRules().isNotEmpty()) {
                    showFlowOutAreaPicker()
                } else {
                    WarehouseJobRequests.reloadProductAreaRules(activeActivity)
                }
            }
            R.id.add_ll, R.id.place_holder_ll, R.id.add_iv, R.id.add_tv -> {
                // Request code 6669 is handled in onActivityResult, which redraws the list and
                // scrolls to the position that comes back.
                startActivityForResult(Intent(activeActivity, AddSalesActivity::class.java), 6669)
            }
            R.id.commit_tv -> {
                // Only a positive regular quantity counts here. An item with only a gift quantity
                // is not counted, so a list of gift-only items gets the toast, although
                // commitRequest would send such items.
                var totalSelected = 0
                items.forEach {
                    if (it.currentFlowInQty > BigDecimal.ZERO) {
                        totalSelected++
                    }
                }

                if (totalSelected == 0) {
                    showToastById(R.string.need_flow_out_qty)
                    return
                }

                val pfrs = PopFlowRequestSelect()
                // The totals come from the last refreshTotals call. For example, with two counted
                // items, flowOutTotal 3 and gift total 2, the message gets the count 2, the
                // formatted sum 5, and the breakdown of 3 and 2.
                val message = getString(R.string.sales_hit_affirm, totalSelected.toString(), NumberUtil2.format(flowOutTotal.add(flowOutGiftTotal)) + getString(R.string.flow_out_and_gif_num, NumberUtil2.format(flowOutTotal), NumberUtil2.format(flowOutGiftTotal)))
                val commitSingleText = getString(R.string.commit_wait_flow_out)
                val commitAndFlowText = getString(R.string.commit_with_flow_out)
                pfrs.setContentInfo(message, commitSingleText, commitAndFlowText)

                pfrs.show(activeActivity)
                pfrs.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onCancel() {
                        // 取消按钮回调
                    }

                    // The dialog's negative button sends needConfirm 1, meaning the order waits
                    // for flow-out. The confirm button sends 0, meaning commit and flow out.
                    override fun onNegative(data: Intent?) {
                        // 提交，等待出货
                        commitRequest(1)
                    }

                    override fun onConfirm(data: Intent?) {
                        // 提交并出货
                        commitRequest(0)
                    }
                })
            }
        }
    }

    // ---- 数量调整 ----

    fun adjustQty(qtyEt: TextView, calType: Int) {
        // Works on whatever text the field shows. Setting the new text fires the row's
        // TextWatcher, and that is what writes the value into the item and refreshes the totals.
        val s = qtyEt.text.toString()
        if (!TextUtils.isEmpty(s)) {
            var qty = BigDecimal(s)
            when (calType) {
                0 -> {
                    // Decrements only when the value is at least 1, so it never goes below zero.
                    // For example, "2.5" becomes 1.5, while "0.5" stays 0.5.
                    if (qty >= BigDecimal.ONE) qty = qty.subtract(BigDecimal.ONE)
                }
                1 -> qty = qty.add(BigDecimal.ONE)
            }
            qtyEt.text = NumberUtil2.format(qty)
        }
    }

    // ---- 产品列表初始化 ----

    /** config CommonRecyclerViewAdapter 产品列表 **/
    fun setupProductList() {
        refreshTotals()
        binding.productRv.setLayoutManager(LinearLayoutManager(this))
        // Rows are bound from the shared items list, and the helpers below hold each row's click
        // and keyboard behaviour.
        adapter = object : CommonRecyclerViewAdapter<ReturnsOrderItem>(activeActivity, items, R.layout.adapter_add_sales_product) {

            // Removes the item from the shared list, redraws every row, and recomputes the totals.
            // When the last item goes, refreshToolbar shows the placeholder and the commit button
            // becomes disabled.
            private fun removeItem(item: ReturnsOrderItem, activity: CreateSalesOrderActivity, view: View) {
                items.remove(item)
                adapter.notifyDataSetChanged()
                refreshTotals()
            }

            private fun decreaseQty(activity: CreateSalesOrderActivity, qtyEt: TextView, view: View) {
                activity.adjustQty(qtyEt, 0)
            }

            private fun increaseQty(activity: CreateSalesOrderActivity, qtyEt: TextView, view: View) {
                activity.adjustQty(qtyEt, 1)
            }

            private fun decreaseGiftQty(activity: CreateSalesOrderActivity, qtyGifEt: TextView, view: View) {
                activity.adjustQty(qtyGifEt, 0)
            }

            private fun increaseGiftQty(activity: CreateSalesOrderActivity, qtyGifEt: TextView, view: View) {
                activity.adjustQty(qtyGifEt, 1)
            }

            // Shows the keyboard panel and binds it to this quantity field. The keyboard's action
            // listener hides the panel again, and after a 100 ms delay the list smooth-scrolls to
            // the tapped row.
            private fun openQtyKeyboard(activity: CreateSalesOrderActivity, qtyEt: TextView, i: Int, view: View) {
                activity.binding.keyboardLl.visibility = View.VISIBLE
                // The field that was bound before, if any, goes back to gray before this one is
                // bound and turned blue, so at most one field shows as active.
                activity.keyboardFragment.inputView?.setTextColor(activity.resources.getColor(R.color.gray01))
                activity.keyboardFragment.inputView = qtyEt
                activity.keyboardFragment.inputView.setTextColor(activity.resources.getColor(R.color.blue))
                activity.keyboardFragment.setActionListener { s -> onQtyKeyboardInput(activity, s) }
                activity.handler.postDelayed({ scrollToRowAfterQtyInput(activity, i) }, 100)
            }

            // Ignores the string it is given. It only hides the keyboard panel and returns the
            // bound field to gray.
            private fun onQtyKeyboardInput(activity: CreateSalesOrderActivity, s: String) {
                activity.binding.keyboardLl.visibility = View.GONE
                activity.keyboardFragment.inputView.setTextColor(activity.resources.getColor(R.color.gray01))
            }

            private fun scrollToRowAfterQtyInput(activity: CreateSalesOrderActivity, i: Int) {
                activity.binding.productRv.smoothScrollToPosition(i)
            }

            // Same steps as openQtyKeyboard, but bound to the gift quantity field of the row.
            private fun openGiftQtyKeyboard(activity: CreateSalesOrderActivity, qtyGifEt: TextView, i: Int, view: View) {
                activity.binding.keyboardLl.visibility = View.VISIBLE
                activity.keyboardFragment.inputView?.setTextColor(activity.resources.getColor(R.color.gray01))
                activity.keyboardFragment.inputView = qtyGifEt
                activity.keyboardFragment.inputView.setTextColor(activity.resources.getColor(R.color.blue))
                activity.keyboardFragment.setActionListener { s -> onGiftKeyboardInput(activity, s) }
                activity.handler.postDelayed({ scrollToRowAfterGiftInput(activity, i) }, 100)
            }

            private fun onGiftKeyboardInput(activity: CreateSalesOrderActivity, s: String) {
                activity.binding.keyboardLl.visibility = View.GONE
                activity.keyboardFragment.inputView.setTextColor(activity.resources.getColor(R.color.gray01))
            }

            private fun scrollToRowAfterGiftInput(activity: CreateSalesOrderActivity, i: Int) {
                activity.binding.productRv.smoothScrollToPosition(i)
            }

            // Ids follow the adapter position, not the item, so they change when rows are removed.
            override fun getItemId(position: Int): Long {
                return (position + 0).toLong()
            }

            // Called for each visible row. Views are recycled, so every field and listener is set
            // again here for the current item.
            override fun convert(holder: ViewHolder, item: ReturnsOrderItem, position: Int) {
                // 呈现新增的货品
                val aa6 = if (!TextUtils.isEmpty(item.productAttribute6)) {
                    " (" + item.productAttribute6 + ")"
                } else {
                    ""
                }
                holder.setText(R.id.name_tv, item.productName + aa6)
                holder.setText(R.id.category_tv, item.productCategoryName)
                // In colour-size mode, the barcode slot shows productAttribute5 instead of the
                // barcode.
                holder.setText(R.id.barcode_tv, (if (DeviceUtil.isColorSizeEnabled()) item.productAttribute5 else item.productBarcode))

                // With no base unit name, the unit label is cleared, so text from a recycled row
                // does not stay.
                if (item.productUnitBaseName != null) {
                    holder.setText(R.id.unit_tv, getString(R.string.warehouse_product_unit, item.productUnitBaseName))
                } else holder.setText(R.id.unit_tv, "")

                // 删除产品
                holder.setVisible(R.id.delete_product_tv, View.VISIBLE)

                // 颜色、尺码
                holder.setVisible(R.id.color_size_ll, if (DeviceUtil.isColorSizeEnabled()) View.VISIBLE else View.GONE)
                holder.setText(R.id.color_tv, item.productAttribute1)
                holder.setText(R.id.size_tv, item.productAttribute2)

                // 申请数量
                val qtyEt = holder.getView<TextView>(R.id.qty_et)
                val qtyGifEt = holder.getView<TextView>(R.id.qty_gif_et)
                // 解绑监听之前的监听回调，创建新的
                if (qtyEt.tag != null && qtyEt.tag is TextWatcher) {
                    qtyEt.removeTextChangedListener(qtyEt.tag as TextWatcher?)
                }
                if (qtyGifEt.tag != null && qtyGifEt.tag is TextWatcher) {
                    qtyGifEt.removeTextChangedListener(qtyGifEt.tag as TextWatcher?)
                }

                // 申请数量
                holder.setText(R.id.qty_et, NumberUtil2.format(item.getCurrentFlowInQty()))
                // 总赠送数
                holder.setText(R.id.qty_gif_et, NumberUtil2.format(item.getCurrentFlowInGifQty()))

                // 只针对数量调整
                val qtyTw = object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                    override fun afterTextChanged(p0: Editable?) {
                        // Empty text is ignored, so clearing the field leaves the item at its last
                        // non-empty quantity rather than zero. Text that BigDecimal cannot parse
                        // keeps it too.
                        if (!TextUtils.isEmpty(p0)) {
                            item.setCurrentFlowInQty(p0.toString().toBigDecimalOrNull() ?: return)
                            // Totals are recomputed on every accepted edit. bindDiffNumbers
                            // updates only this row's difference text, without redrawing the list,
                            // which would rebind the field being typed in.
                            refreshTotals()
                            bindDiffNumbers(holder, item)
                        }
                    }
                }
                // Added after setText, so filling in the stored value does not fire the watcher.
                // The tag keeps it so the next bind of this view can remove it.
                qtyEt.addTextChangedListener(qtyTw)
                qtyEt.tag = qtyTw

                val gitTw = object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }

                    // Follows the same rules as the quantity watcher: empty or unparseable text
                    // leaves the stored gift quantity as it was.
                    override fun afterTextChanged(p0: Editable?) {
                        if (!TextUtils.isEmpty(p0)) {
                            item.setCurrentFlowInGifQty(p0.toString().toBigDecimalOrNull() ?: return)
                            refreshTotals()
                            bindDiffNumbers(holder, item)
                        }
                    }

                }
                qtyGifEt.addTextChangedListener(gitTw)
                qtyGifEt.tag = gitTw

                // The outer activity is passed explicitly to the row helpers, which reach its
                // binding, keyboard and handler through it.
                val activity = this@CreateSalesOrderActivity
                holder.setOnClickListener(R.id.qty_sub_iv, View.OnClickListener { view -> decreaseQty(activity, qtyEt, view) })
                holder.setOnClickListener(R.id.qty_add_iv, View.OnClickListener { view -> increaseQty(activity, qtyEt, view) })
                holder.setOnClickListener(R.id.qty_gif_sub_iv, View.OnClickListener { view -> decreaseGiftQty(activity, qtyGifEt, view) })
                holder.setOnClickListener(R.id.qty_gif_add_iv, View.OnClickListener { view -> increaseGiftQty(activity, qtyGifEt, view) })
                holder.setOnClickListener(R.id.delete_product_tv, View.OnClickListener { view -> removeItem(item, activity, view) })
                // The keyboard handlers capture the position from bind time and use it for the
                // scroll that follows.
                qtyEt.setOnClickListener { view -> openQtyKeyboard(activity, qtyEt, position, view) }
                qtyGifEt.setOnClickListener { view -> openGiftQtyKeyboard(activity, qtyGifEt, position, view) }

                // 申请数与赠送数
                holder.setText(R.id.purchase_num_total_tv, NumberUtil2.format(item.getQuantity().add(item.getGiftUnitQuantity())))
                // Shows the ordered quantity and the gift quantity separately; the line above
                // shows their sum.
                holder.setText(R.id.purchase_num_tv, getString(R.string.flow_out_and_gif_num, NumberUtil2.format(item.getQuantity()), NumberUtil2.format(item.getGiftUnitQuantity())))
                // 实际出货
                holder.setText(R.id.real_num_total_tv, NumberUtil2.format(item.getReceiptQuanity().add(item.getReceiptGiftQuanity())))
                // Shows the received quantity and received gift quantity; the line above shows
                // their sum.
                holder.setText(R.id.real_num_tv, getString(R.string.flow_out_and_gif_num, NumberUtil2.format(item.getReceiptQuanity()), NumberUtil2.format(item.getReceiptGiftQuanity())))
                // 差异
                bindDiffNumbers(holder, item)
                // 隐藏订单详情
                holder.setVisible(R.id.detail_ll, View.GONE)
                // The detail section and its arrow are always hidden on this screen.
                holder.setVisible(R.id.arrow_iv, View.GONE)

            }

            // Shows the sum of the two differences, then a line that wraps each difference in a
            // font colour tag and renders it through Html.fromHtml.
            fun bindDiffNumbers(holder: ViewHolder, item: ReturnsOrderItem) {
                holder.setText(R.id.diff_num_total_tv, NumberUtil2.format(item.getDiffQty().add(item.getDiffGifQty())))
                val diff = getString(R.string.purchase_take_and_gif_num, "<font color='#FFFF4848'>" + NumberUtil2.format(item.getDiffQty()) + "</font>", "<font color='#FFFF4848'>" + NumberUtil2.format(item.getDiffGifQty()) + "</font>")
                (holder.getView<TextView>(R.id.diff_num_tv)).text = Html.fromHtml(diff)
            }
        }

        // The adapter is attached last, after its construction is complete.
        binding.productRv.setAdapter(adapter)
    }

    // ---- 选择逻辑 ----

    private fun showEnterprisePicker() {
        // The picker gets the enterprise names in list order. The choice comes back through
        // onActivityResult, where the title tells it apart from the area picker.
        if (ListUtils.isNotEmpty(enterprises)) {
            val dataList = ArrayList<String>()
            enterprises.forEach {
                dataList.add(it.enterpriseName)
            }

            val data = ArrayList<String>()
            ListActivityLauncher.startSingleSelectCommon(activeActivity, getString(R.string.select_enterprise), dataList, data, true)
        } else {
            showToastById(R.string.enterprise_null)
        }
    }

    /**
     * Lists the area names from WarehouseJobRequests. Its result is also recognised by title in
     * onActivityResult.
     */
    private fun showFlowOutAreaPicker() {
        val rules = WarehouseJobRequests.getProductAreaRules()
        if (ListUtils.isNotEmpty(rules)) {
            val dataList = ArrayList<String>()
            rules.forEach {
                dataList.add(it.areaName)
            }

            val data = ArrayList<String>()
            ListActivityLauncher.startSingleSelectCommon(activeActivity, getString(R.string.please_select_flow_out_area), dataList, data, true)
        } else {
            showToastById(R.string.flow_in_area_null)
        }
    }

    /**
     * Takes the first enterprise whose name matches, so with duplicate names the first one wins.
     * With no match, the previous selection stays, while the label still shows the new name.
     */
    fun selectEnterprise(area: String) {
        val iter = enterprises.listIterator()
        while (iter.hasNext()) {
            val e = iter.next()
            if (e.enterpriseName == area) {
                selectedEnterprise = e
                break
            }
        }

        binding.enterpriseTv.setText(area)
        refreshTotals()
    }

    /**
     * Same first-match rule as selectEnterprise. It does not refresh the totals itself;
     * onActivityResult does that after calling it.
     */
    fun selectFlowOutArea(area: String) {
        val rules = WarehouseJobRequests.getProductAreaRules()
        val iter = rules.listIterator()
        while (iter.hasNext()) {
            val r = iter.next()
            if (r.areaName == area) {
                selectedFlowInArea = r
                break
            }
        }
        binding.warehouseTv.text = area
    }

    /** ---- 接口数据请求 **/
    fun commitRequest(needConfirm: Int) {
        // Builds the order from the shared state. The request carries no callback, so the result
        // is handled by onHttpRespond through the request tag.
        showLoadingById(R.string.commit_ing)
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/EnterpriseWarehouse/CreateProductRequestAndRation")
        val map = HashMap(ApiConfig.commonParams)
        val order = SaleStockOrder()
        // Throws if no enterprise is selected. The commit button is only enabled while one is set.
        order.enterpriseUid = selectedEnterprise?.getUid()!!
        order.cashierUid = UserSession.getCashierUid()
        order.remarks = binding.remarkEt.getText().toString()
        order.needCorfirm = needConfirm
        if (selectedFlowInArea != null) {
            order.productAreaUid = selectedFlowInArea!!.areaUid
        }
        val its = ArrayList<ReturnsStockOrder.Item>()
        items.forEach {
            // An item is skipped only when both its quantity and its gift quantity are zero. For
            // example, quantity 0 with gift 2 is still sent.
            if ((it.currentFlowInQty.compareTo(BigDecimal.ZERO) == 0) && (it.currentFlowInGifQty.compareTo(BigDecimal.ZERO) == 0)) {
                return@forEach
            }

            val item = ReturnsStockOrder.Item()
            item.productUnitName = it.productUnitBaseName
            item.productUnitPrice = it.productUnitPrice
            item.productUid = it.productUid
            item.quantity = it.currentFlowInQty
            item.giftUnitQuantity = it.getCurrentFlowInGifQty()
            its.add(item)
        }
        order.items = its
        order.isPartOrder = false
        map.put("stockOrder", order)
        // The same path string serves as the request tag, and addRequestTag registers it so
        // onHttpRespond accepts the reply.
        val apiRequest = ApiRequest<ReturnsOrder>(url, map, ReturnsOrder::class.java, "pos/v1/EnterpriseWarehouse/CreateProductRequestAndRation")
        ManagerApp.getRequestQueue().add(apiRequest)
        addRequestTag("pos/v1/EnterpriseWarehouse/CreateProductRequestAndRation")
    }

    /**
     * b is the page index. Each full page triggers a request for the next one, adding to
     * enterprises until a short page arrives.
     */
    fun loadEnterprises(b: Int) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/EnterpriseWarehouse/GetEnterpriseList")
        val map = HashMap(ApiConfig.commonParams)
        map["pageIndex"] = b
        // The page size and the end-of-list check below both use 6000. For example, pages of 6000
        // and then 2500 make two requests, leave 8500 enterprises, and open the picker.
        map["pageSize"] = 6000
        val apiRequest = ApiRequest<Array<Enterprise>>(url, map, Array<Enterprise>::class.java, "pos/v1/EnterpriseWarehouse/GetEnterpriseList", object : ApiCallback {
            // Clears the loading indicator and shows the server message, or a network warning when
            // the message is empty.
            override fun error(apiRespondData: ApiRespondData<*>?) {
                dismissLoading()
                val message = apiRespondData!!.message
                val content = if (!TextUtils.isEmpty(message)) message else ManagerApp.getInstance().getString(R.string.net_error_warning)
                ManagerApp.getInstance().showToast(content)
            }

            override fun success(apiRespondData: ApiRespondData<*>?) {
                if (apiRespondData!!.isSuccess) {
                    // The results are added to any enterprises already loaded, so the pages build
                    // up into one list.
                    val es = apiRespondData.result as Array<Enterprise>
                    enterprises.addAll(es)
                    if (es.size < 6000) {
                        dismissLoading()
                        showEnterprisePicker()
                    } else {
                        loadEnterprises(b + 1)
                    }
                } else {
                    // An unsuccessful reply stops the paging and shows every error message.
                    dismissLoading()
                    ManagerApp.getInstance().showToast(apiRespondData.allErrorMessage)
                }
            }
        })
        ManagerApp.getRequestQueue().add(apiRequest)
    }

    // ---- UI 刷新 ----

    private fun refreshToolbar() {
        // 购物车商品数量
        var total = BigDecimal.ZERO
        // These sums are computed over every item along with the two flow-out totals.
        var gifTotal = BigDecimal.ZERO
        var realTotal = BigDecimal.ZERO
        var realGifTotal = BigDecimal.ZERO
        var diffTotal = BigDecimal.ZERO
        var diffGifTotal = BigDecimal.ZERO

        // Reset before summing, so the totals always match the current list, including after
        // removals.
        flowOutTotal = BigDecimal.ZERO
        flowOutGiftTotal = BigDecimal.ZERO
        items.forEach {
            total = total.add(it.quantity)
            gifTotal = gifTotal.add(it.giftUnitQuantity)
            realTotal = realTotal.add(it.receiptQuanity)
            realGifTotal = realGifTotal.add(it.receiptGiftQuanity)
            diffTotal = diffTotal.add(it.diffQty)
            diffGifTotal = diffGifTotal.add(it.diffGifQty)
            // 用于对比确认弹框内提示的总件数
            flowOutTotal = flowOutTotal.add(it.currentFlowInQty)
            flowOutGiftTotal = flowOutGiftTotal.add(it.currentFlowInGifQty)
        }
        binding.productCountTv.setText(getString(R.string.product_count, items.size.toString()))
        binding.flowOutQtyTv.setText(getString(R.string.flow_out_and_gif_num, NumberUtil2.format(flowOutTotal), NumberUtil2.format(flowOutGiftTotal)))

        // An empty list swaps the list for the clickable placeholder, which also opens
        // AddSalesActivity.
        if (items.size == 0) {
            binding.placeHolderLl.visibility = View.VISIBLE
            binding.productRv.visibility = View.GONE
        } else {
            binding.placeHolderLl.visibility = View.GONE
            binding.productRv.visibility = View.VISIBLE
        }
    }

    /** 刷新总单总件数，以及确认流出数量的按钮显示 **/
    private fun refreshTotals() {
        // Runs after each change to the items, the quantities or the enterprise, so the totals and
        // the button state stay in step.
        refreshToolbar()
        // 物流企业没选不让确定流出，并且随之改变style
        binding.commitTv.setEnabled(selectedEnterprise!=null && items.size>0)
        // The disabled state is also shown at half opacity.
        binding.commitTv.setAlpha(if (binding.commitTv.isEnabled()) 1.0f else 0.5f)
    }

    /**
     * Redraws all rows, then puts row i at the top of the list with no offset.
     */
    fun refreshItem(i: Int) {
        adapter.notifyDataSetChanged()
        // 可见项范围内跳转指定位置
        binding.productRv.scrollToPosition(i)
        // 可见项范围内跳转指定位置，指定偏移量
        (binding.productRv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(i, 0)
        // Totals are recomputed because the returned screen may have changed the shared items.
        refreshTotals()
    }

    // ---- 生命周期 ----

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only the layout, the bus registration and the title are set up here. The rest waits for
        // the first window focus.
        super.onCreate(savedInstanceState)

        binding = ActivityCreateSalesOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Needed for onHttpRespond and onWarehouseJobEvent to receive posts.
        registerBus()

        // title common
        findViewById<TextView>(R.id.title_tv).setText(getString(R.string.fun_sales_order))
    }

    /**
     * Click listeners, the adapter and the keyboard fragment are all created here. The keyboard
     * handlers in the rows depend on keyboardFragment, which exists only after this runs.
     */
    override fun onFirstWindowFocus(): Boolean {
        findViewById<View>(R.id.back_iv).setOnClickListener(this)
        binding.selectEnterpriseLl.setOnClickListener(this)
        binding.selectWarehouseLl.setOnClickListener(this)
        binding.addIv.setOnClickListener(this)
        binding.addTv.setOnClickListener(this)
        binding.commitTv.setOnClickListener(this)
        binding.addLl.setOnClickListener(this)
        binding.placeHolderLl.setOnClickListener(this)

        // Runs before the labels are restored. Its refreshTotals already reads the shared
        // selectedEnterprise to decide the commit button state.
        setupProductList()

        if (selectedFlowInArea != null) {
            binding.warehouseTv.setText(selectedFlowInArea!!.areaName)
        }
        if (selectedEnterprise != null) {
            binding.enterpriseTv.setText(selectedEnterprise!!.enterpriseName)
        }

        if (savedRemarks != null) {
            binding.remarkEt.setText(savedRemarks)
        }

        // 初始化键盘Fragment
        keyboardFragment = NumberKeyboardFragment().also { it.setInputType(0) }
        // The fragment is placed in the keyboard container, and the panel stays hidden until a
        // quantity field is tapped.
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        binding.keyboardLl.visibility = View.GONE

        return super.onFirstWindowFocus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            6661 -> {
                if (resultCode == RESULT_OK) {
                    val title = data?.getStringExtra("title")
                    // Both pickers return under 6661, so the title extra decides which selection
                    // to apply. A missing selection list makes the non-null assertion throw.
                    if (title == getString(R.string.please_select_flow_out_area)) {
                        val list = data?.getSerializableExtra("select_data") as ArrayList<String>?
                        if (ListUtils.isNotEmpty(list!!)) {
                            val item = list[0]
                            selectFlowOutArea(item)
                            refreshTotals()
                        }
                    } else if (title == getString(R.string.select_enterprise)) {
                        val list = data?.getSerializableExtra("select_data") as ArrayList<String>?
                        if (ListUtils.isNotEmpty(list!!)) {
                            val item = list[0]
                            selectEnterprise(item)
                            refreshTotals()
                        }
                    }
                }
            }
            6669 -> {
                // Handled whatever the result code is. A missing extra or null data falls back to
                // position 0.
                val pos = data?.getIntExtra("returnsOrderItemPosition", 0) ?: 0
                refreshItem(pos)
            }
        }
    }

    /**
     * With unsaved items, asks whether to keep them. Cancel and the negative button clear all
     * shared state, and keep stores the remarks. Each option then calls finish() again, which now
     * reaches super.finish() because the items are empty or committed is true.
     */
    override fun finish() {
        if (!committed && items.isNotEmpty()) {
            val wfl = WarningDialogFragment.newInstance(getString(R.string.is_temporary_storage_product_list))
            wfl.show(this)
            wfl.setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onCancel() {
                    items.clear()
                    selectedFlowInArea = null
                    selectedEnterprise = null
                    savedRemarks = null

                    finish()

                }

                override fun onNegative(data: Intent?) {
                    items.clear()
                    selectedFlowInArea = null
                    selectedEnterprise = null
                    savedRemarks = null
                    finish()
                }

                override fun onConfirm(data: Intent?) {
                    committed = true
                    // Copies the text into a new Editable, so the stored remarks are separate from
                    // this activity's field.
                    savedRemarks = Editable.Factory.getInstance().newEditable(binding.remarkEt.getText().toString())
                    finish()
                }

            })
        } else {
            super.finish()
        }
    }

    // ---- 事件总线 ----

    @Subscribe
    fun onHttpRespond(httpRespond: ApiRespondData<*>) {
        // 验证tag是否一致
        if (requestTags.contains(httpRespond.tag)) {
            // Responses whose tag this activity did not register are ignored, and so is the
            // loading indicator for them.
            dismissLoading()
            if (httpRespond.isSuccess) {
                if (httpRespond.tag.contains("pos/v1/EnterpriseWarehouse/CreateProductRequestAndRation")) {
                    showToastById(R.string.commit_success)
                    // Tells other bus subscribers about the new order with an event of type -900.
                    BusProvider.getInstance().post(WarehouseJobEvent().also {it.type = -900})

                    // Clearing the items first lets finish() close the screen without the
                    // keep-or-discard dialog.
                    items.clear()
                    setResult(RESULT_OK)
                    finish()
                }
            } else {
                // For failed responses with a matching tag, every error message is shown.
                showToast(httpRespond.getAllErrorMessage())
            }
        }
    }

    /**
     * Events tagged for another log tag are ignored, while untagged events are handled. Type -887
     * opens the flow-out area picker.
     */
    @Subscribe
    fun onWarehouseJobEvent(event: WarehouseJobEvent) {
        if (event.tag != null && !logTag.equals(event.tag)) return
        when (event.type) {
            -887 -> {
                showFlowOutAreaPicker()
            }
        }
    }
}
