/*
 * A new customer returns order, opened from the returns claim list's create button. The lines are
 * kept in state.items, which the add screen (AddReturnsActivity) fills; the enterprise is picked
 * from the server's list; the order is sent either to wait for its receipt or received at once.
 */
package cn.valririo.www.android_phone_pos.sales_returns

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiConfig
import api.ApiRequest
import app.config.UserSession
import app.navigation.ListActivityLauncher
import callback.ApiCallback
import cn.valririo.www.android_phone_pos.OrderLines
import cn.valririo.www.android_phone_pos.PopFlowRequestSelect
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityCreateReturnsOrderBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.Enterprise
import cn.valririo.www.mo.warehose.ReturnsOrder
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.mo.warehose.ReturnsStockOrder
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * Holds no lines of its own. It shows and edits the shared state, fetches the enterprises when
 * first needed, and commits through the bus under its request tag.
 */
class CreateOrderActivity : WarehouseBaseActivity(), View.OnClickListener {

    /** What the create and add screens share: the order's lines and its enterprise. */
    class State {
        /**
         * The one list both screens read and write. The recycler adapter is built over this same
         * instance, so lines the add screen puts here appear once notifyDataSetChanged runs.
         */
        val items = ArrayList<ReturnsOrderItem>()
        var selectedEnterprise: Enterprise? = null
    }

    companion object {
        /**
         * Kept in the companion, so it outlasts this activity. Leaving with back keeps the lines
         * and the enterprise for the next create screen, and only a successful commit clears them.
         */
        val state = State()
    }

