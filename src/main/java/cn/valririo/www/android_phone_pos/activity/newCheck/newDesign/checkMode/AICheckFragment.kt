/*
 * Runs a camera-driven stocktaking screen. Preview frames can go to ML Kit barcode scanning on a
 * background executor, and detect frames trigger AI recognition of the preview bitmap through
 * OnlineAiEngine in fresh or food-bake mode. Recognition output becomes a list of category or name
 * strings, which showRecognizedProducts turns into a database cursor of matching plan products. A
 * tapped row or a resolved barcode goes through onProductDetected, which either posts an
 * AiCheckEvent in event mode or selects the product in the host BaseCheckActivity. The volatile
 * recognizing and scanning flags stop a new recognition or scan while one is pending, and the
 * camera follows visibility, resume and pause.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.hardware.camera2.CameraDevice
import android.os.Bundle
import android.text.TextUtils
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.databinding.DataBindingUtil

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.ProductCheckCursorAdapter
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.BaseCheckActivity
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckCtgProductCursorAdapter
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.LackCtgProductCursorAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.FragmentAiCheckBinding
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.VipUserStatus
import cn.valririo.www.otto.AiCheckEvent
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.ai.AiDetectResult
import cn.valririo.www.vo.ai.AiLocation
import cn.valririo.www.vo.ai.AiProduct
import cn.valririo.www.vo.ai.AiRespondData

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.pospalai.bean.AiFreshTwoResult
import com.pospalai.bean.request.BaseAiRequest
import com.pospalai.bean.request.FoodBakeAiRequest
import com.pospalai.bean.request.FreshAiRequest
import com.pospalai.bean.response.BaseAiResponse
import com.pospalai.bean.response.FoodBakeAiResponse
import com.pospalai.bean.response.FreshAiResponse

import ai.AiConfig
import ai.AiDeviceApi
import ai.AiModelSync
import aidetect.ModelTransfer
import aiengine.AiResponseCallback
import aiengine.DetectConfig
import aiengine.ModelCallback
import aiengine.OnlineAiEngine
import aimodel.AiModel
import aimodel.ModelBase
import api.VipApi
import callback.ActionCallback
import callback.ApiCallback
import camera.CameraCallback
import camera.CameraManager
import app.config.AppConfig
import app.config.UserSession
import dao.CheckRuntime
import app.repo.ProductBatchDb
import app.repo.CheckPlanDao
import app.repo.ProductDao
import detect.AiDetector
import api.BackgroundExecutor
import log.Logger
import app.ui.ActivityNavigator
import app.settings.AppSettings
import app.settings.NetworkUtil
import app.stocktaking.StockTakingManager

import java.io.File
import java.math.BigDecimal

import cn.valririo.www.android_phone_pos.warehouseJob.R

/**
 * AI 盘点界面
 */
class AICheckFragment : BaseCheckingFragment(), View.OnClickListener {

    /**
     * Cursor of already-counted products for the current plan and participant, rebuilt by
     * refreshData and closed in onDestroyView.
     */
    private var productCursor: Cursor? = null
    private var adapter: ProductCheckCursorAdapter? = null
    /**
     * Set from onCameraOpened, together with mirror and previewSize; in this class they are only
     * stored.
     */
    private var displayOrientation: Int = 0
    private var mirror: Boolean = false
    private var previewSize: Size? = null
    /**
     * Latest fresh-mode results; saveProductImage writes a file only while this list is non-empty.
     */
    private var freshResults: List<AiFreshTwoResult>? = null
    /**
     * True after the cancel button; it stops onDetectFrame from recognizing and showDetectResults
     * from drawing until continue is pressed.
     */
    private var cancelled = false
    /**
     * Last list passed to showRecognizedProducts, compared to skip redundant redraws; it is set to
     * null on cancel, on errors and on item taps so that the next result always redraws.
     */
    private var lastBarcodes: List<String>? = null
    /**
     * Mirrors setUserVisibleHint and is forced true in event mode; it gates camera opening in
     * onResume, closing in onPause and the onDetectFrame recognition.
     */
    private var visibleToUser = false
    /**
     * Backs the detectLs adapter; it is closed before each new query and in onDestroy.
     */
    private var resultCursor: Cursor? = null
    private lateinit var binding: FragmentAiCheckBinding
    var viewCache: MutableMap<Int, View> = LinkedHashMap()
    private val productCheckDao = CheckPlanDao.getInstance()
    /**
     * Read from the fragment arguments in onCreateView; EVENT_MODE sends picked products over the
     * bus instead of selecting them.
     */
    private var mode = DEFAULT_MODE//模式

