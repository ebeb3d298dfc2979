/*
 * Fills the rows of the pay screen's list from a fixed list of PayInfoData, one row per entry.
 * getView reuses the recycled view and keeps its ViewHolder in the view's tag. bindData sets the
 * name and the signed result amount, then chooses by the entry's type whether the clear icon
 * shows, the right margin of the result, and what the info line says. The row's PayInfoData is
 * stored as the clear icon's tag.
 */
package app.checkout.payment

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.ids.ViewIds
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.util.NumberUtil2
import java.math.BigDecimal

/**
 * 支付数据适配器
 * 用于支付页面显示支付信息（如优惠券、积分等）
 */
class PayDataAdapter(
    private val activity: Activity,
    private val payDataList: List<PayInfoData>
) : BaseAdapter() {
    
    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * The arrow is drawn only on type 8 rows, at the end of the info line.
     */
    private var arrowIcon: Drawable? = ResourceUtil.getDrawable(activity, R.drawable.ic_arrow_down_gray)
    
    override fun getCount(): Int {
        return payDataList.size
    }
    
    /**
     * Returns the position, not the PayInfoData at that position.
     */
    override fun getItem(position: Int): Any {
        return position
    }
    
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(R.layout.adapter_pay_data, parent, false)
        // The first binding of a view creates a holder and stores it in the tag; later reuse finds
        // it there.
        val holder = view.tag as ViewHolder? ?: ViewHolder(view).also { view.tag = it }
        
        holder.bindData(payDataList[position])
        return view
    }
    
    inner class ViewHolder(private val itemView: View) {
        private var boundData: PayInfoData? = null
        
        fun bindData(payData: PayInfoData) {
            // When the data equals the entry bound last time, nothing is updated and the row keeps
            // its current text, icon and margins.
            if (boundData == payData) {
                return
            }
            
            // 设置名称
            itemView.findViewById<TextView>(ViewIds.name_tv).text = payData.name
            
            // 设置辅助信息
            val v2: AppCompatTextView = itemView.findViewById(ViewIds.info_2_tv)
            // The info line starts hidden on each bind. Only type 0 with a coupon name or
            // ENTIRE_DISCOUNT, and type 8, show it again.
            v2.visibility = View.GONE
            
            // 设置结果金额
            itemView.findViewById<TextView>(ViewIds.result_tv).text = if (payData.result.compareTo(BigDecimal.ZERO) > 0) {
                "+" + NumberUtil2.format(payData.result)
            } else {
                // Only a result above zero gets a "+" prefix; for example, 5 shows with "+" while
                // 0 and -5 show as formatted.
                NumberUtil2.format(payData.result)
            }
            
            // 设置clear按钮
            val clearIv: ImageView = itemView.findViewById(ViewIds.clear_iv)
            // Stored on every bind, so the tag always holds the entry shown in this row.
            clearIv.tag = payData
            
            // 根据类型设置不同的显示方式
            if (payData.type == 0) {
                // For type 0 the clear icon is hidden only when the discount type is none of these
                // three and there is no coupon name. An ENTIRE_DISCOUNT row, or a row with a
                // coupon, keeps the icon.
                val showClearIcon = !(payData.discountType == cn.garravan.valririo.checkout.vo.DiscountType.ENTIRE_DISCOUNT ||
                    payData.discountType == cn.garravan.valririo.checkout.vo.DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT ||
                    payData.discountType == cn.garravan.valririo.checkout.vo.DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT)
                
                if (showClearIcon && (payData.couponName == null || payData.couponName.isEmpty())) {
                    clearIv.visibility = View.GONE
                    val resultLp = itemView.findViewById<TextView>(ViewIds.result_tv).layoutParams as LinearLayout.LayoutParams
                    // The 12 dp margin takes the hidden icon's place at the right; it is 0 while
                    // the icon shows.
                    resultLp.rightMargin = ResourceUtil.dpToPx(12)
                } else {
                    clearIv.visibility = View.VISIBLE
                    val resultLp = itemView.findViewById<TextView>(ViewIds.result_tv).layoutParams as LinearLayout.LayoutParams
                    resultLp.rightMargin = 0
                }
                
                // 设置辅助信息
                if (payData.couponName != null && payData.couponName.isNotEmpty()) {
                    // The coupon name takes priority over the ENTIRE_DISCOUNT info. Drawables are
                    // removed because a recycled view may still carry the arrow from a type 8 row.
                    v2.text = payData.couponName
                    v2.setCompoundDrawables(null, null, null, null)
                    v2.visibility = View.VISIBLE
                } else if (payData.discountType == cn.garravan.valririo.checkout.vo.DiscountType.ENTIRE_DISCOUNT) {
                    v2.text = payData.info
                    v2.setCompoundDrawables(null, null, null, null)
                    v2.visibility = View.VISIBLE
                }
            } else if (payData.type == 4) {
                // Types 4, 5 and 6 are handled the same: no clear icon, and a 12 dp right margin
                // on the result.
                clearIv.visibility = View.GONE
                val resultLp = itemView.findViewById<TextView>(ViewIds.result_tv).layoutParams as LinearLayout.LayoutParams
                resultLp.rightMargin = ResourceUtil.dpToPx(12)
            } else if (payData.type == 5) {
                clearIv.visibility = View.GONE
                val resultLp = itemView.findViewById<TextView>(ViewIds.result_tv).layoutParams as LinearLayout.LayoutParams
                resultLp.rightMargin = ResourceUtil.dpToPx(12)
            } else if (payData.type == 6) {
                clearIv.visibility = View.GONE
                val resultLp = itemView.findViewById<TextView>(ViewIds.result_tv).layoutParams as LinearLayout.LayoutParams
                resultLp.rightMargin = ResourceUtil.dpToPx(12)
            } else if (payData.type == 8) {
                clearIv.visibility = View.VISIBLE
                v2.text = payData.info
                // Intrinsic bounds give the arrow its own size; setCompoundDrawables would need
                // bounds already set on the drawable.
                v2.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowIcon, null)
                v2.visibility = View.VISIBLE
            } else {
                // 其他类型
                clearIv.visibility = View.VISIBLE
            }
            
            // Recorded last, so the early return above only matches an entry whose binding ran to
            // the end.
            boundData = payData
        }
    }
}