    private lateinit var binding: ActivityCreateReturnsOrderBinding
    private lateinit var adapter: CommonRecyclerViewAdapter<ReturnsOrderItem>
    /**
     * Filled from the server and matched by name when the picker answers. While it is empty, a tap
     * on the enterprise row fetches it again.
     */
    private val enterprises = ArrayList<Enterprise>()
    /**
     * Sums of the typed quantities, rebuilt by refreshTotals and reused by the commit dialog.
     */
    private var total = BigDecimal.ZERO
    private var giftTotal = BigDecimal.ZERO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateReturnsOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.create_returns_order_title)
    }

    override fun onFirstWindowFocus(): Boolean {
        findViewById<View>(R.id.back_iv).setOnClickListener(this)
        binding.selectEnterpriseLl.setOnClickListener(this)
        binding.addLl.setOnClickListener(this)
        binding.placeHolderLl.setOnClickListener(this)
        binding.commitTv.setOnClickListener(this)
        // An enterprise picked earlier, still held in the shared state, is shown again.
        state.selectedEnterprise?.let { binding.enterpriseTv.text = it.enterpriseName }
        binding.productRv.layoutManager = LinearLayoutManager(this)
        adapter = object : CommonRecyclerViewAdapter<ReturnsOrderItem>(activeActivity, state.items, R.layout.adapter_returns_product) {
            override fun convert(holder: ViewHolder, item: ReturnsOrderItem, position: Int) {
                holder.setText(R.id.name_tv, item.productName)
                holder.setText(R.id.barcode_tv, item.productBarcode)
                holder.setText(R.id.category_tv, item.productCategoryName)
                // Each change to the field writes the quantity into its line and recounts, so the
                // totals and the commit button follow the typing.
                OrderLines.bindQuantity(holder.getView(R.id.qty_et), item.currentFlowInQty) {
                    item.currentFlowInQty = it
                    refreshTotals()
                }
                OrderLines.bindQuantity(holder.getView(R.id.qty_gif_et), item.currentFlowInGifQty) {
                    item.currentFlowInGifQty = it
                    refreshTotals()
                }
            }
        }
        binding.productRv.adapter = adapter
        refreshTotals()
        return super.onFirstWindowFocus()
    }

    /**
     * Recounts from zero every time. For example, lines (3, gift 1) and (2, gift 0) give total 5
     * and giftTotal 1, and the count reads 2.
     */
    private fun refreshTotals() {
        total = BigDecimal.ZERO
        giftTotal = BigDecimal.ZERO
        for (item in state.items) {
            total = total.add(item.currentFlowInQty)
            giftTotal = giftTotal.add(item.currentFlowInGifQty)
        }
        binding.productCountTv.text = getString(R.string.product_count, state.items.size.toString())
        binding.flowOutQtyTv.text = getString(R.string.returns_and_gif_num, NumberUtil2.format(total), NumberUtil2.format(giftTotal))
        // With no lines the placeholder shows, and tapping it opens the add screen.
        binding.placeHolderLl.visibility = if (state.items.isEmpty()) View.VISIBLE else View.GONE
        binding.productRv.visibility = if (state.items.isEmpty()) View.GONE else View.VISIBLE
        // Commit needs an enterprise and at least one line. Whether any quantity is positive is
        // checked only when commit is tapped.
        binding.commitTv.isEnabled = state.selectedEnterprise != null && state.items.isNotEmpty()
    }

    private fun loadEnterprises() {
        showLoadingById(R.string.loading)
        val tag = "pos/v1/EnterpriseWarehouse/GetEnterpriseList"
        val map = HashMap<String, Any?>(ApiConfig.commonParams)
        map["pageIndex"] = 1
        // A single page of up to 6000 entries is asked for, and no further page is requested.
        map["pageSize"] = 6000
        ManagerApp.getRequestQueue().add(ApiRequest<Any>(ApiConfig.buildUrl(ApiConfig.baseUrl, tag), map, Array<Enterprise>::class.java, tag, object : ApiCallback {
            override fun error(response: ApiRespondData<*>?) {
                dismissLoading()
                showToast(response?.message ?: getString(R.string.net_error_warning))
            }

            override fun success(response: ApiRespondData<*>?) {
                dismissLoading()
                if (response!!.isSuccess) {
                    @Suppress("UNCHECKED_CAST")
                    enterprises.addAll(response.result as Array<Enterprise>)
                    showEnterprisePicker()
                } else {
                    showToast(response.allErrorMessage)
                }
            }
        }))
    }

    private fun showEnterprisePicker() {
        // An empty answer leaves the list empty, so the next tap asks the server again.
        if (enterprises.isEmpty()) {
            showToastById(R.string.enterprise_null)
            return
        }
        // The names go to the single-select list. The choice is read back in the 6661 branch of
        // onActivityResult, where the name is mapped back to its Enterprise.
        ListActivityLauncher.startSingleSelectCommon(activeActivity, getString(R.string.select_enterprise), enterprises.map { it.enterpriseName }, ArrayList(), true)
    }

    /** needConfirm 1 leaves the order waiting for its receipt, 0 receives it at once. */
    private fun commitOrder(needConfirm: Int) {
        showLoadingById(R.string.commit_ing)
        val tag = "pos/v1/EnterpriseWarehouse/CreateProductRequestReturn"
        val order = ReturnsStockOrder()
        // Reached only from the commit button, which refreshTotals enables only while an
        // enterprise is set.
        order.enterpriseUid = state.selectedEnterprise!!.uid
        order.cashierUid = UserSession.getCashierUid()
        order.remarks = binding.remarkEt.text.toString()
        order.needCorfirm = needConfirm
        // Lines with both quantities zero are dropped, but a line with only a gift quantity is
        // sent. For example, (0, gift 2) goes out and (0, 0) does not.
        order.items = state.items.filter { it.currentFlowInQty.signum() != 0 || it.currentFlowInGifQty.signum() != 0 }.map {
            ReturnsStockOrder.Item().apply {
                productUid = it.productUid
                productUnitName = it.productUnitBaseName
                productUnitPrice = it.productUnitPrice
                quantity = it.currentFlowInQty
                giftUnitQuantity = it.currentFlowInGifQty
            }
        }
        val map = HashMap<String, Any?>(ApiConfig.commonParams)
        map["returnOrder"] = order
        // No callback is given here. The reply arrives on the bus in onHttpRespond, which keeps it
        // only because this tag is added to requestTags below.
        ManagerApp.getRequestQueue().add(ApiRequest<Any>(ApiConfig.buildUrl(ApiConfig.baseUrl, tag), map, ReturnsOrder::class.java, tag))
        addRequestTag(tag)
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        // Replies to other requests on the bus are ignored.
        if (!requestTags.contains(data.tag)) return
        dismissLoading()
        if (!data.isSuccess) {
            showToast(data.allErrorMessage)
            return
        }
        showToastById(R.string.commit_success)
        // Clearing the shared state lets the next create screen start empty. RESULT_OK tells the
        // returns list to fetch again.
        state.items.clear()
        state.selectedEnterprise = null
        setResult(RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Taken only when the result's title is the enterprise prompt. A name with no match in
            // enterprises changes nothing, but the totals still refresh.
            6661 -> if (resultCode == RESULT_OK && data?.getStringExtra("title") == getString(R.string.select_enterprise)) {
                val names = data!!.getSerializableExtra("select_data") as ArrayList<*>?
                enterprises.firstOrNull { it.enterpriseName == names?.firstOrNull() }?.let {
                    state.selectedEnterprise = it
                    binding.enterpriseTv.text = it.enterpriseName
                }
                refreshTotals()
            }
            // Back from the add screen: the lines it added or changed are shown.
            6669 -> {
                adapter.notifyDataSetChanged()
                // The add screen may give the position of the line it touched. Without it, the
                // list scrolls to the top.
                binding.productRv.scrollToPosition(data?.getIntExtra("returnsOrderItemPosition", 0) ?: 0)
                refreshTotals()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.select_enterprise_ll -> if (enterprises.isEmpty()) loadEnterprises() else showEnterprisePicker()
            R.id.add_ll, R.id.place_holder_ll -> startActivityForResult(Intent(activeActivity, AddReturnsActivity::class.java), 6669)
            R.id.commit_tv -> {
                // Only the main quantity counts here, so lines with a gift quantity alone do not
                // pass, although commitOrder would send them.
                if (state.items.none { it.currentFlowInQty.signum() > 0 }) {
                    showToastById(R.string.need_flow_in_qty)
                    return
                }
                val dialog = PopFlowRequestSelect()
                // Shows the line count and the total plus gift. For example, 2 lines with 5 and
                // gift 1 read "2" and "6".
                dialog.setContentInfo(getString(R.string.purchase_return_hit_affirm, state.items.size.toString(), NumberUtil2.format(total.add(giftTotal))),
                    getString(R.string.flow_in_need_affirm), getString(R.string.flow_in_direct))
                dialog.show(activeActivity)
                dialog.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onCancel() {}
                    // The negative button leaves the order waiting for its receipt, and confirm
                    // receives it at once.
                    override fun onNegative(data: Intent?) = commitOrder(1)
                    override fun onConfirm(data: Intent?) = commitOrder(0)
                })
            }
        }
    }
}
