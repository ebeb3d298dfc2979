/*
 * Shows one bake appointment and lets staff edit and save it, invalidate it, print it, share it,
 * or pass its products to checkout. onCreate reads the Appointment from the intent, and
 * bindAppointment fills in default amounts, rebuilds its payment list and turns its product
 * records into the products list. That list feeds the adapter, the receipt and kitchen printing,
 * and the checkout handoff. Network replies come back through success and error, told apart by
 * requestType, while onHttpRespond, onPrepayEvent and onSaleEvent handle the @Subscribe deliveries.
 * setEditMode switches the same views between read-only and editable.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.AppointmentPrintTask
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Appointment
import cn.valririo.www.mo.BalanceLog
import cn.valririo.www.mo.KitchenOrder
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.mo.SdkKitchenProductItem
import cn.valririo.www.mo.TicketUsedCoupon
import cn.valririo.www.mo.UsePromotionRuleDiscountTime
import cn.valririo.www.mo.appointment.KdsBakePrintInfo
import cn.valririo.www.otto.AppointmentEvent
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PrepayEvent
import cn.valririo.www.otto.SaleEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.AppointmentPayment
import cn.valririo.www.vo.KdsBakeResult
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerSearch
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkTicketPayment
import com.andreabaccega.widget.FormEditText
import com.android.volley.toolbox.NetworkImageView
import app.settings.AppSettings
import app.settings.ReceiptPrinter
import app.config.CurrencyConfig
import app.config.EventBusHolder
import app.config.UserSession
import app.api.CustomerApi
import cn.valririo.www.util.GsonProvider
import api.ApiConfig
import repo.AppointmentRepository
import booking.PaymentCanceler
import app.repo.ProductDao
import repo.ProductImageDao
import api.ApiRequest
import app.payment.PaymentListAdapter
import app.payment.PaymentReverser
import app.checkout.SellingManager
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import app.ids.ViewIds
import com.squareup.otto.Subscribe
import log.Logger
import share.ShareHelper
import callback.ApiCallback
import org.json.JSONException
import java.math.BigDecimal
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * The activity is its own click listener and ApiCallback, so most ApiRequest calls pass this and
 * their replies meet in success or error, where requestType tells them apart.
 */
class BakeAppointmentDetailActivity : BaseActivity(), View.OnClickListener, ApiCallback {
    companion object

    /**
     * Read once from the intent and then changed in place: amount defaults, the rebuilt payments,
     * and the edit fields before upload. Almost every method reads it with !!, so it must be set
     * before bindAppointment runs.
     */
    private var appointment: Appointment? = null
    /**
     * Both strings are expected in "yyyy-MM-dd HH:mm:ss" form. The datetime_tv click takes
     * substring(0, 10) and substring(11, 16), so a shorter string throws there.
     */
    private var beginDateTime: String? = null
    private var endDateTime: String? = null
    /**
     * Filled once by bindAppointment. The same Product objects go to the adapter, kitchen orders,
     * the print task and the checkout state, so changes made for one (bakeKds, sdkGuiders) show up
     * in all of them.
     */
    private val products: ArrayList<Product> = ArrayList()
    /**
     * Found by matching beReservedorUid against UserSession.sdkGuiders, or replaced by the picker
     * result with request code 41.
     */
    private var guider: SdkGuider? = null

    /**
     * Set to true just before checkout starts and cleared only by a SaleEvent of type 1. While it
     * is true, instore_btn does nothing, which stops a second checkout handoff.
     */
    private var submitting = false

    /**
     * Worked out in bindAppointment. In read-only mode it decides whether opera_ll and opera_dv
     * are shown.
     */
    private var requirePrepay = false

    private var prepayAmount: BigDecimal? = BigDecimal.ZERO

    /**
     * Reset together with ticketPayments and usedCoupons when a request of type 1 fails.
     */
    private var hasPaymentsLoaded = false

    private var ticketPayments: List<SdkTicketPayment>? = null

    /**
     * Built lazily by buildUsedCoupons. A failed request of type 1 sets it back to null, so the
     * next print builds it again.
     */
    private var usedCoupons: ArrayList<TicketUsedCoupon>? = null

    /**
     * Set only from the phone-number search reply, and only for an enabled customer. It stays null
     * otherwise and is passed as-is to the print task and to the selling state.
     */
    private var customer: SdkCustomer? = null

    /**
     * Stays null until the promotion-times query answers. It becomes an empty array when that
     * query fails or cannot be started.
     */
    private var promotionTimes: Array<UsePromotionRuleDiscountTime>? = null

    /**
     * Starts as the appointment's value, can be changed through the store chooser (result code
     * 75), and is written back in saveAppointment.
     */
    private var pickupStoreId: Long? = null


    /**
     * These are placeholders only. bindAppointment overwrites both with the appointment's own
     * times.
     */
    init {
        beginDateTime = DateUtil2.getCurrentDateTime()
        endDateTime = DateUtil2.offsetDateTime(DateUtil2.getCurrentDateTime(), "yyyy-MM-dd HH:mm:ss", 10, 1)
    }

