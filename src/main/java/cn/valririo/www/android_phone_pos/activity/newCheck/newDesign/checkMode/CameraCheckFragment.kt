/*
 * Runs a camera barcode scanner above a list of items the current participant has already checked
 * in the current plan, and passes each decoded code to CheckingModeActivity.searchKeyword.
 * Decoding is one-shot: a handled result pauses the camera, beeps, and schedules a new
 * decodeSingle one second later, with a one-second debounce inside the callback as well. Camera
 * resume and pause follow both the fragment lifecycle and the tab visibility kept in
 * visibleToUser. The list cursor is chosen by checkMode (1 uses the patch query, anything else the
 * check query) and is re-queried when the tab becomes visible. Tapping a row opens either the
 * batch screen or product selection, depending on the batch tag.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.ProductCheckCursorAdapter
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkProductCK
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtil

import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager

import kotlin.jvm.JvmStatic

import app.repo.CheckPlanDao
import app.repo.CursorUtils
import app.repo.ProductBatchDb

import kotlinx.android.synthetic.main.fragemnt_camera_check.*

import log.Logger

import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.Size

import app.stocktaking.StockTakingManager

import app.ui.ActivityNavigator

class CameraCheckFragment : BaseCheckingFragment() {

    private var handler: Handler? = null
    /**
     * This tracks whether toggleScanner has turned the torch on, not whether decoding is running.
     */
    private var scanning = false
    private var beepManager: BeepManager? = null
    private lateinit var checkPlanDao: CheckPlanDao
    private var checkedCursor: Cursor? = null
    private var checkedAdapter: ProductCheckCursorAdapter? = null
    /**
     * This ensures the framing rectangle is sized only once, on the first time the tab becomes
     * visible.
     */
    private var rectSizeSet = false
    private var visibleToUser = false
    private val barcodeCallback: BarcodeCallback = object : BarcodeCallback {
        // This holds the time of the last handled scan, used for the debounce. For example, a scan
        // at 5000 ms is handled, one at 5800 ms is dropped (a gap of 800), and one at 6001 ms is
        // handled.
        private var lastTime = 0L

        override fun barcodeResult(barcodeResult: BarcodeResult) {
            // Results are dropped entirely while the fragment is not active.
            if (!isActive()) {
                return
            }
            val now = System.currentTimeMillis()
            // ignore further results within one second of the last handled scan
            if (now - lastTime > 1000) {
                lastTime = now
                // The camera stays paused until scheduleResume re-arms it, so one code is not read
                // repeatedly.
                barcode_v?.pause()
                beepManager?.playBeepSoundAndVibrate()
                if (barcodeResult.text != null) {
                    val keyCode = barcodeResult.text.trim()
                    (requireActivity() as? CheckingModeActivity)?.searchKeyword(keyCode)
                    Logger.logTagged("chl", "keyCOde === $keyCode")
                }
                // decodeSingle delivers only one result, so decoding must be re-armed after each
                // handled scan.
                scheduleResume(1000)
            }
        }

        override fun possibleResultPoints(list: List<ResultPoint>) {}
    }

    init {
        checkPlanDao = CheckPlanDao.getInstance()
    }


    private fun pauseIfScanning() {
        // Only the torch is switched off here; camera pause is handled separately by callers.
        if (scanning) {
            barcode_v.setTorchOff()
            scanning = false
        }
    }

    /**
     * Runs after the delay only if the fragment is still active. resume() is additionally gated
     * on the tab being visible.
     */
    private fun scheduleResume(delayMillis: Int) {
        barcode_v.postDelayed(Runnable {
            if (isActive()) {
                // Decoding is re-armed even while the tab is hidden, so the next resume starts
                // decoding immediately.
                barcode_v.decodeSingle(barcodeCallback)
                if (visibleToUser) {
                    barcode_v.resume()
                }
            }
        }, delayMillis.toLong())
    }

    fun toggleScanner() {
        // This flips the torch and keeps scanning in step with it.
        if (scanning) {
            barcode_v.setTorchOff()
            scanning = false
        } else {
            barcode_v.setTorchOn()
            scanning = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = inflater.inflate(R.layout.fragemnt_camera_check, container, false)
        rootView = view
        return view
    }

    override fun onDestroy() {
        handler?.removeCallbacksAndMessages(null)
        // The checked-list cursor lives until the fragment itself is destroyed, not just its view.
        CursorUtils.closeCursor(checkedCursor)
        super.onDestroy()
    }

    override fun onPause() {
        // The camera is touched only while the tab is visible, because a hidden tab was already
        // paused in setUserVisibleHint.
        if (visibleToUser) {
            barcode_v?.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        if (visibleToUser) {
            barcode_v?.resume()
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        beepManager = BeepManager(activity)

        // This arms the first single decode; later ones come from scheduleResume.
        barcode_v.decodeSingle(barcodeCallback)

        checked_ls.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            val checkProducts: List<SdkProductCK> = checkPlanDao.query("id=?", arrayOf("" + id))
            if (ListUtil.hasItems(checkProducts)) {
                val tagBatch = view.getTag(R.id.batch_no)
                // A missing or non-String tag under R.id.batch_no is treated as having no batch.
                val batchNumber: String? = if (tagBatch is String) tagBatch else null

                if (batchNumber != null && !batchNumber.isEmpty()) {
                    val product : Product = checkProducts[0].convertToProduct();
                    val datas: List<SyncProductBatch> =
                        ProductBatchDb.getInstance().query(
                            "productUid=? AND batchNo=?",
                            arrayOf((product.sdkProduct.uid.toString() + ""), batchNumber))
                    if (datas.isNotEmpty()) {
                        ActivityNavigator.openProductBatch(
                            activity,
                            product,
                            -1,
                            datas[0],
                            (activity as CheckingModeActivity).checkMode
                        )
                    } else {
                        showToast(getString(R.string.product_batch_error))
                    }
                } else {
                    (activity as CheckingModeActivity).selectProduct(checkProducts[0].sdkProduct, true)
                }
            }
        })

        // Any earlier cursor is closed before re-querying, since this runs on each view creation
        // while the cursor field survives until onDestroy.
        CursorUtils.closeCursor(checkedCursor)
        checkedCursor = if ((activity as CheckingModeActivity).checkMode == 1) {
            checkPlanDao.queryPatchCursor("pc.planUid=? AND pc.participantUid=?", arrayOf("" + StockTakingManager.currentPlan.uid, "" + StockTakingManager.getCurrentParticipantUid()))
        } else {
            checkPlanDao.queryCheckCursor("pc.planUid=? AND pc.participantUid=?", arrayOf("" + StockTakingManager.currentPlan.uid, "" + StockTakingManager.getCurrentParticipantUid()))
        }
        checkedAdapter = ProductCheckCursorAdapter(activity, checkedCursor, false)
        // The adapter's display mode follows the same checkMode that chose the query.
        checkedAdapter!!.setDisplayMode((activity as CheckingModeActivity).checkMode)
        checked_ls.adapter = checkedAdapter
        ClickUtil.setupScanView(barcode_v, 0, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Logger.log("CameraCheckFragment setUserVisibleHint:$isVisibleToUser")
        visibleToUser = isVisibleToUser
        barcode_v?.let {
            if (isVisibleToUser) {
                // The framing rectangle is 4 px smaller than scan_rect_iv in each dimension; for
                // example, a 600×400 view gives 596×396.
                if (!rectSizeSet) {
                    it.getBarcodeView().setFramingRectSize(
                        Size(scan_rect_iv.width - 4, scan_rect_iv.height - 4)
                    )
                    rectSizeSet = true
                }
                it.resume()
                // The list is re-queried on every show, so checks made on other tabs appear.
                refreshData()
            } else {
                // When the tab is hidden, the camera pauses and the torch is switched off.
                it.pause()
                pauseIfScanning()
            }
        }
    }

    override fun refreshData() {
        // This picks the same query by checkMode as onViewCreated, for the current plan and
        // participant.
        checkedCursor = if ((activity as CheckingModeActivity).checkMode == 1) {
            checkPlanDao.queryPatchCursor(
                "pc.planUid=? AND pc.participantUid=?",
                arrayOf("" + StockTakingManager.currentPlan.uid, "" + StockTakingManager.getCurrentParticipantUid())
            )
        } else {
            checkPlanDao.queryCheckCursor(
                "pc.planUid=? AND pc.participantUid=?",
                arrayOf(
                    StockTakingManager.currentPlan.uid.toString() + "",
                    StockTakingManager.getCurrentParticipantUid().toString() + ""
                )
            )
        }
        checkedAdapter?.changeCursor(checkedCursor)
        // The list is scrolled back to the top after each reload.
        checked_ls.setSelection(0)
    }

    companion object {
        @JvmStatic
        fun newInstance(): CameraCheckFragment {
            return CameraCheckFragment()
        }
    }
}
