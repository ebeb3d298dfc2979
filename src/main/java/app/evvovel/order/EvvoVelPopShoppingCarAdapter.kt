/*
 * Displays the cart lines of a sale in a list and turns taps on their controls into cart changes.
 * Each row is either a single item (`mainProduct` set) or a combo (`mainProduct` null, members in
 * `groupProducts`). `getView` reuses or inflates a row and hands it to `GroupProductHolder`, which
 * sets which views show for the row kind and `mode`. It also nests a `ComboProductAdapter` for
 * combo members and stores the row position and an action type as view tags. The shared
 * `clickListener` reads those tags and changes the cart through `UserSession.AppConfigHolder`,
 * `StockChecker` or `ActivityNavigator`.
 */
package app.evvovel.order

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.activity.checkout.SaleList3Adapter
import cn.valririo.www.android_phone_pos.activity.comm.StockChecker
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.NonScrollListView
import cn.valririo.www.view.PredicateLayout
import app.config.CurrencyConfig
import app.config.UserSession
import app.checkout.SellingManager
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import app.ids.ViewIds
import java.io.Serializable
import java.math.BigDecimal

/**
 * `mode` picks how a single-item row looks and acts. In mode 4 the row shows a read-only quantity
 * and tapping it opens the combined product detail. In mode 5 the line amount is shown. Any other
 * value shows the editable quantity field.
 */
class EvvoVelPopShoppingCarAdapter(val activity: Activity, val mode: Int) : BaseAdapter() {
    /**
     * Action codes stored under `R.id.tag_type` on the row controls and read back by
     * `clickListener`; the delete icon is also tagged `typeSubtract`.
     */
    private val typeSubtract = -1
    private val typeDetail = 0
    private val typeAdd = 1
    /**
     * A copy of the session's cart list, made when the adapter is built; nothing in this class
     * replaces it afterwards. Row positions index this copy and are passed unchanged to
     * `AppConfigHolder` calls, so both lists must stay in the same order.
     */
    var groupProducts = ArrayList<GroupProduct>(UserSession.AppConfigHolder.groupProducts)
        private set
    override fun getCount(): Int {
        return groupProducts.size
    }

