/*
 * Runs a barcode scanner on the main page above a quick shopping-cart list. Each accepted scan
 * beeps and is posted on the Otto bus as an InputEvent. The scanner is then paused and re-armed
 * 1000 ms later through an RxJava timer. RefreshEvent and activity results are handed on to the
 * cart list. The status bar takes the scan colour while the view exists and is reset when the view
 * is destroyed. quickShoppingCarList is only assigned in onViewCreated, so the forwarding methods
 * must not run before that.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.annotation.SuppressLint
import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.android.schedulers.AndroidSchedulers
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickUtil
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.squareup.otto.Subscribe
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_main_scan.*
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import shoppingcar.QuickShoppingCarList

/**
 * 主页扫码功能
 */
class MainScanFragment : BaseFragment() {
    /**
     * Tracks which torch call the right icon made last. It starts false, so the first tap calls
     * setTorchOn() and the next one calls setTorchOff().
     */
    private var torchOn = false

    /**
     * Created in onViewCreated. The callback uses ?. on it, so a result that arrives earlier skips
     * the beep.
     */
    private var beepManager: BeepManager? = null

    private lateinit var quickShoppingCarList: QuickShoppingCarList

    companion object {

        @JvmStatic
        fun newInstance(): MainScanFragment {
            return MainScanFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // onDestroyView switches the status bar back to colorPrimaryDark.
        ClickUtil.setStatusBarColor(requireActivity(), R.color.check_scan_bg)

        rootView = inflater.inflate(R.layout.activity_main_scan, container, false)

        onRootViewInflated()
        registerEventBus()

        return rootView
    }

    override fun onDestroyView() {
        ClickUtil.setStatusBarColor(requireActivity(), deadline.statebutton.R.color.colorPrimaryDark)

        super.onDestroyView()
    }

    /**
     * Otto calls this only while the fragment is registered on the bus. The event goes to the cart
     * list unchanged.
     */
    @Subscribe
    fun onCaculateEvent(event: RefreshEvent) {
        quickShoppingCarList.onCaculateEvent(event)
    }

    override fun onPause() {
        // The camera preview follows the fragment lifecycle, so the camera is not held while the
        // fragment is paused.
        barcode_v.pause()

        super.onPause()
    }

    override fun onResume() {
        barcode_v.resume()

        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cart list is built on this fragment's rootView. ScanQuickShoppingCarList casts the
        // activity, so a null or non-BaseActivity host throws here.
        quickShoppingCarList = ScanQuickShoppingCarList(activity = activity, view = rootView)
        quickShoppingCarList.onCreate(savedInstanceState)

        right_iv.setOnClickListener {
            val v = barcode_v

            if (torchOn) {
                v.setTorchOff()
            } else {
                v.setTorchOn()
            }

            torchOn = !torchOn
        }

        left_iv.setOnClickListener {
            activity?.onBackPressed()
        }

        // Runs after onCreate(savedInstanceState), so init sees any restored state.
        quickShoppingCarList.init()

        configureCamera()

        beepManager = BeepManager(requireActivity())

        // decodeSingle delivers one result and then stops. scheduleScan re-arms it after each
        // accepted scan.
        barcode_v.decodeSingle(barcodeCallback)
    }

    private fun configureCamera() {
        // With one camera or none, the default camera settings are kept.
        if (ClickUtil.getCameraCount() <= 1) {
            return
        }

        val v = barcode_v
        val cameraSettings = v.getBarcodeView().getCameraSettings()

        if (cameraSettings.requestedCameraId != Camera.CameraInfo.CAMERA_FACING_BACK) {
            cameraSettings.requestedCameraId = Camera.CameraInfo.CAMERA_FACING_BACK
        }

        // When isPreviewActive() reports true, pause() runs before the new settings are applied.
        if (v.getBarcodeView().isPreviewActive()) {
            v.pause()
        }

        // The preview paused above restarts with these settings when onResume calls
        // barcode_v.resume().
        v.getBarcodeView().setCameraSettings(cameraSettings)
    }

    @SuppressLint("CheckResult")
    private fun scheduleScan(delay: Int) {
        // The timer waits off the main thread. observeOn brings the callback back to the UI
        // thread, where the view calls must run.
        Observable.timer(delay.toLong(), TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // If the fragment is no longer active, the scanner stays paused and is not
                    // re-armed.
                    if (!isActive()) {
                        return@subscribe
                    }

                    // Re-arms the one-shot decode and restarts the preview that barcodeResult
                    // paused.
                    barcode_v.also {
                        it.decodeSingle(barcodeCallback)
                        it.resume()
                    }
                }
    }

    private val barcodeCallback = object : BarcodeCallback {
        // Starts at 0, so the first scan always passes the 1000 ms check.
        private var lastScanTime: Long = 0L

        override fun possibleResultPoints(list: List<ResultPoint>) {
        }

        override fun barcodeResult(barcodeResult: BarcodeResult) {
            val nowTime = System.currentTimeMillis()
            // 1秒内的重复扫码忽略
            if (nowTime - lastScanTime > 1000) {
                lastScanTime = nowTime

                // Stops the preview so the same code is not read again during the wait.
                barcode_v?.pause()

                beepManager?.playBeepSoundAndVibrate()

                val event = InputEvent().apply {
                    type = 0
                    // The text is trimmed, and a null text becomes an empty string.
                    data = barcodeResult.text?.trim()?.toString() ?: ""
                }

                BusProvider.getInstance().post(event)

                // The re-arm delay matches the 1000 ms throttle window.
                scheduleScan(1000)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        quickShoppingCarList.onActivityResult(requestCode, resultCode, data)
    }
}
