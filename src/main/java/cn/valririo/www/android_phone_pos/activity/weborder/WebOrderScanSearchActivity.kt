/*
 * Looks up a locally stored web order from a camera barcode scan or a scanner input event, shows
 * its items, and offers state buttons for receive, KDS, delivery and checkout. A lookup sets
 * productOrder, fills the adapter and enables the buttons that fit the order's state. Each button
 * sends a request under a tag built from logTag. The reply comes back through the event bus to
 * onHttpRespond, which matches the tag and updates the local store, the cached order and the
 * buttons. requestOrder records which order a request was sent for, so that a reply still applies
 * to that order after a new scan has replaced productOrder. After each accepted scan the camera
 * pauses and a timer re-arms it.
 */
package cn.valririo.www.android_phone_pos.activity.weborder

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ItemAttributeUtils
import app.config.EventBusHolder
import app.config.UserSession
import order.OrderStateChecker
import log.Logger
import order.OrderQuery
import repo.CustomerCache
import app.repo.ProductDao
import app.repo.WebOrderStore
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.TicketPrintJob
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.TicketCustomer
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.OrderStateResult
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.web_order.Item
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import kotlinx.android.synthetic.main.activity_web_order_scan.*
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.squareup.otto.Subscribe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Implements the click listener for the six views that initViews registers.
 */
class WebOrderScanSearchActivity : BaseActivity(), View.OnClickListener {
    /**
     * Order on screen, or null until the first lookup finds a match. The button handlers
     * dereference it with !!. That holds because the buttons stay disabled until
     * refreshStateButtons runs, and it only runs after an order has been loaded.
     */
    private var productOrder: ProductOrderAndItems? = null
    /**
     * Set to productOrder just before each request is sent. onHttpRespond compares it with
     * productOrder by identity to decide whether the visible buttons should change.
     */
    private var requestOrder: ProductOrderAndItems? = null
    private lateinit var orderAdapter: OrderAdapter
    /**
     * Backing list shared with orderAdapter. Each successful lookup clears and refills it in
     * place.
     */
    private val items = ArrayList<Item>()
    /**
     * Mirrors the torch state so that each lightTv click can flip it. It starts false, so the
     * first click turns the torch on.
     */
    private var torchOn: Boolean = false
    private lateinit var beepManager: BeepManager

    /**
     * Dialog callback used after a payType 2 ticket is built. The positive button only logs. The
     * negative button queues a print of the ticket.
     */
    class CheckoutCallback(private val activity: WebOrderScanSearchActivity, private val ticket: Ticket?) : BaseDialogFragment.DialogCallback {
        override fun onConfirm(data: Intent?) {
            Logger.debug("dev", "收银成功！直接完成")

        }

        override fun onNegative(data: Intent?) {
            Logger.debug("dev", "收银成功！打印小票")
            // The products come from activity.productOrder at the moment the button is pressed,
            // not from when the dialog was created.
            EventBusHolder.printer.addJob(TicketPrintJob(ticket, ItemAttributeUtils.getProducts(activity.productOrder), 0, null))
        }

        override fun onDismiss() {

        }
    }

