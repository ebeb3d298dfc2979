/*
 * Scans barcodes with the camera and passes each decoded code to CheckDataCollectingModeActivity,
 * while a list shows the collected products for one category or for all data. Decoding is
 * single-shot: each result pauses the view, beeps and submits the trimmed text. A restart is then
 * posted one second later, which re-arms decodeSingle and resumes the camera only while
 * checkingFlag is set. Camera pause and resume follow both the fragment lifecycle and the
 * user-visible hint. Becoming visible rebuilds the list adapter and selects the current product's
 * row.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.BaseCheckingFragment
import cn.valririo.www.android_phone_pos.databinding.FragemntCameraCheckBinding
import cn.valririo.www.util.ClickUtil
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import log.Logger
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.Size

class CameraCollectFragment : BaseCheckingFragment() {
    /**
     * Zero means no category, so the data comes from getAllData; any other value selects that
     * category's data.
     */
    private var categoryUid = 0L

    private var handler: Handler? = null
    private var cameraReady = false
    private var beepManager: BeepManager? = null
    /**
     * Last value from setUserVisibleHint; onPause and onResume touch the camera only when it is
     * true.
     */
    private var userVisible = false

    private lateinit var binding: FragemntCameraCheckBinding
    private var isPaused = false
    private lateinit var collectingData: CollectingData

    private val barcodeCallback: BarcodeCallback =
        object : BarcodeCallback {
            // Held inside the callback object, so the throttle time lasts as long as this
            // fragment's callback does.
            private var lastScanTime = 0L

            override fun barcodeResult(barcodeResult: BarcodeResult) {
                val now = System.currentTimeMillis()
                // 一秒内的重复扫码不处理
                if (now - lastScanTime <= 1000) return
                lastScanTime = now

                // The camera stays paused until the posted restart resumes it.
                binding.barcodeV.pause()
                beepManager?.playBeepSoundAndVibrate()
                val barcode = barcodeResult.text?.trim()
                if (barcode != null) {
                    // The cast requires the host activity to be CheckDataCollectingModeActivity;
                    // any other host throws ClassCastException here.
                    val activity = this@CameraCollectFragment.activity as CheckDataCollectingModeActivity
                    activity.submitBarcode(barcode)
                    Logger.logTagged("chl", "keyCOde === $barcode")
                }

                // The restart is posted even when the text was null, so an empty read does not
                // leave the scanner stopped.
                this@CameraCollectFragment.postRestartScanning(1000)
            }

            override fun possibleResultPoints(list: List<ResultPoint>) {
            }
        }

    private fun stopScanning() {
        if (cameraReady) {
            // Turns off only the torch; the callers pause the camera view themselves.
            binding.barcodeV.setTorchOff()
        }
    }

    private fun postRestartScanning(delayMs: Int) {
        // Posting on the scanner view puts the delayed restart on that view's message queue.
        binding.barcodeV.postDelayed({ resumeScanning() }, delayMs.toLong())
    }

    private fun resumeScanning() {
        // A delayed restart that arrives while isActive is false does nothing, leaving the scanner
        // paused.
        if (!isActive) return
        // decodeSingle delivers only one result, so it has to be re-armed after every scan.
        binding.barcodeV.decodeSingle(barcodeCallback)
        if (checkingFlag) {
            binding.barcodeV.resume()
        }
    }

    private fun selectCurrentItem() {
        val checkedProduct = collectingData.product

        // Falls back to the first row when there is no current product or it is not in the list.
        var selectIndex = 0

        if (checkedProduct != null) {
            for (i in collectingData.items.indices) {
                // Rows are matched by equality of sdkProduct, and the first match wins.
                if (collectingData.items[i].sdkProduct == checkedProduct.sdkProduct) {
                    selectIndex = i
                    break
                }
            }
        }

        binding.checkedLs.setSelection(selectIndex)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragemntCameraCheckBinding.inflate(inflater, container, false)
        rootView = binding.root
        return rootView!!
    }

    override fun onDestroy() {
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
        }
        super.onDestroy()
    }

    override fun onPause() {
        if (!isPaused && userVisible) {
            binding.barcodeV.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        // The camera resumes here only if this page was last reported visible, so a hidden page
        // does not reopen it.
        if (!isPaused && userVisible) {
            binding.barcodeV.resume()
        }
        super.onResume()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = this.arguments
        if (arguments != null) {
            categoryUid = arguments.getLong("categoryUid")
        }

        collectingData = if (categoryUid != 0L) {
            CollectDataManager.getInstance().getCategoryData(categoryUid)
        } else {
            CollectDataManager.getInstance().getAllData()
        }

        beepManager = BeepManager(activity)
        binding.barcodeV.decodeSingle(barcodeCallback)
        binding.checkedLs.setOnItemClickListener { parent, _, position, _ ->
            val activity = this@CameraCollectFragment.activity as CheckDataCollectingModeActivity
            // The data is looked up again on each click, rather than taken from the field, so
            // position indexes the items as they are now.
            val collectingData =
                if (categoryUid != 0L) {
                    CollectDataManager.getInstance().getCategoryData(categoryUid)
                } else {
                    CollectDataManager.getInstance().getAllData()
                }
            val item = collectingData.items[position]
            activity.addProductWithBatchCheck(item.sdkProduct, true, categoryUid)
        }

        val adapter = CollectProductAdapter(activity, categoryUid)
        binding.checkedLs.setAdapter(adapter)
        ClickUtil.setupScanView(binding.barcodeV, 0, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Logger.log("CameraCheckFragment setUserVisibleHint:$isVisibleToUser")
        this.userVisible = isVisibleToUser
        // Before onCreateView runs, the binding is not initialised, so only the flag is recorded
        // and the lifecycle callbacks apply it later.
        if (rootView == null) {
            return
        }

        if (!isPaused) {
            if (isVisibleToUser) {
                // The decode area is the scan-frame image minus 4 pixels in each dimension; for
                // example, a 300x300 image gives a 296x296 framing rectangle.
                binding.barcodeV.barcodeView.setFramingRectSize(
                    Size(binding.scanRectIv.width - 4, binding.scanRectIv.height - 4),
                )
                binding.barcodeV.resume()
                refreshData()
            } else {
                binding.barcodeV.pause()
                stopScanning()
            }
        }
    }

    /**
     * A fresh adapter is built each time instead of notifying the old one, and then the current
     * product's row is selected.
     */
    override fun refreshData() {
        val adapter = CollectProductAdapter(activity, categoryUid)
        binding.checkedLs.setAdapter(adapter)
        selectCurrentItem()
    }

    companion object {
        fun newInstance(categoryUid: Long): CameraCollectFragment {
            val fragment = CameraCollectFragment()
            val bundle =
                Bundle().apply {
                    // Stored with putSerializable and read back with getLong in onViewCreated,
                    // which works because the stored value is a boxed Long.
                    putSerializable("categoryUid", categoryUid)
                }
            fragment.arguments = bundle
            return fragment
        }
    }
}
