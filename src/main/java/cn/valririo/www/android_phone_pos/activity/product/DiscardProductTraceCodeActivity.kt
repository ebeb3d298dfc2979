/*
 * Runs a discard screen where products are added one at a time by scanning or typing an RFID trace
 * code, edited on a separate screen, then submitted together as one discard order. handleTraceCode
 * looks up an active binding and its product in the local database and rejects codes already
 * listed. The edited product comes back through onActivityResult and is kept in the shared
 * UserSession.sellingManager.tempProducts list, which the adapter displays and updateAmount totals.
 * Submitting asks for a remark, then walks the list one product at a time (uploadPhotos →
 * background uploadImage → saveDataToCloud on the UI thread → next index) before submitOrder posts
 * the order. Outcomes travel as LoadingEvent posts, and a callBackCode of 1 clears the shared list
 * and closes the screen.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.CurrencyConfig
import app.config.EventBusHolder
import app.config.UserSession
import app.repo.ProductDao
import app.repo.UhfRfidProductBindingDao
import app.settings.CompressMode
import api.ApiConfig
import api.ApiRequest
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import cn.garravan.valririo.sync.entity.SyncDiscardReason
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputActivity
import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputExtActivity
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityProductDiscardTraceCodeBinding
import cn.valririo.www.android_phone_pos.databinding.AdapterDiscardProductTraceCodeBinding
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.DiscardPrintData
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.BitmapUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.ProgressUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.DiscardInventoryItem
import cn.valririo.www.vo.DiscardInventoryProductBatch
import cn.valririo.www.vo.DiscardProductImage
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkProduct
import com.android.volley.Response
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import java.io.File
import java.math.BigDecimal
import java.util.Locale
import java.util.concurrent.TimeUnit
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.Size
import com.squareup.otto.Subscribe
import top.zibin.luban.Luban

class DiscardProductTraceCodeActivity : BaseActivity() {
    private lateinit var binding: ActivityProductDiscardTraceCodeBinding
    private lateinit var productAdapter: ProductAdapter
    private var beepManager: BeepManager? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Cashier uid recorded as confirmer for the current submission. submitToServer sets it, and
     * requestAddDiscard reads it and resets it to 0. A value of 0 makes the logged-in cashier the
     * confirmer.
     */
    private var confirmCashierUid: Long = 0

    /**
     * Items built by saveDataToCloud during one submission, in list order. Cleared at the start of
     * every submitToServer so a retried submission does not send the previous items again.
     */
    private val discardItems = ArrayList<DiscardInventoryItem>()
    /**
     * Remark returned by the remark screen after StringUtil.filterUnSuportChar. It is sent as
     * "remarks" and handed to the print job.
     */
    private var remark = ""
    /**
     * Suffix of the tag shared by the loading dialog, the discard request and the LoadingEvents it
     * posts. All three must use logTag + uploadTag to refer to the same operation.
     */
    private val uploadTag = "upload-discard"
    /**
     * Index in tempProducts of the product whose photo is being chosen. Set when result 325 arrives and
     * read when the photo picker returns; -1 until the first set.
     */
    private var editPosition = -1

    /**
     * Scan handler: drops repeated results, stops scanning on barcodeV while a code is handled,
     * and restarts it one second later.
     */
    private val barcodeCallback: BarcodeCallback = object : BarcodeCallback {
        // Time of the last accepted result, kept across callbacks. Results within 1000 ms of it
        // are ignored. Example: accepted at t=5000, t=5600 dropped, t=6100 accepted.
        private var lastScanTime: Long = 0
        override fun barcodeResult(barcodeResult: BarcodeResult) {
            val now = System.currentTimeMillis()
            if (now - lastScanTime > 1000) {
                lastScanTime = now
                binding.barcodeV.pause()
                beepManager?.playBeepSoundAndVibrate()

                //截除两端非法字符串
                val resultStr = barcodeResult.text.trim { it <= ' ' }
                if (resultStr.trim { it <= ' ' } != "") {
                    handleTraceCode(resultStr)
                }

                // The delayed restart is skipped if the activity is no longer active or the back
                // button has switched to text input, so the camera is not restarted behind a
                // hidden scan layout.
                binding.barcodeV.postDelayed({
                    if (isActive && binding.scanLayout.visibility == View.VISIBLE) {
                        binding.barcodeV.resume()
                    }
                }, 1000)

            }
        }

        override fun possibleResultPoints(list: List<ResultPoint>) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductDiscardTraceCodeBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        registerBus()

        // sellType stays 7 while this screen is open; both exit paths (exit dialog confirm and
        // onLoadingEvent) set it back to 1. initView below must run before updateAmount, because
        // updateAmount notifies the lateinit productAdapter that initView creates.
        UserSession.sellingManager.sellType = 7
        //初始化UI
        initView()
        //计算汇总金额
        updateAmount()
    }

    override fun onPause() {
        super.onPause()
        // The same visibility check is used in onResume, so the barcodeV calls only happen while
        // scan mode is showing.
        if (binding.scanLayout.visibility == View.VISIBLE) {
            binding.barcodeV.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (binding.scanLayout.visibility == View.VISIBLE) {
            binding.barcodeV.resume()
        }
    }

    /**
     * Totals the shared list. typeQty counts entries, qty sums product.qty and amount sums
     * discardAmount. Example: entries with qty 1 and 2 and amounts 3.50 and 4.00 give typeQty 2,
     * qty 3, amount 7.50. An empty list shows zeros and the empty view.
     */
    private fun updateAmount() {
        val typeQty = UserSession.sellingManager.tempProducts.size
        if (typeQty > 0) {
            var qty = BigDecimal.ZERO
            var amount = BigDecimal.ZERO
            for (product in UserSession.sellingManager.tempProducts) {
                amount += product.discardAmount
                qty += product.qty
            }

            updateSummary(typeQty, qty, amount)
            binding.emptyView.visibility = View.GONE

            productAdapter.notifyDataSetChanged()
        } else {
            updateSummary(0, BigDecimal.ZERO, BigDecimal.ZERO)
            binding.emptyView.visibility = View.VISIBLE
            productAdapter.notifyDataSetChanged()
        }
    }

    private fun updateSummary(typeQty: Int, qty: BigDecimal, amount: BigDecimal) {
        // Commit can only be pressed when at least one entry exists. The amount text is replaced
        // by "***" when the logged-in cashier lacks the checked permission, while counts always
        // show.
        binding.bottomBar.commitBtn.isEnabled = typeQty > 0
        val strAmount = if (UserSession.cashierData.loginCashier.hasAuth(1376879633495704861L)) {
            getString(R.string.discard_amount) + CurrencyConfig.symbol + NumberUtil2.format(amount)
        } else {
            "***"
        }

        if (UserSession.sellingManager.sellType == 12) {
            binding.bottomBar.countTv.text = getString(R.string.adjust_kuan, "" + typeQty)
        } else {
            binding.bottomBar.countTv.text = getString(R.string.outbound_cnt, "" + typeQty, NumberUtil2.format(qty))
        }
        binding.bottomBar.amountTv.text = strAmount
    }

    private fun showRemarkInput() {
        // Devices that are not PDA, handheld or scan devices get the single remark screen through
        // ActivityNavigator. The others get CommRemarkInputExtActivity with two submit buttons
        // under request code 666. onActivityResult turns RESULT_OK and RESULT_CANCELED from it
        // into submitType 1 and 2.
        if (!DeviceUtil.isPdaDevice() && !DeviceUtil.isHandheld() && !DeviceUtil.supportsScan()) {
            val intent = Intent(this, CommRemarkInputActivity::class.java)
            intent.putExtra("remark", remark)
            ActivityNavigator.startRemarkInput(this, intent)
        } else {
            // 带两个提交按钮的备注输入
            val intent = Intent(this, CommRemarkInputExtActivity::class.java)
            intent.putExtra("funStr", getString(R.string.discard_commit2))
            intent.putExtra("funStr2", getString(R.string.discard_affirm2))
            startActivityForResult(intent, 666)
        }
    }

    private fun initView() {
        initPriceEditText()
        initScanCameraView()
        initProductList()

        binding.bottomBar.commitBtn.setText(R.string.menu_discard)

        binding.backIv.setOnClickListener {
            // In scan mode, back returns to text input, stops barcodeV and clears the field
            // instead of leaving. Only from text mode does it ask to exit.
            if (binding.scanLayout.visibility == View.VISIBLE) {
                binding.inputLayout.visibility = View.VISIBLE
                binding.inputActionLayout.visibility = View.VISIBLE
                binding.scanActionLayout.visibility = View.GONE
                binding.scanLayout.visibility = View.GONE
                binding.barcodeV.pause()
                binding.inputEt.setText("")
                binding.inputEt.requestFocus()
            } else {
                showExitDialog()
            }
        }

        binding.clearIv.setOnClickListener {
            binding.inputEt.setText("")
            binding.inputEt.requestFocus()
        }

        binding.scanIv.setOnClickListener {
            ClickUtil.hideKeyboard(binding.inputEt)
            // inputLayout is made INVISIBLE rather than GONE, so it keeps its space while the scan
            // layout overlays it.
            binding.inputLayout.visibility = View.INVISIBLE
            binding.inputActionLayout.visibility = View.GONE
            binding.scanActionLayout.visibility = View.VISIBLE
            binding.scanLayout.visibility = View.VISIBLE
            binding.barcodeV.resume()
        }

        binding.lightIv.setOnClickListener {
            // isActivated is the only record of which call was made last. It flips after every
            // click, so consecutive clicks alternate between torch off and on.
            if (binding.lightIv.isActivated) {
                binding.barcodeV.setTorchOff()
            } else {
                binding.barcodeV.setTorchOn()
            }
            binding.lightIv.isActivated = !binding.lightIv.isActivated
        }

        binding.bottomBar.commitBtn.setOnClickListener {
            // The commit bar is hidden before the remark screen opens. onActivityResult shows it
            // again only when that screen returns no data, so a cancelled remark gives the button
            // back.
            binding.bottomBar.commitLl.visibility = View.GONE
            AsyncTaskRunner.postDelayed({ showRemarkInput() }, 100)
        }
    }

    private fun initPriceEditText() {
        // Returning false leaves the touch to the EditText's own handling.
        binding.inputEt.setOnTouchListener { _, _ -> false }
        // Only the search IME action submits the trimmed text and consumes the event. Other
        // actions return false so the default behaviour still runs.
        binding.inputEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                binding.inputEt.requestFocus()
                val resultStr = binding.inputEt.text.toString().trim { it <= ' ' }
                if (resultStr.trim { it <= ' ' } != "") {
                    handleTraceCode(resultStr)
                }
                return@setOnEditorActionListener true
            }
            false
        }
        binding.inputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The clear icon is visible only while the field has text.
                binding.clearIv.visibility = if (TextUtils.isEmpty(s.toString())) View.INVISIBLE else View.VISIBLE
            }
        })
    }

    /**
     * 处理扫描或输入的溯源码
     */
    private fun handleTraceCode(traceCode: String) {
        // Checks in order: empty code, no active binding, bound product missing locally, EPC
        // already listed. Each failure gives an error alert and toast. Inside the block `binding`
        // is the RFID binding, shadowing the view-binding field. The final setText sits outside
        // the block, so it reaches the view binding.
        if (!TextUtils.isEmpty(traceCode)) {
            val binding: SyncUhfRfidProductBinding? = queryRfidBinding(traceCode)
            if (binding != null) {
                //匹配到商品
                val sdkProduct: SdkProduct? = ProductDao.getInstance().findProductByUid(binding.productUid)
                if (sdkProduct != null) {
                    //基于SdkProduct生成商品
                    val product = Product(sdkProduct, BigDecimal.ONE)
                    //放入溯源码关联信息
                    product.uhfRfidProductBinding = binding

                    //如果已存在列表中溯源码不能重复
                    val index: Int = indexOfTraceCode(product)
                    // The duplicate branch returns before the field is cleared, so the typed code
                    // stays visible. Matching is by exact EPC string, while the database lookup
                    // ignores case.
                    if (index >= 0) {
                        ClickUtil.notifyFailure()
                        this.showToast("列表已存在此溯源码!")
                        return
                    }

                    beepManager?.playBeepSoundAndVibrate()
                    // Nothing is added to the list here. The product (qty 1, with its binding)
                    // goes to the editor, and the list only changes when a "product" extra comes
                    // back in onActivityResult.
                    ActivityNavigator.openProductInfo(this, product)
                } else {
                    ClickUtil.notifyFailure()
                    this.showToast("未匹配到商品!")
                }
            } else {
                ClickUtil.notifyFailure()
                this.showToast("未识别到溯源码!")
            }
        } else {
            ClickUtil.notifyFailure()
            this.showToast("溯源码不能为空!")
        }
        binding.inputEt.setText("")
    }

    /**
     * 查询商品在列表中的位置
     */
    private fun indexOfTraceCode(item: Product): Int {
        // Returns the first index whose binding EPC equals the item's EPC. Returns -1 for an empty
        // list, an item without a binding, or no match. Example: list EPCs [A, B], item EPC B → 1.
        if (ListUtil.hasItems(UserSession.sellingManager.tempProducts) && item.uhfRfidProductBinding != null) {
            val cnt = UserSession.sellingManager.tempProducts.size
            for (i in 0 until cnt) {
                val product = UserSession.sellingManager.tempProducts[i]
                if (product.uhfRfidProductBinding != null && TextUtils.equals(product.uhfRfidProductBinding.rfidCardEpc, item.uhfRfidProductBinding.rfidCardEpc)) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * 基于溯源码读取商品信息
     */
    private fun queryRfidBinding(rfidTid: String): SyncUhfRfidProductBinding? {
        // Both sides are lowercased, so "ABC1" and "abc1" find the same row. The search is limited
        // to the current store's userId.
        val binding = UhfRfidProductBindingDao.queryBindings("LOWER(rfidCardEpc)=? AND userId=?", arrayOf(rfidTid.lowercase(Locale.ROOT), UserSession.ticketStore.userId.toString()))
        // Only the first row is checked. It is returned only when rfidCardStatus is 1; otherwise
        // the code counts as unrecognised even if other rows exist.
        return if (binding.isNotEmpty() && binding[0].rfidCardStatus == 1) {
            return binding[0]
        } else {
            null
        }
    }

    private fun initProductList() {
        // The adapter is given the tempProducts list itself. Changes made elsewhere in this class are
        // shown through notifyDataSetChanged (mostly via updateAmount), not by passing the adapter
        // a new list.
        productAdapter = ProductAdapter(UserSession.sellingManager.tempProducts, binding.recyclerView)
        productAdapter.setShowFooter(true)
        productAdapter.setFooterType(1)
        val manager = LinearLayoutManager(this)
        manager.setOrientation(LinearLayoutManager.VERTICAL)
        binding.recyclerView.layoutManager = manager
        binding.recyclerView.addItemDecoration(RecyclerViewItemDecoration(1, 0))
        binding.recyclerView.adapter = productAdapter
        binding.emptyView.setEmptyText(getString(R.string.product_flow_null))
        binding.emptyView.setEmptyImageResource(R.drawable.ic_empty_order)
        binding.emptyView.setEmptyTextSize(16f)

        // Tapping reopens the editor with the listed product. A long press asks before deleting.
        productAdapter.setOnItemClickListener { i ->
            ActivityNavigator.openProductInfo(this, UserSession.sellingManager.tempProducts[i])
        }

        productAdapter.setOnItemLongClickListener { i ->
            showDeleteProductDialog(i)
        }
    }

    private fun initScanCameraView() {
        // With more than one camera the back camera is forced. If the preview is active,
        // it is paused before the settings are written back.
        if (ClickUtil.getCameraCount() > 1) {
            val cameraSettings = binding.barcodeV.barcodeView.cameraSettings
            if (cameraSettings.requestedCameraId != Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraSettings.requestedCameraId = Camera.CameraInfo.CAMERA_FACING_BACK
            }

            if (binding.barcodeV.barcodeView.isPreviewActive) {
                binding.barcodeV.pause()
            }

            binding.barcodeV.barcodeView.cameraSettings = cameraSettings
        }
        binding.barcodeV.decodeContinuous(barcodeCallback)

        // The BeepManager is created once and reused by every scan and accepted trace code.
        if (beepManager == null) {
            beepManager = BeepManager(activeActivity)
        }

        binding.barcodeV.pause()
    }

    private fun showExitDialog() {
        val adf = WarningDialogFragment.newInstance(R.string.check_discard_exit)
        adf.setDialogCallback(object : BaseDialogFragment.DialogCallback {
            // Confirming discards the whole unsent list: sellType returns to 1, tempProducts is
            // cleared, categories are reloaded and the activity finishes. Cancel and dismiss leave
            // everything as it was.
            override fun onConfirm(data: Intent?) {
                val sellingMrg = UserSession.sellingManager
                sellingMrg.sellType = 1
                sellingMrg.tempProducts.clear()
                UserSession.sellingManager.loadCategories(true)
                finish()
            }

            override fun onCancel() {

            }

            override fun onDismiss() {

            }
        })
        adf.show(this)
    }

    private fun showDeleteProductDialog(position: Int) {
        val adf = WarningDialogFragment.newInstance(R.string.discard_delete_warning)
        adf.setDialogCallback(DeleteProductCallback(position, this))
        adf.show(this)
    }

    /**
     * Holds the position captured when the dialog opened. Confirm removes that index from tempProducts
     * and recomputes the totals, which also refreshes the list.
     */
    private class DeleteProductCallback(private val position: Int, private val activity: DiscardProductTraceCodeActivity) : BaseDialogFragment.DialogCallback {
        override fun onConfirm(data: Intent?) {
            UserSession.sellingManager.tempProducts.removeAt(position)
            activity.updateAmount()
        }

        override fun onCancel() {

        }

        override fun onDismiss() {

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Both remark request codes share this path. Null data means no submission and
            // restores the commit bar. With an empty list nothing is submitted.
            666, 107 -> {
                if (data == null) {
                    binding.bottomBar.commitLl.visibility = View.VISIBLE
                    return
                }
                remark = data.getStringExtra("remark") ?: ""
                remark = StringUtil.filterUnSuportChar(remark, "")
                if (ListUtil.hasItems(UserSession.sellingManager.tempProducts)) {
                    if (!DeviceUtil.isPdaDevice() && !DeviceUtil.isHandheld() && !DeviceUtil.supportsScan()) {
                        // Non-scan devices submit only on RESULT_OK, with no submitType and the
                        // logged-in cashier as confirmer.
                        if (resultCode == Activity.RESULT_OK) {
                            submitToServer(null, UserSession.cashierData.loginCashier.uid)
                        }
                    } else {
                        if (resultCode == Activity.RESULT_OK) {
                            // If the logged-in cashier lacks this permission, AuthDialogFragment
                            // asks for a cashier who has it. That cashier's uid becomes the
                            // confirmer, and cancelling the dialog submits nothing.
                            if (UserSession.hasAuth(1618890087942351499L)) {
                                submitToServer(1, UserSession.cashierData.loginCashier.uid)
                            } else {
                                val authFragment = AuthDialogFragment.newInstance(1618890087942351499L)
                                authFragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                                    override fun onAuthSuccess(cashier: SdkCashier) {
                                        submitToServer(1, cashier.uid)
                                    }

                                    override fun onCancel() {
                                        binding.bottomBar.commitLl.visibility = View.VISIBLE
                                    }

                                })
                                authFragment.show(activeActivity)
                            }

                        }
                        // On scan devices RESULT_CANCELED with data is the second submit choice
                        // (submitType 2), checked against its own permission.
                        if (resultCode == Activity.RESULT_CANCELED) {
                            if (UserSession.hasAuth(1618890091548638272L)) {
                                submitToServer(2, UserSession.cashierData.loginCashier.uid)
                            } else {
                                val authFragment = AuthDialogFragment.newInstance(1618890091548638272L)
                                authFragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                                    override fun onAuthSuccess(cashier: SdkCashier) {
                                        submitToServer(2, cashier.uid)
                                    }

                                    override fun onCancel() {
                                        binding.bottomBar.commitLl.visibility = View.VISIBLE
                                    }
                                })
                                authFragment.show(activeActivity)
                            }
                        }
                    }
                }
            }

            325 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Positions outside the current list are ignored. A valid one is remembered in
                    // editPosition, because the picker result that follows carries no position.
                    val position = data!!.getIntExtra("EXTRA_POSITION", -1)
                    editPosition = position
                    if (position < 0 || position >= UserSession.sellingManager.tempProducts.size) {
                        return;
                    }

                    val product = UserSession.sellingManager.tempProducts[editPosition]
                    pickPhoto(product)
                }
            }

            REQUEST_DISCARD_PHOTO_PICKER -> {
                // The picker is limited to one photo, so only the first path and id are kept. An
                // empty selection sets the photo to "" and the id to null, which removes the
                // evidence photo from that entry.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val imagePaths = data.getStringArrayListExtra("SELECTED_PHOTOS")
                    val imageIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS")
                    val selectedImage = if (imagePaths != null && imagePaths.size > 0) imagePaths[0] else ""
                    val selectedImageId = if (imageIds != null && imageIds.size > 0) imageIds[0] else null
                    //更新列表UI
                    val product = UserSession.sellingManager.tempProducts[editPosition]
                    product.discardPhoto = selectedImage
                    product.discardPhotoId = selectedImageId
                    productAdapter.notifyDataSetChanged()
                }
            }

            108 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A returned qty above zero replaces the entry with the same EPC or appends a
                    // new one. Zero or less removes an existing entry and adds nothing. Example:
                    // editing a listed EPC to qty 0 deletes it.
                    val product = data?.getSerializableExtra("product") as Product?
                    if (product != null) {
                        val qty = product.qty
                        val index: Int = indexOfTraceCode(product)
                        if (qty > BigDecimal.ZERO) {
                            if (index > -1) {
                                UserSession.sellingManager.tempProducts[index] = product
                            } else {
                                UserSession.sellingManager.tempProducts.add(product)
                            }
                        } else {
                            if (index > -1) {
                                UserSession.sellingManager.tempProducts.removeAt(index)
                            }
                        }
                        updateAmount()
                    }
                }
            }
        }


    }

    /**
     * Starts the sequential chain at index 0 and shows a loading dialog tagged like the later
     * LoadingEvents. confirmCashierUid must be stored before the chain reaches requestAddDiscard,
     * which reads it.
     */
    private fun submitToServer(submitType: Int?, confirmCashierUid: Long) {
        //先上传图片再上传报损单
        discardItems.clear()
        this.confirmCashierUid = confirmCashierUid
        uploadPhotos(submitType, 0)
        loadingDialog = LoadingDialog.newInstance(logTag + uploadTag, ResourceUtil.getString(R.string.commit_ing))
        loadingDialog!!.show(this)
    }

    /**
     * 上传本地图片凭证
     */
    private fun uploadPhotos(submitType: Int?, position: Int) {
        // Passes position + 1 as the index to process next. Example with three entries: 0→1, 1→2,
        // 2→3, and 3 ≥ size makes saveDataToCloud call submitOrder.
        val p = UserSession.sellingManager.tempProducts[position]
        uploadImage(p, submitType, position + 1)
    }

    private fun uploadImage(product: Product, submitType: Int?, position: Int) {
        // Holds at most the product's single discardPhoto, tagged with the discard_tx remark. The
        // two-image branch below applies only when a second entry exists.
        val images = ArrayList<DiscardProductImage>()
        // 处理商品图片
        val discardPhoto = product.discardPhoto
        if (!TextUtils.isEmpty(discardPhoto)) {
            val remark = resources.getString(R.string.discard_tx)
            images.add(DiscardProductImage(discardPhoto, remark))
        }
        val activity = this

        // Runs off the UI thread because watermarking, compressing and waiting up to 30 s per
        // upload would block the screen. Results return to the UI thread before touching activity
        // state.
        val runnable = Runnable {
            try {
                val list = ArrayList<DiscardProductImage>()
                //商品图片上传
                if (images.size > 0) {
                    val files: List<File>
                    if (images.size == 1) {
                        files = Luban.with(activity).load(activity.watermarkPhoto(images[0].imageUrl)).ignoreBy(100).setTargetDir(CompressMode.rootPath).get()
                    } else {
                        files = Luban.with(activity).load(activity.watermarkPhoto(images[0].imageUrl)).load(activity.watermarkPhoto(images[1].imageUrl)).ignoreBy(100).setTargetDir(CompressMode.rootPath).get()
                    }
                    //批量上传图片
                    for (i in files.indices) {
                        val uploadFile = files[i]
                        // The server receives this relative path, not the local file. The
                        // generated id keeps each upload's name distinct under the store's userId
                        // folder.
                        val photoPath = "productImages/" + UserSession.ticketStore.userId + "/" + NumberUtil2.generateId() + ".jpg"
                        val filePath = uploadFile.absolutePath
                        val apiResponse = ProductRequests.uploadImage(photoPath, filePath)
                        val result: ApiRespondData<*> = apiResponse.get(30000, TimeUnit.MILLISECONDS) as ApiRespondData<*>
                        // Only successful uploads are kept. Each is paired with images[i].remark
                        // by index, so the order of compressed files must match the order of
                        // images.
                        if (result.isSuccess) {
                            //返回文件路径给服务器
                            list.add(DiscardProductImage(photoPath, images[i].remark))
                        }
                    }
                }
                activity.runOnUiThread { saveDataToCloud(product, list, activity, position, submitType) }
            } catch (e: Exception) {
                e.printStackTrace()
                activity.runOnUiThread {
                    val loadingEvent = LoadingEvent()
                    loadingEvent.tag = logTag + uploadTag
                    loadingEvent.status = 2
                    loadingEvent.msg = e.message ?: e.toString()
                    BusProvider.getInstance().post(loadingEvent)
                }
            }
        }
        Thread(runnable).start()
    }

    /**
     * Runs on the UI thread and converts one product into a DiscardInventoryItem. It then either
     * continues the chain with uploadPhotos or, after the last product, calls submitOrder. All
     * changes to discardItems therefore happen on one thread.
     */
    private fun saveDataToCloud(product: Product, images: List<DiscardProductImage>, activity: DiscardProductTraceCodeActivity, position: Int, submitType: Int?) {
        val item = DiscardInventoryItem()
        //商品信息
        val sdkProduct = product.sdkProduct

        item.productUid = sdkProduct.uid
        item.barcode = sdkProduct.barcode
        item.name = sdkProduct.name
        item.category = sdkProduct.sdkCategory.name
        //数量
        item.quantity = product.qty

        //处理单位
        val unitUid = product.productUnitUid
        // When a unit is chosen, prices are converted from the base unit into that unit via
        // getConvertUnitBuyPrice. Without one, the product's raw buy and sell prices are sent.
        if (unitUid != null) {
            //SdkProduct 基准单位价格
            val baseUnitUid = sdkProduct.baseUnit.syncProductUnit.uid
            item.productUnitUid = unitUid.toLong()
            item.buyPrice = sdkProduct.getConvertUnitBuyPrice(baseUnitUid, product.productUnitUid, sdkProduct.buyPrice)
            item.sellPrice = sdkProduct.getConvertUnitBuyPrice(baseUnitUid, product.productUnitUid, sdkProduct.sellPrice)
        } else {
            item.buyPrice = sdkProduct.buyPrice
            item.sellPrice = sdkProduct.sellPrice
        }
        //报损原因
        val reason = product.syncDiscardReason
        if (reason != null) {
            item.reason = reason.detail
            item.reasonUid = reason.uid
        }
        //图片
        item.images = images

        //批次
        if (ListUtil.hasItems(product.productBatches)) {
            val batches = ArrayList<DiscardInventoryProductBatch>()
            // Each batch is sent with its batch uid, the product's unit uid and the batch
            // quantity.
            for (SdkOrderProductBatch in product.productBatches) {
                val batch = DiscardInventoryProductBatch(SdkOrderProductBatch.productBatch.uid, product.productUnitUid, SdkOrderProductBatch.qty)
                batches.add(batch)
            }
            item.discardProductBatchs = batches
        }

        //rfid绑定
        val binding: SyncUhfRfidProductBinding? = product.uhfRfidProductBinding
        if (binding != null) {
            // The product's single bound EPC is sent as a one-element list.
            item.rfidCardEpcs = arrayListOf(binding.rfidCardEpc)
        }

        activity.discardItems.add(item)

        ProgressUtil.dismissProgress()
        // position is already the next index, so reaching the list size means every product has an
        // item.
        if (position >= UserSession.sellingManager.tempProducts.size) {
            //提交订单到服务器
            activity.submitOrder(submitType)
        } else {
            activity.uploadPhotos(submitType, position)
        }
    }


    /**
     * 准备提交报损数据订单
     */
    private fun submitOrder(submitType: Int?) {
        // The logged-in cashier is always the creator. Passing a copy of discardItems keeps the
        // request's items unchanged when the next submitToServer clears the field.
        val cashierUid: Long = UserSession.cashierData.loginCashier.uid
        //明细数据
        val items = ArrayList(discardItems)
        requestAddDiscard(cashierUid, remark, DateUtil2.getDateTimeStr(), items, submitType)
    }

    private fun requestAddDiscard(cashierUid: Long, discardRemark: String, createdDateTime: String, items: List<DiscardInventoryItem>, submitType: Int?) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/discardInventory/add")
        val params = HashMap(ApiConfig.commonParams)
        params["cashierUid"] = cashierUid
        // Falls back to the creator when no confirmer was stored. The reset right after reading
        // ensures a later submission never reuses an old confirmer.
        params["confirmCashierUid"] = if (confirmCashierUid > 0) confirmCashierUid else cashierUid
        confirmCashierUid = 0
        params["remarks"] = discardRemark
        params["createdDateTime"] = createdDateTime
        params["items"] = items
        // submitType is omitted on non-scan devices, where it is null.
        if (submitType != null) {
            params["submitType"] = submitType
        }
        val tag = logTag + uploadTag

        val request = ApiRequest<Any>(url, params, null, tag)
        ManagerApp.getRequestQueue().add(request)
        // Success posts status 1 with the finish message, a print job built from tempProducts and the
        // remark, and local stock changes. A server failure or network error posts status 2 with
        // the error text under the same tag.
        request.setListener(Response.Listener { response ->
            if (response.isSuccess) {
                val loadingEvent = LoadingEvent()
                loadingEvent.tag = tag
                loadingEvent.status = 1
                loadingEvent.msg = getString(R.string.finish_discard)
                BusProvider.getInstance().post(loadingEvent)

                val printJob = DiscardPrintData(UserSession.sellingManager.tempProducts, discardRemark)
                EventBusHolder.bus.post(printJob)

                // 报损库存变更
                val discardProducts = UserSession.sellingManager.tempProducts
                val productDao = ProductDao.getInstance()
                for (discardProduct in discardProducts) {
                    // 本地废弃库存变更
                    if (submitType != null && submitType == 1) {
                        continue
                    }
                    val stockProduct = discardProduct.sdkProduct
                    stockProduct.stock = stockProduct.stock.subtract(discardProduct.qty)
                    productDao.updateProduct(stockProduct, 0)
                }
            } else {
                val loadingEvent = LoadingEvent()
                loadingEvent.tag = tag
                loadingEvent.status = 2
                loadingEvent.msg = response.allErrorMessage
                BusProvider.getInstance().post(loadingEvent)
            }
        }).setErrorListener(Response.ErrorListener { error ->
            val loadingEvent = LoadingEvent()
            loadingEvent.tag = tag
            loadingEvent.status = 2
            loadingEvent.msg = ApiRespondData.getVolleyErrorString(error)
            BusProvider.getInstance().post(loadingEvent)
        })
    }

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        // Only callBackCode 1 ends the screen. It clears the shared list, restores sellType 1,
        // reloads categories and returns RESULT_OK to the caller.
        if (event.callBackCode == 1) {
            val sellingMrg = UserSession.sellingManager
            sellingMrg.sellType = 1
            sellingMrg.tempProducts.clear()
            UserSession.sellingManager.loadCategories(true)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onFirstWindowFocus(): Boolean {
        val surfaceView = binding.barcodeV.barcodeView
        // The framing rect is the scan frame minus 2 px on each side, e.g. 300×200 becomes
        // 296×196. Done at first window focus, when the frame view has been measured.
        val w = binding.scanFrameView.width - 2 * 2
        val h = binding.scanFrameView.height - 2 * 2
        surfaceView.framingRectSize = Size(w, h)
        return super.onFirstWindowFocus()
    }

    /**
     * Shows tempProducts with a single view type. Every bind reattaches click listeners with the bound
     * position, which are forwarded to the listeners set in initProductList.
     */
    inner class ProductAdapter(dataList: List<Product>, recyclerView: RecyclerView) : BaseRecyclerViewAdapter<Product>(dataList, recyclerView) {
        override fun getViewType(position: Int): Int {
            return 1
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ViewHolder) {
                holder.bind4(position)
                // 添加长按事件监听
                holder.itemView.setOnLongClickListener { view ->
                    mOnItemLongClickListener?.onItemLongClick(position)
                    true
                }

                holder.itemView.setOnClickListener { view ->
                    mOnItemClickListener?.onItemClick(position)
                }
            }
        }

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(this@DiscardProductTraceCodeActivity).inflate(R.layout.adapter_discard_product_trace_code, parent, false)
            return ViewHolder(view)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind4(position: Int) {
                // Entries are expected to carry uhfRfidProductBinding, which handleTraceCode sets
                // before opening the editor; the EPC and period date are read from it directly.
                val binding = AdapterDiscardProductTraceCodeBinding.bind(itemView)

                val product = mDataList[position]

                binding.nameTv.text = product.sdkProduct.name
                binding.epcTv.text = product.uhfRfidProductBinding.rfidCardEpc
                // An empty period date shows "--". Otherwise it is reformatted to yyyy/MM/dd
                // HH:mm.
                val periodDate = if (TextUtils.isEmpty(product.uhfRfidProductBinding.periodDate)) "--" else DateUtil.formatDateTime(product.uhfRfidProductBinding.periodDate, "yyyy/MM/dd HH:mm")
                binding.periodDateTv.text = periodDate

                //处理报损原因
                val reason: SyncDiscardReason? = product.syncDiscardReason
                if (reason != null) {
                    binding.reasonTv.visibility = View.VISIBLE
                    binding.reasonTv.text = reason.detail
                } else {
                    binding.reasonTv.visibility = View.GONE
                }

                //处理商品图片
                loadPhoto(binding.discardIv, product.discardPhoto)
                // Tapping the photo opens the preview with this row's position.
                binding.discardIv.setOnClickListener {
                    this@DiscardProductTraceCodeActivity.previewPhoto(product, position)
                }

            }

            private fun loadPhoto(imageView: ImageView, photoPath: String) {
                val options = BitmapFactory.Options()
                // inSampleSize 4 decodes at a quarter of the width and height, e.g. 4000×3000
                // becomes 1000×750, enough for a thumbnail. An empty path shows the add-photo icon
                // instead.
                options.inSampleSize = 4
                if (!TextUtils.isEmpty(photoPath)) {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(photoPath, options))
                } else {
                    imageView.setImageResource(R.drawable.ic_add_photo)
                }
            }
        }
    }

    /**
     * Request code used by pickPhoto and matched in onActivityResult.
     */
    private val REQUEST_DISCARD_PHOTO_PICKER = 79

    /**
     * One photo at most, with camera and GIFs allowed. The current photo and id are preselected so
     * the picker opens with the existing choice.
     */
    private fun pickPhoto(item: Product) {
        val intent = Intent(this, PhotoPickerActivity::class.java)
        intent.putExtra("column", 4)
        intent.putExtra("MAX_COUNT", 1)
        intent.putExtra("SHOW_CAMERA", true)
        intent.putExtra("SHOW_GIF", true)
        intent.putExtra("SELECTED_PHOTOS", toPhotoList(item.discardPhoto))
        intent.putExtra("SELECTED_PHOTO_IDS", toPhotoIdList(item.discardPhotoId))
        startActivityForResult(intent, REQUEST_DISCARD_PHOTO_PICKER)
    }

    /**
     * Wraps the single stored photo in a list, or returns an empty list when there is none.
     */
    private fun toPhotoList(discardPhoto: String): java.util.ArrayList<String> {
        //处理商品图片
        return if (TextUtils.isEmpty(discardPhoto)) {
            java.util.ArrayList<String>()
        } else {
            //商品凭证只显示一张，基于已有图片清单进行凭证选择
            java.util.ArrayList<String>(listOf(discardPhoto))
        }
    }

    /**
     * Same as toPhotoList, for the photo id; null gives an empty list.
     */
    private fun toPhotoIdList(discardPhotoId: Int?): java.util.ArrayList<Int> {
        return if (discardPhotoId == null) {
            java.util.ArrayList<Int>()
        } else {
            //商品凭证只显示一张，基于已有图片清单进行凭证选择
            java.util.ArrayList<Int>(listOf(discardPhotoId))
        }
    }

    /**
     * Sends the one photo and the row position. The preview can then return EXTRA_POSITION under
     * result 325, which leads to pickPhoto.
     */
    private fun previewPhoto(discardProduct: Product, position: Int) {
        //处理商品图片
        val photos = java.util.ArrayList<String>(2)
        photos.add(discardProduct.discardPhoto)
        val intent = Intent(this, DiscardPhotoPreviewActivity::class.java)
        intent.putExtra("SELECTED_PHOTOS", photos)
        intent.putExtra("EXTRA_POSITION", position)
        intent.putExtra("EXTRA_SELECT", 0)
        ActivityNavigator.startPhotoPreview(this, intent)
    }

    private fun watermarkPhoto(path: String): String {
        // Watermark text is "account-cashier name-current time", drawn at size 24 in the accent
        // color at offset 0,0.
        val logo = UserSession.ticketStore.account +
                "-" + UserSession.cashierData.loginCashier.name +
                "-" + DateUtil2.getDateTimeStr()
        val photo = BitmapUtil.loadBitmap(path)
        val photoWaterMask = BitmapUtil.drawWatermark(photo, logo, 24, resources.getColor(R.color.colorAccent), 0f, 0f)
        //保存临时图片文件
        val photoName = ProgressUtil.createFileName()
        val savePath = ProgressUtil.getFileDir() + File.separator + photoName
        val result = BitmapUtil.saveBitmap(photoWaterMask, savePath)
        // If saving fails, the original path is returned, so the upload still proceeds with the
        // unmarked photo.
        return if (result) savePath else path
    }
}
