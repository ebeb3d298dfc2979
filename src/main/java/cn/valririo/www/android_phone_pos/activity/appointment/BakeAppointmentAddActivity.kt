/*
 * Runs the screen that builds a bake appointment from the products, amount and customer held in
 * UserSession.sellingManager.state, and submits it in one of two ways. "OK" validates the form,
 * fixes a new appointmentUid and the prepay amount, and opens the checkout screen. "Send to
 * customer" validates the form and submits with no payments. A PrepayEvent of type 0, or the send
 * dialog's confirm, starts uploadPicturesAndSubmit: product photos are compressed and uploaded on
 * a worker thread, then sendAppointment posts the appointment from the UI thread. On a successful
 * save (requestType 1), success prints the receipt, sends bake KDS jobs and finishes; in send mode
 * it shares a code and finishes instead. Fields set before navigation, such as appointmentUid,
 * amounts and sendToCustomerMode, carry state into these later callbacks.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import api.ApiConfig
import booking.AppointmentNoHolder
import callback.ApiCallback
import app.checkout.CheckoutPresenter
import app.checkout.SellingManager
import app.config.CurrencyConfig
import app.config.EventBusHolder
import app.config.UserSession
import com.squareup.otto.Subscribe
import log.Logger
import repo.ProductImageDao
import api.ApiRequest
import app.ids.ViewIds
import app.settings.AppSettings
import app.settings.CompressMode
import app.settings.ReceiptPrinter
import cn.valririo.www.util.GsonProvider
import app.ui.ActivityNavigator

import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests
import cn.valririo.www.android_phone_pos.activity.comm.SendToCustomerDialog
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hardware.printer.oject.AppointmentPrintTask
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Appointment
import cn.valririo.www.mo.KitchenOrder
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkKitchenProductItem
import cn.valririo.www.mo.TicketUsedCoupon
import cn.valririo.www.mo.appointment.KdsBakePrintInfo
import cn.valririo.www.mo.appointment.SaveAppointmentNoData
import cn.valririo.www.otto.AppointmentEvent
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.otto.PrepayEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.vo.AppointmentPayment
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.KdsBakeResult
import cn.valririo.www.vo.PrepaidCardCost
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerSearch
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.EditProductImageResponse

import com.andreabaccega.widget.FormEditText
import com.android.volley.toolbox.RequestFuture

import top.zibin.luban.Luban
import share.ShareHelper

import java.math.BigDecimal
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Random
import java.util.concurrent.TimeUnit

import kotlin.concurrent.thread

/**
 * 新建烘焙预约单界面
 */
class BakeAppointmentAddActivity : BaseActivity(), View.OnClickListener, ApiCallback {

    // 负责人
    private var selectedGuider: SdkGuider? = null
    // 编辑模式：传入的预约数据
    private var appointment: Appointment? = null
    /**
     * Becomes true only when a save succeeds while the order number field still equals the
     * reserved number; onDestroy reads it to decide whether to give that number back.
     */
    private var appointmentSaved = false
    // 已保存的预约号
    private var savedAppointmentNoData: SaveAppointmentNoData? = null
    /**
     * Starts as the edited appointment's store or the login account's id, changes when a store is
     * chosen, and is sent with the appointment and in the "add product" result.
     */
    private var pickupStoreId: Long? = null
    // 是否为发送给客户模式
    private var sendToCustomerMode = false
    // 预约总金额
    private var appointAmount: BigDecimal = BigDecimal.ZERO
    /**
     * startCheckout sets it to the full amount or zero, onPrepayEvent replaces it with the sum of
     * the actual payments, and send mode sets it to zero; the parameter of the same name in the
     * submit helpers is a different value.
     */
    private var prepayAmount: BigDecimal = BigDecimal.ZERO
    /**
     * Comes from the PrepayEvent; it is cleared again when a save fails, so a later success
     * neither stores nor prints these payments.
     */
    private var ticketPayments: List<SdkTicketPayment>? = null
    /**
     * Only the TicketUsedCoupon entries from the event are kept, and they are passed to the
     * receipt print task.
     */
    private var ticketUsedCoupons: ArrayList<TicketUsedCoupon>? = null
    // 系统预约单号
    private var sysAppointmentNo: String? = null
    /**
     * A fresh uid is generated each time checkout or send starts; it goes to checkout, the save
     * request, the saved payments, the share code and, as a fallback, the KDS order.
     */
    private var appointmentUid: Long = 0
    /**
     * Set by a type-0 prepay event so that the next onResume shows the loading indicator while the
     * save runs.
     */
    private var prepayPending = false
    /**
     * Card costs from the prepay event, passed to both the save request and the receipt.
     */
    private var prepaidCardCosts: List<PrepaidCardCost>? = null
    /**
     * Local copy of the shared cart; it is reloaded from sellingManager on create and on prepay
     * and refresh events, and it drives counts, photos, KDS groups and the receipt.
     */
    private val products = ArrayList<Product>()
    /**
     * The code expects the date in the first 10 characters and HH:mm at index 11 to 16; the picker
     * result rebuilds the string as date, a space, time and ":00".
     */
    private var dateTime = DateUtil2.getCurrentDateTime()
    /**
     * Discount reported by the prepay event; it is subtracted from appointAmount for the amount
     * sent and for the rest due.
     */
    private var discountAmount: BigDecimal = BigDecimal.ZERO
    // 选中的客户信息
    private var selectedCustomer: SdkCustomer? = null
    /**
     * Starts at NumberUtil2.DEFAULT_DISCOUNT and is reloaded from the selling state by the type-19
     * refresh event; it is sent unchanged with the appointment.
     */
    private var extraAmount: BigDecimal = NumberUtil2.DEFAULT_DISCOUNT
    // 正在选图片的商品
    private var picturedProduct: Product? = null

