package cn.valririo.www.android_phone_pos.activity.message

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.garravan.valririo.sync.entity.SyncNotification
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_message_system.*
import app.repo.SystemNotificationRepo
import app.ui.ResourceUtil

class MessageSystemActivity : BaseActivity() {
    private var notifications = ArrayList<SyncNotification>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_system)
    }

    /**
     * Reloaded on each resume so a notification opened in the detail screen shows its new state on
     * return.
     */
    override fun onResume() {
        super.onResume()
        notifications = SystemNotificationRepo.instance().searchDatas()
        // With no notifications, no adapter is set and the list stays empty.
        if (ListUtil.isNotEmpty(notifications)) {

            data_rv.layoutManager = LinearLayoutManager(activeActivity)
            data_rv.addItemDecoration(
                RecyclerViewItemDecoration(
                    ResourceUtil.resolveAttrColor(activeActivity, R.attr.gray08),
                    2,
                    ResourceUtil.dimenPx(R.dimen.dp_20)
                )
            )

            val adapter = object : CommonRecyclerViewAdapter<SyncNotification>(
                activeActivity,
                notifications,
                R.layout.item_message_system
            ) {
                override fun convert(holder: ViewHolder, item: SyncNotification, position: Int) {
                    holder.setText(R.id.title_tv, item.title)
                    holder.setText(R.id.date_time_tv, item.createdDatetime)

                    // Title and time are written to both sections, so whichever section is shown
                    // has them.
                    holder.setText(R.id.title_tv2, item.title)
                    holder.setText(R.id.date_time_tv2, item.createdDatetime)

                    // Both sections are hidden first and then exactly one is shown, so a recycled
                    // row never shows both.
                    holder.setVisible(R.id.read_ll, View.GONE)
                    holder.setVisible(R.id.common_ll, View.GONE)
                    // Status 0 shows the common section. Any other value shows the read section,
                    // and the detail screen calls markRead with 1.
                    if (item.status == 0) {
                        holder.setVisible(R.id.common_ll, View.VISIBLE)
                    } else {
                        holder.setVisible(R.id.read_ll, View.VISIBLE)
                    }
                }

            }
            // Passes the tapped notification under the "data" key, which
            // MessageSystemDetailActivity reads back as a Serializable.
            adapter.setOnItemClickListener { view, holder, position ->
                startActivity(
                    Intent(activeActivity, MessageSystemDetailActivity::class.java).putExtra(
                        "data",
                        notifications[position]
                    )
                )
            }
            data_rv.adapter = adapter
        }
    }
}
