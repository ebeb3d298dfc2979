/*
 * Builds and edits the list of trace codes for one product passed in the intent, then returns that
 * list to the caller. Codes come from three sources: the product's existing traceCodeList when the
 * screen opens, scanner input events on the otto bus, and a screen started by tapping the product
 * whose result arrives under request code 401. Every change goes through traceCodes, the list the
 * adapter renders, and is followed by notifyDataSetChanged and a count refresh. Scanning a code
 * that is already listed asks whether to remove it. Confirming returns the codes and the caller's
 * position with RESULT_OK, and refuses an empty list.
 */
package cn.valririo.www.android_phone_pos.activity.productTrace

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.PopProductTraceCodeSearchBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.config.AppConfig
import com.squareup.otto.Subscribe
import app.ui.ActivityNavigator
import app.ui.ResourceUtil

class PopProductTraceCodeSearchActivity : PopBaseActivity() {
    private lateinit var binding: PopProductTraceCodeSearchBinding
    private lateinit var product: Product
    private lateinit var traceCodeAdapter: CommonRecyclerViewAdapter<String>

    /**
     * The adapter is built on this same list, so every change to it must be followed by
     * notifyDataSetChanged. New codes are inserted at index 0, so the newest code is first.
     */
    private val traceCodes = mutableListOf<String>()
    /**
     * Adapter index of the row drawn bold and activated. It is reset to 0 after every list change,
     * so the highlight lands on the top row.
     */
    private var selectedPosition = 0
    /**
     * Time of the last accepted scan in milliseconds. It starts at 0 so the first scan always
     * passes the debounce.
     */
    private var lastScanTime = 0L
    /**
     * Caller's index, -1 when the extra is absent. It is returned unchanged in the result so the
     * caller can match the codes to its row.
     */
    private var position = -1

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PopProductTraceCodeSearchBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        registerBus()
        scannerEnabled = true
        with(intent) {
            // The caller must put a Product under "product"; without it this cast fails.
            product = getSerializableExtra("product") as Product
            position = getIntExtra("position", -1)
        }
        // bindProductInfo fills traceCodes before setupRecyclerView hands the list to the adapter.
        // bindProductInfo never touches the lateinit traceCodeAdapter.
        bindProductInfo()
        setupRecyclerView()
    }

    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        if (!active) return
        val data = event.data
        // Only type 0 events are treated as scans, and none while m1CardRunning is set.
        if (event.type == 0 && !m1CardRunning) {
            // 防抖
            if (System.currentTimeMillis() - lastScanTime >= 500L) {
                // The timestamp is updated even when data turns out empty. With scans at 1000,
                // 1300 and 1600 ms, the 1300 scan is dropped and lastScanTime stays 1000, so the
                // 1600 scan passes (600 ≥ 500).
                lastScanTime = System.currentTimeMillis()
                if (StringUtil.isNotEmpty(data)) {
                    addTraceCode(data)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(activeActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addItemDecoration(RecyclerViewItemDecoration(1, 0))
        traceCodeAdapter = object : CommonRecyclerViewAdapter<String>(activeActivity, traceCodes, R.layout.adapter_product_trace_code_scan) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: ViewHolder?, item: String, position: Int) {
                // Numbers count down from the list size because the newest code sits at index 0.
                // With three codes, index 0 shows "3." and index 2 shows "1.".
                holder?.setText(R.id.no_tv, "${traceCodes.size - position}.")
                holder?.setText(R.id.code_tv, item)
                if (selectedPosition == position) {
                    holder?.itemView?.isActivated = true
                    holder?.getView<TextView>(R.id.no_tv)?.typeface = Typeface.DEFAULT_BOLD
                    holder?.getView<TextView>(R.id.code_tv)?.typeface = Typeface.DEFAULT_BOLD
                } else {
                    holder?.itemView?.isActivated = false
                    holder?.getView<TextView>(R.id.no_tv)?.typeface = Typeface.DEFAULT
                    holder?.getView<TextView>(R.id.code_tv)?.typeface = Typeface.DEFAULT
                }
                // A tap moves the highlight and rebinds every row, so the old highlight is
                // cleared.
                holder?.itemView?.setOnClickListener {
                    selectedPosition = position
                    traceCodeAdapter.notifyDataSetChanged()
                }
                holder?.getView<View>(R.id.del_iv)?.setOnClickListener {
                    // The delete icon does not remove anything directly. It passes an already
                    // listed code to addTraceCode, which takes the duplicate branch and opens the
                    // remove dialog.
                    addTraceCode(item)
                }
            }
        }
        binding.recyclerView.adapter = traceCodeAdapter
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun addTraceCode(traceCode: String) {
        // Codes are compared by string equality, so the list holds no duplicates added through
        // this method.
        if (!traceCodes.contains(traceCode)) {
            // With traceCodeQtyLimit on, a new code is refused when the list size, as a
            // BigDecimal, is not below product.qty. With the limit off, any number of codes may be
            // added.
            if (!AppConfig.traceCodeQtyLimit || traceCodes.size.toBigDecimal() < product.qty) {
                selectedPosition = 0
                traceCodes.add(0, traceCode)
                traceCodeAdapter.notifyDataSetChanged()
                updateTraceCodeCount()
            } else {
                // Example: with qty 2 and two codes listed, 2 < 2 is false, so a third new code
                // ends up here.
                showToastById(R.string.select_trace_code_qty_warn)
            }
        } else {
            // The dialog asks whether to delete this product. Back cannot dismiss it, so the user
            // must choose one of the two buttons.
            SimpleWarningDialogFragment.newInstance("此商品溯源码已添加到列表，是否需要删除该商品？\n删除后请及时将商品转移到一旁，以免造成溯源码混乱。")
                .apply {
                    setBackCancelable(false)
                    setNewLayout(true)
                    setBoldButton(true)
                    setGravity(Gravity.START)
                    // The cancel button carries the delete action and the ok button keeps the
                    // code, which is why the removal sits in onCancel.
                    setCancelText("删除此商品")
                    setOkText("保留此商品")
                    setCallback(object : BaseDialogFragment.DialogCallback {
                        // Only the cancel button ("delete") changes the list. Keeping and
                        // dismissal leave it as it is.
                        override fun onConfirm() {
                        }

                        override fun onCancel() {
                            selectedPosition = 0
                            // Because codes are unique, removing the first match removes the only
                            // one.
                            traceCodes.remove(traceCode)
                            traceCodeAdapter.notifyDataSetChanged()
                            updateTraceCodeCount()
                        }

                        override fun onResult(data: Intent?) {
                        }
                    })
                }.show(this)
        }
    }

    private fun bindProductInfo() {
        // These codes are loaded directly rather than through addTraceCode, so neither the
        // duplicate check nor the qty limit applies to them.
        if (ListUtil.isNotEmpty(product.traceCodeList)) traceCodes.addAll(product.traceCodeList)
        // The product image is looked up by barcode, with the default image resource as the
        // fallback.
        DecimalUtil.loadImage(binding.img, product.sdkProduct.barcode, ResourceUtil.getDefaultImageResId())
        binding.barcodeTv.text = product.sdkProduct.barcode
        binding.nameTv.text = product.sdkProduct.name
        updateTraceCodeCount()
        binding.productLl.setOnClickListener(::onProductImageClick)
        binding.hintIv.setOnClickListener(::showScanHintDialog)
        binding.okBtn.setOnClickListener(::onConfirmClick)
    }

    private fun updateTraceCodeCount() {
        binding.countTv.text = traceCodes.size.toString()
    }

    /**
     * 商品点击
     *
     * @param view View
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onProductImageClick(view: View) {
        // The camera screen starts from the codes listed here; its result replaces them.
        product.traceCodeList = ArrayList(traceCodes)
        // The list that the started screen returns comes back through onActivityResult under
        // request code 401.
        ActivityNavigator.startProductTraceCode(this, product)
    }

    /**
     * 显示扫描提示弹框
     *
     * @param view View
     */
    @Suppress("UNUSED_PARAMETER")
    private fun showScanHintDialog(view: View) {
        SimpleWarningDialogFragment.newInstance("溯源码商品只能通过扫描溯源码来添加数量。\n如果要减少商品数量，扫描已添加的商品溯源码可进行相应操作。").apply {
            setBackCancelable(false)
            setNewLayout(true)
            // This dialog is purely informational and has one button, with no callback.
            setSingleButton(true)
            setBoldButton(true)
            setGravity(Gravity.START)
            setOkText("我知道了")
        }.show(this)
    }

    /**
     * 确认
     *
     * @param view View
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onConfirmClick(view: View) {
        // An empty list is refused with a toast and the screen stays open.
        if (traceCodes.size <= 0) {
            showToastById(R.string.trace_code_empty_warn)
            return
        } else {
            val intent = Intent()
            // A copy is sent, so later changes to traceCodes do not reach the result.
            intent.putExtra("data", ArrayList(traceCodes))
            intent.putExtra("position", position)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A successful result replaces the whole list without the duplicate or qty checks. A
            // missing intent or a missing "data" extra leaves the list unchanged.
            401 -> {
                if (resultCode == RESULT_OK) {
                    data?.getStringArrayListExtra("data")?.let {
                        selectedPosition = 0
                        traceCodes.clear()
                        traceCodes.addAll(it)
                        traceCodeAdapter.notifyDataSetChanged()
                        updateTraceCodeCount()
                    }
                }
            }
        }
    }
}
