/*
 * Shows the scheduled product price changes from ProductScheduleCache as a list once the window
 * first gains focus. The cached details are read first. Only when that list is non-empty does the
 * screen trigger ProductScheduleSync and MessageStatusHelper refreshes and then attach a layout
 * manager, a divider and an adapter to data_rv. The adapter is built on the list read before those
 * refresh calls, and each row shows the product's name, barcode, old and preset prices with the
 * currency symbol, and the execution time.
 */
package cn.valririo.www.android_phone_pos.activity.message

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.ProductPriceScheduleDetailVo
import f5.MessageStatusHelper
import app.config.CurrencyConfig
import kotlinx.android.synthetic.main.activity_message_product_price_schedule.*
import app.repo.ProductScheduleCache
import app.repo.ProductScheduleSync
import app.ui.ResourceUtil

/**
 * 商品计划价格
 */

class MessageProductProductScheduleActivity : BaseActivity() {
    /**
     * Starts as an empty list and is replaced in onFirstWindowFocus; the adapter keeps a reference
     * to whatever list is assigned there.
     */
    private var scheduleDetails: List<ProductPriceScheduleDetailVo> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_product_price_schedule)
    }

    override fun onFirstWindowFocus(): Boolean {

        scheduleDetails = ProductScheduleCache.instance().productPriceScheduleDetailVos()
        // If the cache returns an empty list, no layout manager or adapter is attached and no
        // refresh is triggered, so the RecyclerView stays blank.
        if (ListUtil.isNotEmpty(scheduleDetails)) {
            ProductScheduleSync.instance().refresh()
            MessageStatusHelper.refresh()

            data_rv.layoutManager = LinearLayoutManager(activeActivity)
            // The divider colour is resolved from the gray08 theme attribute at runtime, so it
            // follows the current theme, and the dp_20 dimension is converted to pixels before it
            // is passed in.
            data_rv.addItemDecoration(
                RecyclerViewItemDecoration(
                    ResourceUtil.resolveAttrColor(activeActivity, R.attr.gray08),
                    2,
                    ResourceUtil.dimenPx(R.dimen.dp_20)
                )
            )

            data_rv.adapter = object : CommonRecyclerViewAdapter<ProductPriceScheduleDetailVo>(
                activeActivity,
                scheduleDetails,
                R.layout.item_message_product_price_schedule
            ) {
                // Binds one row per schedule entry, and the views are filled only from the item's
                // own fields.
                override fun convert(holder: ViewHolder, item: ProductPriceScheduleDetailVo, position: Int) {
                    holder.setText(R.id.name_tv, item.productName)
                    holder.setText(R.id.barcode_tv, item.productBarcode)
                    // Both prices are formatted by NumberUtil2.formatMoney and prefixed with
                    // CurrencyConfig.symbol, so the old and preset prices always share the same
                    // format.
                    holder.setText(
                        R.id.original_sell_price_tv,
                        CurrencyConfig.symbol + NumberUtil2.formatMoney(item.oldSellPrice)
                    )
                    holder.setText(
                        R.id.preset_sell_price_tv,
                        CurrencyConfig.symbol + NumberUtil2.formatMoney(item.presetPrice)
                    )
                    holder.setText(R.id.execution_time_tv, item.executionTime)
                }

            }
        }
        // Returns the base result whether or not the list was populated.
        return super.onFirstWindowFocus()
    }
}
