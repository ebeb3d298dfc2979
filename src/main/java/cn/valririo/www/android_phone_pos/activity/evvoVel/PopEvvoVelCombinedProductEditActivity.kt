/*
 * Lets the user spread one product's quantity across the restaurant tables held in the session's
 * selling data, then hands the edited product back to the caller. The total arrives with the
 * product and is split over the tables once the window first gains focus. After that it changes in
 * two ways. Per-row buttons move one unit on a single table and on the total together. The
 * total-level click handler changes the total and re-splits it evenly, which discards per-row
 * edits. Closing packs each table with a positive quantity into the product and returns it with
 * its list position.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.checkout.vo.PropertyMergeData
import cn.valririo.www.android_phone_pos.databinding.ActivityPopEvvoVelCombinedProductEditBinding
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.PendingOrderItemCombinedTableInfo
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkRestaurantTable
import model.CombinedTableInfo
import app.config.UserSession
import app.ui.ResourceUtil
import java.math.BigDecimal

class PopEvvoVelCombinedProductEditActivity : EvvoVelPopBaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivityPopEvvoVelCombinedProductEditBinding
    private lateinit var product: Product
    /**
     * Read from the launching intent, with -1 when absent. It is only echoed back in the result.
     */
    private var position: Int = 0
    /**
     * Backing list of the adapter. It is cleared and refilled in place rather than replaced, so
     * the adapter keeps pointing at the same list.
     */
    private lateinit var combinedTableInfos: MutableList<CombinedTableInfo>
    private lateinit var combinedTables: ArrayList<SdkRestaurantTable>
    private lateinit var tableInfoAdapter: CommonRecyclerViewAdapter<CombinedTableInfo>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPopEvvoVelCombinedProductEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        product = intent.getSerializableExtra("product") as Product
        position = intent.getIntExtra("position", -1)

        binding.titleBar.setTitleName(product.sdkProduct.name)
        binding.totalQtyText.text = DecimalUtil.formatQty(product.qty)
        binding.tableList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.tableList.addItemDecoration(RecyclerViewItemDecoration(ResourceUtil.getDimen(R.dimen.dp_1), 0))
        binding.addButton.setOnClickListener(this)
        binding.subtractButton.setOnClickListener(this)
    }

    /**
     * The session tables are copied into a separate list here, and every later re-split runs over
     * that copy.
     */
    override fun onFirstWindowFocus(): Boolean {
        combinedTables = ArrayList()
        combinedTables.addAll(UserSession.configHolder.sellingData.tables)
        combinedTableInfos = ArrayList()
        combinedTableInfos.addAll(splitQtyAcrossTables(combinedTables, product.qty))
        tableInfoAdapter = object : CommonRecyclerViewAdapter<CombinedTableInfo>(
            this@PopEvvoVelCombinedProductEditActivity, combinedTableInfos, R.layout.adapter_chinese_food_pop_combined_product) {
            override fun convert(holder: ViewHolder?, item: CombinedTableInfo, position: Int) {
                holder?.setText(R.id.table_name_tv, item.table.showName)
                holder?.setText(R.id.people_cnt_tv, "${item.table.tableStatus.peopleCount}${ResourceUtil.getString(R.string.people_quantity_unit)}")
                holder?.setText(R.id.qty_tv, item.productQty.toString())
                holder?.setOnClickListener(R.id.subtract_iv) {
                    // The guard keeps a row from going below zero. Each row change moves
                    // product.qty by the same unit, so the total stays equal to the sum of the
                    // rows.
                    if (item.productQty >= BigDecimal.ONE) {
                        item.productQty = item.productQty.subtract(BigDecimal.ONE)
                        product.qty = product.qty.subtract(BigDecimal.ONE)
                        notifyItemChanged(position)
                        binding.totalQtyText.text = DecimalUtil.formatQty(product.qty)
                    }
                }
                holder?.setOnClickListener(R.id.add_iv) {
                    item.productQty = item.productQty.add(BigDecimal.ONE)
                    product.qty = product.qty.add(BigDecimal.ONE)
                    notifyItemChanged(position)
                    binding.totalQtyText.text = DecimalUtil.formatQty(product.qty)
                }

            }

        }
        binding.tableList.adapter = tableInfoAdapter
        return true
    }

    /**
     * Closing through cancel still returns RESULT_OK, so the caller receives the product with the
     * current split.
     */
    override fun onCancel() {
        val infos = arrayListOf<PendingOrderItemCombinedTableInfo>()
        combinedTableInfos.forEach {
            if (it.productQty > BigDecimal.ZERO) {
                // The two zeros are passed as given. Only the table uid, its pending order uid and
                // the row quantity come from the row.
                val info = PendingOrderItemCombinedTableInfo(it.table.tableStatus.uid, it.table.tableStatus.pendingOrderUid, 0, 0, it.productQty)
                infos.add(info)
            }
        }
        // With no positive rows, the product's existing combined table info is left unchanged.
        if (infos.isNotEmpty()) {
            product.pendingOrderItemCombinedTableInfo = PropertyMergeData()
            product.pendingOrderItemCombinedTableInfo.data.addAll(infos)
        }

        val data = Intent()
        data.putExtra("product", product)
        data.putExtra("position", position)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Unlike the row buttons, this changes the total by one and re-splits it from scratch, so any
     * uneven per-row split is lost.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.subtract_iv -> {
                if (product.qty >= BigDecimal.ONE) {
                    product.qty = product.qty.subtract(BigDecimal.ONE)
                    binding.totalQtyText.text = DecimalUtil.formatQty(product.qty)
                    combinedTableInfos.clear()
                    combinedTableInfos.addAll(splitQtyAcrossTables(combinedTables, product.qty))
                    tableInfoAdapter.notifyDataSetChanged()
                }
            }
            R.id.add_iv -> {
                product.qty = product.qty.add(BigDecimal.ONE)
                binding.totalQtyText.text = DecimalUtil.formatQty(product.qty)
                combinedTableInfos.clear()
                combinedTableInfos.addAll(splitQtyAcrossTables(combinedTables, product.qty))
                tableInfoAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Splits the quantity evenly across the tables; the remainder goes to the first tables.
     */
    private fun splitQtyAcrossTables(tables: List<SdkRestaurantTable>, productQty: BigDecimal): List<CombinedTableInfo> {
        val result = arrayListOf<CombinedTableInfo>()
        // The table list must not be empty, because BigDecimal division by zero throws
        // ArithmeticException. The quotient is integral-valued, and the remainder is below the
        // table count.
        val (quotient, remainder) = productQty.divideAndRemainder(BigDecimal(tables.size))
        for (i in tables.indices) {
            val q = when {
                // For qty 7 over 3 tables, quotient 2 and remainder 1 give 3, 2, 2. For 2.5 over 2
                // tables, quotient 1 and remainder 0.5 give 1.5 to the first table and 1 to the
                // second. So for non-negative quantities the rows sum to the total.
                remainder > BigDecimal(i) -> {
                    if (remainder < BigDecimal(i+1)) {
                        quotient.add(remainder - BigDecimal(i))
                    } else {
                        quotient + BigDecimal.ONE
                    }
                }
                else -> quotient
            }
            result.add(CombinedTableInfo(tables[i], q))
        }

        return result
    }


}
