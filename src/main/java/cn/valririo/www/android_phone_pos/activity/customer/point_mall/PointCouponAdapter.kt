/*
 * Binds each point-exchange rule row from a cursor to a coupon card in a RecyclerView. For every
 * bound row it maps the cursor to a rule, looks up the gift coupon by the rule's giftUid, and
 * fills name, validity, product scope, remaining quota and price. Tapping the row or its exchange
 * button hands the rule and coupon to the owning activity's openCouponExchange. When no coupon
 * matches, the card shows placeholders and the button is disabled.
 */
package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.CustomerApi
import app.repo.CouponDao
import app.repo.CursorEntityMapper
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.view.CursorRecyclerViewAdapter
import cn.valririo.www.vo.SdkPromotionCoupon
import deadline.statebutton.StateButton
import java.math.BigDecimal

class PointCouponAdapter(private val activity: BasePointExchangeActivity, cursor: Cursor) : CursorRecyclerViewAdapter<PointCouponAdapter.ViewHolder>(activity, cursor) {

    override fun onBindViewHolder(holder: ViewHolder, cursor: Cursor) {
        // The cursor is already positioned on this row, so the mapped rule belongs to this card
        // only.
        val rule = CursorEntityMapper.getInstance().cursorToRule(cursor)
        // 查询对应的优惠券
        val coupons = CouponDao.getInstance().searchData("uid=?", arrayOf(rule.giftUid.toString()))
        if(coupons?.isNotEmpty() == true) {
            val coupon = coupons[0] as SdkPromotionCoupon
            holder.itemView.findViewById<TextView>(R.id.name_tv).text = coupon.name
            val beginDate = coupon.startDate
            val endDate = coupon.endDate
            // Only the first ten characters of each date-time are shown, so both strings must be
            // at least that long when non-empty.
            if (beginDate?.isNotEmpty() == true && endDate?.isNotEmpty() == true) {
                holder.itemView.findViewById<TextView>(R.id.datetime_tv).text =
                        activity.getText(R.string.validity_date).toString() + beginDate.substring(0, 10) + " - " + endDate.substring(0, 10)
            } else {
                holder.itemView.findViewById<TextView>(R.id.datetime_tv).text =
                        activity.getText(R.string.validity_date).toString() + "使用时间无限制"
            }
            holder.itemView.findViewById<TextView>(R.id.scope_tv).text = "商品范围: " + CustomerApi.getCouponScope(coupon.uid)

            // A per-person limit of 0 shows only the remaining total; for example, maxQuantity 50
            // and exchangedQuantity 12 shows 38.
            if (rule.exchangePersonLimit == 0) {
                holder.itemView.findViewById<TextView>(R.id.info_tv).text = activity.getString(R.string.point_exchange_coupon_remainder, rule.maxQuantity - rule.exchangedQuantity)
            } else {
                holder.itemView.findViewById<TextView>(R.id.info_tv).text = activity.getString(R.string.point_exchange_coupon_remainder_limit, (rule.maxQuantity - rule.exchangedQuantity), rule.exchangePersonLimit)
            }

            // 兑换信息
            if (rule.amountToExchange == null || rule.amountToExchange <= BigDecimal.ZERO) {
                holder.itemView.findViewById<TextView>(R.id.pay_info_tv).text =
                        rule.pointToExchange.toString() + "积分"
                holder.itemView.findViewById<TextView>(R.id.pay_info_tv).setPadding(0, ResourceUtil.dpToPx(8), 0, ResourceUtil.dpToPx(8))
            } else {
                holder.itemView.findViewById<TextView>(R.id.pay_info_tv).text =
                        rule.pointToExchange.toString() + "积分" + "\n+\n" + rule.amountToExchange.toString() + "元"
                holder.itemView.findViewById<TextView>(R.id.pay_info_tv).setPadding(0, ResourceUtil.dpToPx(4), 0, ResourceUtil.dpToPx(4))
            }

            // Holders are recycled, so the button must be re-enabled here after a missing-coupon
            // row may have disabled it.
            holder.itemView.findViewById<StateButton>(R.id.exchange_btn).isEnabled = true
        } else {
            holder.itemView.findViewById<TextView>(R.id.name_tv).text = "找不到对应的优惠券"
            holder.itemView.findViewById<TextView>(R.id.datetime_tv).text = "--"
            holder.itemView.findViewById<TextView>(R.id.scope_tv).text = "--"
            holder.itemView.findViewById<TextView>(R.id.info_tv).text = "--"
            holder.itemView.findViewById<TextView>(R.id.pay_info_tv).text = "--"
            holder.itemView.findViewById<StateButton>(R.id.exchange_btn).isEnabled = false
        }

        // The listeners are set again on each bind so they capture this row's rule and coupon list
        // rather than those of the holder's previous row.
        holder.itemView.setOnClickListener { v ->
            if(coupons?.isNotEmpty() == true) {
                activity.openCouponExchange(rule, coupons[0] as SdkPromotionCoupon)
            } else {
                activity.showToast("找不到对应的优惠券")
            }
        }

        holder.itemView.findViewById<StateButton>(R.id.exchange_btn).setOnClickListener { v ->
            if(coupons?.isNotEmpty() == true) {
                activity.openCouponExchange(rule, coupons[0] as SdkPromotionCoupon)
            } else {
                activity.showToast("找不到对应的优惠券")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false lets RecyclerView attach the view itself while the parent still supplies
        // layout parameters.
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_customer_point_mall_coupon, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
