/*
 * Runs an AI-assisted stock count: it shows a camera preview, takes a photo, sends it to the
 * recognition engine, draws the recognized items and lets the user adjust the quantities before
 * returning the products to the caller. The intent picks single mode, which counts one given
 * product, or multi mode, which builds the product list from the recognized classes. The products
 * list, capturedBitmap and paintByClass are shared by the click handlers, the recognition callback
 * and the list adapter. onFirstWindowFocus must run first to size the preview, open the camera and
 * initialize the engine. After that, the shoot button leads through takePhoto, recognizeRegion and
 * applyResponse to updateTotal, and the OK button validates the products and returns them.
 */
package cn.valririo.www.android_phone_pos.ai.count

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.hardware.camera2.CameraDevice
import android.os.Bundle
import android.text.InputType
import android.util.Size
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.SeekBar

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityCountMainBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkProduct

import com.pospalai.bean.request.CountAiRequest
import com.pospalai.bean.response.BaseAiResponse
import com.pospalai.bean.response.CountAiResponse

import app.settings.AppSettings
import app.config.UserSession
import app.repo.ProductDao
import app.ui.ActivityNavigator
import pay.PayLauncher
import aidetect.ModelTransfer
import aiengine.AiEngineRegistry
import aiengine.AiResponseCallback
import aiengine.ModelCallback
import aimodel.CountModel
import aimodel.ModelBase
import ai.AiConfig
import ai.AiDeviceApi
import callback.PayCallback
import camera.CameraCallback
import camera.CameraManager
import log.Logger as LogHelper

import java.io.File
import java.math.BigDecimal
import java.util.Locale

/**
 * AI盘点
 */
class CountMainActivity : BaseActivity() {
    companion object {
        /**
         * Intent extra key for the count mode. Callers read it through getTypeKey when they build
         * the launching intent.
         */
        private val countTypeKey = "countType"

        fun getTypeKey() = countTypeKey

        /**
         * Lives in the companion, so it stays false for later instances in the same process and
         * AiDeviceApi.init runs only on the first focus.
         */
        private var firstRun = true
    }

    lateinit var binding: ActivityCountMainBinding

    /**
     * Defaults to single mode. onCreate replaces it with the intent value.
     */
    private var countMode = CountModel.singleCountType()

    var isTorchOn = false

    /**
     * Starts as the camera capture and is then replaced by the bitmap rendered from photoIv. The
     * same bitmap is sent for recognition and saved to disk.
     */
    var capturedBitmap: Bitmap? = null

    /**
     * In single mode this holds exactly the one product from the intent, and the minus, plus,
     * reset and applyResponse code all index element 0. In multi mode the list is rebuilt from
     * every recognition response.
     */
    val products = ArrayList<Product>(3)

