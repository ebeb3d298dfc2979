/*
 * Collects traceability codes for one picking item, either typed into a text field by a hardware
 * scanner or read by the camera decoder, and returns the edited item to the caller. Every code
 * goes through addTraceabilityCode. It rejects duplicates, puts the code at the front of both
 * item.traceabilityCodes and scannedCodes (the list the adapter shows), adds a per-code quantity,
 * and writes the item to the hold cache when purchaseOrderId is positive. Clear-all empties the
 * codes, and clear restores the snapshot taken in onCreate. Save returns the item only if its
 * traceability quantity matches the allocation quantity, or if no codes are entered.
 */
package cn.valririo.www.android_phone_pos.picking

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPopTraceabilityCodeBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.PickingOrderItem
import cn.valririo.www.util.NumberUtil2
import app.repo.PurchaseOrderItemHoldDao
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import java.math.BigDecimal

class PopTraceabilityCodeActivity : WarehouseBaseActivity(), View.OnClickListener, DecoratedBarcodeView.TorchListener {

    private lateinit var binding: ActivityPopTraceabilityCodeBinding
    private lateinit var adapter: TraceabilityCodeAdapter
    private lateinit var beepManager: BeepManager
    private var torchOn = false

    private lateinit var item: PickingOrderItem
    private lateinit var originalItem: PickingOrderItem
    private var purchaseOrderId: Long = 0
    /**
     * Mirrors item.traceabilityCodes in the same order, and the adapter holds this exact list
     * object. Any insert or removal must be applied at the same index in both lists, or the rows
     * and the item drift apart.
     */
    private val scannedCodes = ArrayList<String>()

    /**
     * Debounced submit of the scanner field. The text watcher reposts it on every change, so it
     * runs once, 200 ms after the last keystroke.
     */
    private val submitRunnable = Runnable { submitInputCode(this) }

    /** Calculate the unit quantity for one traceability code scan */
    private fun calcUnitQuantity(): BigDecimal {
        // An item that itself enables traceability counts 1 per code. Otherwise one code covers
        // the largest case quantity among traceable auxiliaries: with traceable auxiliaries of 6
        // and 24, each scan adds 24. With no traceable auxiliary, it counts 1.
        if (item.enableTraceabilityCode == 1) {
            return BigDecimal.ONE
        }
        val traceableAux = item.auxiliaryDatas?.filter { it.auxiliaryEnableTraceabilityCode == 1 }
        if (!traceableAux.isNullOrEmpty()) {
            val maxAux = traceableAux.maxByOrNull { it.auxiliaryCaseItemProductQuantity }
            if (maxAux != null) {
                return maxAux.auxiliaryCaseItemProductQuantity ?: BigDecimal.ONE
            }
        }
        return BigDecimal.ONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPopTraceabilityCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 接收传递的 item
        val i = intent.getSerializableExtra("item")
        if (i != null) {
            item = i as PickingOrderItem
            // A deep copy is needed because item is mutated in place. This snapshot is what
            // clear_btn restores, including any codes already present on entry.
            originalItem = item.deepCopy()!!
        }
        // Defaults to 0, and with 0 saveItemToCache writes nothing.
        purchaseOrderId = intent.getLongExtra("purchaseOrderId", 0L)

        beepManager = BeepManager(this)

        showItemInfo()
        bindListeners()
        initRecyclerView()

        // 默认打开红外扫码
        switchScanMode(true)
    }

    private fun showItemInfo() {
        val attr6 = if (!item.attribute6.isNullOrEmpty()) " (${item.attribute6})" else ""
        binding.productNameTv.text = "${item.productName}$attr6"
        // Appends auxiliaryNum in parentheses only when it is non-empty, e.g. "48 (2 cases)".
        binding.taskCountTv.text = "${NumberUtil2.formatDecimal(item.requestQuantity)}${if (item.auxiliaryNum.length > 0) " (${item.auxiliaryNum})" else ""}"
        binding.actualCountTv.text = NumberUtil2.formatDecimal(item.allocationQuantity)
        updateCodeCount()
    }

    private fun updateCodeCount() {
        val count = item.traceabilityCodes.size
        binding.enteredListTitleTv.text = "已录入列表 ($count)"
        binding.traceCodeCountTv.text = count.toString()
    }