    override fun getItem(position: Int): Any = groupProducts[position]

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Ignores a tap that follows another too quickly, a tap made while `SellingManager` is still
     * calculating, and a tap on a view with no position tag.
     */
    val clickListener = View.OnClickListener { v ->
        if (ClickUtil.isFastClick() || SellingManager.isCalculating || v.getTag(R.id.tag_position) == null) {
            return@OnClickListener
        }
        val position = v.getTag(R.id.tag_position) as Int
        if (v.getTag(R.id.tag_position) == null) {
            return@OnClickListener
        }
        val type = v.getTag(R.id.tag_type) as Int
        val groupProduct = groupProducts[position]
        val mainProduct = groupProduct.mainProduct
        // Combo row: subtract or delete removes the whole group; add puts a fresh set of its
        // members into the sale.
        if (mainProduct == null) {
            if (type == typeSubtract) {
                UserSession.AppConfigHolder.removeGroupProduct(position, true)
            } else if (type == typeAdd) {
                // Every member is checked for stock before anything is added. If any one member is
                // short, the toast shows and none of the members are added.
                val products = ArrayList<Product>(groupProduct.groupProducts.size)
                // One new id is shared by all members of this added set, marking them as one
                // batch.
                val groupBatchUId = NumberUtil.createUid()
                for (product in groupProduct.groupProducts) {
                    val qty = product.qty
                    if (!UserSession.AppConfigHolder.hasEnoughStock(product.sdkProduct, qty)) {
                        ManagerApp.getInstance().showToast(R.string.stock_not_enough)
                        return@OnClickListener
                    }
                    val p = product.deepCopy()
                    val ticketItemPackage = p.ticketItemPackage
                    if (ticketItemPackage != null) {
                        val itemPackageQty = ticketItemPackage.qty
                        // Spreads a multi-package line back to a single package. For example,
                        // package qty 2 with line qty 4 and amount 10 gives qty 2.000 and amount
                        // 5.000 (scale 3, half-even). The package copy then gets qty 1, with its
                        // price taken from `sellPrice`.
                        if (itemPackageQty > BigDecimal.ONE) {
                            p.qty = p.qty.divide(itemPackageQty, 3, BigDecimal.ROUND_HALF_EVEN)
                            p.amount = p.amount.divide(itemPackageQty, 3, BigDecimal.ROUND_HALF_EVEN)
                            val ticketItemPackageCopy = ticketItemPackage.deepCopy()
                            ticketItemPackageCopy.qty = BigDecimal.ONE
                            ticketItemPackageCopy.price = ticketItemPackage.sellPrice
                            p.ticketItemPackage = ticketItemPackageCopy;
                        }
                    }
                    p.groupBatchUId = groupBatchUId
                    products.add(p)
                }
                UserSession.AppConfigHolder.addProducts(products)
            }
        } else {
            // Single-item row: works out the new quantity from the current one and the product's
            // step size from `UserSession.getStepQty`.
            val product = mainProduct.sdkProduct
            var newQty = mainProduct.qty
            val stepQty = UserSession.getStepQty(product)
            if (type == typeSubtract) {
                // A weighed item drops straight to zero, which removes it. Otherwise the quantity
                // falls by one step, or to zero when less than one step is left. For example, qty
                // 1.5 with step 1 gives 0.5, and qty 0.5 then gives 0.
                newQty = when {
                    mainProduct.sdkProduct.isWeighting -> BigDecimal.ZERO
                    newQty >= stepQty -> newQty - stepQty
                    else -> BigDecimal.ZERO
                }
            } else if (type == typeAdd) {
                // Refuses the add when the result would reach or pass `NumberUtil.MAX_QTY`.
                if (newQty + stepQty >= NumberUtil.MAX_QTY) {
                    ManagerApp.getInstance().showToast(R.string.sale_qty_too_large)
                    return@OnClickListener
                }
                // When stock is short, the local quantity is left alone and `StockChecker` takes
                // over. Its confirm callback adds the step through `addProductToSale`, and a toast
                // shows only when `checkStock` returns false. Either way this listener returns
                // here.
                if (!UserSession.AppConfigHolder.hasEnoughStock(product, stepQty)) {
                    val listener = StockChecker.OnConfirmListener { product -> addProductToSale(position, stepQty, product) }
                    val stockChecker = StockChecker(activity as BaseActivity, listener)
                    if (!stockChecker.checkStock(mainProduct, stepQty)) {
                        ManagerApp.getInstance().showToast(R.string.stock_not_enough)
                    }
                    return@OnClickListener
                } else {
                    newQty += stepQty
                }
            } else if (type == typeDetail) {
                if (mode == 4) {
                    ActivityNavigator.openCombinedProductDetail(activity, mainProduct, position)
                }
            }
            // A quantity of zero or less removes the line; any positive quantity is written back
            // at the same position.
            if (newQty > BigDecimal.ZERO) {
                mainProduct.qty = newQty
                UserSession.AppConfigHolder.updateProduct(mainProduct, position)
            } else {
                UserSession.AppConfigHolder.removeProduct(position)
            }
        }
    }

    /**
     * Hands the confirmed step to `SaleList3Adapter.changeQty` for the product given by the
     * stock-check callback.
     */
    private fun addProductToSale(position: Int, stepQty: BigDecimal,product: Product) {
        SaleList3Adapter.changeQty(product, position, stepQty)
    }


    /**
     * Lists the members of one combo inside its cart row. It is an inner class so it can use
     * `activity` and the outer `showTags`.
     */
    inner class ComboProductAdapter(private val products: List<Product>) : BaseAdapter() {
        override fun getCount(): Int {
            return products.size
        }

        override fun getItem(position: Int): Any = products[position]

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses a recycled row when one is given, keeping its `ProductHolder` in the view tag so
         * the views are not inflated again.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val       holder: ProductHolder
            var       v: View

            if (convertView == null) {
                v = LayoutInflater.from(activity).inflate(R.layout.adapter_chinese_food_pop_shopping_car_combo_product, parent, false)
                holder = ProductHolder(v)
                v.tag = holder;
            } else {
                v = convertView
                holder = convertView.tag as ProductHolder
            }
            holder.bind(products[position])
            return v
        }

