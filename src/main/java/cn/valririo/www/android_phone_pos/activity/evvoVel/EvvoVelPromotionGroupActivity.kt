package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.config.CurrencyConfig
import app.config.UserSession
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkRestaurantTable

/**
 * A promotion group row of the dish cart (ActivityNavigator.startPromotionGroup, request 299): the group's dishes
 * with their amounts and its total, for the table. OK keeps the group; remove takes its dishes off the cart. Either
 * answers RESULT_OK with the row's "position", which the cart hands up to the ordering screen (its result 100).
 */
class EvvoVelPromotionGroupActivity : EvvoVelPopBaseActivity() {

    private var position = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evvo_vel_promotion_group)
        position = intent.getIntExtra("position", -1)
        val table = intent.getSerializableExtra("table") as? SdkRestaurantTable
        val group = UserSession.configHolder.groupProducts[position]

        findViewById<TextView>(R.id.title_tv).text = listOfNotNull(table?.tableFullName, group.groupName).joinToString("  ")
        findViewById<ListView>(R.id.product_ls).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            group.groupProducts.map {
                "${it.sdkProduct.name} x${NumberUtil2.formatNumber(it.qty)}  ${CurrencyConfig.symbol}${NumberUtil2.formatAmount(it.amount)}"
            })
        findViewById<TextView>(R.id.total_amount_tv).text = CurrencyConfig.symbol + NumberUtil2.formatAmount(group.groupSubtotal)
        findViewById<android.view.View>(R.id.ok_btn).setOnClickListener { answer() }
        findViewById<android.view.View>(R.id.delete_btn).setOnClickListener {
            UserSession.AppConfigHolder.removeGroupProduct(position, true)
            answer()
        }
    }

    private fun answer() {
        setResult(Activity.RESULT_OK, Intent().putExtra("position", position))
        finish()
    }
}