    /**
     * setContentView must come before bindAppointment because binding looks up views. registerBus
     * also comes first, so bus deliveries started by requests sent during binding can reach this
     * activity. The intent must carry an Appointment under "APPOINTMENT".
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bake_appointment_detail)

        registerBus()

        appointment = intent.getSerializableExtra("APPOINTMENT") as? Appointment


        bindAppointment()

        findViewById<ImageView>(ViewIds.right_iv).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.call_iv).setOnClickListener(this)
        findViewById<TextView>(ViewIds.pickup_self_tv).setOnClickListener(this)
        findViewById<TextView>(ViewIds.pickup_delivery_tv).setOnClickListener(this)
        findViewById<TextView>(ViewIds.datetime_tv).setOnClickListener(this)
        findViewById<TextView>(ViewIds.guider_tv).setOnClickListener(this)
        findViewById<Button>(ViewIds.invalid_btn).setOnClickListener(this)
        findViewById<Button>(ViewIds.print_btn).setOnClickListener(this)
        findViewById<Button>(ViewIds.instore_btn).setOnClickListener(this)
        findViewById<Button>(ViewIds.ok_btn).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.send_to_customer_ll).setOnClickListener(this)
    }

    /**
     * Fills every view from appointment and builds products. It runs once, from onCreate, and
     * finishes by showing the amounts and switching to read-only mode.
     */
    private fun bindAppointment() {
        // Null amounts become zero so that the later signum(), format and subtract calls on
        // prepayAount, appointAmount and restAmount have a value to work with.
        if (appointment!!.prepayAount == null) {
            appointment!!.prepayAount = BigDecimal.ZERO
        }

        if (appointment!!.appointAmount == null) {
            appointment!!.appointAmount = BigDecimal.ZERO
        }

        if (appointment!!.restAmount == null) {
            appointment!!.restAmount = BigDecimal.ZERO
        }

        prepayAmount = appointment!!.prepayAount
        pickupStoreId = appointment!!.pickupStoreId

        // When the appointment has no payments, they are rebuilt from balance logs with
        // operateType 4. For example, logs of types 4, 1 and 4 give two payments. With no balance
        // logs, payments is left as it was.
        run {
            val payments: MutableList<AppointmentPayment> = mutableListOf()
            if (appointment!!.payments == null || appointment!!.payments.isEmpty()) {
                if (appointment!!.balanceLogs != null && appointment!!.balanceLogs.isNotEmpty()) {
                    var balanceLog: BalanceLog
                    for (i in appointment!!.balanceLogs.indices) {
                        balanceLog = appointment!!.balanceLogs[i]
                        if (balanceLog.operateType == 4) {
                            payments.add(balanceLog.balanceLog2AppointmentPayment())
                        }
                    }

                    appointment!!.payments = payments
                }
            }
        }

        // For status 1, invalidate and edit are hidden and instore_btn becomes an acknowledge
        // button that just finishes. Other statuses label the button by pickup type and look up
        // the customer by phone; that reply comes back as requestType 7.
        if (appointment!!.status == 1) {
            findViewById<View>(ViewIds.invalid_btn).visibility = View.GONE
            findViewById<View>(ViewIds.right_iv).visibility = View.GONE
            (findViewById<View>(ViewIds.instore_btn) as Button).setText(R.string.complete_iknow)
        } else {
            if (appointment!!.pickupType == 1) {
                (findViewById<View>(ViewIds.instore_btn) as Button).text = getString(R.string.instore)
            } else {
                (findViewById<View>(ViewIds.instore_btn) as Button).text = getString(R.string.order_delivery)
            }

            showLoading()
            ApiRequest.queryCustomerByTel(this, appointment!!.customerTel, this)
        }

        (findViewById<View>(ViewIds.order_no_et) as FormEditText).setText(appointment!!.appointmentNo)

        // Prepay is required only when the required amount is positive, differs from what was
        // prepaid, and status is 0. The comparison uses compareTo, which ignores scale,
        // so 50.0 and 50.00 count as equal.
        if (appointment!!.requirePrepayAmount != null && appointment!!.requirePrepayAmount!!.signum() > 0
                && appointment!!.requirePrepayAmount!!.compareTo(appointment!!.prepayAount) != 0
                && appointment!!.status == 0
        ) {
            requirePrepay = true
            findViewById<TextView>(ViewIds.debt_amount_tv).setTextColor(
                    resources.getColor(R.color.danger))
            (findViewById<View>(ViewIds.debt_amount_tv) as TextView).text = (getString(R.string.require_prepay_amount)
                    + CurrencyConfig.symbol
                    + NumberUtil2.format(appointment!!.requirePrepayAmount))

        } else {
            requirePrepay = false

            // The amount still owed is shown in the danger color only while something is owed and
            // status is 0. Otherwise it is gray.
            if (appointment!!.restAmount!!.signum() != 0) {
                if (appointment!!.status == 0) {
                    findViewById<TextView>(ViewIds.debt_amount_tv).setTextColor(
                            resources.getColor(R.color.danger))
                } else {
                    findViewById<TextView>(ViewIds.debt_amount_tv).setTextColor(
                            resources.getColor(R.color.gray04))
                }
            } else {
                findViewById<TextView>(ViewIds.debt_amount_tv).setTextColor(
                        resources.getColor(R.color.gray04))
            }

            (findViewById<View>(ViewIds.debt_amount_tv) as TextView).text = (getString(R.string.appointment_debt_amount)
                    + " "
                    + CurrencyConfig.symbol
                    + NumberUtil2.format(appointment!!.restAmount))
        }

        (findViewById<View>(ViewIds.name_tv) as TextView).text = appointment!!.customerName + " " + appointment!!.customerTel

        // pickupType 1 means self-pickup and activates pickup_self_tv. Any other value is shown as
        // delivery. saveAppointment turns the activated state back into 1 or 2.
        if (appointment!!.pickupType == 1) {
            findViewById<TextView>(ViewIds.pickup_self_tv).isActivated = true
            findViewById<TextView>(ViewIds.pickup_delivery_tv).isActivated = false
            (findViewById<View>(ViewIds.pickup_type_tv) as TextView).text = getString(R.string.pickup_self)
            (findViewById<View>(ViewIds.datetime_title_tv) as TextView).text = getString(R.string.appointment_instore_time)
            (findViewById<View>(ViewIds.address_ll) as LinearLayout).visibility = View.GONE
            (findViewById<View>(ViewIds.pickup_store_title_tv) as TextView).text = getString(R.string.pickup_store)
        } else {
            findViewById<TextView>(ViewIds.pickup_self_tv).isActivated = false
            findViewById<TextView>(ViewIds.pickup_delivery_tv).isActivated = true
            (findViewById<View>(ViewIds.pickup_type_tv) as TextView).text = getString(R.string.order_delivery)
            (findViewById<View>(ViewIds.datetime_title_tv) as TextView).text = getString(R.string.appointment_take_time)
            (findViewById<View>(ViewIds.address_ll) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(ViewIds.pickup_store_title_tv) as TextView).text = getString(R.string.delivery_store)
        }

        (findViewById<View>(ViewIds.pickup_store_tv) as TextView).text = appointment!!.pickupStoreName ?: ""

        // An empty or null address shows the null_str hint instead of text, so reading the field
        // back gives an empty string.
        if (appointment!!.customerAddress == null || appointment!!.customerAddress.isEmpty()) {
            (findViewById<View>(ViewIds.address_et) as FormEditText).hint = getString(R.string.null_str)
        } else {
            (findViewById<View>(ViewIds.address_et) as FormEditText).setText(appointment!!.customerAddress)
        }
        // These replace the now-based defaults from init with the appointment's own begin and end
        // times.
        beginDateTime = appointment!!.beginDateTime
        endDateTime = appointment!!.endDateTime
        (findViewById<View>(ViewIds.datetime_tv) as TextView).text = dateTimeText

        if (appointment!!.remarks == null || appointment!!.remarks.isEmpty()) {
            (findViewById<View>(ViewIds.remark_et) as FormEditText).hint = getString(R.string.null_str)
        } else {
            (findViewById<View>(ViewIds.remark_et) as FormEditText).setText(appointment!!.remarks)
        }

        (findViewById<View>(ViewIds.sys_appointment_no_tv) as TextView).text = if (appointment!!.sysAppointmentNo == null || appointment!!.sysAppointmentNo.isEmpty()) getString(R.string.null_str) else appointment!!.sysAppointmentNo

        // A uid of 0 means no guider is assigned. If several guiders match, the last one in
        // UserSession.sdkGuiders wins.
        if (appointment!!.beReservedorUid != 0L) {
            for (guide in UserSession.sdkGuiders) {
                if (guide.uid == appointment!!.beReservedorUid) {
                    guider = guide
                }
            }
        }

        if (guider != null) {
            (findViewById<View>(ViewIds.guider_tv) as TextView).text = guider!!.name + "(" + guider!!.jobNumber + ")"
        } else {
            (findViewById<View>(ViewIds.guider_tv) as TextView).text = getString(R.string.null_str)
        }

        (findViewById<View>(ViewIds.customer_tv) as TextView).text = appointment!!.customerName + " " + appointment!!.customerTel
        (findViewById<View>(ViewIds.create_datetime_tv) as TextView).text = appointment!!.createdDatetime

        // totalQty adds up only the products that were found locally, so it can be smaller than
        // the appointment's own total.
        val apProducts = appointment!!.products
        var totalQty = BigDecimal.ZERO
        if (ListUtil.isNotEmpty(apProducts)) {
            for (apProduct in apProducts) {
                // A product missing from the local store shows a toast and is skipped. products
                // can therefore hold fewer lines than appointment.products.
                val sdkProduct = ProductDao.getInstance().findProductByUid(apProduct.productUid)
                if (sdkProduct == null) {
                    showToastById(R.string.product_not_exist)
                    continue
                }
                totalQty = totalQty.add(apProduct.quantity)
                val product = Product(sdkProduct, apProduct.quantity)
                if (apProduct.appointDiscount != null) {
                    product.manualDiscount = apProduct.appointDiscount
                }
                product.remarks = apProduct.remarks
                product.groupBatchUId = apProduct.groupBatchUId
                product.manualDiacountType = apProduct.discountType

                // Parsed with DiscountDetailTypeToken into an array. A null or empty result leaves
                // product.discountDetails untouched.
                val discountDetails: Array<SdkDiscountDetail>? = JsonUtil2.getGson().fromJson(apProduct.discountDetails, DiscountDetailTypeToken().type)
                if (discountDetails != null && discountDetails.isNotEmpty()) {
                    product.discountDetails = discountDetails.toMutableList()
                }

                val attributes = apProduct.attributes
                var attrAmount = BigDecimal.ZERO
                if (attributes != null && attributes.size > 0) {
                    val sdkProductAttributes = ArrayList<SdkProductAttribute>(attributes.size)
                    for (attribute in attributes) {
                        // Each attributeValue is parsed as a decimal and multiplied by qty, so it
                        // must be a numeric string. For example, values 2 and 3 with qty 2 give an
                        // attrAmount of 10.
                        attrAmount = attrAmount.add(BigDecimal(attribute.attributeValue).multiply(product.qty))
                        val sdkProductAttribute = SdkProductAttribute()
                        sdkProductAttribute.attributeGroup = attribute.attributeGroup
                        sdkProductAttribute.attributeName = attribute.attributeName
                        sdkProductAttribute.attributeValue = attribute.attributeValue
                        sdkProductAttribute.originalAttributeValue = attribute.attributeValue
                        sdkProductAttribute.packageUid = attribute.packageUid
                        sdkProductAttribute.uid = attribute.productAttributeUid
                        sdkProductAttributes.add(sdkProductAttribute)
                    }

                    product.tags = sdkProductAttributes
                }

                // The line price is the appointment price if present, otherwise the list sell
                // price. For example, 12 × qty 2 plus an attrAmount of 10 gives an amount of 34.
                val apAmount = if (apProduct.appointAmount != null) apProduct.appointAmount else sdkProduct.sellPrice
                var amount = apAmount.multiply(product.qty)
                amount = amount.add(attrAmount)
                product.amount = amount

                product.images = apProduct.images

                products.add(product)
            }
        }
        // The adapter is attached only after the loop, so getCount sees the finished list.
        findViewById<StaticListView>(ViewIds.product_ls).adapter = ProductAdapter()
        val amountStr = NumberUtil2.format(appointment!!.appointAmount)
        (findViewById<View>(ViewIds.cnt_tv) as TextView).text = getString(R.string.product_total_cnt, products.size.toString(), NumberUtil2.format(totalQty))
        findViewById<TextView>(ViewIds.real_take_amount_tv).text = CurrencyConfig.symbol + amountStr

        refreshAmounts()

        // Called last so that read-only visibility and the requirePrepay result, already worked
        // out above, decide the final layout.
        setEditMode(false)
    }