    /**
     * Keys are recognized class names, which are also used as barcodes. Entries are never removed,
     * so a class keeps its color across shots. The map is shared with the result view and the
     * adapter.
     */
    val paintByClass = HashMap<String, Paint>(3)  // 标注每个类别的画笔
    /**
     * A new class takes the entry at index paintByClass.size, so the first seven classes each get
     * their own color.
     */
    private val colorPalette = arrayOf("#188ABD", "#21C64C", "#F1383E", "#FEC421", "#A54FAD", "#FF00A8", "#69BF7C")  // 预定义颜色

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_count_main)
        intent.run {
            // A missing extra falls back to single mode.
            countMode = getIntExtra(countTypeKey, CountModel.singleCountType())
            if (countMode == CountModel.singleCountType()) {
                // Single mode needs a Product under "product". If it is missing, the cast of null
                // to a non-null type throws.
                val product = getSerializableExtra("product") as Product
                products.add(product)
                binding.productRecyclerView.visibility = View.GONE
            } else if (countMode == CountModel.multiCountType()) {
                // INVISIBLE keeps the list's layout space, unlike GONE. resetCount and
                // applyResponse toggle it later.
                binding.productRecyclerView.visibility = View.INVISIBLE
                binding.minusBtn.visibility = View.GONE
                binding.plusBtn.visibility = View.GONE
            }
        }

        binding.productRecyclerView.addItemDecoration(CountProductAdapter.Decoration())

        binding.shootBtn.setOnClickListener {
            takePhoto()
        }

        binding.minusBtn.setOnClickListener {
            // The quantity is floored at zero: 1 becomes 0, and 0 stays 0.
            var qty = products.get(0).qty
            if (qty.compareTo(BigDecimal.ZERO) > 0) {
                qty = qty.subtract(BigDecimal.ONE)
            }
            products.get(0).qty = qty
            updateTotal()
        }

        binding.plusBtn.setOnClickListener {
            val qty = products.get(0).qty.add(BigDecimal.ONE)
            products.get(0).qty = qty
            updateTotal()
        }

        // With no input type, the quantity field opens no keyboard. It changes only through the
        // buttons, the adapter or recognition.
        binding.qtyEt.inputType = InputType.TYPE_NULL


        binding.resetBtn.setOnClickListener {
            resetCount()
        }

        binding.okBtn.setOnClickListener {
            //判断数量是否没有低于0
            var totalQty = BigDecimal.ZERO
            // The sum rejects a result whose quantities are all zero before any product is
            // checked.
            for (sdkProduct in products) {
                totalQty = totalQty.add(sdkProduct.qty)
            }
            if (totalQty.compareTo(BigDecimal.ZERO) <= 0) {
                showToast(getString(R.string.count_have_to_more_than_zero))
                return@setOnClickListener
            }

            val zeroList = mutableListOf<Product>()
            for (sdkProduct in products) {
                // toInt truncates, so a quantity of 0.5 reads as 0 and that line is dropped as
                // zero.
                if (sdkProduct.qty == null || sdkProduct.qty.toInt() < 0) {
                    showToast(getString(R.string.count_have_to_more_than_zero))
                    return@setOnClickListener
                }
                if (sdkProduct.qty.toInt() == 0) {
                    zeroList.add(sdkProduct)
                }
                // A uid of -1 marks a placeholder built in applyResponse for a barcode that was
                // not found locally. It is looked up again, and if it is still missing the user is
                // offered to add it and no result is returned.
                if (sdkProduct.sdkProduct.uid == -1L) {
                    val p: SdkProduct? = ProductDao.getInstance().queryByBarcode(sdkProduct.sdkProduct.barcode)
                    if (p != null) {
                        sdkProduct.sdkProduct = p
                    } else {
                        val barcode = sdkProduct.sdkProduct.barcode
                        showAddProductDialog(barcode)
                        return@setOnClickListener
                    }
                }
            }

            // Zero lines are removed only after every product has passed, so the result holds only
            // positive counts.
            if (ListUtil.isNotEmpty(zeroList)) {
                products.removeAll(zeroList)
            }

            val data = Intent()
            // The ArrayList itself is passed as a Serializable extra.
            data.putExtra("product", products)
            setResult(Activity.RESULT_OK, data)
            finish()
        }

        binding.resultView.setActionUpListener(object : PayLauncher.ActionUpListener {
            override fun onActionUp(layoutParams: ViewGroup.LayoutParams) {
                if (ClickUtil.isFastClickByTag("onActionUp")) {
                    return
                }
                runOnUiThread {
                    // The box is built from the view's margins and size. For example, left 100,
                    // top 50, width 200 and height 80 give [100, 50, 300, 130].
                    val params = layoutParams as RelativeLayout.LayoutParams
                    val xmin = params.leftMargin
                    val ymin = params.topMargin
                    val xmax = params.leftMargin + params.width
                    val ymax = params.topMargin + params.height
                    LogHelper.debug("dev----->xmin = $xmin,ymin = $ymin,xmax = $xmax,ymax = $ymax")
                    // true marks a drawn-region recognition, which skips saving the image.
                    recognizeRegion(true, intArrayOf(xmin, ymin, xmax, ymax))
                }
            }

        })

        binding.flashBtn.setOnClickListener {
            if (ClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The torch state is tracked only in this flag. The flag flips first and is then
            // pushed to the camera.
            isTorchOn = !isTorchOn
            CameraManager.setTorch(isTorchOn)

        }

        binding.dotSizeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding.resultView.setDotSize(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
    }

    /**
     * Builds a request from the current mode, capturedBitmap and the region. takePhoto passes all
     * -1 when no region has been drawn. The response feeds applyResponse and then the result view.
     */
    private fun recognizeRegion(selectPx: Boolean, px: IntArray) {
        showLoading(R.string.recognizing)

        val aiRequest = CountAiRequest(countMode)
        aiRequest.setBitmap(capturedBitmap)
        aiRequest.setRecRegion(px)
        AiEngineRegistry.recognize(aiRequest, object : AiResponseCallback {
            override fun onResult(response: BaseAiResponse) {
                // Posting to resultView moves the result handling onto the UI thread.
                binding.resultView.post {
                    dismissLoading()
                    val countAiResponse = response as CountAiResponse
                    // Setting the progress fires the seek bar listener when the value changes,
                    // which resets the dot size.
                    binding.dotSizeSeekBar.progress = 50
                    binding.resultView.setEditable(false)
                    // applyResponse runs before showResult, so paints for any new classes already
                    // exist in paintByClass.
                    applyResponse(countAiResponse)
                    binding.resultView.showResult(countAiResponse, paintByClass)
                    // Only full-photo shots are saved. The name joins the product barcodes with
                    // "_" and then the time, so barcodes A and B give "A_B_<datetime>.jpg". The
                    // folder is split by the lowercase account and the date.
                    if (!selectPx) {
                        var product = ""
                        for (p in products) {
                            product += "${p.sdkProduct.barcode}_"
                        }
                        val fileName = "${product}${DateUtil2.getDateTimeStr()}.jpg"
                        AiConfig.saveImage(fileName, "/images/count/${UserSession.ticketStore.account.lowercase(Locale.getDefault())}${File.separator}${DateUtil2.getDateStr()}${File.separator}", capturedBitmap, false)
                    }
                }

            }

            override fun error(msg: String?) {
                runOnUiThread {
                    dismissLoading()
                    showToast(msg)
                }
            }

        })
    }

    /**
     * Single mode keeps its product and zeroes the quantity, while multi mode drops every product.
     * Both modes return the screen to the shoot-tip state.
     */
    private fun resetCount() {
        if (countMode == CountModel.singleCountType()) {
            products.get(0).qty = BigDecimal.ZERO
        } else if (countMode == CountModel.multiCountType()) {
            products.clear()
        }
        binding.resultView.setEditable(true)
        binding.resultView.visibility = View.INVISIBLE
        binding.dotSizeLayout.visibility = View.INVISIBLE
        binding.shootTipLayout.visibility = View.VISIBLE
        binding.countResultLayout.visibility = View.GONE
        binding.productRecyclerView.visibility = View.INVISIBLE

        updateTotal()
    }

    private fun takePhoto() {
        if (ClickUtil.isFastClickByTag("shoot")) {
            return
        }
        CameraManager.takePicture(object : CameraManager.PhotoCallback {
            override fun onCaptured(bitmap: Bitmap?) {
                // The result is ignored if the activity is no longer active when the capture
                // arrives.
                if (active) {
                    runOnUiThread {
                        capturedBitmap = bitmap
                        if (capturedBitmap != null) {
                            binding.photoIv.setImageBitmap(capturedBitmap!!)
                            // The bitmap sent for recognition becomes what photoIv displays, not
                            // the raw capture.
                            capturedBitmap = ModelTransfer.getViewBitmap(binding.photoIv)
                            val drawable = BitmapDrawable(resources, capturedBitmap)
                            binding.resultView.background = drawable
                            binding.resultView.visibility = View.VISIBLE
                            binding.dotSizeLayout.visibility = View.VISIBLE
                            recognizeRegion(false, intArrayOf(-1, -1, -1, -1))
                        } else {
                            binding.resultView.visibility = View.GONE
                            binding.dotSizeLayout.visibility = View.GONE
                            showToast("拍摄失败，请检查摄像头")
                        }
                    }
                }
            }

        })

    }

    /**
     * 添加新商品
     *
     * @param barcode
     */
    private fun showAddProductDialog(barcode: String) {
        val dialogFragment = WarningDialogFragment.newInstance(getString(R.string.count_add_product, barcode))
        dialogFragment.setDialogCallback(object : BaseDialogFragment.DialogCallback {
            override fun onCancel() {

            }

            override fun onDismiss() {

            }

            override fun onConfirm(data: Intent?) {
                ActivityNavigator.startAddProduct(this@CountMainActivity, barcode)
            }
        })
        dialogFragment.show(this)
    }

    /**
     * Sums every product quantity. Single mode shows the decimal, such as "3", and multi mode
     * shows the count_num string with the sum truncated to an int.
     */
    private fun updateTotal() {
        var qty = BigDecimal.ZERO
        for (sdkProduct in products) {
            qty = qty.add(sdkProduct.qty)
        }
        if (countMode == CountModel.singleCountType()) {
            binding.qtyEt.setText(qty.toString())
        } else if (countMode == CountModel.multiCountType()) {
            binding.qtyEt.setText(getString(R.string.count_num, qty.toInt()))
        }
    }

    /**
     * Synchronized on the activity instance, so two responses cannot rebuild products at the same
     * time.
     */
    @Synchronized
    private fun applyResponse(response: CountAiResponse) {
        binding.shootTipLayout.visibility = View.GONE
        binding.countResultLayout.visibility = View.VISIBLE
        if (response.countType == CountModel.singleCountType()) {
            // In single mode the count is the number of rcmList entries, so 12 entries give a
            // quantity of 12.
            products.get(0).qty = response.rcmList.size.toBigDecimal()
        } else if (response.countType == CountModel.multiCountType()) {
            // Multi mode rebuilds the list from scratch for every response.
            products.clear()
            if (ListUtil.isNotEmpty(response.recClsList)) {
                val classNames = response.recClsList.toSet()
                val qtyByClass = HashMap<String, BigDecimal>(classNames.size)
                for (className in classNames) {
                    if (!paintByClass.containsKey(className)) {
                        val paint = Paint()
                        // 预定义颜色用完后统一使用第一种
                        val colorIndex = if (paintByClass.size >= colorPalette.size) 0 else paintByClass.size
                        paint.color = Color.parseColor(colorPalette[colorIndex])
                        paint.style = Paint.Style.FILL
                        paint.alpha = 229
                        paint.isAntiAlias = true
                        paintByClass[className] = paint
                    }
                    qtyByClass[className] = BigDecimal.ZERO
                }
                // Counts the occurrences of each class. ["a", "b", "a"] gives a=2 and b=1.
                for (className in response.recClsList) {
                    val qty = qtyByClass[className]
                    if (qty != null) {
                        qtyByClass[className] = qty.add(BigDecimal.ONE)
                    } else {
                        qtyByClass[className] = BigDecimal.ONE
                    }
                }
                // Each class name is looked up as a barcode. An unknown one becomes a placeholder
                // with uid -1, which the OK button and onActivityResult try to resolve later.
                // HashMap order sets the order of the products.
                for ((barcode, qty) in qtyByClass) {
                    var sdkProduct = ProductDao.getInstance().queryByBarcode(barcode)
                    if (sdkProduct == null) {
                        sdkProduct = SdkProduct(-1L)
                        sdkProduct.barcode = barcode
                    }
                    products.add(Product(sdkProduct, qty))
                }
            }
            if (ListUtil.isNotEmpty(products)) {
                binding.productRecyclerView.visibility = View.VISIBLE
                // Uses up to three columns: 2 products give 2 columns, and 5 give 3.
                val spanCount = if (products.size > 3) 3 else products.size
                val layoutManager: LinearLayoutManager = GridLayoutManager(this, spanCount)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                binding.productRecyclerView.layoutManager = layoutManager
                // A new adapter is attached for each response. Edits made in the adapter refresh
                // the total through updateTotal.
                binding.productRecyclerView.adapter = CountProductAdapter(this, products, paintByClass, object : CountProductAdapter.OnProductChangeListener {
                    override fun onChange(position: Int, sdkProduct: Product) {
                        updateTotal()
                    }
                })
            } else {
                binding.productRecyclerView.visibility = View.INVISIBLE
                binding.productRecyclerView.adapter?.notifyDataSetChanged()
            }
        }
        // Runs in both modes, so the quantity field matches the new products.
        updateTotal()
    }

    private fun startCamera() {
        // The preview size comes from settings, with "1600" and "1200" as defaults. Of the
        // callbacks, only onError does anything.
        CameraManager.open(this, binding.textureView, Size(AppSettings.getPreviewWidth("1600"), AppSettings.getPreviewHeight("1200")), false, object : CameraCallback {
            override fun onPreviewData(data: ByteArray, previewSize: Size) {
            }

            override fun onCameraOpened(cameraDevice: CameraDevice, cameraId: String, previewSize: Size, displayOrientation: Int, isMirror: Boolean) {

            }

            override fun onCaptureData(data: ByteArray, previewSize: Size) {

            }

            override fun onNv21Data(nv21Yuv: ByteArray, previewSize: Size) {
            }

            override fun onError(error: String) {
                runOnUiThread {
                    showToast(error)
                }
            }

        })

        // The camera is started before the preview.
        CameraManager.start()
        CameraManager.startPreview()
    }

    override fun onDestroy() {
        super.onDestroy()
        CameraManager.release()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is swallowed while loading is shown, so recognition or engine setup is not left
        // behind.
        if (keyCode == KeyEvent.KEYCODE_BACK && loading) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Placeholders with uid -1 are looked up again and replaced with any product now found,
        // then the list is refreshed.
        if (requestCode == 20) {
            for (sdkProduct in products) {
                if (sdkProduct.sdkProduct.uid == -1L) {
                    val product = ProductDao.getInstance().queryByBarcode(
                        sdkProduct
                            .sdkProduct.barcode
                    )
                    if (product != null) {
                        sdkProduct.sdkProduct = product
                    }
                }
            }

            binding.productRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun onTitleRightClick(view: View?) {
        startActivity(ActivityNavigator.intentFor(this, CountExampleActivity::class.java))
    }

    override fun onFirstWindowFocus(): Boolean {

        // The resize is posted so that it runs after layout. A 1080-pixel-wide screen gives a
        // 1440-pixel-tall preview. The camera opens 30 ms after the relayout request.
        binding.previewContainer.post {
            val point = ClickUtil.getScreenSize(this)
            // 设置宽高比 4:3
            binding.previewContainer.layoutParams.height = (point.x * 1.3333334f).toInt()
            LogHelper.debug("dev----->params.height2 = ${binding.textureView.layoutParams.height}")
            binding.previewContainer.requestLayout()
            binding.previewContainer.postDelayed({
                startCamera()
            }, 30)
        }

        // The recognition mode is set before the engine check below.
        ModelTransfer.setMode(AiConfig.recognition_mode_count)

        // 仅第一次运行时调用
        if (firstRun) {
            firstRun = false
            AiDeviceApi.init()
        }

        // 异步初始化
        if (AiEngineRegistry.getEngine() == null) {
            showLoading(R.string.initializing_please_wait)

            val aiKcServerConnect = CountModel(this@CountMainActivity)

            AiEngineRegistry.initEngine(this@CountMainActivity, aiKcServerConnect, false, object : ModelCallback {
                override fun onUpdate(modelBase: ModelBase) {
                    val countModel = modelBase as CountModel
                    val file = File(countModel.getSoPath())
                    // This is checked before updateModel runs. If a library file already existed,
                    // success asks for a restart. Otherwise it only reports success.
                    val localSoExist: Boolean = file.exists()
                    // SO更新完毕之后的回调处理
                    ModelTransfer.updateModel(activeActivity, modelBase, object : PayCallback {
                        override fun error(message: String) {
                            // Dialogs are shown only while the activity is still active.
                            if (active) {
                                runOnUiThread {
                                    dismissLoading()
                                    val dialogFragment = WarningDialogFragment.newInstance(message)
                                    dialogFragment.show(this@CountMainActivity)
                                }
                            }
                        }

                        override fun success() {
                            if (active) {
                                runOnUiThread {
                                    dismissLoading()
                                    if (localSoExist) {
                                        val dialogFragment = WarningDialogFragment.newInstanceByRes(R.string.update_complete_restart)
                                        dialogFragment.setSingleButton(true)
                                        dialogFragment.setDialogCallback(RestartCallback(this@CountMainActivity))
                                        dialogFragment.show(this@CountMainActivity)
                                    } else {
                                        val dialogFragment = WarningDialogFragment.newInstance("操作成功")
                                        dialogFragment.show(this@CountMainActivity)
                                    }
                                }
                            }
                        }
                    })
                }

                override fun success() {
                    runOnUiThread {
                        dismissLoading()
                    }
                }


                override fun error(error: String?) {
                    runOnUiThread {
                        dismissLoading()
                        val dialogFragment = WarningDialogFragment.newInstance(error)
                        dialogFragment.show(this@CountMainActivity)
                    }
                }
            })
        }

        return super.onFirstWindowFocus()
    }
}
