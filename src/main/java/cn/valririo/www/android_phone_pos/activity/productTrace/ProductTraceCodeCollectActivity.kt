/*
 * Collects trace codes for one product passed in the launching intent, either from the on-screen
 * camera scanner when mode is 0 or from bus input events in any other mode. Each accepted code is
 * put at the head of the product's own traceCodeList, which the adapter shows newest first. A code
 * is refused if it is already in that list or in the trace list of any product in
 * UserSession.sellingManager.tempProducts. The camera path decodes one code at a time: the
 * callback pauses the view, adds the code and schedules a resume that arms the next single decode.
 * exitActivity returns the product as RESULT_OK, while confirming the delete dialog ends with
 * RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.productTrace

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import app.config.UserSession
import kotlinx.android.synthetic.main.activity_product_trace_code_collect.*
import log.Logger
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.Size
import com.squareup.otto.Subscribe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ui.ResourceUtil
import java.util.concurrent.TimeUnit

class ProductTraceCodeCollectActivity : BaseActivity() {
    companion object {
    }

    private lateinit var product: Product
    /**
     * Read from the "type" extra; 0 selects the camera layout, and any other value hides the
     * camera area and takes codes from onKeyboardEvent.
     */
    private var mode = 0
    private lateinit var beepManager: BeepManager
    private var lightOn = false
    /**
     * Holds the same list object as product.traceCodeList once onCreate runs, so edits here change
     * the product that exitActivity returns.
     */
    private var traceCodeList: MutableList<String>? = null
    /**
     * Position of the highlighted row; it falls back to 0 when the selected row is deleted.
     */
    private var selectedIndex = 0
    private lateinit var traceCodeAdapter: CommonRecyclerViewAdapter<String>
    /**
     * Time of the last accepted input event, used to drop events that come less than 500 ms apart.
     */
    private var mLastActionButtonClickTime: Long = 0
    override fun onTitleRightClick(sender: View?) {
        CommDialogFragment.newInstance(getString(R.string.product_trace_code_del_warn)).apply {
            setOkText(this@ProductTraceCodeCollectActivity.getString(R.string.del))
            setDialogCallback(object : BaseDialogFragment.DialogCallback {
                override fun onConfirm(data: Intent?) {
                    // Confirming discards the collected codes: the activity finishes with
                    // RESULT_CANCELED and no product extra is added for the caller.
                    setResult(Activity.RESULT_CANCELED, intent)
                    finish()
                }

                override fun onCancel() {
                }

                override fun onDismiss() {
                }

            })
            show(this@ProductTraceCodeCollectActivity.activeActivity)
        }
    }

    override fun onFirstWindowFocus(): Boolean {
        // The framing rect is sized here, not in onCreate, because scan_rect_iv has its laid-out
        // size only by now; a 600x400 image gives a 596x396 frame, 2 px inside each edge.
        if (mode == 0) {
            //设置扫描框的大小
            barcode_v.barcodeView.apply {
                setFramingRectSize(Size(scan_rect_iv.width - 4, scan_rect_iv.height - 4))
            }
            ClickUtil.initBarcodeView(barcode_v, 0, true)
        }
        return super.onFirstWindowFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_trace_code_collect)
        registerBus()

        // The extra must hold a Serializable Product, or this cast throws.
        product = intent.getSerializableExtra("product") as Product
        mode = intent.getIntExtra("type", 0)
        if (mode == 0) {
            window.run {
                // Lets the content draw behind the status bar, and colors both system bars to
                // match the scan background.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                statusBarColor = ResourceUtil.getColor(R.color.check_scan_bg)
                navigationBarColor = ResourceUtil.getColor(R.color.check_scan_bg)
            }
            beepManager = BeepManager(this)
            // decodeSingle arms just one decode, so scheduleScanResume must arm it again after
            // each result.
            barcode_v.decodeSingle(barcodeCallback)
            if (ClickUtil.hasFlashlight()) {
                light_iv.visibility = View.VISIBLE
                // Tapping the camera preview switches the torch.
                barcode_v.setOnClickListener { toggleLight(it) }
            } else {
                light_iv.visibility = View.INVISIBLE
            }
        } else {
            scannerEnabled = true
            title_bar_rl.setBackgroundColor(ResourceUtil.getColor(R.color.mainColor))
            barcode_rl.visibility = View.GONE
        }

        traceCodeList = product.traceCodeList
        // A product with no list gets a new empty one, attached back to it so adapter and product
        // share it.
        if (traceCodeList == null) {
            traceCodeList = ArrayList()
            product.traceCodeList = traceCodeList
        }
        bindProductInfo()

        traceCodeAdapter = object : CommonRecyclerViewAdapter<String>(activeActivity, traceCodeList, R.layout.adapter_product_trace_code) {
            override fun convert(holder: ViewHolder?, item: String, position: Int) {
                // Rows are numbered in descending order: with 3 codes, position 0 (the newest,
                // since codes are inserted at index 0) shows 3 and the last row shows 1.
                holder?.setText(R.id.no_tv, (traceCodeList!!.size - position).toString())
                holder?.setText(R.id.code_tv, item)
                holder?.setOnClickListener(R.id.del_iv) {
                    // Removes by the position captured when the row was bound, then redraws the
                    // whole list and the count.
                    traceCodeList!!.removeAt(position)
                    if (selectedIndex == position) {
                        selectedIndex = 0
                    }
                    traceCodeAdapter.notifyDataSetChanged()
                    refreshTraceCount()
                }

                // The activated state is what marks the selected row.
                holder?.itemView?.isActivated = selectedIndex == position
                holder?.itemView?.setOnClickListener {
                    selectedIndex = position
                    traceCodeAdapter.notifyDataSetChanged()
                }
            }
        }
        trace_code_rv.adapter = traceCodeAdapter
    }

    private fun bindProductInfo() {
        DecimalUtil.loadImage(img, product.sdkProduct.barcode, ResourceUtil.getDefaultImageResId())
        barcode_tv.text = product.sdkProduct.barcode
        name_tv.text = product.sdkProduct.name
        refreshTraceCount()

        val linearLayoutManager = LinearLayoutManager(activeActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        trace_code_rv.layoutManager = linearLayoutManager
        trace_code_rv.addItemDecoration(RecyclerViewItemDecoration(1, 0))
    }

    private fun refreshTraceCount() {
        // Shows "0" when the list is null.
        val count = if (traceCodeList?.size != null) traceCodeList!!.size.toString() else "0"
        val spannableString = SpannableString(count + " " + getString(R.string.tiao_str))
        // Only the number is colored: gray when the list is empty, main color otherwise; for "12 "
        // plus the unit text, the span covers characters 0 to 2.
        spannableString.setSpan(if (traceCodeList.isNullOrEmpty()) ForegroundColorSpan(ResourceUtil.getColor(R.color.gray03)) else ForegroundColorSpan(ResourceUtil.getColor(R.color.mainColor)), 0, count.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        trace_tv.text = spannableString
    }

    private fun toggleLight(view: View) {
        // lightOn and the icon are changed together so they stay in step with the torch.
        if (lightOn) {
            barcode_v.setTorchOff()
            lightOn = false
            light_iv.setImageResource(R.drawable.ic_lighting_off_f32)
        } else {
            barcode_v.setTorchOn()
            lightOn = true
            light_iv.setImageResource(R.drawable.ic_lighting_on_f32)
        }
    }

    override fun onResume() {
        // Only camera mode has a preview to resume or pause.
        if (mode == 0) {
            barcode_v.resume()
        }
        super.onResume()
    }

    override fun onPause() {
        if (mode == 0) {
            barcode_v.pause()
        }
        super.onPause()
    }

    /**
     * 条码扫描成功回调
     */
    private val barcodeCallback = object : BarcodeCallback {
        // A result within 1000 ms of the last accepted one is ignored.
        private var lastScanTime: Long = 0

        override fun barcodeResult(barcodeResult: BarcodeResult) {
            val now = System.currentTimeMillis()
            if (now - lastScanTime > 1000L) {
                lastScanTime = now
                // The preview is paused before the code is handled; the text is trimmed of leading
                // and trailing characters at or below a space.
                barcode_v.pause()
                beepManager.playBeepSoundAndVibrate()
                val keyCode = barcodeResult.text.trim { it <= ' ' }
                Logger.i("chllll", "keyCOde === $keyCode")
                addTraceCode(keyCode)
                // The next decode is armed one second later.
                scheduleScanResume(1000)
            }
        }

        override fun possibleResultPoints(list: List<ResultPoint>) {
        }
    }

    private fun scheduleScanResume(delayMillis: Int) {
        // The timer runs on the io scheduler and delivers on the main thread; before arming the
        // decode again it checks that the activity is not finishing and is still active, since the
        // timer can fire after the user leaves.
        Observable.timer(delayMillis.toLong(), TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aLong ->
                    if (!isFinishing && active && activeActivity != null) {
                        barcode_v.decodeSingle(barcodeCallback)
                        barcode_v.resume()
                    }
                }

    }

    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        // Events are dropped while this activity is not active, so a code is not added from the
        // background.
        if (!active) {
            return
        }

        val keyCode = event.data
        // Only type 0 events count, and only when m1CardRunning is false and at least 500 ms have
        // passed; the timestamp is updated even if the code turns out empty.
        if (event.type == 0 && !m1CardRunning && System.currentTimeMillis() - mLastActionButtonClickTime >= 500) {
            mLastActionButtonClickTime = System.currentTimeMillis()
            if (StringUtil.isNotEmpty(keyCode)) {
                addTraceCode(keyCode)
            }
        }
    }

    private fun addTraceCode(traceCode: String) {
        // The check runs on this product's list first, then on every temp product that has a
        // non-empty trace list.
        if (!traceCodeList!!.contains(traceCode)) {
            for (p in UserSession.sellingManager.tempProducts) {
                if (p.traceCodeList.isNullOrEmpty()) {
                    continue
                }
                if (p.traceCodeList!!.contains(traceCode)) {
                    showToastById(R.string.trace_code_collected_by_other_product)
                    return
                }
            }

            // Inserting at index 0 keeps the newest code at the top.
            traceCodeList!!.add(0, traceCode)
            traceCodeAdapter.notifyDataSetChanged()
            refreshTraceCount()
        } else {
            showToastById(R.string.trace_code_existed)
        }
    }

    /**
     * Returns the product, with its list changed in place, to the caller as RESULT_OK.
     */
    override fun exitActivity() {
        val i = Intent()
        i.putExtra("product", product)
        setResult(Activity.RESULT_OK, i)
        finish()
    }
}