    /**
     * The total is the list sell price times qty over the found products, without attribute
     * charges. The discount is that total minus appointAmount. For example, 20 × 3 = 60 against 54
     * gives 6. The discount turns negative when appointAmount is larger.
     */
    private fun refreshAmounts() {
        var amount = BigDecimal.ZERO
        for (product in products) {
            if (product.sdkProduct != null) {
                amount = amount.add(product.sdkProduct.sellPrice.multiply(product.qty))
            }
        }

        val realAmount = appointment!!.appointAmount
        val discount = amount.subtract(realAmount)

        (findViewById<View>(ViewIds.total_amount_tv) as TextView).text = NumberUtil2.format(amount)
        (findViewById<View>(ViewIds.discount_tv) as TextView).text = NumberUtil2.format(discount)
        (findViewById<View>(ViewIds.appointment_amount_tv) as TextView).text = NumberUtil2.format(realAmount)

        // The payment block is shown only when there are payments, including ones rebuilt from
        // balance logs. The rest amount follows the same color rule as the amount-owed banner.
        val payments = appointment!!.payments
        if (payments != null && payments.isNotEmpty()) {
            findViewById<LinearLayout>(ViewIds.pay_info_ll).visibility = View.VISIBLE
            findViewById<StaticListView>(ViewIds.payment_slv).adapter = PaymentListAdapter(this, payments)
            (findViewById<View>(ViewIds.prepay_amount_tv) as TextView).text = NumberUtil2.format(appointment!!.prepayAount)
            (findViewById<View>(ViewIds.rest_amount_tv) as TextView).text = NumberUtil2.format(appointment!!.restAmount)
            if (appointment!!.restAmount!!.signum() != 0) {
                if (appointment!!.status == 0) {
                    findViewById<TextView>(ViewIds.rest_amount_tv).setTextColor(resources.getColor(R.color.danger))
                } else {
                    findViewById<TextView>(ViewIds.rest_amount_tv).setTextColor(resources.getColor(R.color.gray01))
                }
            } else {
                findViewById<TextView>(ViewIds.rest_amount_tv).setTextColor(resources.getColor(R.color.gray01))
            }
        } else {
            findViewById<LinearLayout>(ViewIds.pay_info_ll).visibility = View.GONE
        }
    }

