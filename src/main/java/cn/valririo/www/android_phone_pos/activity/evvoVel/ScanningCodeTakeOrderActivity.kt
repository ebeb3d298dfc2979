/*
 * Runs a coupon-redemption ordering screen for one restaurant table: a code comes from the camera
 * or a numeric keypad, couponCallback resolves it to a suitable product or combo group, and the
 * screen turns that into local products. Quantity and selection come from an inline picker or from
 * the product-detail and combo-select screens. Control then returns through onActivityResult to
 * useCoupon. In couponMode 2, useCoupon runs a prepare, consume and confirm chain and then places
 * a pending order. Other modes verify or query each coupon in couponList, recalculate the session
 * discount and advance the queue until submitPendingOrder runs. The pending-order result arrives
 * as a bus event matched by tag, and all selling state lives in the shared
 * UserSession.sellingManager.state, which clearPendingOrder resets once.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.KeyEvent
import android.view.View
import api.CouponApi
import com.journeyapps.barcodescanner.camera.CameraSettings
import client.CouponCallback
import host.HostDataClient
import cn.garravan.valririo.checkout.discount.DiscountResult
import cn.garravan.valririo.checkout.domain.PromotionComboGroup
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityScanningCodeTakeOrderBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.objects.AddPendingOrderParams
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.hostclient.objects.dtos.ChangeTableStatusAndPendingOrderSimpleDto
import cn.valririo.www.hostclient.objects.request.DeletePendingOrderRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponOrderInfo
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.CouponInfo
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.outerCoupon.CouponAndSuitableProduct
import cn.valririo.www.mo.outerCoupon.ThirdCouponSuitableDetail
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.SdkRestaurantTable
import com.android.volley.VolleyError
import com.google.gson.reflect.TypeToken
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import coupon.OuterCouponApi
import app.repo.ProductDao
import app.repo.PromotionComboDao
import debug.DebugLog
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashSet
import java.util.Locale
import filelog.FileLogger
import app.ui.ActivityNavigator
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import selling.CouponSourceUtil
import app.config.AppConfig
import app.config.UserSession
import app.settings.AppSettings
import evvovel.QtyDialogView

/**
 * 抖音点单页面
 */
class ScanningCodeTakeOrderActivity : EvvoVelBaseActivity(), DecoratedBarcodeView.TorchListener, View.OnClickListener {

    // region State & Data
    private lateinit var binding: ActivityScanningCodeTakeOrderBinding
    /**
     * Created in initFragments, which onCreate calls, so resetInput and setScanningMode must not
     * run before onCreate finishes.
     */
    private lateinit var keyboardFragment: NumberKeyboardFragment

    /**
     * Assigned only in onFirstWindowFocus. Every combo lookup (onSuitableDetail, useComboGroup,
     * onCouponList, ComboSelectHandler) reads it and needs that callback to have run first.
     */
    private lateinit var comboGroups: List<SdkPromotionComboGroup>
    /**
     * Products gathered for the coupon being applied. They are cleared whenever a new coupon or
     * code result starts, then copied or appended into sellingData.productList by useCoupon or
     * onCouponQueried.
     */
    private val products: MutableList<Product> = ArrayList()
    /**
     * Its code is sent with every query as the mode argument, or 0 when null. A null value also
     * hides the couponMode 2 tab in initViews. prepareCoupon dereferences it with !!, and
     * clearPendingOrder sets it back to null.
     */
    private var payMethod: SdkCustomerPayMethod? = null
    /**
     * Set only by the package branch of onSuitableDetail, after both existence checks pass, and
     * handed to addPendingOrder. In every other flow it stays null.
     */
    private var selectedComboGroup: SdkPromotionComboGroup? = null
    /**
     * Created once in onCreate, so verifyCoupon, the consume order info and AddPendingOrderParams
     * all carry the same uid for this screen's lifetime.
     */
    private var orderUid: Long = 0L
    /**
     * Taken when the screen opens. It is passed to addPendingOrder and to
     * getReturnableMustOrderItems, which receives it together with the table status once an order
     * succeeds.
     */
    private var startTimestamp: Long = 0L
    /**
     * Regenerated immediately before each queryCouponsByCodes call, so every batch query sends a
     * fresh value.
     */
    private var lastSyncTime: Long = NumberUtil2.generateUid()
    /**
     * Guard that makes clearPendingOrder run its reset at most once. onOrderSuccess, onPause while
     * finishing, and onDestroy can all reach it.
     */
    private var pendingOrderCleared: Boolean = false

    /**
     * Queue of coupons still to apply in the queued flow. Index 0 is the coupon being processed,
     * and consumeNextCoupon removes it only after it has been applied.
     */
    private var couponList: MutableList<CouponAndSuitableProduct>? = null
    private var currentCoupon: CouponAndSuitableProduct? = null
    /**
     * Filled only by submitCouponConsume. On the queued path it stays null when passed to
     * addPendingOrder.
     */
    private var consumeCouponResponses: MutableList<ConsumeCouponResponseDTO>? = null

    /**
     * Read from the "table" intent extra. The unchecked cast means the screen cannot open without
     * it, and its tableStatus uids drive the sync checks in handlePendingOrderNotify.
     */
    private lateinit var table: SdkRestaurantTable

    /**
     * Read once when the activity is constructed. It chooses between the inline quantity picker
     * plus the forced combo-select screen, and the direct path that multiplies or queues coupons.
     */
    private val useNewCouponFlow: Boolean = AppSettings.isCouponQtySelectEnabled()

    // Camera & Scan State
    private var barcodeCapture: CaptureManager? = null
    /**
     * Stays 0 until queryCameraCount reports a value. While it is 0, the back-to-scan button
     * refuses to leave manual input.
     */
    private var cameraCount: Int = 0
    /**
     * Tracks the torch state locally. The light button flips it and the icon's selected state
     * together.
     */
    private var torchOn: Boolean = false
    /**
     * True while the camera view is shown. showError reads it to decide whether to call resume() on the
     * barcode view after an error.
     */
    private var scanningMode: Boolean = true
    // 3 = Douyin, 2 = Meituan, 0 = Valririo
    private var couponMode: Int = 3
    /**
     * Created only when a camera exists, so barcodeResult uses a safe call on it.
     */
    private var beepManager: BeepManager? = null

    /**
     * The HostDataClient is built on first use through getPendingOrderService, not when the
     * activity is constructed.
     */
    private val serviceLazy = lazy { HostDataClient() }
    // endregion

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        // The bus is registered first so that pending-order events can reach
        // onPendingOrderNotifyEvent for the whole screen lifetime.
        super.onCreate(savedInstanceState)
        registerBus()

        binding = ActivityScanningCodeTakeOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Initialize Data
        table = intent.getSerializableExtra("table") as SdkRestaurantTable
        // Both uids exist before any view can trigger a query, because every coupon and order call
        // made from this screen reads them.
        startTimestamp = NumberUtil2.generateUid()
        orderUid = getPendingOrderService().createOrderUid(null)

