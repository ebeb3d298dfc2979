/*
 * Shows a product passed in through the intent, with its stored weight and live scale readings,
 * and lets the user send a stable reading to the server as the product's new weight. onCreate
 * fills the views and wires the buttons, and scale events arriving on the event bus update the
 * current and stable weight on the UI thread. The update button opens a confirm dialog whose
 * listener reads the stable weight and calls submitWeight. On success a result dialog is shown and
 * a timer closes it and the activity after 1.5 seconds; onDestroy cancels that timer.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.content.Intent
import android.os.Bundle
import app.config.CurrencyConfig
import app.repo.ProductAttributeDao
import repo.ProductImageDao
import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.android_phone_pos.AuthResultDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityWeightAcquiringBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.ScaleEvent
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.PriceUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import com.squareup.otto.Subscribe
import log.Logger
import java.math.BigDecimal
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class WeightAcquiringActivity : BaseActivity() {

    private lateinit var binding: ActivityWeightAcquiringBinding
    private lateinit var sdkProduct: SdkProduct
    /**
     * Last raw reading from the scale; a new reading is compared with it to decide stability.
     */
    private var currentWeight: BigDecimal = BigDecimal.ZERO
    /**
     * Set only when a reading repeats, so zero means no stable reading yet and the update button
     * refuses to proceed.
     */
    private var stableWeight: BigDecimal = BigDecimal.ZERO
    /**
     * Holds the pending close-after-success timer so it can be replaced or cancelled in onDestroy.
     */
    private var finishTimer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBus()
        binding = ActivityWeightAcquiringBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The caller must put a SdkProduct under the "sdkProduct" key; the cast assumes it is
        // present.
        sdkProduct = intent.getSerializableExtra("sdkProduct") as SdkProduct

        loadProductImage()
        binding.nameTv.text = sdkProduct.name
        binding.barcodeTv.text = sdkProduct.barcode
        binding.categoryTv.text = sdkProduct.sdkCategory?.name
        val unit = sdkProduct.baseUnitName
        // The "/unit" suffix is added only when the base unit name is non-null and non-empty.
        binding.priceTv.text = CurrencyConfig.symbol + NumberUtil2.format(sdkProduct.sellPrice) + if (unit != null && unit.isNotEmpty()) "/$unit" else ""

        val attrs = ProductAttributeDao.getInstance().query("productUid=?", arrayOf("${sdkProduct.uid}"))
        val weightUnit = PriceUtil.getWeightUnit()
        var originalWeight: BigDecimal? = null
        // Only the first attribute row is used; when it has no weight, the hint shows the
        // null-weight text and originalWeight stays null.
        if (attrs.isNotEmpty() && attrs[0].weight != null) {
            originalWeight = attrs[0].weight
            binding.originalWeightTv.text = NumberUtil2.format(originalWeight!!) + weightUnit
        } else {
            binding.originalWeightTv.text = getString(R.string.null_weight)
        }

        binding.closeBtn.setOnClickListener { finish() }
        binding.updateWeightBtn.setOnClickListener {
            if (stableWeight.signum() == 0) {
                showToastById(R.string.place_product_first)
                return@setOnClickListener
            }
            val newWeightStr = NumberUtil2.format(stableWeight)
            // Chooses the one-argument hint when no weight was stored, otherwise the hint that
            // shows old and new weight.
            val msg = if (originalWeight == null)
                getString(R.string.weight_update_hint1, newWeightStr + weightUnit)
            else
                getString(R.string.weight_update_hint2, NumberUtil2.format(originalWeight) + weightUnit, newWeightStr + weightUnit)
            val fragment = SimpleWarningDialogFragment.newInstance(msg)
            fragment.setCallback(WeightConfirmListener(this))
            fragment.show(this)
        }
    }

    override fun onDestroy() {
        finishTimer?.cancel()
        finishTimer = null
        super.onDestroy()
    }

    fun getStableWeight(): BigDecimal = stableWeight

    @Subscribe
    fun onScaleEvent(event: ScaleEvent) {
        Logger.info("onScaleEvent=======================")
        // Events that arrive while the activity is not active are dropped.
        if (!isActive()) return
        // The bus may deliver off the UI thread, so the state and view updates are posted to the
        // view's thread.
        binding.nameTv.post {
            val weight = event.weight
            val status = event.status
            if (weight != null) {
                // A reading counts as stable once it repeats and the status is not 1
                if (weight.compareTo(currentWeight) == 0 && status != 1) {
                    // Example: readings 1.20 then 1.2 with status 0 compare equal by value, so
                    // 1.20 becomes the stable weight and is displayed; a differing reading only
                    // replaces currentWeight.
                    stableWeight = currentWeight
                    binding.currentWeightTv.text = NumberUtil2.format(currentWeight) + PriceUtil.getWeightUnit()
                } else {
                    currentWeight = weight
                }
            } else {
                // A missing weight resets the raw reading and clears the text, but the last
                // stableWeight is kept.
                currentWeight = BigDecimal.ZERO
                binding.currentWeightTv.text = ""
            }
        }
    }

    private fun loadProductImage() {
        binding.productIv.setDefaultImageResId(R.drawable.pic_no_pic)
        binding.productIv.setErrorImageResId(R.drawable.pic_no_pic)
        // Looks up cover images by barcode; the view falls back to the no-picture drawable by
        // default and on error.
        val imagesInDB = ProductImageDao.getInstance().query("barcode=? AND isCover=?", arrayOf(sdkProduct.barcode, "1"))
        var coverImage: SdkProductImage? = null
        // When several rows have a non-empty path, the last one in query order becomes the cover.
        for (image in imagesInDB) {
            if (image.path != null && image.path != "") {
                image.path = image.path
                coverImage = image
            }
        }
        if (coverImage != null && coverImage.path != null) {
            val url = ApiConfig.getImageUrlPrefix() + coverImage.path
            binding.productIv.setImageUrl(url, ManagerApp.getImageLoader())
            Logger.info("imgUrl = $url")
        } else {
            // With no cover path, a null URL leaves the default image showing.
            binding.productIv.setImageUrl(null, ManagerApp.getImageLoader())
        }
    }

    private fun submitWeight(weight: BigDecimal) {
        showLoading()
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/updateCommonAttributeWeight")
        // Copies the shared request parameters, then adds the product uid and the new weight.
        val body = HashMap<String, Any>(ApiConfig.commonParams).apply {
            put("productUid", sdkProduct.uid)
            put("weight", weight)
        }
        val request = ApiRequest<Any>(url, body, null, "")
        ManagerApp.getRequestQueue().add(request)
        request.setListener { response ->
            dismissLoading()
            if (response.isSuccess) {
                val successMsg = getString(R.string.weight_modify_success)
                val resultFragment = AuthResultDialogFragment.newInstance(0, successMsg)
                resultFragment.show(this)
                // Cancels any earlier timer so at most one close task is pending.
                finishTimer?.cancel()
                val timer = Timer()
                finishTimer = timer
                // After 1500 ms the task dismisses the result dialog and finishes the activity.
                timer.schedule(DismissAndFinishTask(resultFragment, this), 1500L)
            } else {
                showToast(response.allErrorMessage)
            }
        }.setErrorListener {
            dismissLoading()
            showToastById(R.string.net_error_warning)
        }
    }

    /**
     * Runs on the Timer's own thread, not the UI thread; it dismisses allowing state loss and then
     * finishes the activity.
     */
    private class DismissAndFinishTask(
        private val fragment: AuthResultDialogFragment,
        private val activity: WeightAcquiringActivity
    ) : TimerTask() {
        override fun run() {
            fragment.dismissAllowingStateLoss()
            activity.finish()
        }
    }

    class WeightConfirmListener(private val activity: WeightAcquiringActivity) : BaseDialogFragment.DialogCallback {
        override fun onCancel() {}
        override fun onDismiss() {}
        /**
         * Reads the stable weight when the user confirms, not when the dialog was opened, so a
         * newer stable reading in between is what gets sent.
         */
        override fun onConfirm(data: Intent?) {
            val weight = activity.getStableWeight()
            activity.submitWeight(weight)
        }
    }
}
