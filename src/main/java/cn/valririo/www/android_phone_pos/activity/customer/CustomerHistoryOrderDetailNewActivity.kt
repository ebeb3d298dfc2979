/*
 * Shows the details of one past sale ticket for one customer. onCreate reads the customer and the
 * ticket from serializable intent extras, sets the layout, then bindTicket fills the totals, fee
 * rows, flags, guiders and remark, and attaches two list adapters. TicketItemAdapter and
 * PaymentAdapter are inner classes that read activity state such as historyTicket and
 * layoutInflater, so the ticket must be assigned before either adapter is built. Every view lookup
 * goes through findViewCached, which memoizes findViewById by id. The share icon calls
 * copyShareText, which puts a message with a ticket link on the clipboard.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import api.ApiConfig
import app.checkout.SellingManager
import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession
import log.Logger
import app.repo.ProductDao
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.NonScrollListView
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.CustomerHistoryResult.CustomerHistoryTicket
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.SdkTicketAddItem
import cn.valririo.www.vo.SdkTicketPayment
import com.android.volley.toolbox.NetworkImageView
import app.ids.ViewIds
import java.math.BigDecimal

/**
 * CUSTOMER - 单据详情
 **/
class CustomerHistoryOrderDetailNewActivity : BaseActivity() {
    /**
     * 会员信息
     */
    private lateinit var sdkCustomer: SdkCustomer

    /**
     * 订单信息
     */
    private lateinit var historyTicket: CustomerHistoryTicket

