package app.evvovel.order

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.view.PredicateLayout

/** Shows an order line's tags (one chip each), remark, kitchen state and marks, hiding each when there is none. */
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

    /** The table fee and service fee lines the till adds itself: no kitchen state, never given away. */
    @JvmStatic
    fun isSpecialProduct(productUid: Long): Boolean = productUid == 999912388869479999L || productUid == 88881238886947888L

    /** Where the kitchen is with the dish: the state's word and colour. */
    @JvmStatic
    fun bindDishesStatus(layout: LinearLayout, dotView: View, textView: TextView, status: DishesStatus?) {
        val (text, color) = when (status) {
            DishesStatus.DelayedProduction -> R.string.dishes_status_delayed to R.color.gray02
            DishesStatus.UrgentProduction -> R.string.urgent_production to R.color.evvoVelDishesUrgentProduction
            DishesStatus.ServeOfFood -> R.string.served to R.color.evvoVelDishesServeOfFood
            else -> R.string.dishes_status_normal to R.color.evvoVelDishesNormal
        }
        textView.setText(text)
        textView.setTextColor(ResourceUtil.getColor(color))
        dotView.setBackgroundColor(ResourceUtil.getColor(color))
        layout.visibility = View.VISIBLE
    }

    /** Marks a dish given away. */
    @JvmStatic
    fun bindSign(item: PendingOrderItem, textView: TextView) {
        textView.setText(R.string.dishes_sign_gift)
        textView.visibility = if (item.isManualGift) View.VISIBLE else View.GONE
    }

    /** Marks a dish sold by weight. */
    @JvmStatic
    fun bindWeightSign(item: PendingOrderItem, textView: TextView) {
        textView.setText(R.string.dishes_sign_weighing)
        textView.visibility = if (item.isWeighing) View.VISIBLE else View.GONE
    }
}
