package cn.valririo.www.android_phone_pos.activity.message

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.garravan.valririo.sync.entity.SyncNotification
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import coupon.CouponMerger
import app.config.UserSession
import app.repo.ProductScheduleSync
import kotlinx.android.synthetic.main.activity_message_center.*
import app.ui.ResourceUtil

/**
 * Shows the two message categories as one row each, with an icon, a title and an unread count.
 */
class MessageCenterActivity : BaseActivity() {
    companion object {
        /**
         * Row type codes. The click handler routes on these, so each row's setType must use one of
         * them.
         */
        const val TYPE_PRODUCT_PRICE_SCHEDULE = 7
        const val TYPE_SYSTEM = 8
    }

    private lateinit var adapter: CommonRecyclerViewAdapter<CouponMerger>
    private val items: MutableList<CouponMerger> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_center)
        registerBus()
        ProductScheduleSync.instance().refresh()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilt on every resume so the counts pick up messages read in the detail screens.
        loadItems()
    }

    private fun loadItems() {
        // Cleared first so that repeated resumes do not append duplicate rows.
        items.clear()
        val b = CouponMerger(1)
        b.setIconRes(R.drawable.ic_message_product_price_schedule)
        b.setCount(UserSession.messageCounts.getMsgProductPriceScheduleCount())
        b.setType(TYPE_PRODUCT_PRICE_SCHEDULE)
        val notification = SyncNotification()
        notification.title = getString(R.string.message_product_price_schedule)
        b.setNotification(notification)
        items.add(b)

        val d = CouponMerger(1)
        d.setIconRes(R.drawable.ic_message_system)
        d.setCount(UserSession.messageCounts.getMsgSystemCount())
        d.setType(TYPE_SYSTEM)
        val notification2 = SyncNotification()
        notification2.title = getString(R.string.message_system)
        d.setNotification(notification2)
        items.add(d)

        messages_recycle_view.layoutManager = LinearLayoutManager(activeActivity)
        messages_recycle_view.addItemDecoration(
            RecyclerViewItemDecoration(
                ResourceUtil.resolveAttrColor(activeActivity, R.attr.gray08),
                2,
                ResourceUtil.dimenPx(R.dimen.dp_12)
            )
        )

        adapter = object : CommonRecyclerViewAdapter<CouponMerger>(
            activeActivity,
            items,
            R.layout.item_message_center
        ) {
            override fun convert(holder: ViewHolder, item: CouponMerger, position: Int) {
                holder.setImageDrawable(
                    R.id.icon_iv,
                    this@MessageCenterActivity.resources.getDrawable(item.getIconRes())
                )
                holder.setText(R.id.title_tv, item.getNotification().title)
                holder.setText(R.id.count_tv, item.getCount().toString())
                // Reset to visible first because a recycled holder may still be hidden from
                // another row.
                holder.setVisible(R.id.count_tv, View.VISIBLE)
                // A count of zero or less hides the badge with INVISIBLE rather than GONE, so the
                // row keeps its layout space.
                if (item.getCount() <= 0) {
                    holder.setVisible(R.id.count_tv, View.INVISIBLE)
                }
            }
        }

        adapter.setOnItemClickListener { view, holder, position ->
            when (items[position].getType()) {
                TYPE_PRODUCT_PRICE_SCHEDULE -> {
                    startActivity(Intent(
                        activeActivity,
                        MessageProductProductScheduleActivity::class.java
                    ))
                }
                TYPE_SYSTEM -> {
                    startActivity(Intent(activeActivity, MessageSystemActivity::class.java))
                }
            }
        }

        messages_recycle_view.adapter = adapter
    }

}