        inner class ProductHolder(private val itemView: View) {

            /**
             * Shows the member's name, its quantity as "x" plus the number, and its tags. The
             * remark line appears only when the remark is not null or empty.
             */
            fun bind(product: Product) {
                itemView.findViewById<TextView>(ViewIds.plu_name_tv).text = product.sdkProduct.name
                itemView.findViewById<TextView>(ViewIds.plu_num_tv).text = "x${NumberUtil.format(product.qty)}"
                val pluTagPl = itemView.findViewById<PredicateLayout>(ViewIds.plu_tag_pl)
                this@EvvoVelPopShoppingCarAdapter.showTags(product, pluTagPl)
                if (!product.remarks.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(ViewIds.plu_remark_tv).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(ViewIds.plu_remark_tv).text = ResourceUtil.getString(R.string.product_remark) + product.remarks
                } else {
                    itemView.findViewById<TextView>(ViewIds.plu_remark_tv).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Same reuse pattern as the combo list; every call rebinds the whole row, because a recycled
     * row may have shown a different kind of line.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val       holder: GroupProductHolder
        var       v: View

        if (convertView == null) {
            v = LayoutInflater.from(activity).inflate(R.layout.adapter_chinese_food_pop_shopping_car, parent, false)
            holder = GroupProductHolder(v)
            v.tag = holder;
        } else {
            v = convertView
            holder = convertView.tag as GroupProductHolder
        }
        holder.bind(position, groupProducts[position])
        return v
    }

    /**
     * Builds the tag strings in two parts. First come the short attribute names from
     * `SellingManager`, split on commas with one tag each. Then each product tag becomes its name,
     * plus "(" + currency symbol + value + ")" when the value parses to non-zero, plus "X" and the
     * count when more than one is selected. For example, name Large, value 2 and selectedQty 3
     * give "Large(" + symbol + "2)X3".
     */
    private fun showTags(product: Product, layout: PredicateLayout) {
        val tagList = ArrayList<String>()
        val localProductsAttrShort = SellingManager.getProductAttrShort(product.sdkProduct)
        if (localProductsAttrShort.isNotEmpty()) {

            // `split` keeps empty pieces, so "a,,b" yields three tags, one of them empty.
            val arrayOfString = localProductsAttrShort.split(",")
            var k = arrayOfString.size
            var i = 0
            while (i < k) {
                val localProductsAttrShort = arrayOfString[i]
                tagList.add(localProductsAttrShort)
                i += 1
            }
        }
        if (ListUtil.isNotEmpty(product.tags)) {
            for (tag in product.tags) {
                val attributeValue = NumberUtil.parse(tag.attributeValue)
                val sbAttribute = StringBuilder(32)
                sbAttribute.append(tag.attributeName)
                if (attributeValue.compareTo(BigDecimal.ZERO) != 0) {
                    sbAttribute.append("(").append(CurrencyConfig.symbol).append(tag.attributeValue).append(")")
                }
                if (tag.selectedQty > 1) {
                    sbAttribute.append("X").append(tag.selectedQty)
                }
                tagList.add(sbAttribute.toString())
            }
        }
        // The old tag views are removed before new ones are added, since the layout comes from a
        // reused row; with no tags the layout is hidden.
        if (tagList.size > 0) {
            layout.visibility = View.VISIBLE
            layout.removeAllViews()
            for (s in tagList) {
                val tagView = LayoutInflater.from(activity).inflate(R.layout.adapter_chinese_food_pop_shopping_car_tag, null)
                tagView.findViewById<TextView>(ViewIds.tag_tv).text = s
                layout.addView(tagView)
            }
        } else {
            layout.visibility = View.GONE
        }
    }

    inner class GroupProductHolder(private val itemView: View) {
        /**
         * Resets the gift label, delete icon and weight panel first, because the recycled view may
         * last have shown a different kind of line.
         */
        fun bind(position: Int, groupProduct: GroupProduct) {
            val product: Product? = groupProduct.mainProduct
            itemView.findViewById<TextView>(ViewIds.gift_tv).visibility = View.GONE
            itemView.findViewById<ImageView>(ViewIds.del_iv).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(ViewIds.weight_amount_ll).visibility = View.GONE
            // Combo row: shows the group name, the group quantity and the member list, and hides
            // the single-item controls.
            if (product == null) {
                itemView.findViewById<LinearLayout>(ViewIds.combined_qty_ll).visibility = View.GONE
                itemView.findViewById<TextView>(ViewIds.amount_tv).visibility = View.GONE
                itemView.findViewById<TextView>(ViewIds.name_tv).text = groupProduct.groupName
                itemView.findViewById<EditText>(ViewIds.group_qty_et).setText(NumberUtil.format(groupProduct.groupQty))
                itemView.findViewById<PredicateLayout>(ViewIds.plu_tag_pl).visibility = View.GONE
                itemView.findViewById<TextView>(ViewIds.plu_remark_tv).visibility = View.GONE
                itemView.findViewById<LinearLayout>(ViewIds.group_qty_ll).visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.wait_weigh_tv).visibility = View.GONE
                itemView.findViewById<EditText>(ViewIds.group_qty_et).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(ViewIds.qty_ll).visibility = View.GONE
                itemView.findViewById<LinearLayout>(ViewIds.ext_ll).visibility = View.VISIBLE
                // A new member adapter is built on every bind. Tapping a member opens its detail
                // screen, with this row's position passed as the group position.
                val comboProductAdapter = ComboProductAdapter(groupProduct.groupProducts)
                itemView.findViewById<NonScrollListView>(ViewIds.group_product_ls).adapter = comboProductAdapter
                itemView.findViewById<NonScrollListView>(ViewIds.group_product_ls).visibility = View.VISIBLE
                itemView.findViewById<NonScrollListView>(ViewIds.group_product_ls).onItemClickListener = AdapterView.OnItemClickListener { parent, view, itemPosition, id -> openProductDetail(groupProduct, position, parent, view, itemPosition, id) }
            } else {
                itemView.findViewById<TextView>(ViewIds.name_tv).text = product.sdkProduct.name
                // The gift label shows only when `manualGift` is non-null and true.
                itemView.findViewById<TextView>(ViewIds.gift_tv).visibility = if (product.manualGift != null && product.manualGift) View.VISIBLE else View.GONE
                when (mode) {
                    // Mode 4 shows the quantity as read-only text. An item waiting to be weighed
                    // (`isWaitWeigh` == 1) also shows the waiting label and hides the delete icon.
                    4 -> {
                        itemView.findViewById<LinearLayout>(ViewIds.qty_ll).visibility = View.GONE
                        itemView.findViewById<LinearLayout>(ViewIds.group_qty_ll).visibility = View.GONE
                        itemView.findViewById<LinearLayout>(ViewIds.combined_qty_ll).visibility = View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(ViewIds.combined_qty_tv).text = "x${NumberUtil.format(product.qty)}"
                        if(product.isWaitWeigh==1){
                            itemView.findViewById<LinearLayout>(ViewIds.group_qty_ll).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(ViewIds.wait_weigh_tv).visibility = View.VISIBLE
                            itemView.findViewById<EditText>(ViewIds.group_qty_et).visibility = View.GONE
                            itemView.findViewById<ImageView>(ViewIds.del_iv).visibility = View.GONE
                        }
                    }

                    else -> {
                        itemView.findViewById<EditText>(ViewIds.qty_et).setText(NumberUtil.format(product.qty))
                        // A weighed item that is no longer waiting shows the weight panel instead
                        // of the quantity field.
                        if (product.sdkProduct.isWeighting && product.isWaitWeigh != 1) {
                            itemView.findViewById<LinearLayout>(ViewIds.qty_ll).visibility = View.GONE
                            itemView.findViewById<LinearLayout>(ViewIds.group_qty_ll).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(ViewIds.wait_weigh_tv).visibility = View.GONE
                            itemView.findViewById<EditText>(ViewIds.group_qty_et).visibility = View.GONE
                            itemView.findViewById<LinearLayout>(ViewIds.weight_amount_ll).visibility = View.VISIBLE
                            // Any `manualDiscount` other than `NO_DISCOUNT` shows the original
                            // amount with a strike-through next to the real amount and marks the
                            // real amount as selected.
                            val isDiscounted = product.manualDiscount != NumberUtil.NO_DISCOUNT
                            itemView.findViewById<TextView>(ViewIds.weight_amount_tv).visibility = if (isDiscounted) {
                                itemView.findViewById<TextView>(ViewIds.weight_amount_tv).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG;
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                            itemView.findViewById<TextView>(ViewIds.weight_real_amount_tv).isSelected = isDiscounted
                            itemView.findViewById<TextView>(ViewIds.weight_real_amount_tv).text = CurrencyConfig.symbol + NumberUtil.format(product.amount)
                            itemView.findViewById<TextView>(ViewIds.weight_amount_tv).text = CurrencyConfig.symbol + NumberUtil.format(product.originalAmount)
                            var unitName = product.sdkProduct.baseUnitName
                            // The unit suffix becomes "/" plus the base unit name, or nothing when
                            // the unit name is empty; the quantity before it is formatted with
                            // scale 3.
                            unitName = if (StringUtil.isNotEmpty(product.sdkProduct.baseUnitName)) "/$unitName" else ""
                            itemView.findViewById<TextView>(ViewIds.weight_qty_tv).text = NumberUtil.formatScale(product.qty, "", 3) + unitName
                        } else {
                            // A non-weighed item, or a weighed one still waiting, shows either the
                            // waiting label or the normal editable quantity.
                            if(product.isWaitWeigh==1){
                                itemView.findViewById<LinearLayout>(ViewIds.qty_ll).visibility = View.GONE
                                itemView.findViewById<LinearLayout>(ViewIds.group_qty_ll).visibility = View.VISIBLE
                                itemView.findViewById<TextView>(ViewIds.wait_weigh_tv).visibility = View.VISIBLE
                                itemView.findViewById<EditText>(ViewIds.group_qty_et).visibility = View.GONE
                            }else{
                                itemView.findViewById<LinearLayout>(ViewIds.qty_ll).visibility = View.VISIBLE
                                itemView.findViewById<LinearLayout>(ViewIds.group_qty_ll).visibility = View.GONE
                            }

                        }
                    }

                }

                // Only mode 5 shows the line amount on a single-item row.
                if (mode == 5) {
                    itemView.findViewById<TextView>(ViewIds.amount_tv).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(ViewIds.amount_tv).text = DecimalUtil.formatAmount(product.amount)
                } else {
                    itemView.findViewById<TextView>(ViewIds.amount_tv).visibility = View.GONE
                }
                itemView.findViewById<LinearLayout>(ViewIds.ext_ll).visibility = View.GONE
                // Detaches any member adapter left from an earlier combo binding of this reused
                // row.
                itemView.findViewById<NonScrollListView>(ViewIds.group_product_ls).adapter = null
                itemView.findViewById<NonScrollListView>(ViewIds.group_product_ls).visibility = View.GONE
                showTags(product, itemView.findViewById<PredicateLayout>(ViewIds.plu_tag_pl))
                if (!product.remarks.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(ViewIds.plu_remark_tv).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(ViewIds.plu_remark_tv).text = ResourceUtil.getString(R.string.product_remark) + product.remarks
                } else {
                    itemView.findViewById<TextView>(ViewIds.plu_remark_tv).visibility = View.GONE
                }

            }
            // The position and action tags are set again on every bind, so a recycled row never
            // acts on a stale position. Both the subtract and delete icons use `typeSubtract`:
            // delete steps a single item down, or removes a whole combo. The combined-quantity
            // area uses `typeDetail`.
            itemView.findViewById<ImageView>(ViewIds.subtract_iv).setTag(R.id.tag_position, position)
            itemView.findViewById<ImageView>(ViewIds.subtract_iv).setTag(R.id.tag_type, typeSubtract)
            itemView.findViewById<ImageView>(ViewIds.del_iv).setTag(R.id.tag_position, position)
            itemView.findViewById<ImageView>(ViewIds.del_iv).setTag(R.id.tag_type, typeSubtract)
            itemView.findViewById<ImageView>(ViewIds.add_iv).setTag(R.id.tag_position, position)
            itemView.findViewById<ImageView>(ViewIds.add_iv).setTag(R.id.tag_type, typeAdd)
            itemView.findViewById<LinearLayout>(ViewIds.combined_qty_ll).setTag(R.id.tag_position, position)
            itemView.findViewById<LinearLayout>(ViewIds.combined_qty_ll).setTag(R.id.tag_type, typeDetail)
            itemView.findViewById<ImageView>(ViewIds.subtract_iv).setOnClickListener(clickListener)
            itemView.findViewById<ImageView>(ViewIds.del_iv).setOnClickListener(clickListener)
            itemView.findViewById<ImageView>(ViewIds.add_iv).setOnClickListener(clickListener)
            itemView.findViewById<LinearLayout>(ViewIds.combined_qty_ll).setOnClickListener(clickListener)
        }
    }

    /**
     * Sends the member's index within the combo, the member product as a `Serializable`, and the
     * combo's row index in the cart to `ProductDetailActivity`.
     */
    private fun openProductDetail(groupProduct: GroupProduct, groupPosition: Int, parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val intent = Intent(activity, ProductDetailActivity::class.java)
        intent.putExtra("position", position)
        intent.putExtra("product", groupProduct.groupProducts[position] as Serializable)
        intent.putExtra("groupPosition", groupPosition)
        ActivityNavigator.startActivity(activity, intent)
    }

}