    /**
     * One-shot guard for loadRecognitionModel, set back to true when a recognition error matches
     * the engine's model error message.
     */
    private var needsModelLoad = true
    /**
     * Once true it is never reset here; while false, runRecognition repeats the VIP check instead
     * of recognizing.
     */
    private var vipAllowed = false
    /**
     * Volatile because engine callbacks clear it off the UI thread while runRecognition reads and
     * sets it on the UI thread.
     */
    @Volatile
    private var recognizing = false
    /**
     * Set on the camera frame thread and cleared from ML Kit listeners, so it is volatile as well.
     */
    @Volatile
    private var scanning = false
    /**
     * Preview bitmap of the latest recognition, reused for the detect-mode middle result, for
     * study samples and for saved images.
     */
    private var lastBitmap: Bitmap? = null
    /**
     * Rebuilt on each fresh result as "name_score、" pairs and cleared on errors.
     */
    private val resultText = StringBuilder()
    /**
     * Food-bake responses are converted to AiRespondData and routed through this callback.
     */
    private val detectCallback = DetectCallback()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The VIP check starts as soon as the view exists; runRecognition repeats it for as long
        // as vipAllowed stays false.
        if (!vipAllowed) {
            checkVipStatus()
        }
        binding.checkedLs.setOnItemClickListener { parent, view1, position, id ->
            val cursor = productCheckDao.query("id=?", arrayOf("" + id))
            if (ListUtil.isNotEmpty(cursor)) {
                // A non-empty batch_no tag on the row view sends the user to the batch screen for
                // that product and batch; without the tag the product is selected directly.
                val batchNo = view1.getTag(R.id.batch_no) as? String
                if (null != batchNo && batchNo.isNotEmpty()) {
                    val product = cursor[0].convertToProduct()
                    val productBatchList = ProductBatchDb.getInstance().query("productUid=? AND batchNo=?", arrayOf(product.sdkProduct.uid.toString(), batchNo))
                    // Only the first batch record matching productUid and batchNo is opened; no
                    // match shows an error toast.
                    if (productBatchList.isNotEmpty()) {
                        ActivityNavigator.openProductBatch(activity, product, -1, productBatchList[0], (activity as BaseCheckActivity).checkMode)
                    } else {
                        showToast(getString(R.string.product_batch_error))
                    }
                } else {
                    (activity as BaseCheckActivity).selectProduct(cursor[0].sdkProduct, true)
                }
            }
        }

