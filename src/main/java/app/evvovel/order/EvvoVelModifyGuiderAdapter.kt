/*
 * Feeds an expandable list that shows order batches as groups and their ordered items as children,
 * so that the guider on each item can be reviewed and changed. The map passed in is read by
 * position: a group index picks a key by the map's iteration order, and a child index picks an
 * entry in that key's list. Each child is either a single pending item or a combo, and a combo's
 * products are shown through a nested list adapter. Guider JSON on each item is parsed to show its
 * first guider. Tapping the guider area passes the group index, child index and guider uid to the
 * listener given to setListener.
 */
package app.evvovel.order

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.BaseExpandableListAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.guider.GuiderConverter
import log.Logger
import app.repo.CashierDao
import app.ui.ResourceUtil
import evvovel.DishMode
import evvovel.OrderDisplayField
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.NonScrollListView
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkGuider
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal

/**
 * 点餐详情 group
 */
class EvvoVelModifyGuiderAdapter(val context: Context, val orderMap: Map<String, List<EvvoVelGroupOrderItem>>) : BaseExpandableListAdapter() {

    private var dishMode: DishMode = DishMode.DISHES_DEFAULT
    /**
     * The cast requires the context to be an Activity; any other Context throws ClassCastException
     * when the adapter is built. The resolved color tints the unit suffix in child rows.
     */
    private val grayColor: Int = ResourceUtil.resolveAttrColor(context as Activity, R.attr.gray03)
    /**
     * Null is treated like a list that lacks the unit field, so no base unit is appended to
     * quantities.
     */
    private var productTypes: List<String>? = null
    /**
     * Optional; while it is null, taps on the guider area do nothing.
     */
    private var listener: OnGuiderSelectedListener? = null

    /**
     * Returns null for both children and groups; the holders read orderMap directly by position
     * instead.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return null
    }

    /**
     * Child and group ids are plain positions, which do not follow an item when the data changes,
     * so hasStableIds reports false.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * Inflates only when no recycled view is offered and keeps the ChildHolder in the view's tag;
     * bind always runs, so a reused row shows the new item.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val holder: ChildHolder
        val view: View
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_chinese_food_modify_guider, parent, false)
            holder = ChildHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ChildHolder
        }

        holder.bind(groupPosition, childPosition)

        return view
    }


    /**
     * Returns null for an empty string or an empty array and converts only the first parsed entry,
     * so a two-guider array shows just the first guider.
     */
    private fun parseGuider(guiders: String?): SdkGuider? {
        if (StringUtil.isEmpty(guiders)) {
            return null
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // SdkSaleGuider objects rather than generic maps.
        val type = object : TypeToken<List<SdkSaleGuider>>() {

        }.type
        val saleGuiders = JsonUtil2.getInstance().fromJson<List<SdkSaleGuider>>(guiders, type)
        var sdkGuider: SdkGuider? = null
        if (ListUtil.isNotEmpty(saleGuiders)) {
            sdkGuider = GuiderConverter.toSdkGuider(saleGuiders[0])
        }

        return sdkGuider
    }


    override fun getChildrenCount(groupPosition: Int): Int {
        // With keys iterated as A then B, group 1 counts B's list; a position at or beyond the map
        // size throws.
        return orderMap.getValue(orderMap.keys.elementAt(groupPosition)).size
    }

    override fun getGroup(groupPosition: Int): Any? {
        return null
    }

    override fun getGroupCount(): Int {
        // One group per map key.
        return orderMap.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Same recycling scheme as getChildView, using GroupHolder and the batch title layout.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val holder: GroupHolder
        val view: View
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_chinese_food_order_detail_title, parent, false)
            holder = GroupHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as GroupHolder
        }

        holder.bind(groupPosition)

        return view
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Returning true lets the list treat child rows as selectable; the guider change itself is
     * driven by the click listener set in ChildHolder.bind.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Replaces any earlier listener. Because the click lambda reads this field at tap time, a
     * listener set after rows are bound still receives taps.
     */
    fun setListener(listener: OnGuiderSelectedListener) {
        this.listener = listener
    }

    /**
     * guiderUid arrives as 0 when the row has no parsable guider.
     */
    interface OnGuiderSelectedListener {
        /**
         * 点击了改变导购
         */
        fun onGuiderSelected(groupPosition: Int, childPosition: Int, guiderUid: Long)
    }