        // Pick the coupon pay method with code -5000 or -5008
        payMethod = UserSession.getCouponPayMethods().firstOrNull { it.code == -5000 || it.code == -5008 }

        // initViews reads payMethod to decide whether the couponMode 2 tab is shown, so the lookup
        // above has to come first.
        initViews()
        binding.lightIv.setVisibility(if (ClickUtil.hasFlashLight()) View.VISIBLE else View.GONE)
        initFragments()

        // Initial Keyboard State
        binding.keyboardLl.setVisibility(View.GONE)
    }

    /**
     * Combo groups load here rather than in onCreate. Because every combo lookup waits on this
     * callback, it has to run before the first code is handled.
     */
    override fun onFirstWindowFocus(): Boolean {
        comboGroups = UserSession.sellingManager.getComboGroups(false)

        // The framing rect uses measured sizes, which stay zero until layout, so it is computed
        // once the window has focus.
        updateFramingRect()

        // Scanner setup happens only inside the count callback. With no camera, the screen
        // switches straight to the manual input layout.
        ClickUtil.checkCameraCount(object : ClickUtil.CameraCountCallback {
            override fun onCameraCount(count: Int) {
                cameraCount = count
                if (cameraCount > 0) {
                    // Initialize Scanner
                    scanningMode = true
                    updateScanBackground()

                    beepManager = BeepManager(this@ScanningCodeTakeOrderActivity)
                    beepManager!!.isVibrateEnabled = true

                    // The settings object is read, changed and assigned back, so the camera-id and
                    // focus changes take effect together.
                    val settings = binding.barcodeView.barcodeView.cameraSettings
                    settings.setRequestedCameraId(0)
                    // Focus-related settings are applied only when the device reports the
                    // autofocus system feature, and are left at their defaults otherwise.
                    if (ManagerApp.getInstance().packageManager.hasSystemFeature("android.hardware.camera.autofocus")) {
                        settings.isAutoFocusEnabled = true
                        settings.setFocusMode(CameraSettings.FocusMode.CONTINUOUS)
                    }
                    binding.barcodeView.barcodeView.cameraSettings = settings
                    binding.barcodeView.setTorchListener(this@ScanningCodeTakeOrderActivity)
                    binding.barcodeView.decodeContinuous(barcodeCallback)

                    barcodeCapture = CaptureManager(this@ScanningCodeTakeOrderActivity, binding.barcodeView)

                    // Resume logic
                    if (binding.barcodeView.barcodeView.isPreviewActive) {
                        binding.barcodeView.pause()
                    }
                    binding.barcodeView.resume()
                } else {
                    // No Camera
                    binding.lightIv.setVisibility(View.GONE)
                    // Without a camera the flash icon is hidden and manual input is forced.
                    // cameraCount stays 0, which keeps the back button from returning to scanning.
                    setScanningMode(false)
                }
            }
        })
        // Returns whatever the base class returns; all work above only schedules the camera-count
        // callback.
        return super.onFirstWindowFocus()
    }

    override fun onResume() {
        super.onResume()
        if (scanningMode) {
            barcodeCapture?.onResume()
        }
    }

    override fun onPause() {
        // The session reset happens only when the activity is really finishing, not when it is
        // merely paused for a child screen such as product detail.
        barcodeCapture?.onPause()
        if (isFinishing) {
            clearPendingOrder()
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Called again here, but the pendingOrderCleared flag makes the second call do nothing.
        clearPendingOrder()
        barcodeCapture?.onDestroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only logs the back key; default handling still runs through super.
            FileLogger.getInstance().write(tag, "-点击系统返回键")
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each branch matches a child screen launched from this one; unknown request codes are
        // ignored.
        when (requestCode) {
            // RESULT_OK carries the configured product. It is added and applied with pendingQty,
            // which useSingleProduct stored before launching. Any other result skips to the next
            // coupon in couponMode 3 and does nothing in other modes.
            REQUEST_FOR_PRODUCT_DETAIL -> {
                if (resultCode == Activity.RESULT_OK) {
                    val product = data!!.getSerializableExtra("product") as Product
                    // Adding and applying are posted to the root view's queue, so they run after
                    // onActivityResult returns.
                    binding.root.post {
                        products.add(product)
                        useCoupon(pendingQty)
                    }
                } else if (couponMode == 3) {
                    FileLogger.getInstance().write(tag, "抖音单品取消核销")
                    consumeNextCoupon()
                }
            }
            // The selected combo items come back as a list. Their package quantity, read from the
            // first item, becomes the number of coupons to use.
            REQUEST_COMBO -> {
                if (resultCode == Activity.RESULT_OK) {
                    @Suppress("UNCHECKED_CAST")
                    val productList = data!!.getSerializableExtra("product_list") as MutableList<Product>
                    binding.root.post {
                        products.addAll(productList)
                        useCoupon(productList[0].ticketItemPackage.qty)
                    }
                } else if (couponMode == 3) {
                    FileLogger.getInstance().write(tag, "抖音套餐取消核销")
                    consumeNextCoupon()
                }
            }
            // Any result from the return-items screen ends this screen with RESULT_OK.
            REQUEST_RETURN_ITEMS -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        DebugLog.debug("点菜页面onPendingOrderNotifyEvent")
        runOnUiThread {
            handlePendingOrderNotify(event)
        }
    }
    // endregion

    private fun getPendingOrderService() = serviceLazy.value

    /**
     * Processes two kinds of notification. NOTIFY_ACTION replies belong to this screen's own
     * request, matched by tag. NOTIFY_SYNC reports changes made elsewhere that may make this
     * table's order stale.
     */
    private fun handlePendingOrderNotify(event: PendingOrderNotifyEvent) {
        val info = event.notifyInformation
        when (info.notifyType) {
            NotifyType.NOTIFY_ACTION -> {
                val callbackData = info.callbackData
                // The tag must equal the one passed to addPendingOrder, so replies to other
                // screens' requests are ignored.
                if (callbackData.actionTag != tag) return

                dismissLoading()
                val actionType = callbackData.actionType
                // A code of 0 ends the flow only for action type 2020. A successful reply with any
                // other action type only dismisses the loading dialog.
                if (info.code == 0) {
                    if (actionType == 2020) {
                        onOrderSuccess()
                    }
                } else {
                    showError(info.msg ?: getString(R.string.pending_order_fail))
                }
            }
            NotifyType.NOTIFY_SYNC -> {
                if (info.code != 0 || info.actionItem == null) return

                val actionType = info.actionItem.actionType
                // For action 2006 the deleted request's tableStatusUid is compared with this
                // table. A match warns while active, or exits at once otherwise.
                if (actionType == 2006) {
                    val request = JsonUtil2.getGson().fromJson(info.actionItem.actionData, DeletePendingOrderRequest::class.java)
                    if (request.tableStatusUid == table.tableStatus.uid) {
                        if (active) {
                            showInvalidateWarning(getString(R.string.other_extension_has_invalidate_warning))
                        } else {
                            exitActivity()
                        }
                    }
                } else if (actionType == 6004) {
                    // For action 6004 the three checks below run independently, so one message can
                    // raise more than one warning dialog.
                    val dto = JsonUtil2.getGson().fromJson(info.actionItem.actionData, ChangeTableStatusAndPendingOrderSimpleDto::class.java)

                    // Check Table Updates
                    if (!dto.tableStatuses.isNullOrEmpty()) {
                        if (dto.tableStatuses.any { table.tableStatus.uid == it.uid }) {
                            // A modified table status warns only while the screen is active.
                            if (active) showInvalidateWarning(getString(R.string.other_extension_has_modified_warning))
                        }
                    }

                    // Check Table Deletions
                    if (!dto.deleteTableStatusUIds.isNullOrEmpty()) {
                        // Deletion of either this table status or its group triggers the warning,
                        // and this check is not limited to the active state.
                        if (dto.deleteTableStatusUIds.contains(table.tableStatus.uid)) {
                            showInvalidateWarning(getString(R.string.other_extension_has_invalidate_warning))
                        } else if (dto.deleteTableStatusUIds.contains(table.tableStatus.groupUid)) {
                            showInvalidateWarning(getString(R.string.other_extension_has_invalidate_warning))
                        }
                    }

                    // Check Pending Order Updates
                    if (!dto.deletePendingOrderUIds.isNullOrEmpty()) {
                        val tableStatus = table.tableStatus
                        // A missing tableStatus or pendingOrderUid is compared as 0L.
                        if (dto.deletePendingOrderUIds.contains(tableStatus?.pendingOrderUid ?: 0L) && active) {
                            showInvalidateWarning(getString(R.string.other_extension_has_modified_warning))
                        }
                    }
                } else if (actionType == 2210 || actionType == 2211) {
                    // Actions 2210 and 2211 always warn, without checking which table they
                    // concern.
                    showInvalidateWarning(getString(R.string.other_extension_has_modified_warning))
                }
            }
            else -> {}
        }
    }

    // region Callbacks
    private val couponCallback = object : CouponCallback() {
        override fun onLoading() {
            showLoadingBlocking(true)
        }

        override fun onError(msg: String?) {
            DebugLog.debug("chllll", "onAfterScanningError msg=$msg")
            dismissLoading()
            // Any error clears loading before the message dialog appears, so the screen is
            // interactive again.
            showError(msg!!)
        }

        // Only the first suitable product or package is used, and products is emptied first.
        // scannedCode keeps the code that applyUseCoupon later sends to prepareCoupon.
        override fun onSuitableDetail(code: String, thirdCouponSuitableDetail: ThirdCouponSuitableDetail) {
            dismissLoading()
            products.clear()
            scannedCode = code

            if (!thirdCouponSuitableDetail.suitableProductSet.isNullOrEmpty()) {
                val suitablesProduct = thirdCouponSuitableDetail.suitableProductSet[0]
                // The product is found locally by the barcode from the response; a missing product
                // stops here with an error naming that barcode.
                val product = ProductDao.getInstance().queryByBarcode(suitablesProduct.barcode)
                if (product == null) {
                    showError(ManagerApp.getInstance().getString(R.string.scanning_code_order_warn_4, suitablesProduct.barcode))
                    return
                }

                // Number of coupon uses allowed for this code. For example, maxConsume 3 with a
                // per-use quantity of 2 gives a product quantity of 6 in the branch below.
                val maxConsume = BigDecimal.valueOf(thirdCouponSuitableDetail.maxConsume.toLong())

                if (useNewCouponFlow) {
                    // This branch keeps the per-use quantity and lets the picker multiply it
                    // later. For example, quantity 2 with 3 chosen becomes 6 in
                    // showSingleProductSelect.
                    val productRemain = Product(product, suitablesProduct.quantity)
                    productRemain.setDisableMergeAndSplit(if (product.ignoreMergeOrSplit()) 1 else 0)
                    showSingleProductSelect(productRemain, maxConsume)
                } else {
                    // Without the picker, all allowed uses are applied at once, so the product
                    // quantity is the per-use quantity times maxConsume.
                    val productRemain = Product(product, suitablesProduct.quantity.multiply(maxConsume))
                    useSingleProduct(productRemain, maxConsume)
                }

            } else if (!thirdCouponSuitableDetail.suitablePackageSet.isNullOrEmpty()) {
                // The package's comboGroupUid must exist in comboGroups and must have at least one
                // combo row in PromotionComboDao before it is accepted.
                val suitablesComboGroup = thirdCouponSuitableDetail.suitablePackageSet[0]
                val comboGroup = comboGroups.firstOrNull { it.uid == suitablesComboGroup.comboGroupUid }
                if (comboGroup == null) {
                    showError(ManagerApp.getInstance().getString(R.string.combo_product_not_exist))
                    return
                }

                val combines = PromotionComboDao.getInstance().query("promotionComboGroupUid=?", arrayOf(comboGroup.uid.toString()))
                if (combines.isEmpty()) {
                    showError(ManagerApp.getInstance().getString(R.string.combo_product_not_exist))
                    return
                }
                selectedComboGroup = comboGroup

                val maxConsume = BigDecimal.valueOf(thirdCouponSuitableDetail.maxConsume.toLong())
                addComboGroup(comboGroup, maxConsume)
            }
        }

        // Receives the coupons found for the code. In the picker flow the list size is the most
        // the user may pick. Otherwise the list becomes the queue consumed one coupon at a time.
        override fun onCouponList(couponAndSsuitableProductList: MutableList<CouponAndSuitableProduct>) {
            dismissLoading()
            products.clear()

            if (useNewCouponFlow) {
                // For example, 3 returned coupons let the picker offer at most 3.
                val qty = couponAndSsuitableProductList.size
                val maxConsume = BigDecimal(qty)
                val couponAndSsuitableProduct = couponAndSsuitableProductList[0]

                // The picker is built from the first entry only. The handler then keeps the whole
                // list as the queue once a count is chosen.
                if (couponAndSsuitableProduct.suitableProduct != null) {
                    binding.qtySelectFl.removeAllViews()
                    val suitableProduct = couponAndSsuitableProduct.suitableProduct!!
                    val qtyDialog = QtyDialogView(
                        this@ScanningCodeTakeOrderActivity,
                        false,
                        suitableProduct.getName(),
                        couponAndSsuitableProduct.suitableProduct!!.getBarcode(),
                        maxConsume,
                        SuitableSelectHandler(this@ScanningCodeTakeOrderActivity, couponAndSsuitableProductList)
                    )
                    binding.qtySelectFl.addView(qtyDialog.createView())
                } else if (couponAndSsuitableProduct.suitableComboGroup != null) {
                    val suitableComboGroup = couponAndSsuitableProduct.suitableComboGroup
                    val group = comboGroups.firstOrNull { it.uid == suitableComboGroup!!.uid }
                    if (group == null) {
                        showError(getString(R.string.combo_product_not_exist))
                        return
                    }
                    binding.qtySelectFl.removeAllViews()
                    val qtyDialog = QtyDialogView(
                        this@ScanningCodeTakeOrderActivity,
                        true,
                        group.comboName,
                        group.defaultImagePath,
                        maxConsume,
                        ComboSelectHandler(this@ScanningCodeTakeOrderActivity, couponAndSsuitableProductList)
                    )
                    binding.qtySelectFl.addView(qtyDialog.createView())
                }
            } else {
                // Queued flow: index 0 is processed now, and consumeNextCoupon removes it once
                // applied.
                couponList = couponAndSsuitableProductList
                currentCoupon = couponAndSsuitableProductList[0]
                processCurrentCoupon()
            }
        }
    }

    /**
     * Throttles camera results: a result is accepted only if more than 1000 ms passed since the
     * last accepted one. Results at 0 ms, 600 ms and 1200 ms accept the first and third.
     */
    private val barcodeCallback = object : BarcodeCallback {
        private var laseBeepTime: Long = 0

        override fun barcodeResult(barcodeResult: BarcodeResult) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - laseBeepTime > 1000) {
                laseBeepTime = currentTimeMillis
                beepManager?.playBeepSoundAndVibrate()

                if (binding.barcodeView.barcodeView.isPreviewActive) {
                    binding.barcodeView.pause()
                }

                val keyword = barcodeResult.text
                DebugLog.debug("BarcodeCallback keyword = $keyword")
                // Empty decodes are dropped, but they still consume the throttle window because
                // the time was stored above.
                if (!keyword.isNullOrEmpty()) {
                    val mode = payMethod?.code ?: 0
                    couponCallback.query(mode, keyword, couponMode)
                }
            }
        }
    }
    // endregion

    // region View Init & Listeners
    private fun initFragments() {
        // The keyboard is limited to 13 characters and writes into inputEt. The "CLOSE" action
        // hides it, and any other action submits the trimmed text as a code.
        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(1)
        keyboardFragment.setMaxLength(13)
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(binding.inputEt)
        keyboardFragment.setActionListener { action ->
            if ("CLOSE" == action) {
                binding.keyboardLl.setVisibility(View.GONE)
            } else {
                // Input processing
                val code = StringUtil.trim(binding.inputEt.text.toString())
                if (!code.isNullOrEmpty()) {
                    val codeType = payMethod?.code ?: 0
                    couponCallback.query(codeType, code, couponMode)
                } else {
                    showToast(getString(R.string.pls_input_code))
                }
            }
        }
    }

    private fun initViews() {
        // For this app flavor the custom coupon logo replaces the default one and the couponMode 0
        // tab label is changed.
        if ("honeyMiFood" == AppConfig.deviceModel) {
            binding.defaultCouponLogoIv.setVisibility(View.GONE)
            binding.customCouponLogoIv.setVisibility(View.VISIBLE)
            binding.couponValririoTv.setText("系统券")
        }

        binding.couponDouyinLl.setOnClickListener(this)
        binding.couponValririoLl.setOnClickListener(this)
        binding.handInputTv.setOnClickListener(this)
        binding.handInputBackTv.setOnClickListener(this)
        binding.handInputOkTv.setOnClickListener(this)
        binding.clearIv.setOnClickListener(this)
        binding.lightIv.setOnClickListener(this)
        val payMethodValue = payMethod
        // With no coupon pay method, the couponMode 2 tab is hidden and gets no click listener, so
        // that mode cannot be selected.
        if (payMethodValue == null) {
            binding.couponMeituanLl.setVisibility(View.GONE)
        } else {
            binding.couponMeituanLl.setOnClickListener(this)
            binding.payMethodNameTv.setText(payMethodValue.name)
        }

        updateModeTabs()
        updateHint()

        binding.inputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            // The clear icon uses INVISIBLE rather than GONE, so it keeps its space when hidden.
            override fun afterTextChanged(editable: Editable?) {
                val length = editable?.length ?: 0
                binding.clearIv.setVisibility(if (length > 0) View.VISIBLE else View.INVISIBLE)
            }
        })

        // Tapping the field hides the system keyboard and shows the in-screen numeric keypad
        // instead.
        binding.inputEt.setOnClickListener { v ->
            ClickUtil.hideKeyboard(v)
            if (binding.keyboardLl.getVisibility() == View.GONE) {
                binding.keyboardLl.setVisibility(View.VISIBLE)
            }
        }
    }
    // endregion

    // region Logic Handling

    private var scannedCode: String? = null

    /**
     * Entry used from runOnUiThread callbacks once a coupon has been applied.
     */
    private fun consumeNextOnUi() {
        consumeNextCoupon()
    }

    @Synchronized
    private fun consumeNextCoupon() {
        if (couponList != null && couponList!!.isEmpty()) {
            FileLogger.getInstance().write(tag, "couponAndSuitableProductList is isEmpty")
            return
        }

        couponList?.removeAt(0)
        if (!couponList.isNullOrEmpty()) {
            currentCoupon = couponList!![0]
            products.clear()
            processCurrentCoupon()
        } else {
            submitPendingOrder()
        }
    }

    /**
     * Each queued coupon is applied for exactly one unit: a product at quantity 1 or a combo at
     * quantity 1. A coupon with neither does nothing.
     */
    private fun processCurrentCoupon() {
        val coupon = currentCoupon ?: return
        if (coupon.suitableProduct != null) {
            val product = Product(coupon.suitableProduct, BigDecimal.ONE)
            useSingleProduct(product, BigDecimal.ONE)
        } else if (coupon.suitableComboGroup != null) {
            useComboGroup(coupon.suitableComboGroup!!)
        }
    }

    /**
     * Applies a product for a coupon. It must pass the session stock check. Products reporting
     * tagHas2Select go to the detail screen, capped at their current quantity, and return through
     * onActivityResult. Others are added and applied at once. Insufficient stock shows an error
     * and leaves the queue where it is.
     */
    private fun useSingleProduct(suitableProduct: Product, maxConsume: BigDecimal) {
        suitableProduct.setDisableMergeAndSplit(if (suitableProduct.getSdkProduct().ignoreMergeOrSplit()) 1 else 0)

        if (UserSession.sellingManager.isStockOk(suitableProduct)) {
            if (suitableProduct.tagHas2Select()) {
                val intent = Intent(activeActivity, ProductDetailActivity::class.java)
                intent.putExtra("product", suitableProduct)
                intent.putExtra("max_qty", suitableProduct.getQty())
                intent.putExtra("from", 5)
                ActivityNavigator.startProductDetail(activeActivity, intent)
                // Stored so onActivityResult can call useCoupon with the same count once the
                // detail screen returns.
                pendingQty = maxConsume
            } else {
                products.add(suitableProduct)
                useCoupon(maxConsume)
            }
        } else {
            showError(getString(R.string.products_stock_not_enough, suitableProduct.getSdkProduct().getName()))
        }
    }

    /**
     * Holds the coupon count across the product-detail round trip; onActivityResult reads it on
     * RESULT_OK.
     */
    private var pendingQty: BigDecimal = BigDecimal.ZERO

    /**
     * Maps the coupon's combo group to the locally loaded one by uid, since addComboGroup needs
     * the local combo name and price.
     */
    private fun useComboGroup(suitableComboGroup: PromotionComboGroup) {
        val group = comboGroups.firstOrNull { it.uid == suitableComboGroup.uid }
        if (group == null) {
            showError(getString(R.string.combo_product_not_exist))
            return
        }
        addComboGroup(group, BigDecimal.ONE)
    }

    /**
     * Applies a combo group for groupQty coupons. The combo-select screen is used in the picker
     * flow, or when any combo row has an option package with a positive optionQuantity. Otherwise
     * checkComboStock decides. groupQty must be a whole number that fits an Int, because
     * intValueExact throws on values such as 1.5.
     */
    private fun addComboGroup(showComboGroup: SdkPromotionComboGroup, groupQty: BigDecimal) {
        val combines = PromotionComboDao.getInstance().query("promotionComboGroupUid=?", arrayOf(showComboGroup.uid.toString()))
        if (combines.isEmpty()) {
            showError(getString(R.string.combo_product_not_exist))
            return
        }

        // Combos with option packages always go to the combo selection page
        val singleSelect = combines.firstOrNull { it.syncPromotionOptionPackage != null && it.syncPromotionOptionPackage.optionQuantity != null && it.syncPromotionOptionPackage.optionQuantity > BigDecimal.ZERO }

        if (useNewCouponFlow || singleSelect != null) {
            // The selected rows are stored on the shared selling data before the combo-select
            // screen opens.
            UserSession.sellingManager.state.comboList = combines
            ActivityNavigator.startComboSelect(this, showComboGroup.comboName, combines, showComboGroup.comboPrice, showComboGroup.comboPrice, -1, groupQty.intValueExact(), groupQty, false)
        } else {
            val result = couponCallback.checkComboStock(showComboGroup, combines, groupQty)
            // The result's first value selects the path: -1 opens selection, 0 supplies ready
            // products in the third value, and anything else names a short-stock product in the
            // second value.
            when (result.first) {
                -1 -> {
                    ActivityNavigator.startComboSelect(this, showComboGroup.comboName, combines, showComboGroup.comboPrice, showComboGroup.comboPrice, -1, groupQty.intValueExact(), groupQty, false)
                }
                0 -> {
                    products.addAll(result.third!!)
                    useCoupon(groupQty)
                }
                else -> {
                    val product = result.second!!
                    showError(getString(R.string.products_stock_not_enough, product.name))
                }
            }
        }
    }

    /**
     * The session is reset before the must-order lookup. Both dialog buttons behave the same:
     * finish with RESULT_OK, or first offer to return must-order items found since startTimestamp.
     */
    private fun onOrderSuccess() {
        clearPendingOrder()
        val mustOrderItems = getPendingOrderService().getReturnableMustOrderItems(table.tableStatus, startTimestamp)
        val dialog = WarningDialogFragment.newInstance(getString(R.string.scanning_code_order_successful))
        dialog.setOnlyConfirm(true)
        dialog.setCancelable(false)
        dialog.setDialogCallback(object : BaseDialogFragment.DialogCallback {
            override fun onCancel() {
                if (mustOrderItems.isNullOrEmpty()) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showRefundWarning(mustOrderItems)
                }
            }

            override fun onConfirm(data: Intent?) {
                if (mustOrderItems.isNullOrEmpty()) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showRefundWarning(mustOrderItems)
                }
            }

            override fun onDismiss() {}
        })
        dialog.show(this@ScanningCodeTakeOrderActivity)
    }
    // endregion

    // region Network Logic
    private fun prepareCoupon(barCode: String, qty: BigDecimal) {
        val payCode = payMethod!!.code
        CouponApi.queryCoupon(barCode, payCode.toString()).onSuccess { apiRespondData ->
            if (apiRespondData.isSuccess) {
                val dto = apiRespondData.result as PrepareCouponResponseDTO
                val qtyInt = qty.intValueExact()
                val couponInfo = UsePrepareCoupon(dto, qtyInt, payCode)
                val couponOrderInfo = CouponApi.buildConsumeOrderInfo(orderUid.toString())
                val couponInfoList = ArrayList<CouponInfo>(1)
                val info = CouponInfo(couponInfo.qty, couponInfo.prepareCoupon.couponCode, couponInfo.prepareCoupon.couponOrderNo)
                couponInfoList.add(info)
                consumeCoupon(couponInfo, payCode.toString(), couponInfoList, couponOrderInfo)
            } else {
                dismissLoading()
                showError(apiRespondData.allErrorMessage)
            }
        }.onError { error -> onPrepareError(error) }
    }

    /**
     * Network failure while preparing clears loading and shows the Volley error text.
     */
    private fun onPrepareError(error: VolleyError) {
        dismissLoading()
        showError(ApiRespondData.getVolleyErrorString(error))
    }

    /**
     * Second step. The result array is parsed into responses, and each successful response copies
     * dealValue onto the prepared coupon with the same couponCode. Failures are gathered into one
     * message, and the chain continues only when none occurred.
     */
    private fun consumeCoupon(usePrepareCoupon: UsePrepareCoupon, payCode: String, couponInfos: List<CouponInfo>, consumeCouponOrderInfo: ConsumeCouponOrderInfo) {
        CouponApi.consumeCoupon(payCode, couponInfos, consumeCouponOrderInfo).onSuccess { consumeCouponListRespondData ->
            if (consumeCouponListRespondData.isSuccess) {
                val result = consumeCouponListRespondData.rawJson.getJSONArray("result").toString()
                val consumeCouponList = JsonUtil2.getGson().fromJson<Array<ApiRespondData<ConsumeCouponResponseDTO>>>(result, object : TypeToken<Array<ApiRespondData<ConsumeCouponResponseDTO>>>() {}.type)
                val errorMes = StringBuilder(256)
                if (consumeCouponList != null && consumeCouponList.size > 0) {
                    for (apiRespondData in consumeCouponList) {
                        if (apiRespondData.isSuccess) {
                            val consumeCouponResponseDTO = apiRespondData.result
                            for (prepareCouponResponse in consumeCouponResponseDTO.prepareCouponResponseDTOs) {
                                if (usePrepareCoupon.prepareCoupon.couponCode == prepareCouponResponse.couponCode) {
                                    usePrepareCoupon.prepareCoupon.dealValue = prepareCouponResponse.dealValue
                                }
                            }
                        } else {
                            // Messages are joined with newlines and the trailing one is removed
                            // afterwards, so failures "a" and "b" give "a\nb".
                            errorMes.append(apiRespondData.allErrorMessage).append('\n')
                        }
                    }
                    if (errorMes.isNotEmpty()) {
                        errorMes.deleteCharAt(errorMes.length - 1)
                    }
                } else {
                    // An empty or unparsable array falls back to the top-level error message,
                    // which blocks submission.
                    errorMes.append(consumeCouponListRespondData.allErrorMessage)
                }

                if (errorMes.isEmpty()) {
                    submitCouponConsume(payCode, couponInfos, consumeCouponOrderInfo)
                } else {
                    dismissLoading()
                    showError(errorMes.toString())
                }
            } else {
                dismissLoading()
                showError(consumeCouponListRespondData.allErrorMessage)
            }
        }.onError { error -> onConsumeError(error) }
    }

    private fun onConsumeError(error: VolleyError) {
        dismissLoading()
        showError(ApiRespondData.getVolleyErrorString(error))
    }

    /**
     * Final step. Confirmation uses a fresh uid, and the first response must succeed. All
     * successful DTOs are then kept in consumeCouponResponses for addPendingOrder.
     */
    private fun submitCouponConsume(payCode: String, couponInfos: List<CouponInfo>, consumeCouponOrderInfo: ConsumeCouponOrderInfo) {
        CouponApi.confirmConsume(payCode, couponInfos, consumeCouponOrderInfo, NumberUtil2.generateUid()).onSuccess { consumeCouponListRespondData ->
            if (consumeCouponListRespondData.isSuccess) {
                val result = consumeCouponListRespondData.rawJson.getJSONArray("result").toString()
                val consumeCouponList = JsonUtil2.getGson().fromJson<Array<ApiRespondData<ConsumeCouponResponseDTO>>>(result, object : TypeToken<Array<ApiRespondData<ConsumeCouponResponseDTO>>>() {}.type)
                if (consumeCouponList == null || consumeCouponList.isEmpty() || !consumeCouponList[0].isSuccess) {
                    dismissLoading()
                    showError(if (consumeCouponList.isNullOrEmpty()) consumeCouponListRespondData.allErrorMessage else consumeCouponList[0].allErrorMessage)
                } else {
                    consumeCouponResponses = ArrayList(1)
                    for (respondData in consumeCouponList) {
                        if (respondData.isSuccess) {
                            val consumeCouponResponseDTO = respondData.result
                            consumeCouponResponses!!.add(consumeCouponResponseDTO)
                        }
                    }
                    // The order is submitted before loading is dismissed.
                    submitPendingOrder()
                    dismissLoading()
                }
            } else {
                dismissLoading()
                showError(consumeCouponListRespondData.allErrorMessage)
            }
        }.onError { error -> onConsumeCouponError(error) }
    }

    /**
     * Places the pending order with the shared selling data, tagged with this screen's tag. The
     * reply comes back as a NOTIFY_ACTION event filtered by that tag. If resultProducts is empty,
     * it only logs and returns, leaving any loading dialog as it was.
     */
    private fun submitPendingOrder() {
        if (UserSession.sellingManager.state.products.isNullOrEmpty()) {
            FileLogger.getInstance().write(tag, "商品为空，终止核销")
            return
        }

        showLoadingByIdBlocking(R.string.client_hanging, true)
        UserSession.sellingManager.state.sdkRestaurantTables = arrayListOf(table)
        val service = getPendingOrderService()
        service.addPendingOrder(
            tag,
            UserSession.sellingManager.state,
            payMethod,
            selectedComboGroup,
            consumeCouponResponses,
            AddPendingOrderParams(
                orderUid,
                startTimestamp,
                PendingOrderSourceType.Normal,
                0L,
                null,
                false,
                false,
                false,
                true,
                0L,
                true,
                true
            )
        )
    }

    private fun onConsumeCouponError(error: VolleyError) {
        dismissLoading()
        showError(ApiRespondData.getVolleyErrorString(error))
    }

    /**
     * Codes that start with "v2", compared case-insensitively, go to the batch query keyed by the
     * new lastSyncTime; all others use the single-code query. "V2abc" lowercases to "v2abc" and
     * takes the batch path.
     */
    private fun queryCoupon(customerPromotionCoupon: CustomerPromotionCoupon, sourceType: Int) {
        val code = customerPromotionCoupon.code
        val lowerCode = code.lowercase(Locale.ROOT)

        val request = if (!lowerCode.startsWith("v2")) {
            OuterCouponApi.queryCoupon(
                customerPromotionCoupon.code,
                customerPromotionCoupon.type,
                sourceType,
                1,
                null
            )
        } else {
            lastSyncTime = NumberUtil2.generateUid()
            val codes = HashSet<String>()
            codes.add(customerPromotionCoupon.code)
            OuterCouponApi.queryCouponsByCodes(codes, lastSyncTime, null)
        }

        request.onSuccess { apiRespondData -> onCouponQueried(customerPromotionCoupon, apiRespondData) }
            .onError { error -> onQueryError(error) }
    }

    /**
     * On success the coupon and this coupon's products are appended to the shared selling data.
     * The discount is recalculated, its total stored on the coupon, and the queue advanced on the
     * UI thread. Loading is dismissed right away, before the discount callback runs.
     */
    private fun onCouponQueried(customerPromotionCoupon: CustomerPromotionCoupon, apiRespondData: ApiRespondData<Any>) {
        if (apiRespondData.isSuccess) {
            val sellingData = UserSession.sellingManager.state
            if (sellingData.usedCoupons == null) {
                sellingData.usedCoupons = ArrayList()
            }
            UserSession.sellingManager.state.usedCoupons.add(customerPromotionCoupon)
            UserSession.sellingManager.state.products.addAll(products)

            // Calculate discounts
            UserSession.sellingManager.calculateDiscount { _ ->
                customerPromotionCoupon.promotionCoupon.discountMoney = sumDiscountAmount(UserSession.sellingManager.state.discountResult)
                runOnUiThread { consumeNextOnUi() }
            }
        } else {
            showError(apiRespondData.allErrorMessage)
        }
        dismissLoading()
    }

    /**
     * Adds up discountMoney over every group discount composite of every basket item in the whole
     * result. For example, composites of 2.00 and 1.50 on one item plus 0.50 on another give 4.00;
     * an empty result gives zero.
     */
    private fun sumDiscountAmount(discountResult: DiscountResult): BigDecimal {
        var amount = BigDecimal.ZERO
        val discountBasketItems = discountResult.discountBasketItems
        if (ListUtil.isNotEmpty(discountBasketItems)) {
            for (discountBasketItem in discountBasketItems) {
                val groupDiscountComposites = discountBasketItem.groupDiscountComposites()
                if (ListUtil.isNotEmpty(groupDiscountComposites)) {
                    for (discountComposite in groupDiscountComposites) {
                        amount = amount.add(discountComposite.discountMoney)
                    }
                }
            }
        }
        return amount
    }

    /**
     * The error may be null here; its text comes from ApiRespondData.getVolleyErrorString.
     */
    private fun onQueryError(error: VolleyError?) {
        dismissLoading()
        showError(ApiRespondData.getVolleyErrorString(error))
    }
    // endregion

    // region Helper Methods
    private fun setScanningMode(mode: Boolean) {
        scanningMode = mode
        updateScanBackground()

        if (scanningMode) {
            binding.barcodeView.setVisibility(View.VISIBLE)
            binding.scanTipLl.setVisibility(View.VISIBLE)
            binding.handInputTv.setVisibility(View.VISIBLE)
            binding.inputLl.setVisibility(View.GONE)
            binding.inputTitleTv.setVisibility(View.GONE)
            binding.keyboardLl.setVisibility(View.GONE)
            binding.barcodeView.resume()
        } else {
            binding.barcodeView.setVisibility(View.GONE)
            binding.scanTipLl.setVisibility(View.GONE)
            binding.handInputTv.setVisibility(View.GONE)
            binding.inputLl.setVisibility(View.VISIBLE)
            binding.inputTitleTv.setVisibility(View.VISIBLE)
            binding.keyboardLl.setVisibility(View.VISIBLE)
            if (binding.barcodeView.barcodeView.isPreviewActive) {
                binding.barcodeView.pause()
            }
            resetInput()
        }
    }

    /**
     * Empties the field, focuses it and rebinds the keypad to it before showing the keypad.
     */
    private fun resetInput() {
        binding.inputEt.setText("")
        binding.inputEt.requestFocus()
        keyboardFragment.setInputView(binding.inputEt)
        keyboardFragment.showKeyboard()
    }

    /**
     * The content background and status bar color both follow scanningMode, so they must be
     * refreshed after each change to it.
     */
    private fun updateScanBackground() {
        binding.contentLl.setBackgroundColor(
            resources.getColor(if (scanningMode) R.color.transparent else R.color.color_scanning_take_order_input)
        )
        ClickUtil.setStatusBarColor(
            this,
            if (scanningMode) R.color.color_scanning_take_order_camera else R.color.color_scanning_take_order_input
        )
    }

    /**
     * Builds the framing rect from the frame view's left and top plus its measured size, in the
     * frame view's parent coordinates.
     */
    private fun updateFramingRect() {
        val frameRect = Rect(
            binding.scanFrameView.getLeft(),
            binding.scanFrameView.getTop(),
            binding.scanFrameView.getLeft() + binding.scanFrameView.getMeasuredWidth(),
            binding.scanFrameView.getTop() + binding.scanFrameView.getMeasuredHeight()
        )
        binding.barcodeView.barcodeView.framingRectSize = com.journeyapps.barcodescanner.Size(frameRect.width(), frameRect.height())
    }

    /**
     * Exactly one tab is activated for couponMode 3, 2 or 0; any other value leaves the tabs as
     * they were.
     */
    private fun updateModeTabs() {
        when (couponMode) {
            3 -> {
                binding.couponDouyinLl.setActivated(true)
                binding.couponValririoLl.setActivated(false)
                binding.couponMeituanLl.setActivated(false)
            }
            2 -> {
                binding.couponDouyinLl.setActivated(false)
                binding.couponValririoLl.setActivated(false)
                binding.couponMeituanLl.setActivated(true)
            }
            0 -> {
                binding.couponDouyinLl.setActivated(false)
                binding.couponValririoLl.setActivated(true)
                binding.couponMeituanLl.setActivated(false)
            }
        }
    }

    /**
     * The hint text is set to 16 dip through a span covering the whole string, independent of the
     * field's own text size.
     */
    private fun updateHint() {
        val ss = SpannableString(getString(R.string.pls_input_code))
        val ass = AbsoluteSizeSpan(16, true)
        ss.setSpan(ass, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.inputEt.setHint(ss)
    }

    /**
     * Resets the shared selling session under this tag and drops the combo and pay method. The
     * flag makes every later call a no-op.
     */
    private fun clearPendingOrder() {
        if (!pendingOrderCleared) {
            UserSession.sellingManager.reset(true, tag)
            selectedComboGroup = null
            payMethod = null
            pendingOrderCleared = true
        }
    }

    /**
     * Lists each must-order item as "name x qty" followed by a separator, then removes the last
     * separator. Confirm opens the return screen for these items, while cancel or dismiss finishes
     * with RESULT_OK.
     */
    private fun showRefundWarning(refundProducts: List<PendingOrderItem>) {
        val message = StringBuilder()
        message.append("本次下单的菜品包含了之前下单的开台必点菜品：\n")
        for (product in refundProducts) {
            message.append(product.productName).append(" x ").append(NumberUtil2.formatNumber(product.quantity)).append("，")
        }
        message.deleteCharAt(message.length - 1)
        message.append("\n")
            .append("***************************************").append("\n")
            .append("是否将之前已下单的开台必点菜品进行退菜？")
        val warningDialog = WarningDialogFragment.newInstance(message.toString())
        warningDialog.setTitle("")
        warningDialog.setOnlyConfirm(false)
        warningDialog.setPositiveText("退菜")
        warningDialog.setCancelable(false)
        warningDialog.setDialogCallback(object : BaseDialogFragment.DialogCallback {
            override fun onCancel() {
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onConfirm(data: Intent?) {
                ActivityNavigator.startReturnMustOrderItems(activeActivity, table, refundProducts as ArrayList<PendingOrderItem>)
            }

            override fun onDismiss() {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        warningDialog.show(this@ScanningCodeTakeOrderActivity)
    }

    /**
     * While active, errors show as a non-cancellable dialog whose buttons call resume() on the barcode
     * view when in scanning mode. When inactive, a toast is used instead and resume() is called at
     * once.
     */
    private fun showError(message: String) {
        if (active) {
            val warningDialog = WarningDialogFragment.newInstance(message)
            warningDialog.setOnlyConfirm(true)
            warningDialog.setCancelable(false)
            warningDialog.setDialogCallback(object : BaseDialogFragment.DialogCallback {
                override fun onCancel() {
                    if (scanningMode) {
                        binding.barcodeView.resume()
                    }
                }

                override fun onConfirm(data: Intent?) {
                    if (scanningMode) {
                        binding.barcodeView.resume()
                    }
                }

                override fun onDismiss() {}
            })
            warningDialog.show(this@ScanningCodeTakeOrderActivity)
        } else {
            showToast(message)
            if (scanningMode) {
                binding.barcodeView.resume()
            }
        }
    }

    /**
     * Shown whether or not the screen is active; either button leaves the screen through
     * exitActivity.
     */
    private fun showInvalidateWarning(message: String) {
        val warningDialog = WarningDialogFragment.newInstance(message)
        warningDialog.setOnlyConfirm(true)
        warningDialog.setCancelable(false)
        warningDialog.setDialogCallback(object : BaseDialogFragment.DialogCallback {
            override fun onCancel() {
                exitActivity()
            }

            override fun onConfirm(data: Intent?) {
                exitActivity()
            }

            override fun onDismiss() {}
        })
        warningDialog.show(this@ScanningCodeTakeOrderActivity)
    }

    /**
     * The picker callback multiplies the chosen count by the per-use quantity and passes the
     * chosen count on as the number of coupons. Per-use 2 with 3 chosen gives a product quantity
     * of 6 and a count of 3.
     */
    private fun showSingleProductSelect(product_: Product, maxConsume: BigDecimal) {
        binding.qtySelectFl.removeAllViews()
        val productValue = product_
        val qtyDialog = QtyDialogView(
            this,
            false,
            productValue.getSdkProduct().getName(),
            productValue.getSdkProduct().getBarcode(),
            maxConsume
        ) { useCouponQty: BigDecimal ->
            binding.qtySelectFl.removeAllViews()
            productValue.setQty(useCouponQty.multiply(productValue.getQty()))
            useSingleProduct(productValue, useCouponQty)
        }
        binding.qtySelectFl.addView(qtyDialog.createView())
    }

    /**
     * Fast repeated taps are ignored. The tabs only change couponMode, which later calls pass on
     * to couponCallback.query and which selects the branch in useCoupon.
     */
    override fun onClick(v: View?) {
        if (ClickUtil.isFastClick()) return

        when (v?.id) {
            R.id.coupon_douyin_ll -> {
                couponMode = 3
                updateModeTabs()
            }
            R.id.coupon_valririo_ll -> {
                couponMode = 0
                updateModeTabs()
            }
            R.id.coupon_meituan_ll -> {
                couponMode = 2
                updateModeTabs()
            }
            R.id.hand_input_tv -> setScanningMode(false)
            R.id.hand_input_back_tv -> {
                // Returning to the camera is refused when no camera was found.
                if (cameraCount == 0) {
                    showToastById(R.string.no_camera)
                    return
                }
                setScanningMode(true)
            }
            // Same submission as the keypad's non-CLOSE action: the trimmed text is queried with
            // the current pay-method code and couponMode.
            R.id.hand_input_ok_tv -> {
                val code = StringUtil.trim(binding.inputEt.text.toString())
                if (!code.isNullOrEmpty()) {
                    val mode = payMethod?.code ?: 0
                    couponCallback.query(mode, code, couponMode)
                } else {
                    showToast(getString(R.string.pls_input_code))
                }
            }
            R.id.clear_iv -> resetInput()
            R.id.light_iv -> {
                // torchOn and the icon's selected state flip together on each tap.
                if (torchOn) {
                    binding.barcodeView.setTorchOff()
                    torchOn = false
                    binding.lightIv.setSelected(false)
                } else {
                    binding.barcodeView.setTorchOn()
                    torchOn = true
                    binding.lightIv.setSelected(true)
                }
            }
        }
    }

    override fun onTorchOn() {}
    override fun onTorchOff() {}
    override fun onTitleLeftClick(view: View?) {
        super.onTitleLeftClick(view)
    }

    /**
     * Applies the gathered products. couponMode 2 replaces productList with them, recalculates,
     * then starts the prepare chain for scannedCode. Other modes use currentCoupon: outer-source
     * coupons go through queryCoupon, and others are verified against orderUid and then appended
     * and recalculated like onCouponQueried.
     */
    private fun useCoupon(maxConsume: BigDecimal) {
        showLoadingByIdBlocking(R.string.use_customer_coupon, true)

        if (couponMode == 2) {
            // Here productList is replaced rather than appended, unlike the other modes, which add
            // to what earlier coupons left.
            UserSession.sellingManager.state.products.clear()
            UserSession.sellingManager.state.products.addAll(products)
            UserSession.sellingManager.calculateDiscount { _ ->
                runOnUiThread { applyUseCoupon(maxConsume) }
            }
        } else {
            val customerPromotionCoupon = currentCoupon!!.promotionCoupon

            if (CouponSourceUtil.isOuterCoupon(currentCoupon!!.sourceType)) {
                queryCoupon(customerPromotionCoupon, currentCoupon!!.sourceType)
            } else {
                // verify coupon
                CouponApi.verifyCoupon(customerPromotionCoupon.code, orderUid, null)
                    .onSuccess { apiRespondData ->
                        if (apiRespondData.isSuccess) {
                            val sellingData = UserSession.sellingManager.state
                            if (sellingData.usedCoupons == null) {
                                sellingData.usedCoupons = ArrayList()
                            }
                            UserSession.sellingManager.state.usedCoupons.add(customerPromotionCoupon)
                            UserSession.sellingManager.state.products.addAll(products)
                            // Calculate discounts
                            UserSession.sellingManager.calculateDiscount { _ ->
                                customerPromotionCoupon.promotionCoupon.discountMoney = sumDiscountAmount(UserSession.sellingManager.state.discountResult)
                                runOnUiThread { consumeNextOnUi() }
                            }
                        } else {
                            showError(apiRespondData.allErrorMessage)
                        }
                        dismissLoading()
                    }
                    .onError { error -> onQueryError(error) }
            }
        }
    }

    private fun applyUseCoupon(maxConsume: BigDecimal) {
        // scannedCode comes from onSuitableDetail, and maxConsume becomes the coupon quantity that
        // prepareCoupon sends.
        prepareCoupon(scannedCode!!, maxConsume)
    }

    /**
     * Picker callback for a product coupon list. It installs the list as the queue and applies the
     * head product at the chosen count, without multiplying by any per-use quantity.
     */
    private inner class SuitableSelectHandler(
        private val activity: ScanningCodeTakeOrderActivity,
        private val couponAndSsuitableProductList: MutableList<CouponAndSuitableProduct>
    ) : (BigDecimal) -> Unit {

        override fun invoke(useCouponQty: BigDecimal) {
            activity.binding.qtySelectFl.removeAllViews()
            activity.couponList = couponAndSsuitableProductList
            activity.currentCoupon = couponAndSsuitableProductList[0]
            val product = Product(couponAndSsuitableProductList[0].suitableProduct, useCouponQty)
            activity.useSingleProduct(product, useCouponQty)
        }
    }

    /**
     * Picker callback for a combo coupon list. The local group is checked before the picker is
     * removed, so a missing group leaves the picker on screen with an error.
     */
    private inner class ComboSelectHandler(
        private val activity: ScanningCodeTakeOrderActivity,
        private val couponAndSsuitableProductList: MutableList<CouponAndSuitableProduct>
    ) : (BigDecimal) -> Unit {

        override fun invoke(useCouponQty: BigDecimal) {
            val suitableComboGroup = couponAndSsuitableProductList[0].suitableComboGroup
            val comboGroup = activity.comboGroups.firstOrNull { it.uid == suitableComboGroup!!.uid }
            if (comboGroup == null) {
                activity.showError(activity.getString(R.string.combo_product_not_exist))
                return
            }

            activity.binding.qtySelectFl.removeAllViews()
            activity.couponList = couponAndSsuitableProductList
            activity.currentCoupon = couponAndSsuitableProductList[0]
            activity.addComboGroup(comboGroup, useCouponQty)
        }
    }

    /**
     * Request codes that onActivityResult matches for results from the product detail, combo
     * select and return-items screens.
     */
    companion object {
        private const val REQUEST_FOR_PRODUCT_DETAIL: Int = 9
        private const val REQUEST_COMBO: Int = 10
        private const val REQUEST_RETURN_ITEMS: Int = 392
    }
    // endregion
}
