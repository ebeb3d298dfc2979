package app.evvovel.order

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.view.PredicateLayout

/** Shows an order line's tags (one chip each) and its remark, hiding each when there is none. */
object ItemViewBinder {

    @JvmStatic
    fun showTags(context: Context, item: PendingOrderItem, layout: PredicateLayout) {
        layout.removeAllViews()
        item.tags?.forEach { tag ->
            layout.addView(TextView(context).apply { text = tag.attributeName })
        }
        layout.visibility = if (layout.childCount > 0) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun showRemark(remark: String?, textView: TextView) {
        textView.text = remark
        textView.visibility = if (remark.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