    /**
     * Rows are recycled, so each branch of bind resets the visibilities and adapter that the other
     * branch may have changed.
     */
    inner class ChildHolder(private val itemView: View) {

        private val initialIndex = -1
        private val initialCount = 1

        fun bind(groupPosition: Int, childPosition: Int) {
            val groupOrderItem = orderMap.getValue(orderMap.keys.elementAt(groupPosition)).get(childPosition)
            // Stays 0 unless a guider is parsed, so rows showing "无" report uid 0 to the listener.
            var guiderUid: Long = 0
            if (groupOrderItem.pendingOrderItem != null) {
                val orderItem = groupOrderItem.pendingOrderItem
                val guider = parseGuider(orderItem.guiders)
                if (guider != null) {
                    itemView.findViewById<AppCompatTextView>(R.id.guider_tv).text = "${guider.name} ${guider.jobNumber}"
                    guiderUid = guider.uid
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.guider_tv).text = "无"
                }
                // Items whose product uid equals this fixed value hide both the content block and
                // the guider area; every other product shows them.
                itemView.findViewById<LinearLayout>(R.id.ll_content).visibility =
                        if (groupOrderItem.pendingOrderItem.productUid != 999912388869479999) View.VISIBLE else View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.con_guider).visibility =
                        if (groupOrderItem.pendingOrderItem.productUid != 999912388869479999) View.VISIBLE else View.GONE

                val tempOrderItemName = orderItem.productName
                itemView.findViewById<AppCompatTextView>(R.id.name_tv).text = tempOrderItemName
                // Builds the quantity text as "×" followed by the formatted quantity.
                val str = StringBuilder(32)
                str.append("×")
                str.append(NumberUtil2.format(orderItem.quantity))

                // 配置了显示单位时，在数量后追加基本单位
                val shouldShowUnit = productTypes?.contains(OrderDisplayField.ProductUnit.value) == true
                val baseUnitName = if (shouldShowUnit) {
                    orderItem.baseUnitName
                } else {
                    ""
                }
                // For a base unit of kg the suffix is "/kg"; start is the text length before the
                // suffix, so the spans cover exactly those three characters.
                val baseUnit = if (baseUnitName.isNotEmpty()) "/$baseUnitName" else ""

                // Only the unit suffix is styled; without a unit a plain string is set, so a
                // recycled row does not keep old spans.
                if (baseUnit.isNotEmpty()) {
                    val start = str.length
                    str.append(baseUnit)
                    val end = str.length
                    val spanned = SpannableString(str)
                    // 设置点餐数字后面的单位和基本单位的样式
                    spanned.setSpan(StyleSpan(Typeface.NORMAL), start, end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    spanned.setSpan(ForegroundColorSpan(grayColor), start, end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    // dp2px turns 14dp into pixels, which is the unit AbsoluteSizeSpan uses with
                    // this constructor.
                    spanned.setSpan(AbsoluteSizeSpan(ResourceUtil.dp2px(14f).toInt()), start, end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    itemView.findViewById<TextView>(R.id.plu_num_tv).text = spanned
                } else {
                    itemView.findViewById<TextView>(R.id.plu_num_tv).text = str.toString()
                }
                ItemViewBinder.showTags(context, orderItem, itemView.findViewById<PredicateLayout>(R.id.plu_tag_pl))
                ItemViewBinder.showRemark(orderItem.remark, itemView.findViewById<TextView>(R.id.plu_remark_tv))

                // Hides the combo section and drops its adapter, so a row recycled from a combo
                // stops showing nested products.
                itemView.findViewById<LinearLayout>(R.id.ext_ll).visibility = View.GONE
                itemView.findViewById<NonScrollListView>(R.id.group_product_ls).visibility = View.GONE
                itemView.findViewById<NonScrollListView>(R.id.group_product_ls).adapter = null

            } else {
                // Forced visible because a recycled row may have been hidden by the fixed-uid
                // check in the single-item branch.
                itemView.findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.con_guider).visibility = View.VISIBLE
                // When pendingOrderItem is null, pendingOrderItems must be non-null and non-empty. Its first
                // entry supplies the guider, name and quantity shown for the whole combo.
                val pendingOrderItem = groupOrderItem.pendingOrderItems!![0]
                val guider = parseGuider(pendingOrderItem.guiders)
                if (guider != null) {
                    itemView.findViewById<AppCompatTextView>(R.id.guider_tv).text = "${guider.name} ${guider.jobNumber}"
                    guiderUid = guider.uid
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.guider_tv).text = "无"
                }
                itemView.findViewById<AppCompatTextView>(R.id.name_tv).text =
                        pendingOrderItem.promotionComboGroupName
                itemView.findViewById<TextView>(R.id.plu_num_tv).text =
                        NumberUtil2.format(pendingOrderItem.promotionComboGroupQuantity)
                // Row-level tags and remark are hidden for a combo; each nested product row shows
                // its own.
                itemView.findViewById<PredicateLayout>(R.id.plu_tag_pl).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.plu_remark_tv).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.ext_ll).visibility = View.VISIBLE
                itemView.findViewById<NonScrollListView>(R.id.group_product_ls).visibility = View.VISIBLE
                // A new nested adapter is built on every bind with the whole combo list and the
                // first item's guider, so every nested product shows that one guider.
                itemView.findViewById<NonScrollListView>(R.id.group_product_ls).adapter =
                        ComboProductAdapter(groupOrderItem.pendingOrderItems, guider)
            }

            // Set again on each bind, replacing the previous lambda, so a tap reports this row's
            // current positions and guiderUid.
            itemView.findViewById<ConstraintLayout>(R.id.con_guider).setOnClickListener {
                listener?.onGuiderSelected(groupPosition, childPosition, guiderUid)
            }

        }

    }

    /**
     * Fills the group header with the batch time, the row count and the total quantity.
     */
    inner class GroupHolder(private val itemView: View) {

        fun bind(groupPosition: Int) {
            val groupOrderItems = orderMap.getValue(orderMap.keys.elementAt(groupPosition))
            // The first item's batch stands for the whole group; an empty list would throw here.
            val orderBatch = groupOrderItems[0].orderBatch
            Logger.log("dev", "====== group position =", groupPosition, "====groupOrderItems size==", groupOrderItems.size)
            var cashierName = ""
            if (orderBatch.guiders != null && orderBatch.guiders != "null") {
                val type = object : TypeToken<List<SdkSaleGuider>>() {

                }.type
                val saleGuider: ArrayList<SdkSaleGuider> = JsonUtil2.getInstance().fromJson<ArrayList<SdkSaleGuider>>(orderBatch.guiders, type)
                if (saleGuider.size > 0) {
                    cashierName = saleGuider[0].guiderName
                }
            } else {
                val cashierList: ArrayList<SdkCashier> = CashierDao.getInstance().query("uid=?", arrayOf(orderBatch.cashierUid.toString()))
                if (!cashierList.isEmpty()) {
                    cashierName = cashierList[0].name
                }
            }
            // Parses the stored datetime string, then reformats it for display.
            val createdTime = DateUtil2.formatDateTime(DateUtil2.parseDatetime(orderBatch.createdDateTime))
            // A single item adds its own quantity, while a combo adds its group quantity once,
            // taken from its first entry, rather than the sum of its products. For example, a
            // single item of 2 plus a combo of quantity 1 with three products gives 3.
            var productCount: BigDecimal = BigDecimal.ZERO
            for (orderItem in groupOrderItems) {
                val dec = if (orderItem.pendingOrderItem != null) {
                    orderItem.pendingOrderItem.quantity
                } else {
                    orderItem.pendingOrderItems!![0].promotionComboGroupQuantity
                }
                productCount = productCount.add(dec)
            }
            // Initial orders and add-on orders use different templates. Both receive the created
            // time, the number of child rows (a combo counts as one) and the total; toPlainString
            // keeps a value such as 10 from appearing as 1E+1.
            val title = if (orderBatch.isInitialOrder) {
                ResourceUtil.getString(R.string.chinese_food_order_title2, createdTime,
                        groupOrderItems.size, productCount.toPlainString())
            } else {
                ResourceUtil.getString(R.string.chinese_food_add_order_title2, createdTime,
                        groupOrderItems.size, productCount.toPlainString())
            }
            itemView.findViewById<TextView>(R.id.info_tv).text = title

        }

    }

    /**
     * 套餐组内的商品列表
     */
    internal inner class ComboProductAdapter(
            private val pendingOrderItems: List<PendingOrderItem>,
            private val guider: SdkGuider?
    ) : BaseAdapter() {

        override fun getCount(): Int {
            // One nested row per pending item in the combo.
            return pendingOrderItems.size
        }

        override fun getItem(position: Int): Any? {
            return pendingOrderItems[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Same recycling scheme as the outer adapter, with ProductHolder kept in the tag.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ProductHolder
            val view: View
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_adapter_chinese_food_modify_guider, parent, false)
                holder = ProductHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ProductHolder
            }

            holder.bind(pendingOrderItems[position])

            return view
        }

        /**
         * Fills one combo product row with its name, quantity, tags and remark, and with the
         * combo's guider when there is one.
         */
        internal inner class ProductHolder(private val itemView: View) {

            fun bind(pendingOrderItem: PendingOrderItem) {
                itemView.findViewById<TextView>(R.id.plu_name_tv).text = (pendingOrderItem.productName)
                // Prefixes the formatted quantity with "x" to build the product's count text.
                val quantity = "x${NumberUtil2.format(pendingOrderItem.quantity)}"
                itemView.findViewById<TextView>(R.id.plu_num_tv).text = (quantity)

                ItemViewBinder.showTags(context, pendingOrderItem, itemView.findViewById<PredicateLayout>(R.id.plu_tag_pl))
                ItemViewBinder.showRemark(pendingOrderItem.remark, itemView.findViewById<TextView>(R.id.plu_remark_tv))
                if (guider != null) {
                    itemView.findViewById<AppCompatTextView>(R.id.guider_tv).text = "${guider.name} ${guider.jobNumber}"
                }
            }

        }

    }


}
