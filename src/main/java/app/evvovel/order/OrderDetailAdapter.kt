/*
 * Shows order batches as an expandable list: each key of orderMap is one group whose header
 * describes a batch, and each list entry under it is one child row, either a single ordered item
 * or a combo. Group positions follow the map's key iteration order, so headers and children both
 * find their data with keys.elementAt(groupPosition). A second pass in the child binder, driven by
 * displayType, turns each row into a selectable row, a gift-quantity stepper or a plain row. The
 * stepper writes into the shared quantityMap, rebinds the list and then tells OnChangeListener.
 * Only setPendingOrderItems refreshes the list by itself; the other setters need a later
 * notifyDataSetChanged from the caller.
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

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.NonScrollListView
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.TicketItemStandardPackage

import com.google.gson.reflect.TypeToken

import app.repo.CashierDao
import app.ui.ResourceUtil
import evvovel.DishMode
import evvovel.OrderDisplayField
import cache.CouponCache
import service.CouponService
import java.math.BigDecimal

/**
 * The context must be an Activity, because grayColor casts it while the adapter is being
 * constructed and any other Context throws ClassCastException at that point.
 */
class OrderDetailAdapter(
    mContext: Context,
    mOrderMap: MutableMap<String, List<EvvoVelGroupOrderItem>>,
) : BaseExpandableListAdapter() {
    /**
     * Fired only by the gift-quantity stepper, after quantityMap has changed and the list has been
     * asked to rebind.
     */
    interface OnChangeListener {
        fun onChanged()
    }

    val context = mContext

    /**
     * Rows whose item this list contains get an activated check icon; the test is List.contains,
     * so it relies on PendingOrderItem equality.
     */
    private var pendingOrderItems: List<PendingOrderItem>? = null

    /**
     * Resolved once from the theme and used to colour the unit suffix in child rows.
     */
    private val grayColor = ResourceUtil.resolveAttrColor(context as Activity, R.attr.gray03)

    /**
     * The same mutable map instance passed to the constructor, so updateOrderMap also changes the
     * caller's map.
     */
    val orderMap = mOrderMap

    /**
     * Holds OrderDisplayField values; the unit suffix and the subtotal appear only when their
     * value is listed, and null hides both.
     */
    private var settings: List<String>? = null

    /**
     * Keyed by PendingOrderItem uid; a key's presence marks the item as chosen for gift mode, and
     * its value is the gift quantity, which the stepper keeps between 1 and the ordered quantity.
     */
    private var quantityMap: MutableMap<Long, BigDecimal>? = null

    private var listener: OnChangeListener? = null

    /**
     * Only read while a child row binds, so a change shows after the next rebind.
     */
    private var displayType = DishMode.DISHES_DEFAULT

    /**
     * 优惠券计算服务（懒加载）
     */
    private val calculatorLazy = lazy { CouponService() }

    private val calculator: CouponService
        get() = calculatorLazy.value


    /**
     * Does not refresh; call notifyDataSetChanged afterwards so the rows pick up the new mode.
     */
    fun setDisplayType(type: DishMode) {
        displayType = type
    }

    /**
     * The one setter that rebinds at once, because the check state of every row depends on this
     * list.
     */
    fun setPendingOrderItems(pendingOrderItems: List<PendingOrderItem>?) {
        this.pendingOrderItems = pendingOrderItems
        notifyDataSetChanged()
    }

    fun setSettings(settings: List<String>) {
        this.settings = settings
    }

    /**
     * Clearing first drops groups that are missing from the new map; the list is not refreshed
     * here.
     */
    fun updateOrderMap(orderMap: Map<String, List<EvvoVelGroupOrderItem>>) {
        this.orderMap.clear()
        this.orderMap.putAll(orderMap)
    }

    /**
     * The map is kept by reference and later mutated by the stepper buttons, so the caller sees
     * those gift quantities directly.
     */
    fun setQuantityMap(map: MutableMap<Long, BigDecimal>) {
        quantityMap = map
    }

    fun setListener(listener: OnChangeListener?) {
        this.listener = listener
    }

    /**
     * Children are not exposed as objects; the holders look up their data from orderMap by
     * position.
     */
    override fun getChild(groupPosition: Int, childPosition: Int) = null

    /**
     * Ids are plain positions, matching hasStableIds returning false.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

    /**
     * Reuses a recycled row when one is given, keeping its ChildHolder in the view tag so the
     * layout is inflated only once per row.
     */
    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val view: View
        val holder: ChildHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_chinese_food_order_detail_product, parent, false)
            holder = ChildHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ChildHolder
        }
        holder.bindChild(groupPosition, childPosition)
        return view
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Each call walks the key set to reach the position, so the cost grows with the number of
        // groups.
        return orderMap.getValue(orderMap.keys.elementAt(groupPosition)).size
    }

    override fun getGroup(groupPosition: Int) = null

    override fun getGroupCount() = orderMap.size

    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: GroupHolder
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

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

    override fun hasStableIds() = false

    /**
     * Because rows are recycled, every branch of bindChild sets the visibility of each view it
     * touches, so that no state from a previous item is left behind.
     */
    inner class ChildHolder(private val itemView: View) {
        /**
         * These values are stored in the R.id.tag_type tag of the stepper buttons and matched in
         * clickListener to choose the step direction.
         */
        private val subtractType = -1
        private var neutralType = 0
        private val addType = 1

        // Steps the gift quantity of an item by one, bounded by 1 and the ordered quantity
        private val clickListener = View.OnClickListener { v ->
            val quantity = v.getTag(R.id.tag_qty) as BigDecimal
            // The ordered quantity, uid and step type come from tags set in bindChild, so one
            // listener instance serves both buttons of a row.
            val uid = v.getTag(R.id.tag_uid) as Long
            val type = v.getTag(R.id.tag_type) as Int

            when (type) {
                subtractType -> {
                    // Example: ordered 3, gift at 1; add gives 2 and then 3, a further add does
                    // nothing because 3 is not below 3, and subtract at 1 also does nothing.
                    val productQuantity = quantityMap!![uid]!!
                    if (productQuantity > BigDecimal.ONE) {
                        quantityMap!![uid] = productQuantity.subtract(BigDecimal.ONE)
                        // Rebinding updates the shown quantity and the enabled state of both
                        // buttons before the listener runs.
                        notifyDataSetChanged()
                        listener?.onChanged()
                    }
                }
                neutralType -> {
                    // do nothing
                }
                addType -> {
                    val productQuantity = quantityMap!![uid]!!
                    if (productQuantity < quantity) {
                        quantityMap!![uid] = productQuantity.add(BigDecimal.ONE)
                        notifyDataSetChanged()
                        listener?.onChanged()
                    }
                }
            }
        }

        /**
         * Binds in two passes: first the content for a single item or a combo, then the
         * mode-specific check icon and quantity controls, which can override visibilities set in
         * the first pass.
         */
        fun bindChild(groupPosition: Int, childPosition: Int) {
            val orderItem = orderMap.getValue(orderMap.keys.elementAt(groupPosition))[childPosition]
            if (orderItem.pendingOrderItem != null) {
                orderItem.pendingOrderItem.apply {
                    // Starting check state from the selection list; gift mode replaces it further
                    // down.
                    itemView.findViewById<AppCompatImageView>(R.id.check_iv).isActivated = pendingOrderItems?.contains(this) == true
                    itemView.findViewById<AppCompatTextView>(R.id.name_tv).text = productName
                    val text = StringBuilder(32)
                    // For example, a formatted quantity of 2 with unit kg and ProductUnit enabled
                    // gives "×2/kg", with only "/kg" styled below.
                    text.append("×").append(NumberUtil2.formatNumber(quantity))
                    // The suffix needs both the ProductUnit setting and a non-empty base unit
                    // name; otherwise the label is just the quantity.
                    val unit = if (settings?.contains(OrderDisplayField.ProductUnit.value) == true) {
                        val unit = baseUnitName
                        if (unit.count() > 0) {
                            "/${unit}"
                        } else ""
                    } else ""

                    if (unit.count() > 0) {
                        // The start and end offsets cover only the appended unit, so the spans
                        // leave the quantity text unstyled.
                        val start = text.length
                        text.append(unit)
                        val end = text.length

                        val style = SpannableString(text)
                        style.setSpan(StyleSpan(Typeface.NORMAL), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        style.setSpan(ForegroundColorSpan(grayColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        // Size 14 is converted to pixels because AbsoluteSizeSpan is given a pixel
                        // value here.
                        style.setSpan(AbsoluteSizeSpan(ResourceUtil.dp2px(14F).toInt()), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        itemView.findViewById<AppCompatTextView>(R.id.plu_num_tv).text = style
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.plu_num_tv).text = text.toString()
                    }

                    ItemViewBinder.showTags(
                        context,
                        this,
                        itemView.findViewById(R.id.plu_tag_pl)
                    )

                    ItemViewBinder.showRemark(
                        remark,
                        itemView.findViewById(R.id.plu_remark_tv)
                    )

                    // Combo-only parts are hidden and the nested adapter is dropped, since a
                    // recycled row may have shown a combo.
                    itemView.findViewById<LinearLayout>(R.id.ext_ll).visibility = View.GONE
                    itemView.findViewById<NonScrollListView>(R.id.group_product_ls).visibility = View.GONE
                    itemView.findViewById<NonScrollListView>(R.id.group_product_ls).adapter = null

                    // Items that ItemViewBinder treats as special get no dish status.
                    if (ItemViewBinder.isSpecialProduct(productUid)) {
                        itemView.findViewById<LinearLayout>(R.id.dishes_status_ll).visibility = View.GONE
                    } else {
                        itemView.findViewById<LinearLayout>(R.id.dishes_status_ll).visibility = View.VISIBLE
                        ItemViewBinder.bindDishesStatus(
                            itemView.findViewById(R.id.dishes_status_ll),
                            itemView.findViewById(R.id.dishes_dot_v),
                            itemView.findViewById(R.id.dishes_status_tv),
                            dishesStatus
                        )
                    }

                    ItemViewBinder.bindSign(
                        this,
                        itemView.findViewById<AppCompatTextView>(R.id.sign_tv),
                    )

                    ItemViewBinder.bindWeightSign(
                        this,
                        itemView.findViewById<AppCompatTextView>(R.id.weight_sign_tv),
                    )

                    // The subtotal appears only when ProductSubtotal is in settings.
                    if (settings?.contains(OrderDisplayField.ProductSubtotal.value) == true) {
                        itemView.findViewById<AppCompatTextView>(R.id.plu_subtotal_tv).visibility = View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(R.id.plu_subtotal_tv).text = NumberUtil2.formatNumber(subTotal)
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.plu_subtotal_tv).visibility = View.GONE
                    }
                }
            } else {
                // A combo row uses its first component for name, quantity, price, status and
                // selection; a null list throws here and an empty one fails on the index.
                val comboItem = orderItem.pendingOrderItems!![0]
                val standardPackage = comboItem.standardPackage
                // With no standard package, the promotion combo group fields are shown; otherwise
                // the JSON is parsed into a TicketItemStandardPackage and its name, qty and price
                // are used.
                if (standardPackage.isNullOrEmpty()) {
                    itemView.findViewById<AppCompatTextView>(R.id.name_tv).text = comboItem.promotionComboGroupName
                    itemView.findViewById<AppCompatTextView>(R.id.plu_num_tv).text = NumberUtil2.formatNumber(comboItem.promotionComboGroupQuantity)
                    if (settings?.contains(OrderDisplayField.ProductSubtotal.value) == true) {
                        itemView.findViewById<AppCompatTextView>(R.id.plu_subtotal_tv).visibility = View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(R.id.plu_subtotal_tv).text =
                            NumberUtil2.formatNumber(comboItem.promotionComboGroupSystemPrice)
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.plu_subtotal_tv).visibility = View.GONE
                    }
                } else {
                    val tisp = JsonUtil2.getInstance().fromJson(
                        comboItem.standardPackage,
                        TicketItemStandardPackage::class.java
                    )
                    itemView.findViewById<AppCompatTextView>(R.id.name_tv).text = tisp.name
                    itemView.findViewById<AppCompatTextView>(R.id.plu_num_tv).text = NumberUtil2.formatNumber(tisp.qty)
                    if (settings?.contains(OrderDisplayField.ProductSubtotal.value) == true) {
                        itemView.findViewById<AppCompatTextView>(R.id.plu_subtotal_tv).visibility = View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(R.id.plu_subtotal_tv).text = NumberUtil2.formatNumber(tisp.price)
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.plu_subtotal_tv).visibility = View.GONE
                    }
                }

                // Selection for a combo is decided by its first component alone.
                itemView.findViewById<AppCompatImageView>(R.id.check_iv).isActivated = pendingOrderItems?.contains(comboItem) == true
                // Tags, remark and signs belong to single items, so a combo row hides them and
                // lists its components instead.
                itemView.findViewById<PredicateLayout>(R.id.plu_tag_pl).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.plu_remark_tv).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.dishes_status_ll).visibility = View.VISIBLE
                ItemViewBinder.bindDishesStatus(
                    itemView.findViewById(R.id.dishes_status_ll),
                    itemView.findViewById(R.id.dishes_dot_v),
                    itemView.findViewById(R.id.dishes_status_tv),
                    comboItem.dishesStatus,
                )
                itemView.findViewById<LinearLayout>(R.id.ext_ll).visibility = View.VISIBLE
                itemView.findViewById<NonScrollListView>(R.id.group_product_ls).visibility = View.VISIBLE
                // A new nested adapter is created on every bind, showing all components of the
                // combo.
                itemView.findViewById<NonScrollListView>(R.id.group_product_ls).adapter = ComboProductAdapter(orderItem.pendingOrderItems)

                itemView.findViewById<AppCompatTextView>(R.id.sign_tv).visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.weight_sign_tv).visibility = View.GONE
            }

            // Runs after the content is bound, so the visibilities set here win over those set
            // above.
            when (displayType) {
                DishMode.DISHES_GIFT -> {
                    // Gift stepping is offered only for single, non-special items whose
                    // manualDiscount is not BigDecimal.ZERO; != uses equals, so a zero with a
                    // different scale counts as not equal.
                    if (orderItem.pendingOrderItem != null && !ItemViewBinder.isSpecialProduct(orderItem.pendingOrderItem.productUid) && orderItem.pendingOrderItem.manualDiscount != BigDecimal.ZERO) {
                        itemView.findViewById<AppCompatImageView>(R.id.check_iv).visibility = View.VISIBLE
                        // In gift mode, selection means the uid is a key of quantityMap, not
                        // membership in pendingOrderItems.
                        itemView.findViewById<AppCompatImageView>(R.id.check_iv).isActivated =
                            quantityMap?.keys?.contains(orderItem.pendingOrderItem.uid) == true

                        // A selected gift row swaps the quantity label and dish status for the
                        // stepper.
                        if (itemView.findViewById<AppCompatImageView>(R.id.check_iv).isActivated) {
                            itemView.findViewById<AppCompatTextView>(R.id.plu_num_tv).visibility = View.GONE
                            itemView.findViewById<LinearLayout>(R.id.dishes_status_ll).visibility = View.GONE
                            itemView.findViewById<LinearLayout>(R.id.qty_ll).visibility = View.VISIBLE
                            // Safe to unwrap because the activated state above proves the key is
                            // present.
                            val quantity = quantityMap!![orderItem.pendingOrderItem.uid]!!
                            itemView.findViewById<AppCompatTextView>(R.id.qty_tv).text = NumberUtil2.formatDecimal(quantity)
                            // The enabled states mirror the bounds in clickListener, so the
                            // buttons grey out at 1 and at the ordered quantity.
                            itemView.findViewById<AppCompatImageButton>(R.id.subtract_ib).isEnabled = quantity > BigDecimal.ONE
                            itemView.findViewById<AppCompatImageButton>(R.id.add_ib).isEnabled =
                                quantity < orderItem.pendingOrderItem.quantity

                            // The tags are written on every bind, since a recycled button may
                            // still carry another item's uid and quantity.
                            itemView.findViewById<AppCompatImageButton>(R.id.subtract_ib).setTag(
                                R.id.tag_qty, orderItem.pendingOrderItem.quantity
                            )
                            itemView.findViewById<AppCompatImageButton>(R.id.subtract_ib).setTag(
                                R.id.tag_uid, orderItem.pendingOrderItem.uid
                            )
                            itemView.findViewById<AppCompatImageButton>(R.id.subtract_ib).setTag(
                                R.id.tag_type, subtractType
                            )
                            itemView.findViewById<AppCompatImageButton>(R.id.subtract_ib).setOnClickListener(clickListener)

                            itemView.findViewById<AppCompatImageButton>(R.id.add_ib).setTag(
                                R.id.tag_qty, orderItem.pendingOrderItem.quantity
                            )
                            itemView.findViewById<AppCompatImageButton>(R.id.add_ib).setTag(
                                R.id.tag_uid, orderItem.pendingOrderItem.uid
                            )
                            itemView.findViewById<AppCompatImageButton>(R.id.add_ib).setTag(
                                R.id.tag_type, addType
                            )
                            itemView.findViewById<AppCompatImageButton>(R.id.add_ib).setOnClickListener(clickListener)
                        } else {
                            // Unselected gift rows show the plain quantity and status again,
                            // undoing a stepper left on a recycled row.
                            itemView.findViewById<AppCompatTextView>(R.id.plu_num_tv).visibility = View.VISIBLE
                            itemView.findViewById<LinearLayout>(R.id.dishes_status_ll).visibility = View.VISIBLE
                            itemView.findViewById<LinearLayout>(R.id.qty_ll).visibility = View.GONE
                        }
                    } else {
                        // Rows that cannot take a gift get no check icon and no stepper.
                        itemView.findViewById<AppCompatImageView>(R.id.check_iv).visibility = View.GONE
                        itemView.findViewById<AppCompatTextView>(R.id.plu_num_tv).visibility = View.VISIBLE
                        itemView.findViewById<LinearLayout>(R.id.qty_ll).visibility = View.GONE
                    }
                }
                DishMode.DISHES_STATUS_BATCH_CHANGE -> {
                    // Special single items cannot be picked for a batch status change; combos and
                    // all other items show the check icon.
                    if (orderItem.pendingOrderItem != null && ItemViewBinder.isSpecialProduct(orderItem.pendingOrderItem.productUid)) {
                        itemView.findViewById<AppCompatImageView>(R.id.check_iv).visibility = View.GONE
                    } else {
                        itemView.findViewById<AppCompatImageView>(R.id.check_iv).visibility = View.VISIBLE
                    }
                    itemView.findViewById<AppCompatTextView>(R.id.plu_num_tv).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.qty_ll).visibility = View.GONE
                }
                else -> {
                    // Default modes show no selection and no stepper.
                    itemView.findViewById<AppCompatImageView>(R.id.check_iv).visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.plu_num_tv).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.qty_ll).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Builds a group header from the first item's orderBatch, so each group list must be
     * non-empty.
     */
    inner class GroupHolder(private val itemView: View) {
        fun bind(groupPosition: Int) {
            val orderItems = orderMap.getValue(orderMap.keys.elementAt(groupPosition))
            val firstItem = orderItems[0]
            val order = firstItem.orderBatch

            // The guider name comes from the guiders JSON when it is present and not the literal
            // text "null"; otherwise it falls back to the cashier found by cashierUid, and to
            // null_str when neither list yields a name.
            val guiderName = if (order.guiders != null && order.guiders != "null") {
                val type = object : TypeToken<List<SdkSaleGuider>>() {}.type
                val sdkSaleGuiders = JsonUtil2.getInstance().fromJson<ArrayList<SdkSaleGuider>>(order.guiders, type)
                if (sdkSaleGuiders.size > 0) {
                    sdkSaleGuiders[0].guiderName
                } else ResourceUtil.getString(R.string.null_str)
            } else {
                val cashierList = CashierDao.getInstance().query("uid=?", arrayOf(order.cashierUid.toString()))
                if (cashierList.isNotEmpty()) {
                    cashierList[0].name
                } else ResourceUtil.getString(R.string.null_str)
            }
            itemView.findViewById<TextView>(R.id.guider_tv).text = guiderName

            // The created time is parsed and formatted here but only used by the batch-title
            // branch below.
            val thisTime = DateUtil2.parseDatetime(order.createdDateTime)
            val dateInfo = DateUtil2.formatDateTime(thisTime)
            var totalQty = BigDecimal.ZERO
            // Example: two single items of quantity 2 and 1.5 plus a combo whose group quantity is
            // 1 give a total of 4.5.
            orderItems.forEach {
                val quantity = if (it.pendingOrderItem != null) {
                    it.pendingOrderItem.quantity
                } else {
                    it.pendingOrderItems!![0].promotionComboGroupQuantity
                }
                totalQty = totalQty.add(quantity)
            }

            // With showType 1 the header describes a coupon instead of a batch, matched in
            // CouponCache by the first item's pendingOrderUid; either match may be null and both
            // are passed to the calculator.
            if (firstItem.showType == 1) {
                val coupon = CouponCache.getCouponCosts()?.firstOrNull { it.getPendingOrderUid() == firstItem.pendingOrderUid }
                val thirdCoupon = CouponCache.getThirdCouponInfos()?.firstOrNull { it.getPendingOrderUid() == firstItem.pendingOrderUid }

                val infoBuilder = StringBuilder()
                val couponId = calculator.getCouponTitle(coupon, thirdCoupon)
                infoBuilder.append(couponId)
                // Only the coupon title, offsets 0 to colorLength, is coloured; the validity label
                // and date keep the default colour.
                val colorLength = couponId.length

                infoBuilder.append(ResourceUtil.getString(R.string.validate_coupon_date))
                val couponEndTime = calculator.getCouponEndTime(coupon, thirdCoupon)
                // An empty end time shows null_str instead of a date.
                if (couponEndTime.isEmpty()) infoBuilder.append(ResourceUtil.getString(R.string.null_str)) else infoBuilder.append(
                    DateUtil2.formatDate(
                        couponEndTime
                    )
                )

                val info = SpannableString(infoBuilder)
                info.setSpan(
                    ForegroundColorSpan(ResourceUtil.getColor(R.color.gray01)),
                    0,
                    colorLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                itemView.findViewById<TextView>(R.id.info_tv).text = info
            } else {
                // Initial orders and added orders use different title strings; the count is the
                // number of rows, so a combo counts as one, while totalQty adds up the quantities.
                val info = if (order.isInitialOrder) {
                    ResourceUtil.getString(R.string.chinese_food_order_title2, dateInfo, orderItems.size, totalQty.toPlainString())
                } else {
                    ResourceUtil.getString(R.string.chinese_food_add_order_title2, dateInfo, orderItems.size, totalQty.toPlainString())
                }
                itemView.findViewById<TextView>(R.id.info_tv).text = info
            }
        }
    }

    /**
     * Lists every component of one combo inside its child row; it only renders and has no
     * selection.
     */
    inner class ComboProductAdapter(orderItems: List<PendingOrderItem>) : BaseAdapter() {

        private val items = orderItems

        override fun getCount() = items.size

        override fun getItem(position: Int) = items[position]

        override fun getItemId(position: Int) = position.toLong()

        /**
         * Same view-recycling pattern as the outer adapter, keeping a ProductHolder in the view
         * tag.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: ProductHolder
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_chinese_food_pop_shopping_car_combo_product, parent, false)
                holder = ProductHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ProductHolder
            }
            holder.bind(items[position])
            return view
        }

        inner class ProductHolder(private val itemView: View) {
            /**
             * Shows the component's name, quantity, tags and remark, reusing the ItemViewBinder
             * helpers that single-item rows use.
             */
            fun bind(pendingOrderItem: PendingOrderItem) {
                itemView.findViewById<TextView>(R.id.plu_name_tv).text = pendingOrderItem.productName
                itemView.findViewById<AppCompatTextView>(R.id.plu_num_tv).text =
                    "x${NumberUtil2.formatNumber(pendingOrderItem.quantity)}"

                ItemViewBinder.showTags(
                    context,
                    pendingOrderItem,
                    itemView.findViewById(R.id.plu_tag_pl)
                )

                ItemViewBinder.showRemark(
                    pendingOrderItem.remark,
                    itemView.findViewById(R.id.plu_remark_tv)
                )
            }
        }
    }
}
