/*
 * Shows one stock-flow record passed in through the launching intent: a header with order number,
 * the two companies, item count and total quantity, status, remarks and a money total, followed by
 * a list of its items. onCreate reads the record into stockFlowDetail, then setData fills the
 * header and wires the copy and print buttons, and setupRecyclerView builds FlowProductAdapter
 * over the record's items. The record is the shared state: the header, the adapter's rows and the
 * print button all read it, and each row also checks its stockflowTypeNumber. If the extra is
 * missing or of another type, the screen closes before either setup step runs.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityFlowInHistoryDetailBinding
import cn.valririo.www.android_phone_pos.databinding.AdapterFlowHistoryProductBinding
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkStockFlowDetail
import cn.valririo.www.vo.SdkStockFlowItemExtVariance
import app.config.CurrencyConfig
import app.config.EventBusHolder
import app.config.UserSession
import app.repo.ProductDao
import app.checkout.SellingManager
import cn.valririo.www.hardware.printer.oject.StockFlowPrint
import java.io.Serializable
import java.math.BigDecimal

class FlowInHistoryDetailActivity : BaseActivity() {
    /**
     * Set once in onCreate; every later reader relies on it being non-null because onCreate
     * finishes early otherwise.
     */
    private var stockFlowDetail: SdkStockFlowDetail? = null
    private lateinit var binding: ActivityFlowInHistoryDetailBinding

    private lateinit var flowAdapter: FlowProductAdapter

    /**
     * Binds each SdkStockFlowItemExtVariance to one row of adapter_flow_history_product; mDataList
     * holds the same items list the activity passes in.
     */
    inner class FlowProductAdapter(dataList: List<SdkStockFlowItemExtVariance>, recyclerView: RecyclerView) : BaseRecyclerViewAdapter<SdkStockFlowItemExtVariance>(dataList, recyclerView) {
        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ViewHolder) {
                holder.bind(position)
            }
        }

        override fun getViewType(position: Int): Int {
            // Every position uses the same single row type.
            return 1
        }

        override fun createHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            return ViewHolder(LayoutInflater.from(this@FlowInHistoryDetailActivity).inflate(R.layout.adapter_flow_history_product, parent, false))
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(position: Int) {
                // Binds the view fresh on every call rather than keeping the binding in the
                // holder.
                val binder = AdapterFlowHistoryProductBinding.bind(itemView)
                val stockFlowItem = mDataList[position]
                binder.okItemBarcodeTv.text = stockFlowItem.barcode
                binder.okItemNameTv.text = stockFlowItem.productName

                // The buy price is only shown to users holding this permission
                if (UserSession.hasAuth(1376879633495704861L)) {
                    binder.okBuyPriceTv.text = "${CurrencyConfig.symbol}${NumberUtil2.formatMoney(stockFlowItem.buyPrice)}"
                } else {
                    binder.okBuyPriceTv.text = "***"
                }

                binder.okSellPriceTv.text = CurrencyConfig.symbol + NumberUtil2.formatMoney(stockFlowItem.sellPrice)

                // A unit uid with no known name yields an empty suffix, so the quantity shows as
                // the formatted number alone.
                var productUnit = UserSession.getUnitName(stockFlowItem.productUnitUid)
                if (productUnit == null) {
                    productUnit = ""
                }
                binder.okQuantityTv.text = NumberUtil2.formatQty(stockFlowItem.updateStock, "0", 3, true) + productUnit

                // Only strictly positive gift quantities show the gift row; the else branch is
                // needed because a recycled holder may still show the row from an earlier item.
                if (hasGiftQuantity(stockFlowItem.giftBaseUnitQuantity)) {
                    binder.okGiftRl.visibility = View.VISIBLE
                    binder.okGiftQuantityTv.text = NumberUtil2.formatQty(stockFlowItem.giftBaseUnitQuantity, "0", 3, true) + productUnit
                } else {
                    binder.okGiftRl.visibility = View.GONE
                }

                // Hidden first so a recycled row keeps no attribute text when the product lookup
                // below finds nothing.
                binder.okSkuAttrTv.visibility = View.GONE

                // The row label depends on the record type: 12 takes flow_in_qty_tv, any other
                // value flow_out_check_qty.
                if (stockFlowDetail!!.stockflowTypeNumber == 12) {
                    binder.okStockTipsTv.setText(R.string.flow_in_qty_tv)
                } else {
                    binder.okStockTipsTv.setText(R.string.flow_out_check_qty)
                }

                val product: SdkProduct? = ProductDao.getInstance().findProductByUid(stockFlowItem.productUid)
                if (product != null) {
                    val attrText = SellingManager.getProductAttrTextPlain(product)
                    if (!TextUtils.isEmpty(attrText)) {
                        binder.okSkuAttrTv.visibility = View.VISIBLE
                        binder.okSkuAttrTv.text = attrText
                    } else {
                        binder.okSkuAttrTv.visibility = View.GONE
                    }
                }
            }

            /**
             * Null-tolerant check: 0.5 gives true, while null, 0 or -1 give false.
             */
            private fun hasGiftQuantity(giftQuantity: BigDecimal?): Boolean {
                return if (giftQuantity == null) {
                    false
                } else {
                    giftQuantity > BigDecimal.ZERO
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = ActivityFlowInHistoryDetailBinding.inflate(this.layoutInflater, null, false)
        this.setContentView(binding.root)


        // The extra under key "product" must be an SdkStockFlowDetail; anything else is treated
        // the same as no extra.
        val flowDetailExtra: Serializable? = intent.getSerializableExtra("product")
        this.stockFlowDetail = if (flowDetailExtra is SdkStockFlowDetail) flowDetailExtra else null
        if (stockFlowDetail == null) {
            showToastById(R.string.product_flow_null)
            finish()
            // Returning here keeps setData and setupRecyclerView from running against a null
            // record.
            return
        }
        setData()
        setupRecyclerView()
    }

    private fun setData() {
        binding.okFlowNumberTv.text = stockFlowDetail!!.orderNumber.toString()

        // Joins the two company values with an arrow, so "A" and "B" give "A → B".
        var departments = stockFlowDetail!!.operatorUserCompany
        departments += " → ${stockFlowDetail!!.toUserCompany}"
        binding.okUserTv.text = departments

        var quantityTotal = ""
        // The total quantity is the sum of updateStock over the items: items of 3 and 1.5 give
        // 4.5, which formatQty formats and flow_detail_total_cnt places beside the count 2. With
        // no items, the count 0 and "0" are used.
        if (stockFlowDetail!!.items.isNotEmpty()) {
            val stock = stockFlowDetail!!.items.sumOf { it.updateStock }
            quantityTotal = getString(R.string.flow_detail_total_cnt, stockFlowDetail!!.items.size, NumberUtil2.formatQty(stock, "0", 3, true))
        } else {
            quantityTotal = getString(R.string.flow_detail_total_cnt, 0, "0")
        }
        binding.okCreateTimeTv.text = "${stockFlowDetail!!.createdDateTime}  $quantityTotal"

        // The remark row is hidden when remarks are empty, but its text is still set below.
        if (TextUtils.isEmpty(stockFlowDetail!!.remarks)) {
            binding.okRemarkRl.visibility = View.GONE
        } else {
            binding.okRemarkRl.visibility = View.VISIBLE
        }
        binding.okRemarkDetailTv.text = stockFlowDetail!!.remarks

        // confirmed values 0 to 3 map to the unconfirmed, confirmed, declined and rejected labels.
        // Only 1 and 3 set the selected state, and any other value leaves the status view
        // untouched.
        when (stockFlowDetail!!.confirmed) {
            0 -> {
                binding.okFlowStatusTv.isSelected = false
                binding.okFlowStatusTv.text = "未确认"
            }

            1 -> {
                binding.okFlowStatusTv.isSelected = true
                binding.okFlowStatusTv.text = "已确认"
            }

            2 -> {
                binding.okFlowStatusTv.isSelected = false
                binding.okFlowStatusTv.text = "已拒绝"
            }

            3 -> {
                binding.okFlowStatusTv.isSelected = true
                binding.okFlowStatusTv.text = "被拒绝"
            }

            else -> {}
        }

        // Copies the current remarks to the clipboard as plain text labelled flowRemark.
        binding.okFlowRemarksCopyTv.setOnClickListener {
            val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.setPrimaryClip(ClipData.newPlainText("flowRemark", stockFlowDetail!!.remarks))
            ManagerApp.getInstance().showToast(R.string.remark_copy_success)
        }

        // The money total sums buyPrice times updateStock over the items: 2.50 × 4 plus 1.00 × 3
        // gives 13.00, and an empty list leaves it at zero.
        var totalAmount = BigDecimal.ZERO
        if (ListUtil.isNotEmpty(stockFlowDetail!!.items)) {
            for (item in stockFlowDetail!!.items) {
                totalAmount = totalAmount.add(item.buyPrice.multiply(item.updateStock))
            }
        }

        // Type 13 uses flow_detail_total_amount as the label format and any other type uses
        // flow_in_detail_total_amount; both receive the currency symbol followed by the formatted
        // total.
        if (stockFlowDetail!!.stockflowTypeNumber == 13) {
            binding.okTotalTv.text = getString(R.string.flow_detail_total_amount, CurrencyConfig.symbol + NumberUtil2.formatMoney(totalAmount))
        } else {
            binding.okTotalTv.text = getString(R.string.flow_in_detail_total_amount, CurrencyConfig.symbol + NumberUtil2.formatMoney(totalAmount))
        }

        // Printing posts the whole record on the event bus as a StockFlowPrint; this screen does
        // no printing itself.
        binding.okPrintBtn.setOnClickListener {
            val stockFlowPrint = StockFlowPrint(stockFlowDetail!!)
            EventBusHolder.bus.post(stockFlowPrint)
        }
    }

    private fun setupRecyclerView() {
        // The adapter receives the whole item list at once, and loadMoreEnd is called right away
        // because this screen fetches nothing more.
        val stockFlowItemList = stockFlowDetail!!.items
        flowAdapter = FlowProductAdapter(stockFlowItemList, binding.recyclerView)
        flowAdapter.setShowFooter(true)
        flowAdapter.setFooterType(1)
        flowAdapter.loadMoreEnd()

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.addItemDecoration(RecyclerViewItemDecoration(1, 0))
        binding.recyclerView.adapter = flowAdapter

        // An empty list leaves the toggle view showing the no_product_list text at size 20;
        // otherwise the list is shown and the toggle view is hidden.
        if (ListUtil.isEmpty(stockFlowDetail!!.items)) {
            binding.okToggleView.setEmptyText(getString(R.string.no_product_list))
            binding.okToggleView.setEmptyTextSize(20F)
        } else {
            binding.recyclerView.visibility = View.VISIBLE
            binding.okToggleView.visibility = View.GONE
        }

        // Item clicks go to onItemClick with the row position.
        flowAdapter.setOnItemClickListener { position ->
            onItemClick(position)
        }
    }

    private fun onItemClick(position: Int) {}
}