        // checkMode 1 uses the patch cursor and any other mode uses the check cursor, both
        // filtered by plan uid and participant uid; refreshData repeats the same choice.
        if ((activity as BaseCheckActivity).checkMode == 1) {
            productCursor = productCheckDao.queryPatchCursor("pc.planUid=? AND pc.participantUid=?", arrayOf(StockTakingManager.currentPlan.uid.toString(), StockTakingManager.getCurrentParticipantUid().toString()))
        } else {
            productCursor = productCheckDao.queryCheckCursor("pc.planUid=? AND pc.participantUid=?", arrayOf(StockTakingManager.currentPlan.uid.toString(), StockTakingManager.getCurrentParticipantUid().toString()))
        }
        adapter = ProductCheckCursorAdapter(activity, productCursor, false)
        adapter!!.setDisplayMode((activity as BaseCheckActivity).checkMode)
        binding.checkedLs.adapter = adapter

    }

    /**
     * This can run before onCreateView, so the flag is stored first and the binding guard keeps
     * the camera and list untouched until views exist.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Logger.debug("AiCheckFragment setUserVisibleHint:$isVisibleToUser")
        visibleToUser = isVisibleToUser
        if (!::binding.isInitialized) {
            return
        }
        // Showing the page opens the camera and reloads the counted list; hiding it releases the
        // camera.
        if (isVisibleToUser) {
            startCamera()
            refreshData()
        } else {
            closeCamera()
            onHidden()
        }
    }

    /**
     * There are three outcomes: a local function check grants access at once, no network shows a
     * toast and leaves access denied, and otherwise the server status decides.
     */
    private fun checkVipStatus() {
        if (VipApi.hasFunctions(listOf(704, 709, 102))) {
            vipAllowed = true
            return
        }
        if (!NetworkUtil.isConnected()) {
            showToast(R.string.check_net)
            return
        }
        VipApi.queryVipStatus("102", UserSession.loginAccount.account, object : ApiCallback {
            override fun success(apiRespondData: ApiRespondData<*>) {
                Logger.debug("aicheck---->" + apiRespondData.getRaw())
                if (apiRespondData.isSuccess()) {
                    val expired = (apiRespondData.getResult() as VipUserStatus).expired
                    // Only a non-null expired value of 0 grants access; any other successful or
                    // failed result shows the upgrade prompt, and only while the page is visible.
                    if (expired != null && expired == 0) {
                        vipAllowed = true
                        return
                    }
                }
                if (visibleToUser) {
                    showToast(getString(R.string.please_upgrade_first))
                }
            }

            override fun error(apiRespondData: ApiRespondData<*>) {
                showToast(apiRespondData.getVolleyErrorMessage())
            }
        })
    }

    override fun refreshData() {
        if ((activity as BaseCheckActivity).checkMode == 1) {
            productCursor = productCheckDao.queryPatchCursor("pc.planUid=? AND pc.participantUid=?", arrayOf(StockTakingManager.currentPlan.uid.toString(), StockTakingManager.getCurrentParticipantUid().toString()))
        } else {
            productCursor = productCheckDao.queryCheckCursor("pc.planUid=? AND pc.participantUid=?", arrayOf(StockTakingManager.currentPlan.uid.toString(), StockTakingManager.getCurrentParticipantUid().toString()))
        }
        // changeCursor on a CursorAdapter also closes the previous cursor, so the old
        // productCursor is not leaked here.
        adapter?.changeCursor(productCursor)
        binding.checkedLs.setSelection(0)
    }

    /**
     * The flag is cleared before the asynchronous load, so repeated onResume calls do not start a
     * second load.
     */
    private fun loadRecognitionModel() {
        if (!needsModelLoad) {
            return
        }
        needsModelLoad = false
        // The recognition mode is set on every first call, but a model is loaded only in detect
        // mode.
        ModelTransfer.setRecognitionMode(AiConfig.recognition_mode_check_v4)
        if (AiConfig.isDetectMode()) {
            val model = AiConfig.getModel()
            OnlineAiEngine.loadModel(context!!, model, false, ModelLoadCallback(model, this))
        }
    }

    private fun initViews() {
        // Opens in the running state with no result shown.
        binding.detectResultLl.visibility = View.GONE
        binding.stoppedLl.visibility = View.GONE
        binding.runningLl.visibility = View.VISIBLE
    }

    private fun bindClickListeners() {
        binding.studyTv.setOnClickListener(this)
        binding.studyTv2.setOnClickListener(this)
        binding.cancelBtn.setOnClickListener(this)
        binding.continueBtn.setOnClickListener(this)
    }

    /**
     * Clearing lastBarcodes makes the first result after continue redraw even if it matches the
     * one shown before cancel.
     */
    private fun showCancelledView() {
        lastBarcodes = null
        binding.detectResultLl.visibility = View.GONE
        binding.stoppedLl.visibility = View.VISIBLE
        binding.runningLl.visibility = View.GONE
        cancelled = true
    }

    /**
     * The result panel is left as it is and is shown again by the next result.
     */
    private fun showContinueView() {
        binding.stoppedLl.visibility = View.GONE
        binding.runningLl.visibility = View.VISIBLE
        cancelled = false
    }

    private fun onStudyClick() {
        if (ClickUtil.isFastClick()) {
            return
        }
        // The camera is released before the study screen opens; onResume reopens it when the page
        // is visible again.
        closeCamera()
        ActivityNavigator.startAiStudy(context)
    }

    private fun dispatchPreviewFrame(nv21Yuv: ByteArray, previewSize: Size) {
        // 未开启条码识别或界面不可用时不处理
        if (!ai_check_use_barcode_scan || !isActive()) {
            return
        }
        // Frames that arrive while a scan is pending are dropped; the flag is set before the
        // handoff so the following frames are skipped.
        if (scanning) {
            return
        }
        scanning = true
        BackgroundExecutor.getInstance().execute { scanBarcodeFromFrame(nv21Yuv, previewSize) }
    }

    private fun scanBarcodeFromFrame(nv21Yuv: ByteArray, previewSize: Size) {
        // Wraps the NV21 frame with rotation 0 and uses a new all-formats scanner for each frame,
        // closed once the task completes.
        val image = InputImage.fromByteArray(nv21Yuv, previewSize.width, previewSize.height, 0, InputImage.IMAGE_FORMAT_NV21)
        val options = BarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS)
                .build()
        val scanner: BarcodeScanner = BarcodeScanning.getClient(options)
        val startTime = System.currentTimeMillis()
        val task = scanner.process(image)
            .addOnSuccessListener { barcodes: List<Barcode>? -> onBarcodesDetected(startTime, barcodes) }
            .addOnFailureListener { e: Exception -> onBarcodeScanFailed(e) }
            .addOnCompleteListener { scanner.close() }
        // This logs the pending Task object; the barcodes themselves arrive in the success
        // listener.
        Logger.debug("aicheck----->scan result = $task")
    }

    private fun onBarcodesDetected(startTime: Long, barcodes: List<Barcode>?) {
        showPreviewLog("aicheck---->条形码识别耗时：" + (System.currentTimeMillis() - startTime))
        // Only the first barcode in the list is used.
        if (barcodes != null && barcodes.size > 0) {
            val barcode: Barcode = barcodes[0]
            val bounds = barcode.boundingBox // 获取条码框的边界
            val points = barcode.cornerPoints // 获取条码框的四个角点
            var rawValue: String? = barcode.rawValue // 获取解析后的数据

            val format = barcode.format
            // The ML Kit format is mapped to the ZXing enum, and any unmapped format falls back to
            // CODE_128.
            var codeType = BarcodeFormat.CODE_128
            when (format) {
                Barcode.FORMAT_CODE_128 -> codeType = BarcodeFormat.CODE_128
                Barcode.FORMAT_CODE_39 -> codeType = BarcodeFormat.CODE_39
                Barcode.FORMAT_CODE_93 -> codeType = BarcodeFormat.CODE_93
                Barcode.FORMAT_CODABAR -> codeType = BarcodeFormat.CODABAR
                Barcode.FORMAT_DATA_MATRIX -> codeType = BarcodeFormat.DATA_MATRIX
                Barcode.FORMAT_EAN_13 -> codeType = BarcodeFormat.EAN_13
                Barcode.FORMAT_EAN_8 -> codeType = BarcodeFormat.EAN_8
                Barcode.FORMAT_ITF -> codeType = BarcodeFormat.ITF
                Barcode.FORMAT_QR_CODE -> codeType = BarcodeFormat.QR_CODE
                Barcode.FORMAT_UPC_A -> codeType = BarcodeFormat.UPC_A
                Barcode.FORMAT_UPC_E -> codeType = BarcodeFormat.UPC_E
                Barcode.FORMAT_PDF417 -> codeType = BarcodeFormat.PDF_417
                Barcode.FORMAT_AZTEC -> codeType = BarcodeFormat.AZTEC
                else -> codeType = BarcodeFormat.CODE_128
            }

            // For CODE_128 values the markers are stripped, the longer one first so its slash is
            // not left behind: "/]C1123" and "]C1123" both become "123".
            if (rawValue != null && codeType == BarcodeFormat.CODE_128) {
                rawValue = rawValue.replace("/]C1", "").replace("]C1", "")
            }
            showPreviewLog("aicheck---->条形码识别成功：$rawValue")
            // ClickUtil.isRepeat with this key and a 1500 window throttles repeated handling; the
            // product lookup runs here on the background thread and only the result is posted to
            // the UI.
            if (!TextUtils.isEmpty(rawValue) && isActive() && !ClickUtil.isRepeat("AiCheckFragmentDealScanner", 1500)) {
                // 按条码查找商品
                val product = ProductDao.getInstance().findByBarcode(rawValue, true)
                val activity = activity
                if (activity != null) {
                    activity.runOnUiThread { onBarcodeResolved(product, rawValue) }
                }
            }
        }
        // Cleared even when no barcode was found, so the next preview frame can be scanned.
        scanning = false
    }

    private fun onBarcodeResolved(product: SdkProduct?, barcode: String?) {
        // Resets ClickUtil before onProductDetected runs its own isFastClick check; passing false
        // means scanned products never produce study samples.
        ClickUtil.reset()
        if (product != null) {
            onProductDetected(false, product)
        } else {
            showToast("条码：" + barcode + "不存在")
        }
    }

    private fun onBarcodeScanFailed(e: Exception) {
        showPreviewLog("aicheck---->条形码识别失败：" + e.message)
        scanning = false
    }

    private fun showPreviewLog(msg: String) {
        Logger.debug(msg)
    }

    /**
     * Each pick is wrapped as a Product with quantity 1. In event mode it is posted on the bus;
     * otherwise a product in the plan is selected and the result panel hides after 1500 ms, while
     * any other product opens the not-in-plan screen.
     */
    private fun onProductDetected(detectFromAi: Boolean, product: SdkProduct) {
        if (ClickUtil.isFastClick()) {
            return
        }
        val finalProduct = Product(product, BigDecimal.ONE)
        if (mode == EVENT_MODE) {
            BusProvider.getInstance().post(AiCheckEvent(finalProduct))
        } else {
            if (StockTakingManager.matchesPlan(finalProduct)) {
                (activity as BaseCheckActivity?)!!.selectProduct(product, true)
                binding.detectLs.postDelayed({
                    binding.detectResultLl.visibility = View.GONE
                }, 1500)
            } else {
                ActivityNavigator.startProductNotInPlan(context, finalProduct, StockTakingManager.currentPlan!!.planType)
            }
        }
        // 生鲜识别选中商品时保存学习样本及图片
        if (detectFromAi && AiConfig.isFreshMode() && lastBitmap != null) {
            BackgroundExecutor.getInstance().execute { saveDetectResultImage(product) }
            saveProductImageTask(product)
        }
    }

    private fun saveDetectResultImage(product: SdkProduct) {
        val engine = OnlineAiEngine.getOfflineEngine()
        engine?.study(lastBitmap!!, product.barcode)
    }

    private fun saveProductImageTask(it: SdkProduct) {
        BackgroundExecutor.getInstance().execute { saveProductImage(it) }
    }

    private fun saveProductImage(sdkProduct: SdkProduct) {
        if (lastBitmap != null && ListUtil.isNotEmpty(freshResults)) {
            // For barcode "690123" the file is "690123_<datetime>.jpg", stored under
            // /images/check/<lowercased account>/<date>/.
            val fileName = sdkProduct.barcode + "_" + DateUtil2.getDateTimeStr() + ".jpg"
            val account = UserSession.loginAccount.account.toLowerCase()
            val separator = File.separator
            AiConfig.saveBitmap(fileName, "/images/check/" + account + separator + DateUtil2.getDateStr() + separator, lastBitmap, false)
        }
    }

    fun closeCamera() {
        CameraManager.close()
    }


    /**
     * Opens the camera with the target size from settings (defaults "960" by "720") and wires its
     * callbacks: preview frames go to barcode scanning, and detect frames trigger recognition only
     * while visible, active and not cancelled.
     */
    private fun startCamera() {
        AppConfig.cameraUseType = 5
        CameraManager.open(activity as BaseActivity, binding.textureView, Size(AppSettings.getCameraTargetWidth("960"), AppSettings.getCameraTargetHeight("720")), true, object : CameraCallback {
            override fun onCameraOpened(cameraDevice: CameraDevice, cameraId: String, previewSize: Size, displayOrientation: Int, isMirror: Boolean) {
                setPreviewSize(previewSize)
                setDisplayOrientation(displayOrientation)
                setMirror(isMirror)
            }

            override fun onPreviewFrame(nv21Yuv: ByteArray, previewSize: Size) {
                dispatchPreviewFrame(nv21Yuv, previewSize)
            }

            // The frame bytes are not used here; runRecognition takes its bitmap from
            // CameraManager.
            override fun onDetectFrame(nv21Yuv: ByteArray, previewSize: Size) {
                if (visibleToUser && isActive() && !cancelled) {
                    triggerRecognition()
                }
            }

            override fun onFrame(data: ByteArray, previewSize: Size) {
                //ignored
            }

            // Camera errors may arrive off the UI thread, so the toast is posted to the activity's
            // UI thread.
            override fun onError(error: String) {
                val activity = activity
                if (activity != null) {
                    activity.runOnUiThread { showCameraError(error) }
                }
            }
        })
        CameraManager.startPreview()
    }

    private fun showCameraError(error: String) {
        showToast(error)
    }

    /**
     * Hops to the UI thread because runRecognition touches views and reads camera state there.
     */
    fun triggerRecognition() {
        activity!!.runOnUiThread { runRecognition() }
    }

    /**
     * Gates on VIP access, then on a pending recognition, then captures the preview bitmap and
     * sends a fresh or food-bake request; an unsupported mode clears the flag at once.
     */
    private fun runRecognition() {
        if (!vipAllowed) {
            checkVipStatus()
            return
        }
        if (recognizing) {
            Logger.debug("aicheck---->识别中")
            return
        }
        recognizing = true
        val bitmap = CameraManager.getPreviewBitmap()
        if (bitmap != null) {
            lastBitmap = bitmap
            if (AiConfig.isFreshMode()) {
                val request = FreshAiRequest()
                request.bitmap = bitmap
                request.showCount = AppConfig.aiShowCount
                OnlineAiEngine.recognize(request, FreshRecognitionCallback(this))
            } else if (AiConfig.isFoodBakeMode()) {
                val request: BaseAiRequest = FoodBakeAiRequest(AppConfig.foodBakeConfig)
                request.bitmap = bitmap
                OnlineAiEngine.recognize(request, FoodBakeRecognitionCallback(this))
            } else {
                showToast("未兼容的识别模式")
                recognizing = false
            }
        } else {
            recognizing = false
            startCamera()
        }
    }

    private fun onHidden() {
    }

    /**
     * Holds the fragment explicitly; on success it clears recognizing only after the results are
     * drawn, or at once when the fragment is no longer active.
     */
    class FreshRecognitionCallback(private val fragment: AICheckFragment) : AiResponseCallback {
        override fun onSuccess(baseAiResponse: BaseAiResponse) {
            Logger.debug("pospalai---->recognize success")
            if (fragment.isActive()) {
                fragment.activity!!.runOnUiThread(Runnable { showFreshResults(baseAiResponse) })
            } else {
                fragment.recognizing = false
            }
        }

        override fun error(s: String?) {
            if (fragment.isActive()) {
                val activity = fragment.activity
                if (activity != null) {
                    activity.runOnUiThread { showRecognitionError(s) }
                }
            }
            // Cleared whether or not the error could be shown, so recognition can resume.
            fragment.recognizing = false
        }

        /**
         * For results ("A", 0.9) and ("B", 0.5), resultText becomes "A_0.9、B_0.5、" and the list is
         * [A, B]. Blank names are skipped, and the names are passed on as the barcode list.
         */
        private fun showFreshResults(baseAiResponse: BaseAiResponse) {
            val response = baseAiResponse as FreshAiResponse
            fragment.setFreshResults(response.results)
            fragment.resultText.setLength(0)
            val list: MutableList<String> = ArrayList()
            val results = fragment.getFreshResults()
            if (results != null) {
                for (result in results) {
                    if (!TextUtils.isEmpty(result.name)) {
                        fragment.resultText.append(result.name + "_" + result.score + "、")
                        list.add(result.name!!)
                    }
                }
            }
            fragment.binding.detectResultLl.visibility = View.VISIBLE
            fragment.showRecognizedProducts(list)
            fragment.recognizing = false
        }

        private fun showRecognitionError(s: String?) {
            // Clears the cached lists so the next success redraws, and reloads the model when the
            // message equals the engine's model error message.
            fragment.setLastBarcodes(null)
            fragment.setFreshResults(null)
            fragment.resultText.setLength(0)
            fragment.showToast(s)
            fragment.binding.detectResultLl.visibility = View.VISIBLE
            if (s != null && OnlineAiEngine.getModelErrorMessage() == s) {
                fragment.needsModelLoad = true
                fragment.loadRecognitionModel()
            }
        }
    }

    /**
     * Converts food-bake boxes into AiDetectResult and leaves display and flag clearing to
     * detectCallback.
     */
    class FoodBakeRecognitionCallback(private val fragment: AICheckFragment) : AiResponseCallback {
        override fun onSuccess(baseAiResponse: BaseAiResponse) {
            if (!fragment.isActive()) {
                fragment.recognizing = false
                return
            }
            Logger.debug("pospalai---->recognize success")
            val response = baseAiResponse as FoodBakeAiResponse
            val recBoxes = response.recBoxes
            var detectResults: ArrayList<AiDetectResult>? = null
            // With no boxes, detectResults stays null and is passed on as a null list.
            if (ListUtil.isNotEmpty(recBoxes)) {
                detectResults = ArrayList(recBoxes.size)
                for (i in recBoxes.indices) {
                    val b = recBoxes[i]
                    val aiProducts: MutableList<AiProduct> = ArrayList(DetectConfig.getMaxCount())
                    for (c in b.categories.indices) {
                        val aiProduct = AiProduct()
                        aiProduct.originalCategory = b.categories[c]
                        aiProduct.category = b.categories[c]
                        // Scores are scaled to percent, so a score of 0.87 becomes confidence 87.
                        aiProduct.confidence = b.scores[c] * 100
                        Logger.debug("aicheck---->aiProduct = $aiProduct")
                        aiProducts.add(aiProduct)
                    }
                    // Boxes are corner pairs: [10, 20, 110, 70] becomes AiLocation(10, 20, 100,
                    // 50), that is x, y, width and height.
                    detectResults.add(AiDetectResult(AiLocation(b.box[0], b.box[1], b.box[2] - b.box[0], b.box[3] - b.box[1]), aiProducts))
                }
            }
            fragment.detectCallback.success(AiRespondData(detectResults))
        }

        override fun error(s: String?) {
            fragment.detectCallback.error(s!!)
        }
    }

    fun getFreshResults(): List<AiFreshTwoResult>? {
        return freshResults
    }

    fun setFreshResults(list: List<AiFreshTwoResult>?) {
        freshResults = list
    }

    /**
     * onCreated passes the new model to ModelTransfer.updateModel. On success, a model source with
     * no studied products is synced and one that has studied products refreshes CheckRuntime;
     * errors show a dialog and stop further reloads.
     */
    class ModelLoadCallback(private val modelSource: AiModel?, private val fragment: AICheckFragment) : ModelCallback {
        override fun onCreated(moodel: ModelBase) {
            ModelTransfer.updateModel(fragment.activity as BaseActivity, moodel, ModelActionCallback(fragment))
        }

        override fun success() {
            if (modelSource != null) {
                val studyManager = OnlineAiEngine.getStudyManager()
                if (ListUtil.isEmpty(studyManager?.getStudiedProducts())) {
                    AiModelSync.sync(modelSource)
                } else {
                    CheckRuntime.getInstance().refresh()
                }
            }
        }

        override fun error(s: String?) {
            fragment.activity!!.runOnUiThread(Runnable {
                val warningDialogFragment = WarningDialogFragment.newInstance(s)
                warningDialogFragment.show(fragment.activity as BaseActivity)
                fragment.needsModelLoad = false
            })
        }
    }

    /**
     * Runs only while the fragment is active. Both paths dismiss the loading indicator on the UI
     * thread: an error shows the message and turns off reloads, and success syncs the model when
     * nothing is studied or otherwise shows a success dialog.
     */
    class ModelActionCallback(private val fragment: AICheckFragment) : ActionCallback {
        override fun error(msg: String) {
            if (fragment.isActive()) {
                fragment.activity!!.runOnUiThread {
                    (fragment.activity as BaseActivity).dismissLoading()
                    val warningDialogFragment = WarningDialogFragment.newInstance(msg)
                    warningDialogFragment.show(fragment.activity as BaseActivity)
                    fragment.needsModelLoad = false
                }
            }
        }

        override fun success() {
            if (fragment.isActive()) {
                fragment.activity!!.runOnUiThread {
                    (fragment.activity as BaseActivity).dismissLoading()
                    val studyManager = OnlineAiEngine.getStudyManager()!!
                    if (ListUtil.isEmpty(studyManager.getStudiedProducts())) {
                        AiModelSync.sync(AiConfig.getModel())
                    } else {
                        val warningDialogFragment = WarningDialogFragment.newInstance("操作成功")
                        warningDialogFragment.show(fragment.activity as BaseActivity)
                    }
                }
            }
        }
    }

    /**
     * Inner class, so it reads fragment state directly; recognizing is cleared on the calling
     * thread right after the UI work is posted.
     */
    inner class DetectCallback : AiDetector.Callback {
        override fun error(s: String) {
            if (isActive()) {
                activity!!.runOnUiThread { showErrorToast(s) }
            }
            recognizing = false
        }

        override fun success(aiRespondData: AiRespondData) {
            if (isActive()) {
                activity!!.runOnUiThread { showDetectResults(aiRespondData) }
            }
            recognizing = false
        }

        private fun showErrorToast(s: String) {
            showToast(s)
        }

        /**
         * Draws only when not cancelled and the preview is on screen. Empty results prompt a
         * rearrange and show the empty view.
         */
        private fun showDetectResults(aiRespondData: AiRespondData) {
            if (!cancelled && binding.textureView.isShown) {
                binding.detectResultLl.visibility = View.VISIBLE
                if (ListUtil.isEmpty(aiRespondData.aiResults)) {
                    showToast(activity!!.getString(R.string.please_rearrange))
                    recognizing = false
                    binding.detectLs.adapter = null
                    setLastBarcodes(null)
                    binding.detectLs.visibility = View.GONE
                    binding.emptyLl.visibility = View.VISIBLE
                    return
                }

                val barcodes = ArrayList<String>()
                // Only detect mode produces barcodes, from the middle result of the latest bitmap;
                // in other modes the empty list makes showRecognizedProducts show the empty view.
                if (AiConfig.isDetectMode()) {
                    val res = ModelTransfer.getMiddleResult(aiRespondData.aiResults, lastBitmap!!)
                    if (res != null && ListUtil.isNotEmpty(res.aiProducts)) {
                        for (product in res.aiProducts) {
                            barcodes.add(product.category)
                        }
                    }
                }
                showRecognizedProducts(barcodes)
                recognizing = false
                return
            }
            recognizing = false
        }
    }

    fun setLastBarcodes(lastBarcodes: List<String>?) {
        this.lastBarcodes = lastBarcodes
    }

    fun setDisplayOrientation(i: Int) {
        displayOrientation = i
    }

    fun setMirror(mirror: Boolean) {
        this.mirror = mirror
    }

    fun setPreviewSize(previewSize: Size?) {
        this.previewSize = previewSize
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The productCursor adapter is not closed separately; only the cursor and the view cache
        // are released here.
        productCursor?.close()
        clearViewCache()
    }

    override fun onPause() {
        // Mirrors onResume: the camera is closed only when it would have been opened for a
        // visible, bound page.
        if (visibleToUser && ::binding.isInitialized) {
            closeCamera()
        }
        super.onPause()
    }

    override fun onResume() {
        if (visibleToUser) {
            if (::binding.isInitialized) {
                // firstResume lives in the companion, so AiDeviceApi.init runs once per process
                // across all instances.
                if (firstResume) {
                    firstResume = false
                    AiDeviceApi.init()
                }
                loadRecognitionModel()
                startCamera()
            }
        }
        super.onResume()
    }

    /**
     * Returns true only when both lists are non-empty, of equal size and equal element by element
     * in order; [a, b] against [b, a] gives false, and a null or empty list on either side gives
     * false, so empty results always redraw.
     */
    private fun isSameBarcodeList(old: List<String>?, new: List<String>?): Boolean {
        if (ListUtil.isNotEmpty(old) && ListUtil.isNotEmpty(new)) {
            if (old!!.size == new!!.size) {
                for (i in old.indices) {
                    if (old[i] != new[i]) {
                        return false
                    }
                }
            } else {
                return false
            }
            return true
        }
        return false
    }

    private fun closeResultCursor() {
        if (null != resultCursor) {
            if (!resultCursor!!.isClosed) {
                resultCursor!!.close()
                resultCursor = null
            }
        }
    }

    /**
     * Skips identical lists, otherwise closes the old cursor and queries plan products matching
     * the barcodes. The adapter follows checkMode, and the empty view shows when the cursor has no
     * rows.
     */
    private fun showRecognizedProducts(barcodes: List<String>?) {
        if (isSameBarcodeList(lastBarcodes, barcodes)) {
            Logger.debug("aicheck---->两次识别结果一致不刷新页面")
            return
        }
        lastBarcodes = barcodes
        closeResultCursor()
        if (ListUtil.isNotEmpty(barcodes)) {
            // Unchecked products are included when checkMode is 1 or the plan type is 4.
            val showWithoutCheck = (activity as BaseCheckActivity?)!!.checkMode == 1 || StockTakingManager.currentPlan!!.planType == 4
            resultCursor = ProductDao.getInstance().queryCheckCtgCursor(StockTakingManager.currentPlan!!.uid, StockTakingManager.getCurrentParticipantUid(), showWithoutCheck, barcodes!!, checkingFlag)
            when ((activity as BaseCheckActivity?)!!.checkMode) {
                1 -> binding.detectLs.adapter = LackCtgProductCursorAdapter(activity, resultCursor, false)
                else -> binding.detectLs.adapter = CheckCtgProductCursorAdapter(activity, resultCursor, false)

            }
            // Row ids are looked up as product uids; clearing lastBarcodes first makes the next
            // recognition redraw the list.
            binding.detectLs.onItemClickListener = AdapterView.OnItemClickListener { parent, v, position, id ->
                setLastBarcodes(null)
                val product = ProductDao.getInstance().findProductByUid(id)
                if (product != null) {
                    onProductDetected(true, product)
                } else {
                    showToast("商品不存在，请检查是否被删除或禁用")
                }
            }
            if (null != resultCursor && resultCursor!!.getCount() > 0) {
                binding.detectLs.visibility = View.VISIBLE
                binding.emptyLl.visibility = View.GONE
            } else {
                binding.detectLs.visibility = View.GONE
                binding.emptyLl.visibility = View.VISIBLE
            }
        } else {
            binding.detectLs.adapter = null
            binding.detectLs.visibility = View.GONE
            binding.emptyLl.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // Releases the camera and the result cursor in case the view path did not.
        closeCamera()
        closeResultCursor()
        super.onDestroy()
    }

    companion object {
        /**
         * DEFAULT_MODE selects products in the activity and EVENT_MODE posts them on the bus;
         * newInstance stores the choice under ARGS_FROM_KEY.
         */
        val DEFAULT_MODE = 0//默认模式
        val ARGS_FROM_KEY = "args_from"

        fun newInstance(mode: Int): AICheckFragment {
            val fragment = AICheckFragment()
            val args = Bundle()
            args.putInt(ARGS_FROM_KEY, mode)
            fragment.arguments = args
            return fragment
        }

        val EVENT_MODE = 1 //事件模式,识别结果以事件发送

        private var firstResume = true

        /**
         * Read once from AppSettings when the companion loads; the setter changes it for every
         * instance.
         */
        private var ai_check_use_barcode_scan: Boolean = AppSettings.getAiCheckUseBarcodeScan()
        fun setTai_check_use_barcode_scan(aI_check_use_barcode_scan: Boolean) {
            this.ai_check_use_barcode_scan = aI_check_use_barcode_scan
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel_btn -> showCancelledView()
            R.id.continue_btn -> showContinueView()
            R.id.study_tv, R.id.study_tv2 -> {
                onStudyClick()
            }
        }
    }

    /**
     * Inflates the binding first, because every other method relies on it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate<FragmentAiCheckBinding?>(inflater, R.layout.fragment_ai_check, container, false)!!

        mode = this.requireArguments().getInt(ARGS_FROM_KEY, DEFAULT_MODE)
        // Event mode marks the page visible without a visibility hint and hides the counted list,
        // so onResume opens the camera and detect frames recognize.
        if (mode == EVENT_MODE) {
            visibleToUser = true
            binding.checkedLs.visibility = View.GONE
        }

        initViews()
        bindClickListeners()

        return binding.root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Called from onDestroyView.
     */
    fun clearViewCache() {
        viewCache.clear()
    }


}