    /**
     * Memo for findViewCached, keyed by view id; only found views are stored, so an id that is
     * missing from the layout is looked up again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are cast with unchecked `as`, so the activity fails at start if either extra
        // is absent or of another type. The caller must always pass "customer" and "data".
        val sdkCustomer =intent.getSerializableExtra("customer")
        this.sdkCustomer = sdkCustomer as SdkCustomer
        val ticket = intent.getSerializableExtra("data")
        this.historyTicket = ticket as CustomerHistoryTicket

        // The layout must be set before bindTicket, because findViewCached would otherwise find
        // nothing and the casts in bindTicket would throw.
        setContentView(R.layout.activity_customer_history_order_detail_new)

        // The parameter shadows the field of the same name, but both refer to the ticket assigned
        // above.
        bindTicket(historyTicket)
    }
    /**
     * Lists each item of historyTicket. It is inner, so its ticketItems property reads the
     * activity's ticket when the adapter is constructed in bindTicket.
     */
    inner class TicketItemAdapter(): BaseAdapter(){
        // 定义在Adapter内的ViewHolder内部类
        inner class ItemViewHolder(val itemView: View) {
            /**
             * The item this holder last rendered. getView compares it with equals and skips bind
             * when the recycled row already shows the same item.
             */
            var boundItem: SdkTicketAddItem?=null
            /**
             * Fills one product row: image, attribute text, name, prices, quantity, subtotal,
             * guider chips and a combined remark line.
             */
            fun bind(ticketItem: SdkTicketAddItem) {

                // The image is reset to the default and the URL is cleared first, so a recycled
                // row never keeps the previous product's picture if this item has no cover or no
                // local product.
                itemView.findViewById<NetworkImageView>(ViewIds.img)
                    .setDefaultImageResId(ResourceUtil.getDefaultImageResId());
                itemView.findViewById<NetworkImageView>(ViewIds.img)
                    .setErrorImageResId(ResourceUtil.getDefaultImageResId());
                itemView.findViewById<NetworkImageView>(ViewIds.img)
                    .setImageUrl(null, ManagerApp.getImageLoader());
                //属性
                var productAttribute: String?=null
                // 图片
                var product = ProductDao.getInstance()
                    .findProductByUid(ticketItem.productUid)
                // The product is looked up locally by uid. If it is not found, the attribute row
                // is hidden and the image stays at the default.
                if (product != null) {
                    loadProductImage(product, itemView.findViewById<NetworkImageView>(ViewIds.img))
                    productAttribute = SellingManager.getAttributeText(product)
                    if (productAttribute == null || productAttribute.isEmpty()) {
                        itemView.findViewById<TextView>(ViewIds.attr_tv).visibility = View.GONE;
                    } else {
                        itemView.findViewById<TextView>(ViewIds.attr_tv).visibility = View.VISIBLE;
                        itemView.findViewById<TextView>(ViewIds.attr_tv).text = productAttribute
                    }
                } else {
                    itemView.findViewById<TextView>(ViewIds.attr_tv).visibility = View.GONE;
                }
                // 名称
                itemView.findViewById<TextView>(ViewIds.name_tv).text = ticketItem.name
                // 货币
                itemView.findViewById<TextView>(ViewIds.symbol_tv).text =
                    CurrencyConfig.symbol
                // 原价
                itemView.findViewById<TextView>(ViewIds.original_price_tv).text =
                    CurrencyConfig.symbol + NumberUtil2.format(ticketItem.sellPrice)
                // 数量
                itemView.findViewById<TextView>(ViewIds.qty_tv).text =
                    NumberUtil2.format(ticketItem.quantity)
                // 小计
                itemView.findViewById<TextView>(ViewIds.amount_tv).text =
                    NumberUtil2.format(ticketItem.totalAmount)

                //导购
                itemView.findViewById<PredicateLayout>(ViewIds.guider_pl).removeAllViews()
                // removeAllViews above runs first so that chips from an earlier binding do not
                // pile up on a reused row. A null or empty guider list hides the whole layout.
                if (ticketItem.sdkSaleGuiders == null || ticketItem.sdkSaleGuiders.isEmpty()) {
                    itemView.findViewById<PredicateLayout>(ViewIds.guider_pl).visibility = View.GONE;
                } else {
                    itemView.findViewById<PredicateLayout>(ViewIds.guider_pl).visibility =
                        View.VISIBLE;
                    for (sdkSaleGuider in ticketItem.sdkSaleGuiders) {
                        // Inflated with attachToRoot false so that it gets the parent's layout
                        // params, then added explicitly below.
                        var guiderLv = layoutInflater.inflate(
                            R.layout.item_oeder_guider,
                            itemView.findViewById<PredicateLayout>(ViewIds.guider_pl), false
                        )
                        (guiderLv.findViewById<TextView>(R.id.name_tv)).text =
                            sdkSaleGuider.guiderName + "(" + sdkSaleGuider.guiderJobNumber + ")"
                        itemView.findViewById<PredicateLayout>(ViewIds.guider_pl).addView(guiderLv)
                    }
                }

                //备注
                var productRemark: String? = null
                // toMutableList gives a separate list, so the removal below changes only this
                // local copy and not the item's own attribute list.
                var p =
                    ticketItem.getTicketItemAttributes().toMutableList()
                var package_selectedText: String? = null;
                // The first attribute whose product attribute uid is -1 is treated as the package
                // selection. Its name is kept apart and it is dropped from the list. The break
                // right after removeAt stops the iteration before the iterator advances over the
                // changed list.
                for ((index, v) in p.withIndex()) {
                    if (v.getProductAttributeUid() == -1L) {
                        package_selectedText = v.getAttributeName();
                        p.removeAt(index);
                        break;
                    }
                }
                val productAttributeBuffer = StringBuffer(20)
                if ((!StringUtil.isEmpty(package_selectedText) || ListUtil.isNotEmpty(p))
                    && ListUtil.isNotEmpty(p)
                ) {
                    // Each remaining attribute is rendered as its name plus a signed value in
                    // parentheses, joined by commas. For example, "Large" with value 2 and "Hot"
                    // with value 0 give "Large(+2),Hot", with the number as formatted by
                    // NumberUtil2.
                    val length = p.size
                    for (index in 0 until length) {
                        val productAttributeValue = p[index]
                        // The attribute value string is parsed as a BigDecimal, so a non-numeric
                        // value throws here. A zero value adds no parenthesized part.
                        val attributeValue = BigDecimal(
                            productAttributeValue
                                .getAttributeValue()
                        )
                        var productAttributeValueStr = ""
                        if (attributeValue.signum() == 1) {
                            productAttributeValueStr =
                                "(+" + NumberUtil2.format(attributeValue) + ")"
                        } else if (attributeValue.signum() == -1) {
                            productAttributeValueStr =
                                "(" + NumberUtil2.format(attributeValue) + ")"
                        }
                        productAttributeBuffer.append(
                            productAttributeValue.getAttributeName()
                                    + productAttributeValueStr
                        )
                        if (index != length - 1) {
                            productAttributeBuffer.append(",")
                        }
                    }
                }
                if (package_selectedText != null
                    && !package_selectedText.isEmpty()
                ) {
                    // The package text goes in front of the attributes. For example, package "Set
                    // A" with "Large(+2)" becomes "Set A, Large(+2)".
                    productAttributeBuffer.insert(
                        0,
                        package_selectedText + ", "
                    )
                }
                productAttribute = productAttributeBuffer.toString()

                val ticketItemRemark = ticketItem.remark
                // Only the nested remark string is used. A null remark object or a null string
                // both count as no remark.
                if (ticketItemRemark != null && ticketItemRemark.remark != null) {
                    productRemark = ticketItemRemark.remark
                }
                if (productRemark == null) {
                    productRemark = ""
                }
                // The comma is added only when both parts are present. For example, remark "no
                // ice" and attributes "Large(+2)" give "no ice,Large(+2)". Either part alone is
                // shown without a comma.
                if (productRemark.isNotEmpty() && productAttribute.isNotEmpty()) {
                    productRemark += ","
                }
                productRemark += productAttribute

                itemView.findViewById<TextView>(ViewIds.remark_tv).text =
                    ResourceUtil.getString(R.string.remark) + ": " + productRemark
                // The text is always set, but the row is hidden when the remark and the attributes
                // are both empty.
                if (productRemark.isEmpty()) {
                    itemView.findViewById<TextView>(ViewIds.remark_tv).visibility = View.GONE;
                } else {
                    itemView.findViewById<TextView>(ViewIds.remark_tv).visibility = View.VISIBLE;
                }

                boundItem = ticketItem;
            }
        }
        override fun getCount(): Int {
            Logger.debug("ProductAdapter getCount = " + ticketItems.size)
            return ticketItems.size
        }

        override fun getItem(position: Int): Any {
            return ticketItems.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses convertView when it is given, taking its holder from the tag or wrapping it
            // in a new holder if the tag is missing. Otherwise a fresh row is inflated.
            val (view, holder) = convertView?.let {
                Pair(it, it.tag as? ItemViewHolder ?: ItemViewHolder(it))
            } ?: run {
                val newView = View.inflate(parent.context, R.layout.item_customer_history_order_product, null)
                Pair(newView, ItemViewHolder(newView))
            }

            val item = ticketItems[position]
            Logger.debug("ProductAdapter item = " + item)

            // Rebinding happens only when the row shows a different item. The tag is stored after
            // binding so that the next reuse finds this holder.
            if (holder.boundItem != item) {
                holder.bind(item)
                view.tag = holder
            }

            return view
        }

        /**
         * Captured from historyTicket when the adapter is constructed, which works only because
         * onCreate assigns the ticket before bindTicket runs.
         */
        private val ticketItems: MutableList<SdkTicketAddItem> = historyTicket.ticketItems

    }
    /**
     * Lists the ticket's payments, one row per payment, with its method name and amount.
     */
    inner class PaymentAdapter(paymentDatas: List<SdkTicketPayment>) : BaseAdapter(){

        inner class PaymentViewHolder(val view: View){
            /**
             * The value -1 marks a holder that has never been bound. getView skips bindPosition
             * when the recycled view already shows the requested position.
             */
            var boundPosition: Int=-1
            fun bindPosition(position: Int){
                val payment = paymentDatas[position]
                var payMethod =payment.payMethod
                // When the payment has no method name, the session's pay methods are searched by
                // code and the first match's display name is used. If nothing matches, the name
                // stays null or empty.
                if (payMethod == null || payMethod.isEmpty()) {
                    val payMethods: MutableList<SdkCustomerPayMethod> = UserSession.payMethods
                    val method=payMethods.firstOrNull { it.code==payment.payMethodCode }
                    if (method!=null){
                        payMethod=method.displayName
                    }
                }
                // Names with this prefix are split on dots, and only an exact three-part name is
                // shortened to its middle part. For example, prefix.Alpha.beta shows "Alpha",
                // while names with two or four parts are shown unchanged.
                if (payMethod != null && payMethod.startsWith("pospalopenpay")) {
                    val ss: Array<String> = payMethod.split(".").toTypedArray()
                    if (ss.size == 3) {
                        payMethod = ss[1]
                    }
                }
                view.findViewById<TextView>(ViewIds.name_tv).text=payMethod
                view.findViewById<TextView>(ViewIds.amount_tv).text= CurrencyConfig.symbol + NumberUtil2.format(payment.amount)
                boundPosition=position
            }
        }
        val paymentDatas:List<SdkTicketPayment>
        init {
            this.paymentDatas = paymentDatas
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val (view, holder) = convertView?.let {
                Pair(it, it.tag as? PaymentViewHolder ?: PaymentViewHolder(it))
            } ?: run {
                val newView = layoutInflater.inflate(R.layout.adapter_history_order_payment_new, parent, false)
                Pair(newView, PaymentViewHolder(newView))
            }
            // The holder is tagged on every call, including newly inflated views, so later
            // recycling can find it.
            if (holder.boundPosition!=position){
                holder.bindPosition(position)
            }
            view.tag=holder
            return view
        }

        override fun getCount(): Int {
            return paymentDatas.size;
        }

        override fun getItem(position: Int): Any {
            return paymentDatas[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }
    /**
     * Fills the whole ticket summary. The displayed discount is derived, not read from the ticket.
     */
    private fun bindTicket(historyTicket: CustomerHistoryTicket) {
        val adapter = TicketItemAdapter()
        (findViewCached(ViewIds.history_order_ls) as StaticListView).setAdapter(adapter)

        // The original amount is the sum of quantity times sell price. For example, 2 × 5.00 plus
        // 1 × 3.00 gives 13.00, and an empty item list gives zero.
        var originalProductAmount = BigDecimal.ZERO
        val realAmount = historyTicket.getTotalAmount()

        for (ticketItem in historyTicket.getTicketItems()) {
            originalProductAmount = originalProductAmount.add(
                ticketItem.getQuantity()
                    .multiply(ticketItem.getSellPrice())
            )
        }

        (findViewCached(ViewIds.amount_tv) as TextView).text = CurrencyConfig.symbol + NumberUtil2.format(originalProductAmount)
        (findViewCached(ViewIds.pay_amount_tv) as TextView).text = CurrencyConfig.symbol + NumberUtil2.format(realAmount)

        // 税收支持
        val taxFee = historyTicket.getTaxFee()

        // The discount starts as the original amount minus the amount paid. The fees that are
        // added below count as part of the paid amount. For example, original 13.00, paid 12.00
        // and tax 1.00 give a discount of 2.00.
        var discount = originalProductAmount.subtract(realAmount)

        // A null or zero tax hides the tax row. When hideTaxFee is set, the tax is neither shown
        // nor added to the discount.
        if (taxFee == null || NumberUtil2.orZero(taxFee).compareTo(BigDecimal.ZERO) == 0) {
            (findViewCached(ViewIds.tax_fee_ll) as LinearLayout).visibility = View.GONE
        } else {
            if (!AppConfig.hideTaxFee) {
                discount = discount.add(taxFee)

                (findViewCached(ViewIds.tax_fee_tv) as TextView).text = CurrencyConfig.symbol + NumberUtil2.format(taxFee)
                (findViewCached(ViewIds.tax_fee_ll) as LinearLayout).visibility = View.VISIBLE
            } else {
                (findViewCached(ViewIds.tax_fee_ll) as LinearLayout).visibility = View.GONE
            }
        }

        // 服务费
        val serviceFee = historyTicket.getServiceFee()
        // A service fee is always added to the discount when it is non-zero. Unlike the tax, no
        // config flag hides it.
        if (serviceFee == null || NumberUtil2.orZero(serviceFee).compareTo(BigDecimal.ZERO) == 0) {
            (findViewCached(ViewIds.service_fee_ll) as LinearLayout).visibility = View.GONE
        } else {
            discount = discount.add(serviceFee)

            (findViewCached(ViewIds.service_fee_tv) as TextView).text = CurrencyConfig.symbol + NumberUtil2.format(serviceFee)
            (findViewCached(ViewIds.service_fee_ll) as LinearLayout).visibility = View.VISIBLE
        }
        (findViewCached(ViewIds.discount_tv) as TextView).text = CurrencyConfig.symbol + NumberUtil2.format(discount)

        val adapter1 = PaymentAdapter(historyTicket.getTicketpayments())
        (findViewCached(ViewIds.payments_ls) as NonScrollListView).adapter = adapter1


        // Only the value 1 shows these badges. Any other value leaves the visibility set by the
        // layout.
        if (historyTicket.getReversed() == 1) {
            (findViewCached(ViewIds.reverse_tv) as TextView).visibility = View.VISIBLE
        }
        if (historyTicket.getRefund() == 1) {
            (findViewCached(ViewIds.refund_tv) as TextView).visibility = View.VISIBLE
        }
        val webOrderNo = historyTicket.getWebOrderNo()
        if (webOrderNo != null && !webOrderNo.isEmpty()) {
            (findViewCached(ViewIds.web_order_tv) as TextView).visibility = View.VISIBLE
        }

        (findViewCached(ViewIds.sn_tv) as TextView).text = historyTicket.getSn()
        // Ticket-level guiders are shown as "Name(Number)" joined by single spaces. An empty list
        // shows the null_str text.
        var guider = ""
        for (sdkSaleGuider in historyTicket.getSaleGuiderList()) {
            if (guider.isNotEmpty()) {
                guider += " "
            }
            guider += sdkSaleGuider.getGuiderName() + "(" + sdkSaleGuider.getGuiderJobNumber() + ")"
        }
        (findViewCached(ViewIds.guider_tv) as TextView).text =
            if(guider.isEmpty()) getString(R.string.null_str) else guider
        (findViewCached(ViewIds.customer_tv) as TextView).text = sdkCustomer.name + ' ' + sdkCustomer.number
        (findViewCached(ViewIds.datetime_tv) as TextView).text = historyTicket.getDatetime()
        (findViewCached(ViewIds.remark_tv) as TextView).text =
            if(historyTicket.getRemark() == null || historyTicket.getRemark().isEmpty()) getString(R.string.null_str) else historyTicket.getRemark()

        // The right-hand icon becomes a share button, and each click copies the share text again.
        ViewIds.right_iv.let {
            (findViewCached(it) as ImageView).setImageResource(R.drawable.icon_share)
            (findViewCached(it) as ImageView).visibility = View.VISIBLE
            (findViewCached(it) as ImageView).setOnClickListener { v->copyShareText(this,historyTicket, v)}
        }
    }
    /**
     * Returns the cached view, or looks it up and caches it. It returns null when the id is not in
     * the current layout, and the callers' `as` casts then throw.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
    /**
     * An empty cover path passes a null URL, so the NetworkImageView falls back to the default
     * image set in bind. Otherwise the API image prefix is put in front of the relative path.
     */
    private fun loadProductImage(sdkProduct: SdkProduct, img: NetworkImageView) {
        val image: SdkProductImage? = sdkProduct.cover
        val imgUrl = image?.path
        val networkImageLoader = ManagerApp.getImageLoader()
        if(StringUtil.isEmpty(imgUrl)){
            img.setImageUrl(null, networkImageLoader);
            return
        }else{
            val imgUrl = ApiConfig.getImageUrlPrefix() + imgUrl
            Logger.debug("MainProductAdapter imgUrl = " + imgUrl)
            img.setImageUrl(imgUrl, networkImageLoader);
        }
    }
    companion object {
        /**
         * Builds a share link from the current user's id and the ticket uid. It picks the template
         * with the customer's name, or the company-only template when the name is empty, copies
         * the text to the clipboard and shows a toast.
         */
        private fun copyShareText(activity: CustomerHistoryOrderDetailNewActivity, historyTicket: CustomerHistoryTicket, v: View?) {
            val clipboard = activity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val company = UserSession.storeData.getCompany()
            val shareUrl = ("https://shop.example/landing/sale/index.html"
                    + "?env=prod"
                    + "&userId=" + UserSession.currentUser.id
                    + "&ticketUid=" + historyTicket.uid)
            var shareText: String

            if (TextUtils.isEmpty(activity.sdkCustomer.getName())) {
                shareText = activity.getString(
                    R.string.receipt_share_content2,
                    company, shareUrl
                )
            } else {
                shareText = activity.getString(
                    R.string.receipt_share_content1,
                    company,
                    activity.sdkCustomer.getName(),
                    shareUrl
                )
            }
            // The label "shop" is only the clip description. The copied content is shareText.
            val clip = ClipData.newPlainText("shop", shareText)
            clipboard.setPrimaryClip(clip)
            activity.showToastById(R.string.receipt_share_toast)
        }
    }

}