    /**
     * Builds the list only on its first call, or again after it was reset to null. Each coupon log
     * becomes its own TicketUsedCoupon with count 1, and repeated names are not merged.
     */
    private fun buildUsedCoupons() {
        if (usedCoupons == null && appointment != null
                && appointment!!.promotionCouponCodeUseByAppointmentLogs != null) {
            usedCoupons = ArrayList(appointment!!.promotionCouponCodeUseByAppointmentLogs.size)
            for (pcl in appointment!!.promotionCouponCodeUseByAppointmentLogs) {
                var coupon = TicketUsedCoupon()
                coupon.setCount(1)
                coupon.setName(pcl.promotionCouponName)

                usedCoupons!!.add(coupon)
            }
        }
    }

    /**
     * The shared text is made from ShareHelper's code for the appointment uid and the store's
     * company name.
     */
    private fun shareAppointment(appointmentUid: Long) {
        val shareHelper = ShareHelper.instance
        val shareContent = getString(R.string.wechat_share_text, shareHelper.buildShareCode(appointmentUid), UserSession.loginAccount.company)
        shareHelper.share(this, shareContent)
    }

    /**
     * Checks come in this order: the product list must not be empty, the end time must not be
     * before the begin time, and a delivery needs an address. Only then are the form values copied
     * into appointment and the update request sent. Its reply is requestType 3.
     */
    private fun saveAppointment() {
        if (products.size > 0) {
            val simpleDateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
            try {
                // begin holds the parsed endDateTime and end holds the parsed beginDateTime. The
                // toast fires when the end time comes before the begin time. A parse failure is
                // only logged, and saving goes on.
                val begin = simpleDateFormat.parse(endDateTime)
                val end = simpleDateFormat.parse(beginDateTime)
                if (begin.before(end)) {
                    showToastById(R.string.end_time_can_no_big)
                    return
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // The address is required only while delivery is the active pickup type.
            val address = (findViewById<View>(ViewIds.address_et) as FormEditText).text.toString()
            if (findViewById<TextView>(ViewIds.pickup_delivery_tv).isActivated
                    && TextUtils.isEmpty(address)) {
                showToastById(R.string.address_is_empty)
                return
            }

            val appointmentNo = (findViewById<View>(ViewIds.order_no_et) as FormEditText).text.toString()
            val remark = (findViewById<View>(ViewIds.remark_et) as FormEditText).text.toString()

            showLoading()

            appointment!!.appointmentNo = appointmentNo
            appointment!!.customerName = appointment!!.customerName
            appointment!!.customerTel = appointment!!.customerTel
            // Turns the toggle state back into the stored code: 1 for self-pickup, 2 for delivery.
            appointment!!.pickupType = if (findViewById<TextView>(ViewIds.pickup_self_tv).isActivated) 1 else 2
            appointment!!.customerAddress = address
            appointment!!.beginDateTime = beginDateTime
            appointment!!.endDateTime = endDateTime
            appointment!!.remarks = remark

            // A guider is written only when none is stored yet. An existing beReservedorUid stays
            // even if another guider was picked.
            if (appointment!!.beReservedorUid == 0L && guider != null) {
                appointment!!.beReservedorUid = (guider!!.uid)
            }

            // Clears images on the appointment's product records before upload. The Product
            // objects in products keep the lists they were given during binding.
            for (product in appointment!!.products) {
                product.images = null
            }

            appointment!!.pickupStoreId = pickupStoreId
            ApiRequest.updateAppointment(this, appointment, this)
        } else {
            showToastById(R.string.pls_add_product_appointment)
        }
    }

    /**
     * Shows only beginDateTime. A null value would show as "null".
     */
    private val dateTimeText: String
        get() = beginDateTime.toString()

    /**
     * Sets up the shared selling state for an appointment sale: sell type 1, rest amount, discount
     * (zero if none) and prepaid. It then saves the appointment through AppointmentRepository and
     * opens checkout. The caller must have filled sellProducts beforehand.
     */
    private fun goToCheckout() {
        val sellingManager = UserSession.sellingManager
        sellingManager.sellType = 1
        val sellingData = sellingManager.state
        sellingData.restAmount = appointment!!.restAmount
        sellingData.appointDiscount = appointment!!.appointDiscount ?: NumberUtil2.zero
        UserSession.sellingManager.applyAppointment(appointment)
        UserSession.sellingManager.state.prepaid = true

        AppointmentRepository.instance().save(appointment)

        val intent = Intent(this, CheckoutNewActivity::class.java)
        ActivityNavigator.startActivity(this, intent)
    }

    /**
     * The same views serve both modes. Editable mode hides the action bars, enables the text
     * fields and the date and store pickers. Read-only mode does the reverse and removes those
     * listeners.
     */
    private fun setEditMode(editable: Boolean) {
        if (editable) {
            findViewById<ImageView>(ViewIds.right_iv).visibility = View.INVISIBLE
            findViewById<TextView>(ViewIds.debt_amount_tv).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.bottom_ll).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.opera_ll).visibility = View.GONE
            findViewById<View>(ViewIds.opera_dv).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.edit_ll).visibility = View.VISIBLE
            findViewById<FormEditText>(ViewIds.order_no_et).isEnabled = true
            findViewById<FormEditText>(ViewIds.order_no_et).hint = getString(R.string.please_input)
            // The self-pickup and delivery toggles appear only when nothing is owed. Otherwise the
            // pickup type is shown as fixed text.
            if (appointment!!.restAmount!!.signum() == 0) {
                findViewById<TextView>(ViewIds.pickup_self_tv).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.pickup_delivery_tv).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.pickup_type_tv).visibility = View.GONE
            } else {
                findViewById<TextView>(ViewIds.pickup_self_tv).visibility = View.GONE
                findViewById<TextView>(ViewIds.pickup_delivery_tv).visibility = View.GONE
                findViewById<TextView>(ViewIds.pickup_type_tv).visibility = View.VISIBLE
            }
            findViewById<ImageView>(ViewIds.datetime_arrow_iv).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.datetime_tv).setOnClickListener(this)
            findViewById<FormEditText>(ViewIds.address_et).isEnabled = true
            findViewById<FormEditText>(ViewIds.remark_et).isEnabled = true
            findViewById<ImageView>(ViewIds.pickup_store_iv).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.pickup_store_tv).setOnClickListener(this)
        } else {
            // The edit icon comes back only for appointments that are not completed, matching how
            // bindAppointment hides it for status 1.
            if (appointment!!.status != 1) {
                findViewById<ImageView>(ViewIds.right_iv).visibility = View.VISIBLE
            }
            findViewById<TextView>(ViewIds.debt_amount_tv).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.bottom_ll).visibility = View.VISIBLE
            if (requirePrepay) {
                findViewById<LinearLayout>(ViewIds.opera_ll).visibility = View.VISIBLE
                findViewById<View>(ViewIds.opera_dv).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(ViewIds.opera_ll).visibility = View.GONE
                findViewById<View>(ViewIds.opera_dv).visibility = View.GONE
            }
            findViewById<LinearLayout>(ViewIds.edit_ll).visibility = View.GONE
            findViewById<FormEditText>(ViewIds.order_no_et).isEnabled = false
            findViewById<FormEditText>(ViewIds.order_no_et).hint = getString(R.string.null_str)
            findViewById<TextView>(ViewIds.pickup_self_tv).visibility = View.GONE
            findViewById<TextView>(ViewIds.pickup_delivery_tv).visibility = View.GONE
            findViewById<TextView>(ViewIds.pickup_type_tv).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.datetime_arrow_iv).visibility = View.GONE
            findViewById<TextView>(ViewIds.datetime_tv).setOnClickListener(null)
            findViewById<FormEditText>(ViewIds.address_et).isEnabled = false
            findViewById<FormEditText>(ViewIds.remark_et).isEnabled = false
            findViewById<ImageView>(ViewIds.pickup_store_iv).visibility = View.GONE
            findViewById<TextView>(ViewIds.pickup_store_tv).setOnClickListener(null)


        }
    }

    /**
     * Remembers the last product it bound, so the adapter can skip rebinding a recycled row that
     * already shows the same product. The adapter stores it as the row's tag.
     */
    inner class ProductViewHolder(private val rootView: View) {
        var product: Product? = null
            private set

        fun bind(product: Product) {
            rootView.findViewById<TextView>(ViewIds.name_tv).text = SellingManager.getProductDisplayName(product.sdkProduct, true)

            rootView.findViewById<TextView>(ViewIds.qty_tv).text = "× " + NumberUtil2.format(product.qty)

            if (product.remarks == null || product.remarks.isEmpty()) {
                rootView.findViewById<View>(ViewIds.remark_tv).visibility = View.GONE
            } else {
                rootView.findViewById<View>(ViewIds.remark_tv).visibility = View.VISIBLE
                (rootView.findViewById<View>(ViewIds.remark_tv) as TextView).text = getString(R.string.remark) + "：" + product.remarks
            }

            val tagLayout = rootView.findViewById<PredicateLayout>(ViewIds.tag_pl)
            bindTags(product, tagLayout)

            val img = rootView.findViewById<NetworkImageView>(ViewIds.img)
            loadImage(product, img)

            // This runs a ProductImageDao query by barcode on every bind. The count comes from the
            // appointment's images when they exist, otherwise from local images, and a badge
            // appears only when there is more than one.
            val productImages = ProductImageDao.getInstance().query("barcode=?", arrayOf(product.sdkProduct.barcode))
            val imageCount = if (product.images == null) productImages.size else product.images.size
            if (imageCount > 1) {
                rootView.findViewById<View>(ViewIds.img_cnt_tv).visibility = View.VISIBLE
                (rootView.findViewById<View>(ViewIds.img_cnt_tv) as TextView).text = imageCount.toString()
            } else {
                rootView.findViewById<TextView>(ViewIds.img_cnt_tv).visibility = View.INVISIBLE
            }
        }

        /**
         * Picks the appointment's first uploaded image, using imageBaseUrl, or else the product
         * cover, using alternateImageBaseUrl. The view tag holds the last loaded path, so the same
         * path is not requested again. An empty path clears both the image and the tag.
         */
        private fun loadImage(product: Product, img: NetworkImageView) {
            val oldPath = img.tag as? String

            img.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
            img.setErrorImageResId(ResourceUtil.getDefaultImageResId())

            var usingWeb = true
            var path: String?
            if (product.images == null || product.images.isEmpty()) {
                usingWeb = false
                val image = product.sdkProduct.cover
                path = image?.path

            } else {
                val image = product.images[0]
                path = image.imageUrl
            }

            if (StringUtil.isEmpty(path)) {
                img.setImageUrl(null, ManagerApp.getImageLoader())
                img.tag = null

            } else if (StringUtil.isEmpty(oldPath) || oldPath != path) {
                val baseUrl: String = if (usingWeb) ApiConfig.getImageUrlPrefix() else ApiConfig.getImageHost()

                val imgUrl = baseUrl + path
                Logger.debug("MainProductAdapter imgUrl = $imgUrl")
                img.setImageUrl(imgUrl, ManagerApp.getImageLoader())

                img.tag = path
            }

            img.setOnClickListener { ActivityNavigator.startProductImages(this@BakeAppointmentDetailActivity, product, 0) }
        }

        /**
         * Old tag views are removed first because rows are reused. With no tags the layout is
         * hidden.
         */
        private fun bindTags(product: Product, flProductAttr: PredicateLayout) {
            flProductAttr.removeAllViews()

            if (ListUtil.isNotEmpty(product.tags)) {
                flProductAttr.visibility = View.VISIBLE
                for (sdkProductAttribute in product.tags) {
                    val tagView = layoutInflater.inflate(R.layout.item_tag, flProductAttr, false)
                    (tagView.findViewById<View>(ViewIds.tag_tv) as TextView).text = sdkProductAttribute.attributeName
                    flProductAttr.addView(tagView)
                }
            } else {
                flProductAttr.visibility = View.GONE
            }
        }

    }

    /**
     * Backed directly by products. Item ids are just positions.
     */
    inner class ProductAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return products.size
        }

        override fun getItem(position: Int): Any {
            return products[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view = convertView
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_appointment_product, parent, false)
            }

            // A recycled row brings back its ProductViewHolder through the tag. A new row gets a
            // fresh one, which is stored only after binding.
            var holder: ProductViewHolder? = view!!.tag as? ProductViewHolder
            if (holder == null) {
                holder = ProductViewHolder(view)
            }

            val product = products[position]
            Logger.debug("ProductAdapter item = $product")
            // Rebinds only when the holder has no product yet or its product differs from the one
            // at this position.
            if (holder.product == null || holder.product != product) {
                holder.bind(product)

                view.tag = holder
            }

            return view
        }

    }

    /**
     * Replies that arrive after destruction are dropped. Handled success codes: 3 after an update,
     * 4 after invalidation, 5, and 7 for the phone-number search. Failures show the server
     * message, or json_error if there is none.
     */
    override fun success(respondData: ApiRespondData<*>) {
        if (destroyed) {
            return
        }

        dismissLoading()

        val requestType = respondData.requestType
        if (respondData.isSuccess) {
            when (requestType) {
                3 -> {
                    showToastById(R.string.update_success)

                    // The kitchen state passed in differs by action: 1 after an update, -1 after
                    // invalidation, and 0 for a manual print.
                    printKitchenOrders(1)

                    BusProvider.getInstance().post(AppointmentEvent(1, appointment!!.uid))

                    setResult(RESULT_OK)
                    finish()
                }

                4 -> {
                    showToastById(R.string.invalid_success)

                    // After invalidation this builds the coupons, sends kitchen orders with state
                    // -1, posts a receipt print task of type 1, announces AppointmentEvent(2),
                    // records the prepaid payments and reports event "3102" before closing.
                    buildUsedCoupons()
                    printKitchenOrders(-1)
                    val event = AppointmentPrintTask(products, appointment, customer, 1)
                    event.setUsedCoupons(usedCoupons)
                    EventBusHolder.eventBus.post(event)

                    BusProvider.getInstance().post(AppointmentEvent(2))

                    PaymentReverser.savePrepayPayments(appointment!!)

                    ReceiptPrinter.reportEvent("3102", appointment!!.sysAppointmentNo)

                    setResult(RESULT_OK)
                    finish()
                }

                5 -> {
                    UserSession.sellingManager.clearSellingWith(true, logTag + requestType)

                    setResult(RESULT_OK)
                    finish()
                }

                // Only the first matching customer is used, and only if enable is not 0. If the
                // promotion-times query starts, its reply is matched by tag in onHttpRespond. If
                // it cannot start, promotionTimes becomes empty so checkout still gets a value.
                7 -> {
                    if (respondData.result != null) {
                        val customerArray = (respondData.result as SdkCustomerSearch).sdkCustomers
                        if (customerArray != null && customerArray.isNotEmpty()) {
                            val result = customerArray[0]
                            if (result.enable != 0) {
                                customer = result
                                if (CustomerApi.requestUsePromotionTimes(logTag + "queryUsePromotionTimes", result.uid)) {
                                    showLoading()
                                    addRequestTag(logTag + "queryUsePromotionTimes")
                                } else {
                                    promotionTimes = emptyArray()
                                }
                            }
                        }
                    }
                }
            }
        } else {
            val errMsg = respondData.allErrorMessage
            if (StringUtil.isNotEmpty(errMsg)) {
                showToast(errMsg)
            } else {
                showToastById(R.string.json_error)
            }

            // A failed request of type 1 clears the cached payment and coupon data, so they are
            // built again later.
            if (requestType == 1) {
                ticketPayments = null
                hasPaymentsLoaded = false

                usedCoupons = null
            }
        }
    }

    /**
     * Assumes respondData is not null, because it is dereferenced with !!.
     */
    override fun error(respondData: ApiRespondData<*>?) {
        if (destroyed) {
            return
        }

        dismissLoading()

        showToast("" + respondData!!.allErrorMessage)
    }

    /**
     * Result codes handled: 41 for the guider chooser, 75 for the store single-choice, and 289 for
     * the date-time picker. Each acts only on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            41 -> if (resultCode == RESULT_OK) {
                // Here only the name is shown, while bindAppointment shows name(jobNumber). A uid
                // of 0 leaves the label blank.
                guider = data!!.getSerializableExtra("singleGuider") as SdkGuider
                if (guider != null && guider!!.uid != 0L) {
                    (findViewById<View>(ViewIds.guider_tv) as TextView).text = guider!!.name
                } else {
                    (findViewById<View>(ViewIds.guider_tv) as TextView).text = ""
                }
            }

            75 -> if (resultCode == RESULT_OK) {
                val title = data!!.getStringExtra("title")

                // The position is an index into getBrotherUsers(), which is the same order used to
                // build the choices in the pickup_store_tv click.
                val position = data.getIntExtra("defaultPosition", -1)
                if (position > -1) {
                    val user = GsonProvider.cachedUsers()!![position]
                    pickupStoreId = user.userId
                    (findViewById<View>(ViewIds.pickup_store_tv) as TextView).text = user.company
                }
            }

            289 -> if (resultCode == RESULT_OK) {
                val date = data!!.getStringExtra("defaultDate")
                val startTime = data.getStringExtra("startTime")
                val endTime = data.getStringExtra("endTime")
                // The picker gives a date and an "HH:mm" time. Adding ":00" restores the
                // "yyyy-MM-dd HH:mm:ss" form that the datetime_tv substrings expect.
                beginDateTime = "$date $startTime:00"
                endDateTime = "$date $endTime:00"
                (findViewById<View>(ViewIds.datetime_tv) as TextView).text = dateTimeText
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Dialing goes through ClickUtil.canDial first. Both a refusal and a failed launch
            // show call_fail.
            R.id.call_iv -> {
                val uri = "tel:" + appointment!!.customerTel
                if (ClickUtil.canDial(1, uri)) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))

                    } catch (e: Exception) {
                        e.printStackTrace()
                        showToastById(R.string.call_fail)
                    }

                } else {
                    showToastById(R.string.call_fail)
                }
            }

            R.id.right_iv -> {
                setEditMode(true)
            }

            // After confirmation, the reversal index is reset to -1 and the first prepaid payment
            // reversal is attempted. If reverseNextPayment returns false, the invalidation request
            // is sent right away. Otherwise reversal replies go through onHttpRespond to
            // PaymentReverser.handleReverseResponse.
            R.id.invalid_btn -> {
                if (ClickUtil.isFastClick()) {
                    return
                }

                val fragment = WarningDialogFragment.newInstance(R.string.warning, R.string.confirm_invalid_appointment)
                fragment.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onConfirm(data: Intent?) {
                        PaymentReverser.setCurrentIndex(-1)

                        if (!PaymentReverser.reverseNextPayment(null, this@BakeAppointmentDetailActivity, appointment!!)) {
                            showLoadingById(R.string.invaliding)
                            PaymentCanceler.cancel(this@BakeAppointmentDetailActivity, appointment!!, this@BakeAppointmentDetailActivity)
                        }
                    }

                    override fun onCancel() {}

                    override fun onDismiss() {}
                })
                fragment.show(this)
            }

            // Posts a receipt print task of type 2 and kitchen orders with state 0. The toast
            // appears at once, without waiting for any reply.
            R.id.print_btn -> {
                if (ClickUtil.isFastClick()) {
                    return
                }

                buildUsedCoupons()
                val event = AppointmentPrintTask(products, appointment, customer, 2)
                event.setUsedCoupons(usedCoupons)
                EventBusHolder.eventBus.post(event)

                printKitchenOrders(0)
                showToastById(R.string.has_sent_print_job)
            }

            // These toggles only change the form. The pickup type is saved when ok_btn runs
            // saveAppointment.
            R.id.pickup_self_tv -> {
                if (ClickUtil.isFastClick()) {
                    return
                }

                findViewById<TextView>(ViewIds.pickup_self_tv).isActivated = true
                findViewById<TextView>(ViewIds.pickup_delivery_tv).isActivated = false
                (findViewById<View>(ViewIds.address_ll) as LinearLayout).visibility = View.GONE

                (findViewById<View>(ViewIds.pickup_store_title_tv) as TextView).text = getString(R.string.pickup_store)
            }

            R.id.pickup_delivery_tv -> {
                if (ClickUtil.isFastClick()) {
                    return
                }

                findViewById<TextView>(ViewIds.pickup_self_tv).isActivated = false
                findViewById<TextView>(ViewIds.pickup_delivery_tv).isActivated = true
                (findViewById<View>(ViewIds.address_ll) as LinearLayout).visibility = View.VISIBLE

                (findViewById<View>(ViewIds.pickup_store_title_tv) as TextView).text = getString(R.string.delivery_store)
            }

            // Does nothing when there are no store users. The preselected position stays -1 when
            // pickupStoreId matches none of them, and the choice comes back as result code 75.
            R.id.pickup_store_tv -> {
                if (GsonProvider.cachedUsers() != null) {
                    val users: MutableList<String> = mutableListOf()
                    for (user in (GsonProvider.cachedUsers()!!)) {
                        users.add(user.company)
                    }

                    var position = -1
                    if (pickupStoreId != null) {
                        for (i in GsonProvider.cachedUsers()!!.indices) {
                            if ((GsonProvider.cachedUsers()!![i].userId == pickupStoreId)) {
                                position = i
                            }
                        }
                    }

                    val title = if (findViewById<TextView>(ViewIds.pickup_self_tv).isActivated) getString(R.string.pickup_store) else getString(R.string.delivery_store)
                    ActivityNavigator.showSingleChoice(this, title, users.toTypedArray(), position)
                }
            }


            // The defaults are cut from the stored times, so both must be in full "yyyy-MM-dd
            // HH:mm:ss" form. Selectable dates run from today to DateUtil2.dateOffset(1).
            R.id.datetime_tv -> {
                if (ClickUtil.isFastClick()) {
                    return
                }

                val defDate = beginDateTime!!.substring(0, 10)
                val defStartTime = beginDateTime!!.substring(11, 16)
                val defEndtime = endDateTime!!.substring(11, 16)
                ActivityNavigator.openDateTimePicker(this, defDate, defStartTime, defEndtime, DateUtil2.todayDate(),
                        DateUtil2.getFetureDate(1))
            }

            R.id.guider_tv -> {
                val intent = Intent(this, GuiderChooseActivity::class.java)
                intent.putExtra("singleGuider", guider)
                intent.putExtra("singleSelect", true)
                ActivityNavigator.startGuiderChoose(this, intent)
            }

            R.id.ok_btn -> {
                if (ClickUtil.isFastClick()) {
                    return
                }
                saveAppointment()
            }

            // The submitting flag and the fast-click check block repeats. A completed appointment
            // just closes. Otherwise, after confirmation, the chosen guider is given to every
            // product, the selling state is filled, and checkout opens.
            R.id.instore_btn -> {
                if (submitting) {
                    return
                }

                if (ClickUtil.isFastClick()) {
                    return
                }

                if (appointment!!.status == 1) {
                    finish()
                    return
                }

                val fragment = WarningDialogFragment.newInstance(getString(R.string.complete_appointment))
                fragment.show(this)
                fragment.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onConfirm(data: Intent?) {
                        if (guider != null) {
                            val guiders: MutableList<SdkGuider> = ArrayList()
                            guiders.add(guider!!)
                            for (product in products) {
                                product.sdkGuiders = guiders
                            }
                        }

                        submitting = true

                        // sellProducts and sellProductsBackup are cleared and then filled with the
                        // same Product objects, so earlier selling data is replaced.
                        var sellingData = UserSession.sellingManager.state
                        sellingData.customer = customer
                        sellingData.promotionTimes = promotionTimes

                        sellingData.products.clear()
                        sellingData.sellProductsBackup.clear()
                        sellingData.products.addAll(products)
                        sellingData.sellProductsBackup.addAll(products)

                        goToCheckout()
                    }

                    override fun onCancel() {}

                    override fun onDismiss() {}
                })
            }

            R.id.send_to_customer_ll -> {
                shareAppointment(appointment!!.uid)
            }
        }
    }

    /**
     * Does nothing when there are no products. With no cached KDS clients, it queries them first
     * and comes back here. Products without bakeKds get the saved default client, and the products
     * are then grouped per client in first-seen order. Each group becomes one KitchenOrder
     * serialized to JSON, and all groups go out in one request.
     */
    private fun printKitchenOrders(kitchenOrderState: Int) {
        if (!ListUtil.isEmpty(products) && (appointment != null)) {
            var clients = UserSession.kdsBakeList
            if (clients == null || clients.isEmpty()) {

                queryKdsThenPrint(kitchenOrderState)
                return
            }

            val kitchenOrders = ArrayList<KdsBakePrintInfo>()
            for (product in products) {
                if (product.bakeKds == null) {
                    product.bakeKds = (AppSettings.getKdsBakeResult())
                }
            }

            // Group products by the KDS client they are sent to
            val kdsProducts = LinkedHashMap<KdsBakeResult, ArrayList<Product>>()
            for (product in products) {
                var productList = kdsProducts.getOrPut(product.bakeKds) { ArrayList<Product>() }
                productList.add(product)
            }

            for (item in kdsProducts) {
                var kdsBakeResult = item.key
                var list = item.value
                if (ListUtil.isEmpty(list)) {
                    continue
                }

                val items = ArrayList<SdkKitchenProductItem>()
                for (product in list) {
                    val kitchenProduct = SdkKitchenProductItem()
                    val sdkProduct = product.sdkProduct
                    kitchenProduct.uid = product.uid
                    kitchenProduct.productUid = sdkProduct.uid
                    kitchenProduct.name = SellingManager.getProductNameWithCode(sdkProduct)
                    kitchenProduct.price = product.amount
                    kitchenProduct.qty = product.qty
                    kitchenProduct.datetime = DateUtil2.getCurrentDateTime()
                    kitchenProduct.remarks = product.remarks
                    kitchenProduct.sdkProductAttributes = ArrayList()
                    kitchenProduct.productImgPath = ProductImageDao.getInstance().queryMainImage(sdkProduct)?.path
                    if (ListUtil.isNotEmpty(product.tags)) {
                        kitchenProduct.sdkProductAttributes = product.tags
                    }

                    val images = ArrayList<String>()
                    kitchenProduct.customImages = images

                    if (product.images != null) {
                        for (image in product.images) {
                            images.add(ApiConfig.getImageUrlPrefix() + image.imageUrl)
                        }
                    }

                    items.add(kitchenProduct)
                }

                val kitchenOrder = KitchenOrder()
                kitchenOrder.orderState = kitchenOrderState
                kitchenOrder.uid = appointment!!.uid
                kitchenOrder.storeName = UserSession.loginAccount.company
                kitchenOrder.storeTel = UserSession.loginAccount.tel
                kitchenOrder.storeAddress = UserSession.loginAccount.address
                kitchenOrder.account = UserSession.loginUser.account
                kitchenOrder.cashierName = UserSession.getCashierName()
                kitchenOrder.datetime = DateUtil2.getCurrentDateTime()
                kitchenOrder.remarks = appointment!!.remarks
                kitchenOrder.reservationTime = appointment!!.endDateTime
                kitchenOrder.pickupStoreName = appointment!!.pickupStoreName
                kitchenOrder.pickerTel = appointment!!.customerTel
                kitchenOrder.pickerName = appointment!!.customerName
                kitchenOrder.appointmentUid = appointment!!.uid
                kitchenOrder.appointmentOrderNO = appointment!!.appointmentNo
                // Turns pickupType into a zero-based takeType: 1 (self-pickup) gives 0, and 2
                // (delivery) gives 1.
                kitchenOrder.takeType = appointment!!.pickupType - 1
                kitchenOrder.takeMsg = appointment!!.customerAddress
                // totalAmount and realAmount both take appointAmount, and the discount is copied
                // separately from appointDiscount.
                kitchenOrder.totalAmount = appointment!!.appointAmount
                kitchenOrder.discountAmount = appointment!!.appointDiscount
                kitchenOrder.realAmount = appointment!!.appointAmount
                kitchenOrder.productItems = items

                val kdsPrintInfo = KdsBakePrintInfo()
                kdsPrintInfo.kdsNo = kdsBakeResult.clientNo
                kdsPrintInfo.toUserId = kdsBakeResult.userId
                // Each print entry gets a new uid, even when the same appointment is printed
                // again.
                kdsPrintInfo.uid = (NumberUtil2.generateUid())
                kdsPrintInfo.printContent = JsonUtil2.getGson().toJson(kitchenOrder)

                kitchenOrders.add(kdsPrintInfo)

            }

            ApiRequest.sendKdsBakePrint(this, kitchenOrders, this)
        }
    }

    /**
     * On a reply with clients, it caches them behind a placeholder "disabled" entry and saves the
     * first real client as the default if none is saved. It then calls printKitchenOrders again. A
     * failed reply only shows its message.
     */
    private fun queryKdsThenPrint(kitchenOrderState: Int) {
        showLoading()
        ApiRequest.queryKdsBake(this, object : ApiCallback {
            override fun error(respondData: ApiRespondData<*>?) {
                dismissLoading()
                showToast(respondData?.allErrorMessage ?: getString(R.string.net_error))
            }

            override fun success(respondData: ApiRespondData<*>) {
                dismissLoading()

                if (respondData.isSuccess) {
                    var clients = respondData.result as? Array<KdsBakeResult>
                    if (clients != null && clients.isNotEmpty()) {
                        var kdsResults = ArrayList<KdsBakeResult>()
                        UserSession.kdsBakeList = kdsResults

                        val disableKds = KdsBakeResult()
                        disableKds.clientNo = (ResourceUtil.getString(R.string.disable_bake_kds))
                        disableKds.storeCompany = (getString(R.string.null_str))
                        kdsResults.add(disableKds)
                        kdsResults.addAll(clients)
                        if (AppSettings.getKdsBakeResult() == null) {
                            AppSettings.saveKdsBakeResult(clients[0])
                        }
                        printKitchenOrders(kitchenOrderState)
                    }
                } else {
                    showToast(respondData.message)
                }

            }
        })
    }

    @Subscribe
    @Throws(JSONException::class)
    fun onHttpRespond(httpRespond: ApiRespondData<*>) {
        if (httpRespond.tag == "${this@BakeAppointmentDetailActivity.logTag}queryUsePromotionTimes") {
            dismissLoading()

            if (httpRespond.isSuccess) {
                promotionTimes = httpRespond.result as Array<UsePromotionRuleDiscountTime>
            } else {
                promotionTimes = emptyArray()
            }
            return
        }

        PaymentReverser.handleReverseResponse(this, httpRespond, appointment, this)
    }

    /**
     * Only type 1 triggers a prepay-status request for the event's ticketUid.
     */
    @Subscribe
    fun onPrepayEvent(prepayEvent: PrepayEvent) {
        if (prepayEvent.type == 1) {
            ApiRequest.bindAppointmentTicket(this, appointment!!, prepayEvent.ticketUid, this)
        }
    }

    /**
     * A SaleEvent of type 1 clears the shared selling state and sets submitting back to false, so
     * instore_btn works again.
     */
    @Subscribe
    fun onSaleEvent(saleEvent: SaleEvent) {
        if (saleEvent.type == 1) {
            UserSession.sellingManager.clearSellingWith(true, logTag + "onSaleEvent")
            submitting = false
        }
    }

}