    private fun bindListeners() {
        binding.flashlightIv.setOnClickListener(this)
        binding.cameraScanTab.setOnClickListener(this)
        binding.clearBtn.setOnClickListener(this)
        binding.clearAllBtn.setOnClickListener(this)
        binding.saveBtn.setOnClickListener(this)
        binding.infraredScanTab.setOnClickListener(this)

        binding.barcodeView.setTorchListener(this)

        binding.scannerInputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Removing the pending run before reposting means a burst of scanner characters
                // produces a single submit. The setText("") in addTraceabilityCode also lands
                // here, but that later submit finds empty text and does nothing.
                handler.removeCallbacks(submitRunnable)
                handler.postDelayed(submitRunnable, 200)
            }
        })
    }

    private fun switchScanMode(infraredMode: Boolean) {
        binding.infraredScanTab.isSelected = infraredMode
        binding.cameraScanTab.isSelected = !infraredMode
        binding.infraredScanView.visibility = if (infraredMode) View.VISIBLE else View.GONE
        binding.cameraScanView.visibility = if (infraredMode) View.GONE else View.VISIBLE

        // Infrared mode pauses the camera and focuses the input field for the scanner's
        // keystrokes. Camera mode starts continuous decoding with scanCallback.
        if (infraredMode) {
            binding.barcodeView.pause()
            binding.scannerInputEt.requestFocus()
        } else {
            binding.barcodeView.decodeContinuous(scanCallback)
            binding.barcodeView.resume()
        }
    }

    private val scanCallback = object : BarcodeCallback {
        // Continuous decoding reports the same barcode on many frames. Results within 500 ms of
        // the last accepted one are dropped, and anything later that repeats is caught by the
        // duplicate check.
        private var lastScanTime = 0L
        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
        override fun barcodeResult(result: BarcodeResult) {
            val now = System.currentTimeMillis()
            if (now - lastScanTime > 500) {
                lastScanTime = now
                addTraceabilityCode(result.text)
            }
        }
    }

    private fun addTraceabilityCode(code: String) {
        // Clearing the field readies it for the next scan. Focus and selection are restored after
        // scanIntervalMs, even when the code is then rejected as a duplicate.
        binding.scannerInputEt.setText("")
        handler.postDelayed({ resetInputFocus(this) }, scanIntervalMs)

        // 重复码校验
        if (item.traceabilityCodes.contains(code)) {
            showToastById(R.string.scan_traceability_code_repeated)
            return
        }

        beepManager.playBeepSoundAndVibrate()

        // Index 0 keeps the newest code on top, matching notifyItemInserted(0) and the scroll to
        // position 0.
        item.traceabilityCodes.add(0, code)
        scannedCodes.add(0, code)

        val unitQty = calcUnitQuantity()
        // The quantity grows by the unit computed now, and deleting a row subtracts a freshly
        // computed unit. Both use the same item data, so they cancel out.
        item.traceabilityQuantity = item.traceabilityQuantity.add(unitQty)

        adapter.notifyItemInserted(0)
        binding.recyclerView.scrollToPosition(0)
        updateCodeCount()
        saveItemToCache()
    }

    private fun saveItemToCache() {
        val orderId = purchaseOrderId
        if (orderId <= 0) return
        // Persists the whole current item, so the cached state follows every add, delete and
        // clear.
        PurchaseOrderItemHoldDao.instance.replaceTraceability(orderId, item)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.camera_scan_tab -> switchScanMode(false)
            R.id.infrared_scan_tab -> switchScanMode(true)
            R.id.flashlight_iv -> toggleTorch()
            R.id.clear_all_btn -> {
                // Clear-all zeroes the quantity and drops every code, including ones that were
                // present when the screen opened.
                item.traceabilityQuantity = BigDecimal.ZERO
                item.traceabilityCodes.clear()
                scannedCodes.clear()
                adapter.notifyDataSetChanged()
                updateCodeCount()
                saveItemToCache()
                handler.postDelayed({ resetInputFocusAfterClearAll(this) }, scanIntervalMs)
            }
            R.id.clear_btn -> {
                // Reassigns item to a new copy of the snapshot. scannedCodes is cleared and
                // refilled rather than replaced, because the adapter still references that list
                // object.
                item = originalItem.deepCopy()!!
                scannedCodes.clear()
                item.traceabilityCodes?.let { scannedCodes.addAll(it) }
                adapter.notifyDataSetChanged()
                updateCodeCount()
                saveItemToCache()
                handler.postDelayed({ resetInputFocusAfterClearItem(this) }, scanIntervalMs)
            }
            R.id.save_btn -> {
                // 校验：溯源码数量是否与拣货数量一致
                val allocationQty = item.allocationQuantity
                // compareTo ignores scale, so 48 and 48.00 match. Example: allocation 48, unit 24
                // and one code gives 24 ≠ 48, so the dialog shows. With no codes entered, saving
                // passes whatever the quantities.
                if (allocationQty.compareTo(item.traceabilityQuantity) != 0 && item.traceabilityCodes.isNotEmpty()) {
                    AlertDialog.Builder(this)
                        .setTitle("校验失败")
                        .setMessage("溯源码数量和拣货数量不一致，请确认！")
                        .setPositiveButton("确认", null)
                        .show()
                    handler.postDelayed({ resetInputFocusAfterSaveError(this) }, scanIntervalMs)
                    return
                }
                val data = Intent()
                // The caller reads the edited item from the "updatedItem" extra.
                data.putExtra("updatedItem", item)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    private fun toggleTorch() {
        // torchOn is not flipped here. It changes only in the onTorchOff()/onTorchOn() listener callbacks, after
        // the view reports the torch state.
        if (torchOn) binding.barcodeView.setTorchOff() else binding.barcodeView.setTorchOn()
    }

    override fun onTorchOff() {
        torchOn = false
        binding.flashlightIv.clearColorFilter()
    }

    override fun onTorchOn() {
        torchOn = true
        // Tints the flashlight icon amber while the torch is on. onTorchOff removes the tint.
        binding.flashlightIv.setColorFilter(Color.parseColor("#FFC107"), PorterDuff.Mode.SRC_IN)
    }

    private fun initRecyclerView() {
        // Seeds the displayed list with codes the item already carried, in their stored order.
        item.traceabilityCodes?.let { scannedCodes.addAll(it) }
        adapter = TraceabilityCodeAdapter(scannedCodes)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Restarts the camera only if camera mode was showing when the activity paused, and
        // refocuses the scanner field in infrared mode.
        if (binding.cameraScanView.visibility == View.VISIBLE) binding.barcodeView.resume()
        if (binding.infraredScanTab.isSelected) binding.scannerInputEt.requestFocus()
    }

    override fun onPause() {
        super.onPause()
        binding.barcodeView.pause()
    }

    private inner class TraceabilityCodeAdapter(private val codes: MutableList<String>) :
        RecyclerView.Adapter<TraceabilityCodeAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val codeView: TextView = itemView.findViewById(R.id.code_tv)
            val deleteView: ImageView = itemView.findViewById(R.id.delete_iv)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(this@PopTraceabilityCodeActivity)
                .inflate(R.layout.item_traceability_code, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val code = codes[position]

            holder.codeView.text = code

            holder.deleteView.setOnClickListener {
                // The position is read at click time, not captured at bind time, because inserts
                // at index 0 and removals shift rows without rebinding them. NO_POSITION means the
                // row is already being removed.
                val adapterPos = holder.bindingAdapterPosition
                if (adapterPos != RecyclerView.NO_POSITION) {
                    val unitQty = calcUnitQuantity()
                    item.traceabilityQuantity = item.traceabilityQuantity.subtract(unitQty)
                    // Removes the same index from the item's list and the adapter's list to keep
                    // them aligned.
                    item.traceabilityCodes.removeAt(adapterPos)
                    codes.removeAt(adapterPos)
                    notifyItemRemoved(adapterPos)
                    updateCodeCount()
                    saveItemToCache()
                }
            }
        }

        override fun getItemCount(): Int = codes.size
    }

    companion object {
        /**
         * Selects the field's text as well as focusing it, so leftover input is overwritten by the
         * next scan.
         */
        private fun resetInputFocus(activity: PopTraceabilityCodeActivity) {
            activity.binding.scannerInputEt.selectAll()
            activity.binding.scannerInputEt.requestFocus()
        }

        private fun resetInputFocusAfterClearAll(activity: PopTraceabilityCodeActivity) {
            resetInputFocus(activity)
        }

        private fun resetInputFocusAfterClearItem(activity: PopTraceabilityCodeActivity) {
            resetInputFocus(activity)
        }

        private fun resetInputFocusAfterSaveError(activity: PopTraceabilityCodeActivity) {
            resetInputFocus(activity)
        }

        private fun submitInputCode(activity: PopTraceabilityCodeActivity) {
            // Whitespace around scanner input, such as a trailing newline, is trimmed. Blank input
            // is ignored.
            val code = activity.binding.scannerInputEt.text.toString().trim()
            if (code.isNotEmpty()) activity.addTraceabilityCode(code)
        }
    }
}