    /**
     * The cart must be copied into products before fillAppointmentForm and updateTotalCount, since
     * the count is built from that list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bake_appointment_add)
        // Registers for the @Subscribe handlers below before any state is loaded.
        registerBus()
        // The safe cast yields null when the extra is missing or of another type, and null selects
        // new-appointment mode in fillAppointmentForm.
        appointment = intent.getSerializableExtra("APPOINTMENT") as? Appointment
        selectedCustomer = UserSession.sellingManager.state.sdkCustomer
        (findCachedView(ViewIds.title_tv) as AppCompatTextView).text = getString(R.string.appointment_info)
        // Clearing first keeps a re-created activity from doubling the list.
        products.clear()
        products.addAll(UserSession.sellingManager.state.products)
        fillAppointmentForm()
        updateTotalCount()
        fillCustomerFields()
        (findCachedView(ViewIds.datetime_tv) as TextView).text = getDateTimeText()
        (findCachedView(ViewIds.customer_btn) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.pickup_self_tv) as TextView).setOnClickListener(this)
        (findCachedView(ViewIds.pickup_delivery_tv) as TextView).setOnClickListener(this)
        (findCachedView(ViewIds.datetime_tv) as TextView).setOnClickListener(this)
        (findCachedView(ViewIds.guider_tv) as TextView).setOnClickListener(this)
        (findCachedView(ViewIds.add_product_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.ok_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.send_to_customer_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.pickup_store_tv) as TextView).setOnClickListener(this)
        // The products' pictures are asked for only when the appointment settings upload them.
        findViewById<View>(R.id.appointment_picture_ll).visibility = if (AppSettings.isAppointmentUploadPicture()) View.VISIBLE else View.GONE
        // The click listener is set even when the row is hidden, so onClick only receives it while
        // the row is visible.
        findViewById<View>(R.id.appointment_picture_ll).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // The flag is reset so that the indicator is shown only once; success or error dismisses
        // it when the save returns.
        if (prepayPending) {
            prepayPending = false
            showLoadingById(R.string.adding_appointment_information)
        }
    }

    /** 点击监听：处理各按钮点击事件 */
    override fun onClick(v: View?) {
        // A null view or an unknown id matches no branch, so nothing happens.
        when (v?.id) {
            R.id.customer_btn -> {
                // 客户按钮：未选客户则进选择页，已选则进详情页
                if (UserSession.sellingManager.state.sdkCustomer == null) {
                    ActivityNavigator.goToCustomerSearch(this)
                } else {
                    val intent = Intent(this, CustomerDetailActivityNew::class.java)
                    intent.putExtra("sdkCustomer", UserSession.sellingManager.state.sdkCustomer)
                    ActivityNavigator.startCustomerDetail(this, intent)
                }
            }
            R.id.pickup_self_tv -> {
                // 自提模式：显示自提门店，不需要收货地址
                if (ClickUtil.isFastClick()) return
                (findCachedView(ViewIds.pickup_self_tv) as TextView).isActivated = true
                (findCachedView(ViewIds.address_ll) as LinearLayout).isEnabled = false
                (findCachedView(ViewIds.address_et) as FormEditText).isEnabled = false
                (findCachedView(ViewIds.pickup_delivery_tv) as TextView).isActivated = false
                (findCachedView(ViewIds.pickup_store_title_tv) as TextView).text = getString(R.string.pickup_store)
            }
            R.id.pickup_delivery_tv -> {
                // 配送模式：显示配送门店/地址
                if (ClickUtil.isFastClick()) return
                (findCachedView(ViewIds.pickup_self_tv) as TextView).isActivated = false
                (findCachedView(ViewIds.address_ll) as LinearLayout).isEnabled = true
                (findCachedView(ViewIds.address_et) as FormEditText).isEnabled = true
                (findCachedView(ViewIds.pickup_delivery_tv) as TextView).isActivated = true
                (findCachedView(ViewIds.pickup_store_title_tv) as TextView).text = getString(R.string.delivery_store)
            }
            R.id.pickup_store_tv -> {
                // 切换自提/配送门店
                if (GsonProvider.cachedUsers() == null) return
                val stores = ArrayList<String>()
                for (branch in GsonProvider.cachedUsers()!!) {
                    stores.add(branch.company)
                }
                // Stays -1 when no store is set or it is not in the list; the loop does not break,
                // so the last branch with a matching userId wins.
                var defaultPosition = -1
                if (pickupStoreId != null) {
                    val branches = GsonProvider.cachedUsers()!!
                    for (index in branches.indices) {
                        if (branches[index].userId == pickupStoreId) {
                            defaultPosition = index
                        }
                    }
                }
                val title = if ((findCachedView(ViewIds.pickup_self_tv) as TextView).isActivated) {
                    getString(R.string.pickup_store)
                } else {
                    getString(R.string.delivery_store)
                }
                // Case 75 of onActivityResult reads a "defaultPosition" extra as an index into the
                // same cachedUsers list, so that list's order must not change between the two
                // calls.
                ActivityNavigator.showSingleChoice(this, title, stores.toTypedArray(), defaultPosition)
            }
            R.id.datetime_tv -> {
                // 选择预约时间
                if (ClickUtil.isFastClick()) return
                // Splits the stored date-time at fixed offsets; a shorter string would throw here.
                val date = dateTime.substring(0, 10)
                val time = dateTime.substring(11, 16)
                // The current time is passed as both the shown time and the start time, the
                // earliest date is today, and the latest comes from getFetureDate(1).
                ActivityNavigator.openDateTimePicker(this, date, time, time, DateUtil2.todayDate(), DateUtil2.getFetureDate(1))
            }
            R.id.guider_tv -> {
                // 选择负责人
                val intent = Intent(this, GuiderChooseActivity::class.java)
                intent.putExtra("singleGuider", selectedGuider)
                intent.putExtra("singleSelect", true)
                ActivityNavigator.startGuiderChoose(this, intent)
            }
            R.id.add_product_ll -> {
                // 返回商品选择页面时保存当前表单到预约实体
                val resultIntent = Intent()
                // The form is saved into a new Appointment and returned with result code 1; a
                // caller that passes it back as "APPOINTMENT" reopens this screen in edit mode
                // with these values.
                val formData = Appointment().apply {
                    appointmentNo = (findCachedView(ViewIds.order_no_et) as FormEditText).text.toString()
                    pickupType = if ((findCachedView(ViewIds.pickup_self_tv) as TextView).isActivated) 1 else 2
                    beginDateTime = dateTime
                    endDateTime = dateTime
                    customerAddress = (findCachedView(ViewIds.address_et) as FormEditText).text.toString()
                    // beReservedorUid keeps the Appointment default when no guider is selected.
                    selectedGuider?.let { beReservedorUid = it.uid }
                    remarks = (findCachedView(ViewIds.remark_et) as FormEditText).text.toString()
                    pickupStoreId = this@BakeAppointmentAddActivity.pickupStoreId
                    pickupStoreName = (findCachedView(ViewIds.pickup_store_tv) as TextView).text.toString()
                }
                resultIntent.putExtra("APPOINTMENT", formData)
                setResult(1, resultIntent)
                finish()
            }
            R.id.appointment_picture_ll -> {
                // The pictures of the next product still without any, else of the first.
                val product = products.firstOrNull { it.photos.isNullOrEmpty() } ?: products.firstOrNull() ?: return
                // Remembered so that the result for request 79 is written onto this same product.
                picturedProduct = product
                val intent = Intent(this, UploadFunPictureActivity::class.java)
                intent.putExtra("product", product)
                intent.putStringArrayListExtra("SELECTED_PHOTOS", ArrayList(product.photos.orEmpty()))
                // Both existing lists are passed so the picture screen opens with the product's
                // current photos and ids; null lists are sent as empty.
                intent.putIntegerArrayListExtra("SELECTED_PHOTO_IDS", ArrayList(product.photoIds.orEmpty()))
                startActivityForResult(intent, 79)
            }
            R.id.ok_ll -> {
                // 确认：跳转收银结算
                if (ClickUtil.isFastClick()) return
                // startCheckout runs validation again before it changes any state.
                startCheckout()
            }
            R.id.send_to_customer_ll -> {
                // 发送给客户：弹出发送对话框
                if (ClickUtil.isFastClick()) return
                // The dialog opens only after the same checks used for checkout pass.
                if (!validateInput()) return
                val sendDialog = SendToCustomerDialog()
                sendDialog.show(this)
                sendDialog.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onCancel() {}
                    override fun onDismiss() {}
                    override fun onConfirm(intent: Intent?) {
                        showLoadingById(R.string.adding_appointment_information)
                        // The required prepay typed in the dialog is parsed and sent as the last
                        // argument of the save, while the prepayAmount field is set to zero for
                        // this mode.
                        val prepayStr = intent!!.getStringExtra("requirePrepayAmount")
                        appointmentUid = NumberUtil2.generateUid()
                        appointAmount = UserSession.sellingManager.state.amount.add(BigDecimal.ZERO)
                        prepayAmount = BigDecimal.ZERO
                        // Writes the local customer back into the shared state before submitting,
                        // as startCheckout does.
                        UserSession.sellingManager.state.sdkCustomer = selectedCustomer
                        // Makes success share and finish instead of storing payments and printing.
                        sendToCustomerMode = true
                        // 先上传图片，再提交
                        uploadPicturesAndSubmit(selectedCustomer?.uid ?: 0, null, NumberUtil2.parseDecimal(prepayStr))
                    }
                })
            }
        }
    }

    /** 验证表单输入 */
    private fun validateInput(): Boolean {
        // Checks run in this order, and the first failure shows its toast and stops validation.
        if (products.isEmpty()) {
            showToastById(R.string.pls_add_product_appointment)
            return false
        }
        val customerName = (findCachedView(ViewIds.customer_name_et) as FormEditText).text.toString()
        if (TextUtils.isEmpty(customerName)) {
            showToastById(R.string.pls_enter_customer_name)
            return false
        }
        val phone = (findCachedView(ViewIds.customer_tel_et) as FormEditText).text.toString()
        if (phone.isEmpty()) {
            showToastById(R.string.phone_can_not_be_null)
            return false
        }
        // A non-empty phone must also pass NumberUtil2.isTelNumber.
        if (!NumberUtil2.isTelNumber(phone)) {
            showToastById(R.string.phone_not_legal)
            return false
        }
        val address = (findCachedView(ViewIds.address_et) as FormEditText).text.toString()
        // An address is required only when delivery is active; self pickup accepts an empty one.
        if ((findCachedView(ViewIds.pickup_delivery_tv) as TextView).isActivated && TextUtils.isEmpty(address)) {
            showToastById(R.string.address_is_empty)
            return false
        }
        return true
    }

    /** 跳转收银结算页面 */
    private fun startCheckout() {
        if (!validateInput()) return
        // A new uid per attempt, so retrying checkout produces a different appointment uid.
        appointmentUid = NumberUtil2.generateUid()
        appointAmount = UserSession.sellingManager.state.amount.add(BigDecimal.ZERO)
        val isDelivery = (findCachedView(ViewIds.pickup_delivery_tv) as TextView).isActivated
        // Delivery or the full-prepay setting asks for the whole amount, e.g. a cart of 120 gives
        // 120; self pickup without that setting gives 0.
        prepayAmount = if (isDelivery || AppSettings.isFullPrepay()) {
            UserSession.sellingManager.state.amount
        } else {
            BigDecimal.ZERO
        }
        UserSession.sellingManager.state.sdkCustomer = selectedCustomer
        // Cleared so a success after checkout takes the print path even if an earlier send attempt
        // set it.
        sendToCustomerMode = false
        val intent = Intent(this, CheckoutNewActivity::class.java)
        intent.putExtra("receiveTheDeposit", true)
        intent.putExtra("prepayAmount", prepayAmount)
        intent.putExtra("appointmentUid", appointmentUid)
        intent.putExtra("isPickupDelivery", isDelivery)
        ActivityNavigator.startActivity(this, intent)
    }

    /** 按商品的烘焙 KDS 分组组装烘焙单并发送 */
    private fun sendBakeKdsPrint(appointment: Appointment?, orderState: Int) {
        // Nothing is sent without products or an appointment, or when UserSession has no bake
        // terminals.
        if (ListUtil.isEmpty(products) || appointment == null) return
        val terminalList = UserSession.kdsBakeList
        if (terminalList.isNullOrEmpty()) return
        // A uid of zero or less is replaced by this screen's appointmentUid; the success path
        // always reaches here with a new Appointment, so it takes this uid.
        if (appointment.uid <= 0) appointment.uid = appointmentUid
        val printInfos = ArrayList<KdsBakePrintInfo>()
        // Products without a bake terminal are given the default from AppSettings; this changes
        // the shared Product objects.
        products.forEach { if (it.bakeKds == null) it.bakeKds = AppSettings.getKdsBakeResult() }
        // Groups products by terminal and keeps the order of first appearance, e.g. A(X), B(Y),
        // C(X) gives X:[A, C] then Y:[B]; grouping depends on KdsBakeResult's equals and hashCode.
        val groupMap = LinkedHashMap<KdsBakeResult?, ArrayList<Product>>()
        for (p in products) {
            val bakeKds = p.bakeKds
            groupMap.getOrPut(bakeKds) { ArrayList() }.add(p)
        }
        for ((kds, items) in groupMap) {
            // Skips the null key, empty groups, and any terminal whose clientNo equals the
            // disable_bake_kds string.
            if (kds == null || ListUtil.isEmpty(items) || kds.clientNo == getString(R.string.disable_bake_kds)) continue
            val productItems = ArrayList<SdkKitchenProductItem>()
            for (product in items) {
                val sdkProduct = product.sdkProduct
                val item = SdkKitchenProductItem()
                item.uid = product.uid
                item.productUid = sdkProduct.uid
                item.name = SellingManager.getProductNameWithCode(sdkProduct)
                item.price = product.amount
                item.qty = product.qty
                item.datetime = DateUtil2.getCurrentDateTime()
                item.remarks = product.remarks
                // Attributes start empty and are replaced by the product's tags only when there
                // are tags.
                item.sdkProductAttributes = ArrayList()
                item.productImgPath = ProductImageDao.getInstance().queryMainImage(sdkProduct)?.path
                if (ListUtil.isNotEmpty(product.tags)) item.sdkProductAttributes = product.tags
                item.customImages = ArrayList()
                // The images were filled by uploadPicturesAndSubmit with relative paths, and each
                // is sent as a full URL built with ApiConfig's prefix.
                product.images?.forEach { img -> item.customImages.add(ApiConfig.getImageUrlPrefix() + img.imageUrl) }
                productItems.add(item)
            }
            val kitchenOrder = KitchenOrder()
            kitchenOrder.sysAppointmentNo = appointment.sysAppointmentNo
            kitchenOrder.orderState = orderState
            kitchenOrder.uid = appointment.uid
            kitchenOrder.storeName = UserSession.loginAccount.company
            kitchenOrder.storeTel = UserSession.loginAccount.tel
            kitchenOrder.storeAddress = UserSession.loginAccount.address
            kitchenOrder.account = UserSession.loginAccount.account
            kitchenOrder.cashierName = UserSession.getCashierName()
            kitchenOrder.datetime = DateUtil2.getCurrentDateTime()
            kitchenOrder.remarks = appointment.remarks
            kitchenOrder.reservationTime = appointment.endDateTime
            kitchenOrder.pickupStoreName = appointment.pickupStoreName
            kitchenOrder.pickerTel = appointment.customerTel
            kitchenOrder.pickerName = appointment.customerName
            kitchenOrder.appointmentUid = appointment.uid
            kitchenOrder.appointmentOrderNO = appointment.appointmentNo
            // Pickup type 1 (self) becomes 0 and type 2 (delivery) becomes 1.
            kitchenOrder.takeType = appointment.pickupType - 1
            kitchenOrder.takeMsg = appointment.customerAddress
            kitchenOrder.totalAmount = appointment.appointAmount
            kitchenOrder.discountAmount = appointment.appointDiscount
            kitchenOrder.realAmount = appointment.appointAmount
            kitchenOrder.productItems = productItems
            val printInfo = KdsBakePrintInfo()
            printInfo.kdsNo = kds.clientNo
            printInfo.toUserId = kds.userId
            // Each terminal's job gets its own uid, while every job carries the same appointment
            // uid inside the JSON content.
            printInfo.uid = NumberUtil2.generateUid()
            printInfo.printContent = JsonUtil2.getGson().toJson(kitchenOrder)
            printInfos.add(printInfo)
        }
        // A single request carries the jobs for all terminals, with this activity as the callback.
        ApiRequest.sendKdsBakePrint(this, printInfos, this)
    }

    /** 填充预约表单数据 */
    private fun fillAppointmentForm() {
        // A passed appointment means edit mode and fills every field from it; otherwise a new form
        // is set up.
        if (appointment != null) {
            (findCachedView(ViewIds.order_no_et) as FormEditText).setText(appointment!!.appointmentNo)
            pickupStoreId = appointment!!.pickupStoreId
            // Only type 1 selects self pickup; any other value selects delivery and enables the
            // address.
            if (appointment!!.pickupType == 1) {
                (findCachedView(ViewIds.pickup_self_tv) as TextView).isActivated = true
                (findCachedView(ViewIds.address_ll) as LinearLayout).isEnabled = false
                (findCachedView(ViewIds.address_et) as FormEditText).isEnabled = false
                (findCachedView(ViewIds.pickup_delivery_tv) as TextView).isActivated = false
                (findCachedView(ViewIds.pickup_store_title_tv) as TextView).text = getString(R.string.pickup_store)
            } else {
                (findCachedView(ViewIds.pickup_self_tv) as TextView).isActivated = false
                (findCachedView(ViewIds.address_ll) as LinearLayout).isEnabled = true
                (findCachedView(ViewIds.address_et) as FormEditText).isEnabled = true
                (findCachedView(ViewIds.pickup_delivery_tv) as TextView).isActivated = true
                (findCachedView(ViewIds.pickup_store_title_tv) as TextView).text = getString(R.string.delivery_store)
            }
            (findCachedView(ViewIds.pickup_store_tv) as TextView).text = appointment!!.pickupStoreName ?: ""
            // Keeps the first 19 characters so the value matches the layout the time picker parts
            // expect; a shorter string would throw.
            dateTime = appointment!!.beginDateTime.substring(0, 19)
            (findCachedView(ViewIds.datetime_tv) as TextView).text = getDateTimeText()
            (findCachedView(ViewIds.address_et) as FormEditText).setText(appointment!!.customerAddress)
            // Zero means no guider; the loop has no break, so the last matching guider wins, and
            // the field stays blank if none matches.
            if (appointment!!.beReservedorUid != 0L) {
                for (guider in UserSession.sdkGuiders) {
                    if (guider.uid == appointment!!.beReservedorUid) {
                        selectedGuider = guider
                    }
                }
                if (selectedGuider != null) {
                    (findCachedView(ViewIds.guider_tv) as TextView).text = selectedGuider?.name
                }
            }
            (findCachedView(ViewIds.remark_et) as FormEditText).setText(appointment!!.remarks)
        } else {
            // Takes a reserved appointment number from AppointmentNoHolder; it is consumed on a
            // matching save or given back in onDestroy.
            savedAppointmentNoData = AppointmentNoHolder.take()
            savedAppointmentNoData?.let {
                (findCachedView(ViewIds.order_no_et) as FormEditText).setText(it.appointmentNo)
            }
            // New appointments default to the logged-in account as the pickup store, in
            // self-pickup mode.
            pickupStoreId = UserSession.loginAccount.id.toLong()
            (findCachedView(ViewIds.pickup_store_tv) as TextView).text = UserSession.loginAccount.company
            (findCachedView(ViewIds.pickup_self_tv) as TextView).isActivated = true
            (findCachedView(ViewIds.address_ll) as LinearLayout).isEnabled = false
            (findCachedView(ViewIds.address_et) as FormEditText).isEnabled = false
            (findCachedView(ViewIds.pickup_delivery_tv) as TextView).isActivated = false
        }
    }

    /** 填充客户信息字段 */
    private fun fillCustomerFields() {
        // With no customer both fields are emptied, so a removed customer does not leave old text
        // behind.
        if (selectedCustomer != null) {
            (findCachedView(ViewIds.customer_name_et) as FormEditText).setText(selectedCustomer!!.name)
            (findCachedView(ViewIds.customer_tel_et) as FormEditText).setText(selectedCustomer!!.tel)
        } else {
            (findCachedView(ViewIds.customer_name_et) as FormEditText).setText("")
            (findCachedView(ViewIds.customer_tel_et) as FormEditText).setText("")
        }
    }

    /** 获取日期时间文本 */
    private fun getDateTimeText(): String = "$dateTime"

    /** 更新总金额和商品数量显示 */
    private fun updateTotalCount() {
        // The amount comes from the shared selling state, while the quantity is summed from the
        // local list, e.g. quantities 2 and 1.5 show 3.5.
        val totalAmount = UserSession.sellingManager.state.amount.add(BigDecimal.ZERO)
        var totalQty = BigDecimal.ZERO
        for (product in products) {
            totalQty = totalQty.add(product.qty)
        }
        // An empty cart shows a placeholder text instead of "0" totals.
        if (products.size == 0) {
            (findCachedView(ViewIds.total_cnt_tv) as TextView).text = getString(R.string.has_not_select_product)
        } else {
            (findCachedView(ViewIds.total_cnt_tv) as TextView).text = getString(
                R.string.appointment_total_amount,
                NumberUtil2.format(totalQty),
                CurrencyConfig.symbol + NumberUtil2.format(totalAmount)
            )
        }
    }

    /** 客户选择确认后刷新 */
    private fun refreshAfterCustomerSelect() {
        // Runs after the customer fields are filled, so the discount below uses the newly selected
        // customer.
        updateTotalCount()
        refreshCustomerDiscount()
    }

    /** 刷新客户折扣信息 */
    private fun refreshCustomerDiscount() {
        // The discount of a customer category with a non-zero uid wins over the customer's own
        // discount; with no customer the default discount is used.
        UserSession.sellingManager.state.useCustomerDiscount = true
        val customer = UserSession.sellingManager.state.sdkCustomer
        if (customer != null) {
            val category = customer.sdkCustomerCategory
            if (category != null && category.uid != 0L) {
                UserSession.sellingManager.state.customerDiscount = category.discount
            } else {
                UserSession.sellingManager.state.customerDiscount = customer.discount
            }
        } else {
            UserSession.sellingManager.state.customerDiscount = NumberUtil2.DEFAULT_DISCOUNT
        }
        // Recalculates the shared totals with the new discount; those totals are reloaded here
        // through the refresh event.
        UserSession.sellingManager.recalculate()
    }

    /** Activity 回调处理：处理时间选择、客户选择、负责人选择、门店选择等 */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each case acts only on RESULT_OK, and each reads data with !!, so an OK result must
        // carry data.
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            79 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The returned lists replace the photos of the product chosen in onClick; if
                    // that product is null nothing changes.
                    picturedProduct?.photos = data!!.getStringArrayListExtra("SELECTED_PHOTOS")
                    picturedProduct?.photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS")
                }
            }
            289 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val date = data!!.getStringExtra("defaultDate")
                    val time = data.getStringExtra("startTime")
                    // The picker gives HH:mm, so ":00" is added to keep seconds at the same offset
                    // as other date-times.
                    dateTime = date + " " + time + ":00"
                    (findCachedView(ViewIds.datetime_tv) as TextView).text = getDateTimeText()
                }
            }
            // The customer search and the customer detail screen both end in the shared state, so
            // both codes reload from there.
            27, CustomerDetailActivityNew.getRequestCode() -> {
                if (resultCode == Activity.RESULT_OK) {
                    selectedCustomer = UserSession.sellingManager.state.sdkCustomer
                    fillCustomerFields()
                    (findCachedView(ViewIds.customer_name_et) as FormEditText).post {
                        refreshAfterCustomerSelect()
                    }
                }
            }
            41 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra makes this cast throw; a guider with uid 0 clears the label.
                    val guider = data!!.getSerializableExtra("singleGuider") as SdkGuider
                    selectedGuider = guider
                    if (selectedGuider == null || selectedGuider!!.uid == 0L) {
                        (findCachedView(ViewIds.guider_tv) as TextView).text = ""
                    } else {
                        (findCachedView(ViewIds.guider_tv) as TextView).text = selectedGuider!!.name
                    }
                }
            }
            75 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data!!.getStringExtra("title")
                    // A position above -1 indexes the cached branch list, and the store id, label
                    // and any edited appointment take that branch.
                    val position = data.getIntExtra("defaultPosition", -1)
                    if (position > -1) {
                        val branch = GsonProvider.cachedUsers()!![position]
                        pickupStoreId = branch.userId
                        (findCachedView(ViewIds.pickup_store_tv) as TextView).text = branch.company
                        // In edit mode the passed appointment keeps the new store name as well.
                        appointment?.let { it.pickupStoreName = branch.company }
                    }
                }
            }
        }
    }

    /** 处理返回键：加载中不响应返回 */
    @Deprecated("Deprecated in Java")
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed while loading is true, so the screen stays open until the save's
            // callback arrives.
            if (loading) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // A reserved number that was never saved goes back to AppointmentNoHolder so it can be
        // reused.
        if (savedAppointmentNoData != null && !appointmentSaved) {
            AppointmentNoHolder.giveBack()
        }
        super.onDestroy()
    }

    // ==================== EventBus 事件 ====================

    @Subscribe
    fun onCustomerEvent(event: CustomerEvent) {
        // Events are ignored while the activity is not active.
        if (!active) return
        when (event.type) {
            // Type 0 takes the customer from the shared state and type 1 removes it; any type
            // still recalculates the totals.
            0 -> {
                selectedCustomer = UserSession.sellingManager.state.sdkCustomer
                fillCustomerFields()
            }
            1 -> {
                selectedCustomer = null
                fillCustomerFields()
            }
        }
        UserSession.sellingManager.recalculate()
    }

    @Subscribe
    fun onPrepayEvent(event: PrepayEvent) {
        when (event.type) {
            0 -> {
                // Marks a save as in flight so onResume shows loading when checkout returns.
                prepayPending = true
                ticketPayments = event.sdkTicketPayments
                ticketUsedCoupons = event.ticketUsedCoupons?.filterIsInstance<TicketUsedCoupon>()?.let { ArrayList(it) }
                prepaidCardCosts = event.prepaidCardCosts?.filterIsInstance<PrepaidCardCost>()
                val customerUid = event.customerUid
                prepayAmount = BigDecimal.ZERO
                // Each ticket payment becomes an AppointmentPayment under the event's ticket uid,
                // and prepayAmount is their sum, e.g. 30 and 20 give 50.
                val payments = ArrayList<AppointmentPayment>(ticketPayments!!.size)
                for (payment in ticketPayments!!) {
                    val appointmentPayment = AppointmentPayment()
                    appointmentPayment.paymentId = event.ticketUid
                    appointmentPayment.amount = payment.amount
                    appointmentPayment.payMethod = payment.payMethodCode
                    appointmentPayment.externalOrderNo = payment.externalOrderNo
                    appointmentPayment.localOrderNo = payment.localOrderNo
                    appointmentPayment.payMethodName = payment.payMethod
                    payments.add(appointmentPayment)
                    prepayAmount = prepayAmount.add(payment.amount)
                }
                // The cart is reloaded after checkout, because the payments are attached to, and
                // the pictures uploaded from, these products.
                products.clear()
                products.addAll(UserSession.sellingManager.state.products)
                CheckoutPresenter.attachPayments(ticketPayments!!, products)
                // A missing discount counts as zero in the amounts sent and stored.
                discountAmount = event.discountAmount ?: BigDecimal.ZERO
                // 先上传图片，再提交
                uploadPicturesAndSubmit(customerUid, payments, null)
            }
            1 -> {
                // Type 1 binds the event's ticket to the appointment passed in for editing.
                ApiRequest.bindAppointmentTicket(this, appointment!!, event.ticketUid, this)
            }
        }
    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // Only type 19 is handled: it hides loading and reloads the amount, extra amount, products
        // and total.
        if (event.type == 19) {
            dismissLoading()
            appointAmount = UserSession.sellingManager.state.amount.add(BigDecimal.ZERO)
            extraAmount = UserSession.sellingManager.state.extraAmount.add(BigDecimal.ZERO)
            products.clear()
            products.addAll(UserSession.sellingManager.state.products)
            updateTotalCount()
        }
    }

    // ==================== API 回调 ====================

    override fun success(response: ApiRespondData<*>) {
        // Loading is hidden on every response before the request type is checked.
        dismissLoading()
        val tag = response.requestType
        if (response.isSuccess) {
            when (tag) {
                1 -> {
                    // The reservation is consumed only if the saved number is still the reserved
                    // one; a number typed over it leaves the reservation to be given back.
                    if (savedAppointmentNoData != null) {
                        if (savedAppointmentNoData!!.appointmentNo == (findCachedView(ViewIds.order_no_et) as FormEditText).text.toString()) {
                            appointmentSaved = true
                            AppointmentNoHolder.consume()
                        }
                    }
                    showToast(getString(R.string.appointment_success))
                    // Other screens are told an appointment was added before this screen takes
                    // either finishing path.
                    BusProvider.getInstance().post(AppointmentEvent(0))
                    // Send mode reports the event, shares a code built from the uid and finishes,
                    // with no payment storage, KDS jobs or receipt.
                    if (sendToCustomerMode) {
                        ReceiptPrinter.reportEvent("3101", sysAppointmentNo)
                        // 微信分享预约信息
                        shareWechatAppointment(appointmentUid)
                        setResult(Activity.RESULT_OK)
                        finish()
                        return
                    }
                    // Payments are stored only when the prepay is above zero.
                    if (ticketPayments != null && prepayAmount.signum() > 0) {
                        UserSession.cashierData.savePrepayPayments(ticketPayments!!, prepayAmount, false)
                    }
                    // A fresh Appointment is built from the form and fields only to feed the KDS
                    // jobs and the receipt.
                    val savedAppointment = Appointment()
                    savedAppointment.appointAmount = appointAmount
                    savedAppointment.sysAppointmentNo = sysAppointmentNo
                    savedAppointment.appointmentNo = (findCachedView(ViewIds.order_no_et) as FormEditText).text.toString()
                    savedAppointment.beginDateTime = dateTime
                    savedAppointment.endDateTime = dateTime
                    savedAppointment.createdDatetime = DateUtil2.getCurrentDateTime()
                    savedAppointment.customerName = (findCachedView(ViewIds.customer_name_et) as FormEditText).text.toString()
                    savedAppointment.customerTel = (findCachedView(ViewIds.customer_tel_et) as FormEditText).text.toString()
                    // The rest is the total less the discount, minus the prepay, e.g. 120 - 20 - 50 = 50.
                    // A zero prepay leaves the full discounted total due.
                    savedAppointment.restAmount = appointAmount.subtract(discountAmount).subtract(prepayAmount)
                    savedAppointment.pickupType = if ((findCachedView(ViewIds.pickup_self_tv) as TextView).isActivated) 1 else 2
                    savedAppointment.prepayAount = prepayAmount
                    savedAppointment.payments = ArrayList()
                    if (ticketPayments != null) {
                        for (payment in ticketPayments!!) {
                            val p = AppointmentPayment()
                            // Only the uid, amount and method code are copied into these payments;
                            // the method code also fills payMethod.
                            p.appointmentUid = appointmentUid
                            p.amount = payment.amount
                            p.payMethod = payment.payMethodCode
                            p.payMethodCode = payment.payMethodCode
                            savedAppointment.payments.add(p)
                        }
                    }
                    savedAppointment.remarks = (findCachedView(ViewIds.remark_et) as FormEditText).text.toString()
                    savedAppointment.customerAddress = (findCachedView(ViewIds.address_et) as FormEditText).text.toString()
                    if (selectedGuider != null) {
                        savedAppointment.beReservedorUid = selectedGuider!!.uid
                    }
                    savedAppointment.pickupStoreId = pickupStoreId
                    savedAppointment.pickupStoreName = (findCachedView(ViewIds.pickup_store_tv) as TextView).text.toString()
                    // 组装并发送 KDS 烘焙打印
                    sendBakeKdsPrint(savedAppointment, 0)
                    // The receipt gets the same products, the saved appointment and the customer,
                    // and is queued with the coupons and card costs from the prepay event.
                    val receipt = AppointmentPrintTask(products, savedAppointment, selectedCustomer, 0)
                    Logger.info("dbg appointment ticketUsedCoupons == ", ticketUsedCoupons?.size)
                    receipt.setUsedCoupons(ticketUsedCoupons)
                    receipt.setPrepaidCardCosts(prepaidCardCosts)
                    EventBusHolder.instance.addJob(receipt)
                    ReceiptPrinter.reportEvent("3101", savedAppointment.sysAppointmentNo)
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                // Type 7 takes the first found customer only when enable is not 0; the fields are
                // not refilled here.
                7 -> {
                    if (response.result != null) {
                        val customers = (response.result as SdkCustomerSearch).sdkCustomers
                        if (customers != null && customers.size > 0) {
                            val customer = customers[0]
                            if (customer.enable != 0) {
                                selectedCustomer = customer
                            }
                        }
                    }
                }
            }
        } else {
            // Shows the server message if there is one, else a generic error.
            val message = response.allErrorMessage
            if (StringUtil.isNotEmpty(message)) {
                showToast(message)
            } else {
                showToastById(R.string.json_error)
            }
            // A failed save drops the payments and coupons, so they are not stored or printed
            // later.
            if (tag == 1) {
                ticketPayments = null
                ticketUsedCoupons = null
            }
        }
    }

    /**
     * Transport errors only hide loading and show the message; no state is reset.
     */
    override fun error(response: ApiRespondData<*>) {
        dismissLoading()
        showToast("" + response.allErrorMessage)
    }

    // ==================== 提交辅助 ====================

    /**
     * 上传商品图片后再提交
     */
    private fun uploadPicturesAndSubmit(customerUid: Long, payments: ArrayList<AppointmentPayment>?, prepayAmount: BigDecimal?) {
        // Runs on a worker thread because each upload below waits on a Volley future.
        thread {
            val customerName = (findCachedView(ViewIds.customer_name_et) as FormEditText).text.toString()
            val customerTel = (findCachedView(ViewIds.customer_tel_et) as FormEditText).text.toString()
            val remark = (findCachedView(ViewIds.remark_et) as FormEditText).text.toString()
            val customerAddress = (findCachedView(ViewIds.address_et) as FormEditText).text.toString()
            val pickupType = if ((findCachedView(ViewIds.pickup_self_tv) as TextView).isActivated) 1 else 2
            // The number joins a fixed prefix, NumberUtil2.now() and a random number from 0 to
            // 9999, and is set before the upload so the save and receipt use the same value.
            sysAppointmentNo = "YD" + NumberUtil2.now() + Random().nextInt(10000)
            val appointmentNo = (findCachedView(ViewIds.order_no_et) as FormEditText).text.toString()
            // Counts each compressed file that fails or times out; a failed image is left out, and
            // the save still goes ahead.
            var errorCnt = 0
            // 统计需要上传的图片数量
            var totalImageCount = 0
            for (product in products) {
                totalImageCount += product.photos?.size ?: 0
            }
            if (totalImageCount > 0) {
                for (product in products) {
                    val photos = product.photos
                    if (photos == null || photos.isEmpty()) continue
                    val imageList = ArrayList<SdkProductImage>()
                    // A new list is set on the product before uploading, so its images hold only
                    // the paths that uploaded successfully.
                    product.images = imageList
                    // Luban's get() compresses the photos synchronously into
                    // CompressMode.compressDir, with 100 passed to ignoreBy.
                    val compressResult = Luban.with(this@BakeAppointmentAddActivity).load(product.photos).ignoreBy(100).setTargetDir(CompressMode.compressDir).get()
                    for (file in compressResult) {
                        // Each image is stored under the account id with a new uid, so two uploads
                        // do not share a path.
                        val relativeUrl = "productImages/" + UserSession.loginAccount.id + "/" + NumberUtil2.generateUid() + ".jpg"
                        val future: RequestFuture<ApiRespondData<EditProductImageResponse>> =
                            ProductRequests.uploadImage(relativeUrl, file.absolutePath)
                        try {
                            // Waits up to 30 seconds for each image; a timeout or exception counts
                            // as one error.
                            val resultData = future[30000, TimeUnit.MILLISECONDS]
                            if (resultData.isSuccess) {
                                imageList.add(SdkProductImage(relativeUrl))
                            } else {
                                errorCnt++
                            }
                        } catch (e: Exception) {
                            errorCnt++
                        }
                    }
                }
            }
            // The count is copied into a val so the UI-thread lambda captures a fixed value.
            val finalErrorCnt = errorCnt
            runOnUiThread {
                sendAppointment(finalErrorCnt, customerUid, payments, customerName, customerTel, remark, customerAddress, pickupType, appointmentNo, prepayAmount)
            }
        }
    }

    /** 调用 ApiRequest 发送预约请求 */
    private fun sendAppointment(errorCnt: Int, customerUid: Long, payments: ArrayList<AppointmentPayment>?,
                                customerName: String, customerTel: String, remark: String, customerAddress: String,
                                pickupType: Int, appointmentNo: String, prepayAmount: BigDecimal?) {
        // Upload failures only show a toast with the count; the appointment is still sent.
        if (errorCnt > 0) {
            showToastByIdDuration(R.string.upload_bake_picture_fail, errorCnt)
        }
        // The amount sent is net of the discount, e.g. 120 - 20 = 100; the prepayAmount field and
        // the dialog's required prepay are passed as separate arguments.
        ApiRequest.addAppointment(this, appointmentUid, customerUid,
            appointAmount.subtract(discountAmount), this.prepayAmount, payments,
            customerName, customerTel, remark, selectedGuider, dateTime, dateTime, products,
            customerAddress, "$pickupType", appointmentNo, extraAmount, sysAppointmentNo, prepayAmount,
            prepaidCardCosts, pickupStoreId, this)
    }

    // ==================== 微信分享 ====================

    /**
     * 通过微信分享预约信息
     */
    private fun shareWechatAppointment(appointmentUid: Long) {
        // The share text is built from ShareHelper's code for the appointment uid and the store's
        // company name.
        val helper = ShareHelper.instance
        val shareText = getString(R.string.wechat_share_text, helper.buildShareCode(appointmentUid), UserSession.loginAccount.company)
        helper.share(this, shareText)
    }

    // ==================== ViewCache ====================

    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Views that are found are remembered by id; a miss is not remembered, so a later call looks
     * again.
     */
    private fun findCachedView(resId: Int): View? {
        var cached = viewCache[resId]
        if (cached == null) {
            cached = findViewById(resId)
            if (cached != null) {
                viewCache[resId] = cached
            }
        }
        return cached
    }

    companion object
}
