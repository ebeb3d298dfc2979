/*
 * Binds each joined rule/item row of the point-mall cursor to a product card. For each row it maps
 * the cursor to an entity and looks up the gift product by the rule's giftUid. It then fills the
 * name, price, points-plus-cash label and cover image. Rows whose product is not found are
 * collapsed to zero size. Clicks on the card or its exchange button hand the entity to the hosting
 * BasePointExchangeActivity. The ViewHolder keeps no child references, so views are found with
 * findViewById on every bind.
 */
package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiConfig
import app.config.CurrencyConfig
import app.repo.CursorEntityMapper
import app.repo.ProductDao
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.CursorRecyclerViewAdapter
import com.android.volley.toolbox.NetworkImageView
import deadline.statebutton.StateButton
import log.Logger
import app.ids.ViewIds
import java.math.BigDecimal

class PointProductAdapter(private val activityExchange: BasePointExchangeActivity, cursor: Cursor) :
    CursorRecyclerViewAdapter<PointProductAdapter.ViewHolder>(activityExchange, cursor) {

    /**
     * Row height is applied again on every bind, because a recycled holder may have been shrunk to
     * 0x0 by a row with no product.
     */
    private val productHeight = ResourceUtil.getDimen(R.dimen.adapter_customer_point_mall_product_height)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.adapter_customer_point_mall_product, parent, false)
        return ViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, cursor: Cursor) {
        val entity = CursorEntityMapper.getInstance().map(cursor)
        // The lookup runs on every bind. A null result means the gift product is not in the local
        // database, and the row is then hidden below.
        val product = ProductDao.getInstance().findProductByUid(entity.rule.giftUid)
        if (product != null) {
            viewHolder.itemView.findViewById<TextView>(ViewIds.name_tv).text = product.name
            viewHolder.itemView.findViewById<TextView>(ViewIds.price_tv).text =
                "${CurrencyConfig.symbol}${product.sellPrice}"
            // When the row has an item, the item's prices are used even if its amount is zero or
            // null, and the rule's amount is not checked. A positive cash amount gives three
            // lines: 200 points plus amount 5 shows "200积分", "+", "5元" with 4dp vertical padding.
            // Otherwise only the points line appears, with 8dp padding.
            when {
                entity.item != null -> {
                    if (entity.item.amountToExchange != null &&
                        entity.item.amountToExchange > BigDecimal.ZERO
                    ) {
                        viewHolder.itemView.findViewById<TextView>(ViewIds.pay_info_tv).text =
                            "${entity.item.pointToExchange}积分\n+\n${entity.item.amountToExchange}元"
                        viewHolder.itemView.findViewById<TextView>(ViewIds.pay_info_tv)
                            .setPadding(0, ResourceUtil.dpToPx(4), 0, ResourceUtil.dpToPx(4))
                    } else {
                        viewHolder.itemView.findViewById<TextView>(ViewIds.pay_info_tv).text =
                            "${entity.item.pointToExchange}积分"
                        viewHolder.itemView.findViewById<TextView>(ViewIds.pay_info_tv)
                            .setPadding(0, ResourceUtil.dpToPx(8), 0, ResourceUtil.dpToPx(8))
                    }
                }
                entity.rule.amountToExchange != null && entity.rule.amountToExchange > BigDecimal.ZERO -> {
                    viewHolder.itemView.findViewById<TextView>(ViewIds.pay_info_tv).text =
                        "${entity.rule.pointToExchange}积分\n+\n${entity.rule.amountToExchange}元"
                    viewHolder.itemView.findViewById<TextView>(ViewIds.pay_info_tv)
                        .setPadding(0, ResourceUtil.dpToPx(4), 0, ResourceUtil.dpToPx(4))
                }
                else -> {
                    viewHolder.itemView.findViewById<TextView>(ViewIds.pay_info_tv).text =
                        "${entity.rule.pointToExchange}积分"
                    viewHolder.itemView.findViewById<TextView>(ViewIds.pay_info_tv)
                        .setPadding(0, ResourceUtil.dpToPx(8), 0, ResourceUtil.dpToPx(8))
                }
            }

            val cover = product.cover
            // The image view's tag holds the path last requested for it. Rebinding a recycled
            // holder whose tag already equals the path skips a second setImageUrl.
            val tag = viewHolder.itemView.findViewById<NetworkImageView>(ViewIds.niv).tag as? String
            viewHolder.itemView.findViewById<NetworkImageView>(ViewIds.niv)
                .setDefaultImageResId(ResourceUtil.getDefaultImageResId())
            viewHolder.itemView.findViewById<NetworkImageView>(ViewIds.niv)
                .setErrorImageResId(ResourceUtil.getDefaultImageResId())
            val imgPath = cover?.path
            // An empty or null path clears the image, so the default resource shows. The tag is
            // cleared too, so a later real path always loads.
            if (StringUtil.isEmpty(imgPath)) {
                viewHolder.itemView.findViewById<NetworkImageView>(ViewIds.niv)
                    .setImageUrl(null, ManagerApp.getImageLoader())
                viewHolder.itemView.findViewById<NetworkImageView>(ViewIds.niv).tag = null
            } else if (StringUtil.isEmpty(tag) || tag != imgPath) {
                val imgUrl = ApiConfig.getImageHost() + imgPath
                Logger.info("MainProductAdapter imgUrl = $imgUrl")
                viewHolder.itemView.findViewById<NetworkImageView>(ViewIds.niv)
                    .setImageUrl(imgUrl, ManagerApp.getImageLoader())
                viewHolder.itemView.findViewById<NetworkImageView>(ViewIds.niv).tag = imgPath
            }

            // A recycled holder may come from a hidden row, so enabled state, visibility and size
            // are all restored here. The row tag is 0 for shown rows and View.GONE for hidden
            // ones.
            viewHolder.itemView.findViewById<StateButton>(ViewIds.exchange_btn).isEnabled = true
            viewHolder.itemView.tag = 0
            viewHolder.itemView.visibility = View.VISIBLE
            viewHolder.itemView.layoutParams =
                RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, productHeight)
        } else {
            // Without a product the row gets placeholder text, no image and a disabled button. It
            // is then made GONE with 0x0 layout params, so it takes no space in the list.
            viewHolder.itemView.findViewById<TextView>(ViewIds.name_tv).text = ResourceUtil.getString(R.string.product_not_found)
            viewHolder.itemView.findViewById<TextView>(ViewIds.price_tv).text = "--"
            viewHolder.itemView.findViewById<TextView>(ViewIds.pay_info_tv).text = "--"
            viewHolder.itemView.findViewById<NetworkImageView>(ViewIds.niv).setDefaultImageResId(
                ResourceUtil.getDefaultImageResId())
            viewHolder.itemView.findViewById<NetworkImageView>(ViewIds.niv).setErrorImageResId(
                ResourceUtil.getDefaultImageResId())
            viewHolder.itemView.findViewById<NetworkImageView>(ViewIds.niv)
                .setImageUrl(null, ManagerApp.getImageLoader())
            viewHolder.itemView.findViewById<NetworkImageView>(ViewIds.niv).tag = null
            viewHolder.itemView.findViewById<StateButton>(ViewIds.exchange_btn).isEnabled = false
            viewHolder.itemView.tag = View.GONE
            viewHolder.itemView.visibility = View.GONE
            viewHolder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
        }

        // Both listeners capture this bind's entity and product and act the same way. They open
        // the exchange for the entity, or only show a toast when the product is missing.
        viewHolder.itemView.setOnClickListener {
            if (product != null) {
                activityExchange.openPointExchange(entity)
            } else {
                activityExchange.showToastById(R.string.product_not_found)
            }
        }

        viewHolder.itemView.findViewById<StateButton>(ViewIds.exchange_btn).setOnClickListener {
            if (product != null) {
                activityExchange.openPointExchange(entity)
            } else {
                activityExchange.showToastById(R.string.product_not_found)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