    /**
     * Has one view type, so every row is a ProductHolder bound from mDataList at the given
     * position.
     */
    inner class OrderAdapter(dataList: List<Item>, recyclerView: RecyclerView) : BaseRecyclerViewAdapter<Item>(dataList, recyclerView) {
        override fun createHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ProductHolder(LayoutInflater.from(this@WebOrderScanSearchActivity).inflate(R.layout.adapter_takeout_detail, viewGroup, false))
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ProductHolder) {
                val item = mDataList[position]
                holder.bindProduct(item)
            }
        }

        /**
         * Always 1, so createHolder always returns a ProductHolder and the type check in
         * bindHolder always passes.
         */
        override fun getViewType(position: Int): Int {
            return 1
        }

        inner class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val nameView: TextView = itemView.findViewById(R.id.name_tv)
            private val remarkView: TextView = itemView.findViewById(R.id.remark_tv)
            private val qtyView: TextView = itemView.findViewById(R.id.qty_tv)

            @SuppressLint("SetTextI18n")
            fun bindProduct(product: Item) {
                var name = product.productName
                val qty = product.productQuantity
                // The attribute suffix is added only for this exact industry string. Other
                // industries show the plain product name.
                if (UserSession.account.industry == "服装鞋帽") {
                    val sdkProduct = ProductDao.getInstance().findProductByUid(product.productUid!!.toLong())
                    if (sdkProduct != null) {
                        val attribute1 = sdkProduct!!.attribute1
                        val attribute2 = sdkProduct!!.attribute2
                        val sb = StringBuilder()
                        if (!TextUtils.isEmpty(attribute1) && !TextUtils.isEmpty(attribute2))
                            name = sb.append(name).append("(").append(attribute1).append(",").append(attribute2).append(")").toString()
                        else if (!TextUtils.isEmpty(attribute1))
                            name = sb.append(name).append("(").append(attribute1).append(")").toString()
                        else if (!TextUtils.isEmpty(attribute2))
                            name = sb.append(name).append("(").append(attribute2).append(")").toString()
                    }
                }
                nameView.text = name
                // Built from the item's attributes and comment. The view is set to GONE when the
                // result is empty, so rows without a remark collapse.
                val remark = ItemAttributeUtils.buildAttributeText(product.attributes, product.comment)
                if (!TextUtils.isEmpty(remark)) {
                    remarkView.visibility = View.VISIBLE
                    remarkView.text = remark
                } else {
                    remarkView.visibility = View.GONE
                }
                // The quantity is cut down with toInt, so a quantity of 2.5 shows as "x2".
                qtyView.text = "x" + qty.toInt()
            }
        }
    }

    /**
     * Debounces camera results. A result counts only if more than 1000 ms have passed since the
     * last accepted one. Example: after a scan accepted at t=10000, a result at 10800 is dropped
     * and one at 11200 is accepted. An accepted result pauses the camera, beeps, runs the lookup
     * and schedules a resume after 3000 ms.
     */
    private val scanCallback = object : BarcodeCallback {
        // Starts at 0, so the first scan always passes the 1000 ms check.
        private var lastScanTime = 0L

        override fun barcodeResult(barcodeResult: BarcodeResult) {
            val currentTime = System.currentTimeMillis()
            // 防抖处理，避免短时间内重复扫描
            if (currentTime - lastScanTime > 1000) {
                lastScanTime = currentTime
                // 暂停扫描
                barcodeV.pause()

                // 播放提示音
                beepManager.playBeepSoundAndVibrate()

                // 处理扫描结果
                val keyCOde = barcodeResult.text
                // If nothing matches, the lookup leaves the screen unchanged and shows no message.
                loadOrderByKeyword(keyCOde)
                Logger.debug("dev", "keyCOde === $keyCOde")
                // 3秒后重新启动扫描
                scheduleScanResume(3000)
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
    }

    /**
     * The tag is registered only when the utility reports that the request was sent. onHttpRespond
     * drops replies whose tag is not registered, so a request that was never sent leaves nothing
     * waiting.
     */
    private fun sendCheckoutOrder(keyCode: String) {
        val tag = "${logTag}checkoutOrder"
        if (ItemAttributeUtils.requestCheckout(keyCode, tag)) {
            addRequestTag(tag)
        }
    }

    private fun sendDeliveryOrder(keyCode: String) {
        val tag = "${logTag}deliveryOrder"
        if (ItemAttributeUtils.requestDelivery(keyCode, tag)) {
            addRequestTag(tag)
        }
    }

    private fun sendReceivedOrder(keyCode: String) {
        val tag = "${logTag}receivedOrder"
        if (ItemAttributeUtils.requestReceive(keyCode, tag)) {
            addRequestTag(tag)
        }
    }

    /**
     * First resets all four buttons to white background, gray text and disabled. It then enables
     * only the buttons that fit the state. States 0 and 1 enable receive. State 2 enables
     * checkout. States 5 and 8 enable KDS and delivery. State 100 enables the same two but
     * relabels KDS with the "again" string. Any other state leaves every button disabled. The KDS
     * label changes only in the 5/8 and 100 cases, so for other states it keeps its last text.
     */
    private fun refreshStateButtons(state: Int) {
        val grayNormal = ResourceUtil.getColor(R.color.takeout_order_item_completed)
        val white = ResourceUtil.getColor(R.color.white)

        orderReceiveTv.setBackgroundResource(R.color.white)
        orderReceiveTv.setTextColor(grayNormal)
        orderKdsTv.setBackgroundResource(R.color.white)
        orderKdsTv.setTextColor(grayNormal)
        orderDeliveryTv.setBackgroundResource(R.color.white)
        orderDeliveryTv.setTextColor(grayNormal)
        orderCheckoutTv.setBackgroundResource(R.color.white)
        orderCheckoutTv.setTextColor(grayNormal)
        disableOrderButtons()

        when (state) {
            0, 1 -> {
                orderReceiveTv.setBackgroundResource(R.drawable.takeout_order_state_bg)
                orderReceiveTv.setTextColor(white)
                orderReceiveTv.isEnabled = true
            }
            2 -> {
                orderCheckoutTv.setBackgroundResource(R.drawable.takeout_order_state_bg)
                orderCheckoutTv.setTextColor(white)
                orderCheckoutTv.isEnabled = true
            }
            5, 8 -> {
                orderKdsTv.setText(R.string.order_kds)
                orderKdsTv.setBackgroundResource(R.drawable.takeout_order_state_bg)
                orderKdsTv.setTextColor(white)
                orderKdsTv.isEnabled = true

                orderDeliveryTv.setBackgroundResource(R.drawable.takeout_order_state_bg)
                orderDeliveryTv.setTextColor(white)
                orderDeliveryTv.isEnabled = true
            }
            100 -> {
                orderKdsTv.setText(R.string.takeout_order_kds_again)
                orderKdsTv.setBackgroundResource(R.drawable.takeout_order_state_bg)
                orderKdsTv.setTextColor(white)
                orderKdsTv.isEnabled = true

                orderDeliveryTv.setBackgroundResource(R.drawable.takeout_order_state_bg)
                orderDeliveryTv.setTextColor(white)
                orderDeliveryTv.isEnabled = true
            }
        }
    }

    /**
     * Fires once on the main thread after delayMs. It re-arms the scanner only while the activity
     * is not finishing and is marked active. decodeSingle is registered again because the earlier
     * single decode has already delivered its result.
     */
    @SuppressLint("CheckResult")
    private fun scheduleScanResume(delayMs: Int) {
        // 延迟后恢复扫描
        Observable.timer(delayMs.toLong(), TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (!isFinishing && active && activeActivity != null) {
                    barcodeV.decodeSingle(scanCallback)
                    barcodeV.resume()
                }
            }
    }

    /** An order number or day sequence from the device's scanner. */
    @Subscribe
    fun onInputEvent(event: cn.valririo.www.otto.InputEvent) {
        // Only event type 0 starts a lookup. Other types are ignored.
        if (event.type == 0) loadOrderByKeyword(event.data)
    }

    /**
     * Matches the keyword against both orderNo and daySeq, and the code uses only the first row
     * returned. A match replaces the displayed order, reloads the item list and resets the buttons
     * from the order's state.
     */
    private fun loadOrderByKeyword(keyword: String) {
        val list = WebOrderStore.getInstance().query("orderNo=? OR daySeq=?", arrayOf(keyword, keyword), 1)
        if (list.isNotEmpty()) {
            productOrder = list[0]
            items.clear()
            items.addAll(productOrder?.orderItems!!)
            orderAdapter.setDataList(items)
            orderAdapter.notifyDataSetChanged()
            refreshStateButtons(productOrder?.state!!)
            // deliveryType 0 or 4 labels the delivery button with order_delivery. Any other type
            // shows the in-store string.
            orderDeliveryTv.setText(
                    if (productOrder?.deliveryType == 0 || productOrder?.deliveryType == 4)
                        R.string.order_delivery else R.string.instore)
        }
    }

    /**
     * Switches between camera id 0 and 1. Any id other than 0 switches to 0. The preview is paused
     * first only if it is active. The changed settings are applied again before resume.
     */
    private fun toggleCamera() {
        val settings = barcodeV.barcodeView.cameraSettings
        // 关闭当前扫描
        if (barcodeV.barcodeView.isPreviewActive) {
            barcodeV.pause()
        }
        // 切换摄像头ID：0(后置) <-> 1(前置)
        val currentCameraId = settings.requestedCameraId
        if (currentCameraId == 0) {
            // 切换到前置摄像头
            settings.setRequestedCameraId(1)
        } else {
            // 切换到后置摄像头
            settings.setRequestedCameraId(0)
        }

        // 重新设置相机参数
        barcodeV.barcodeView.setCameraSettings(settings)
        // 重新开始扫描
        barcodeV.resume()
    }

    /**
     * Any payType other than 2 prepares the order and starts the checkout flow through OrderQuery.
     * payType 2 builds a ticket instead, then shows a dialog offering to print or finish, handled
     * by CheckoutCallback.
     */
    private fun startCheckout(payType: Int) {
        if (payType != 2) {
            ItemAttributeUtils.prepareCheckout(productOrder)
            OrderQuery.startCheckout(this, productOrder)
        } else {
            // 手动点击打印小票
            ItemAttributeUtils.createTicket(productOrder, ArrayList<Ticket>(), null, object : cn.valririo.www.util.ClothingModeHelper() { override fun onTicketReady(ticket: Ticket) {
                WarningDialogFragment.newInstance(R.string.takeout_order_online, R.string.takeout_order_checkout_complete_desc).apply {
                    setNegativeText(ManagerApp.getInstance().resources.getString(R.string.takeout_order_checkout_print))
                    setPositiveText(ManagerApp.getInstance().resources.getString(R.string.takeout_order_checkout_completed))
                    setCallback(CheckoutCallback(activity = this@WebOrderScanSearchActivity, ticket))
                }.show(activeActivity)
            } })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_order_scan)
        registerBus()
        scannerEnabled = true
        initScanner()
        initViews()
    }

    /**
     * decodeSingle delivers one result and then stops decoding. Repeated scanning comes from
     * scheduleScanResume registering the callback again. The empty status text clears the
     * scanner's prompt.
     */
    private fun initScanner() {
        beepManager = BeepManager(this)
        // 设置连续扫描模式
        barcodeV.decodeSingle(scanCallback)
        barcodeV.setStatusText("")
    }

    /**
     * Sets a full-screen layout and colors the bars, sends every clickable view to onClick, and
     * disables the order buttons until a lookup loads an order. The KDS row and its arrow show
     * only for the two industry literals checked here. The adapter is built over the shared items
     * list.
     */
    private fun initViews() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.statusBarColor = ResourceUtil.getColor(R.color.web_order_search)
        window.navigationBarColor = ResourceUtil.getColor(R.color.web_order_search)
        cameraReverseIv.setOnClickListener(this)
        lightTv.setOnClickListener(this)
        orderReceiveTv.setOnClickListener(this)
        orderKdsTv.setOnClickListener(this)
        orderDeliveryTv.setOnClickListener(this)
        orderCheckoutTv.setOnClickListener(this)
        disableOrderButtons()
        if (UserSession.account.industry == "餐饮行业" || UserSession.account.industry == "烘焙行业") {
            orderKdsLl.visibility = View.VISIBLE
            orderKdsArrow.visibility = View.VISIBLE
        } else {
            orderKdsLl.visibility = View.GONE
            orderKdsArrow.visibility = View.GONE
        }
        val linearLayoutManager = LinearLayoutManager(this) //创建布局管理
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        orderRv.layoutManager = linearLayoutManager //设置布局管理器
        orderRv.addItemDecoration(RecyclerViewItemDecoration(LinearLayoutManager.VERTICAL, ResourceUtil.getDimen(R.dimen.main_product_padding)))
        orderAdapter = OrderAdapter(items, orderRv)
        orderRv.adapter = orderAdapter
    }

    /**
     * Only clears the enabled flags. Colors are set in refreshStateButtons.
     */
    private fun disableOrderButtons() {
        orderReceiveTv.isEnabled = false
        orderKdsTv.isEnabled = false
        orderDeliveryTv.isEnabled = false
        orderCheckoutTv.isEnabled = false
    }

    /**
     * Unlike the send helpers, this registers the tag no matter what the request call does.
     */
    private fun openMemberInfo(customerNumber: String) {
        val tag = "${logTag}memberInfo"
        ItemAttributeUtils.requestMemberInfo(customerNumber, tag)
        addRequestTag(tag)
    }

    /**
     * Receive, delivery and checkout each show a loading message, record requestOrder and send a
     * request. The loading message is dismissed in onHttpRespond. For checkout, an order with a
     * customerNumber first fetches member info, and the reply to that fetch then sends the
     * checkout request. Without a customerNumber, checkout is sent directly.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.orderReceiveTv -> {
                showLoadingMessage(getString(R.string.takeout_order_receiving))
                requestOrder = productOrder
                sendReceivedOrder(productOrder?.orderNo!!)
            }
            R.id.orderKdsTv -> {
                // KDS makes no server request and registers no tag. On confirm, an order not yet
                // in state 100 is moved to 100 in the buttons, the store and the cached object,
                // and then sent to KDS. An order already in state 100 is only sent again.
                WarningDialogFragment.newInstance(R.string.takeout_order_kds_confirm, R.string.takeout_order_kds_confirm_desc).apply {
                    setNegativeText(this@WebOrderScanSearchActivity.getString(R.string.takeout_order_kds_confirm_not))
                    setPositiveText(this@WebOrderScanSearchActivity.getString(R.string.takeout_order_kds_confirm_yes))
                    setCallback(object : BaseDialogFragment.DialogCallback {
                        override fun onConfirm(data: Intent?) {
                            val pre = productOrder?.state == 100
                            if (!pre){
                                refreshStateButtons(100)
                                WebOrderStore.getInstance().updateState(productOrder?.id!!, 100)
                                productOrder?.state = 100
                            }
                            ItemAttributeUtils.sendToKds(productOrder)
                        }

                        override fun onDismiss() {

                        }

                        override fun onNegative(data: Intent?) {

                        }
                    })
                }.show(this@WebOrderScanSearchActivity)
            }
            R.id.orderDeliveryTv -> {
                showLoadingById(R.string.takeout_order_deliverying)
                requestOrder = productOrder
                sendDeliveryOrder(productOrder?.orderNo!!)
            }
            R.id.orderCheckoutTv -> {
                showLoadingById(R.string.takeout_order_checkout_online)
                requestOrder = productOrder
                val name = productOrder?.customerNumber
                if (!name.isNullOrEmpty()) {
                    openMemberInfo(name)
                } else {
                    sendCheckoutOrder(productOrder?.orderNo!!)
                }
            }
            R.id.cameraReverseIv -> {
                toggleCamera()
            }
            R.id.lightTv -> {
                // Sets the torch from the tracked flag, then flips the flag.
                if (torchOn) {
                    barcodeV.setTorchOff()
                } else {
                    barcodeV.setTorchOn()
                }
                torchOn = !torchOn
            }
        }
    }

    @Subscribe
    fun onHttpRespond(respond: ApiRespondData<*>) {
        if (!requestTags.contains(respond.tag)) return

        if (respond.tag == "${logTag}memberInfo") {
            // 先拉取会员信息 再并结账操作
            if (respond.isSuccess) {
                val memberInfo = respond.result as SdkCustomer?
                if (memberInfo != null) {
                    // The customer is cached together with the displayed order's number, ready for
                    // the checkout that follows.
                    val customer = TicketCustomer(memberInfo, productOrder?.orderNo)
                    CustomerCache.getInstance().save(customer)
                }
                requestOrder = productOrder
                sendCheckoutOrder(productOrder?.orderNo!!)
            } else {
                dismissLoading()
                showToastById(R.string.web_order_customer_error)
            }
        } else if (respond.tag.contains("web_order_refund")) {
            showToastById(R.string.refund_success)
        } else {
            val order = requestOrder ?: productOrder
            val id = order?.id!!

            if (respond.isSuccess) {
                // A successful reply carries the new state. payType is read from the displayed
                // order, not from the order the reply belongs to.
                val result = respond.result as OrderStateResult
                val state = result.state
                val payType = productOrder?.payType!!
                // A cancel reply refreshes the buttons whether or not the order is still on
                // screen.
                if (respond.tag == "${logTag}cancelOrder") {

                    refreshStateButtons(state)
                    WebOrderStore.getInstance().updateState(id, state)
                    productOrder?.state = state
                    dismissLoading()
                } else if (respond.tag == "${logTag}receivedOrder") {

                    // The buttons change only if the reply's order is still the one on screen. The
                    // store and the order object are updated in every case.
                    if (order === productOrder) refreshStateButtons(state)  // 这个刷新按钮显示
                    WebOrderStore.getInstance().updateState(id, state)  // 更新数据库
                    order?.state = state  // 更新当前操作缓存
                    dismissLoading()
                } else if (respond.tag == "${logTag}deliveryOrder") {

                    // deliveryType 0 and 4 both call handleDelivered. Other types skip it.
                    if (order?.deliveryType == 0) {
                        ItemAttributeUtils.handleDelivered(order)
                    } else {
                        if (order?.deliveryType == 4) {
                            ItemAttributeUtils.handleDelivered(order)
                        }
                    }
                    if (order === productOrder) refreshStateButtons(state)
                    WebOrderStore.getInstance().updateState(id, state)  // 更新数据库
                    order?.state = state  // 更新当前操作缓存
                    dismissLoading()

                    // Offered only for payType 2 while the delivered order is still on screen.
                    // Confirming runs the checkout branch of onClick through the button's click
                    // listener.
                    if (payType == 2 && order === productOrder) {
                        WarningDialogFragment.newInstance(R.string.takeout_order_checkout_warning, R.string.takeout_order_checkout_warning_desc).apply {
                            setNegativeText(ManagerApp.getInstance().resources.getString(R.string.takeout_order_checkout_warning_not))
                            setPositiveText(ManagerApp.getInstance().resources.getString(R.string.takeout_order_checkout_warning_yes))
                            setCallback(object : BaseDialogFragment.DialogCallback {
                                override fun onNegative(data: Intent?) {
                                    Logger.debug("dev", "发货成功 下次再说")
                                }

                                override fun onConfirm(data: Intent?) {
                                    Logger.debug("dev", "发货成功，收银单据")
                                    this@WebOrderScanSearchActivity.orderCheckoutTv.performClick()
                                }

                                override fun onDismiss() {

                                }
                            })
                        }.show(this@WebOrderScanSearchActivity)
                    }
                } else if (respond.tag == "${logTag}checkoutOrder") {
                    dismissLoading()
                    if (order === productOrder) refreshStateButtons(state)
                    WebOrderStore.getInstance().updateState(id, state)  // 更新数据库
                    order?.state = state  // 更新当前操作缓存
                    dismissLoading()
                    // A checker result of 0 starts the checkout. Any other result shows the
                    // "already checked out" toast.
                    val pre = OrderStateChecker.check(true, result) == 0
                    if (pre) {
                        startCheckout(payType)
                    } else {
                        showToastById(R.string.takeout_order_have_checkouted)
                    }
                }
            } else {
                // A failed reply still carries an OrderStateResult, so the store is updated with
                // the server's state.
                val rError = respond.result as OrderStateResult
                val state = rError.state
                if (order === productOrder) refreshStateButtons(state)
                WebOrderStore.getInstance().updateState(id, state)  // 更新数据库

                var isDirty = -1
                // The cached order is updated only when an order is displayed. A failed checkout
                // whose state is 4 is still run through the checker and may start checkout.
                if (productOrder != null) {
                    order?.state = state  // 更新当前操作缓存
                    if (respond.tag == "${logTag}checkoutOrder") {
                        if (state == 4) {
                            isDirty = rError.isDirty
                            val pre = OrderStateChecker.check(true, rError) == 0
                            if (pre) {
                                startCheckout(productOrder?.payType!!)
                            } else {
                                showToastById(R.string.takeout_order_have_checkouted)
                            }
                        }
                    }
                }
                // The first server message is shown only when isDirty is still -1. That holds on
                // every path except a checkout in state 4 whose isDirty value is something other
                // than -1. Example: a failed receive with messages ["X"] shows the toast "X".
                if (isDirty == -1) {
                    val ruleVerificationResultsList = respond.messages
                    if (ruleVerificationResultsList != null && ruleVerificationResultsList.isNotEmpty()) {
                        showToast(ruleVerificationResultsList[0])
                    }
                }
                dismissLoading()
            }
        }

    }

    /**
     * The camera is paused before the base class pause and resumed before the base class resume.
     */
    override fun onPause() {
        barcodeV.pause()
        super.onPause()
    }

    override fun onResume() {
        barcodeV.resume()
        super.onResume()
    }

    override fun onFirstWindowFocus(): Boolean {
        ClickUtil.adjustViewSize(barcodeV, 0, true)
        return super.onFirstWindowFocus()
    }

    override fun onBackPressed() {
        finish()
    }
}
