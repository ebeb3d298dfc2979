/*
 * Lets the user build a list of products, collect trace codes for each one, and then submit them
 * as an inbound, outbound or allocate operation. onCreate reads the required ProductTraceCodeData
 * extra and sets the selling manager's sellType to 15. It also shows the manager's tempProducts
 * list directly, so every change to the list acts on that shared object. Product search results
 * and product-detail results then add, replace or remove items. Committing opens a code input
 * dialog and calls ProductTraceApi.operate, whose outcome comes back as a LoadingEvent on the bus;
 * onDestroy restores the sellType and clears the shared list.
 */
package cn.valririo.www.android_phone_pos.activity.productTrace

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ProductTraceApi
import app.config.UserSession
import log.Logger
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.ProductTraceCodeData
import cn.valririo.www.vo.trace_code.OperateProductTraceAbilityCodeType
import com.android.volley.toolbox.NetworkImageView
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_product_trace_code_collect_list.*

class ProductTraceCodeCollectListActivity : BaseActivity(), View.OnClickListener {

    // Read from the intent in onCreate; its flowType picks both the title and the operation: 0 is
    // inbound, 1 is outbound, and any other value is a transfer.
    private lateinit var productTraceCodeData: ProductTraceCodeData
    // Set to true only when DeviceUtil.supportsScan() returns true; onScanModeClick refuses mode 1
    // while this is false.
    private var hasCamera = false
    /**
     * @property scanMode 0 代表使用摄像头扫码, 1 代表使用内置扫描硬件扫码
     */
    private var scanMode: Int = 0

    private lateinit var productAdapter: CommonRecyclerViewAdapter<Product>
    // The same object as UserSession.sellingManager.tempProducts, and the adapter holds it too, so
    // it is changed in place and then followed by the matching notify call.
    private lateinit var productList: MutableList<Product>
    // The sellType that was active before this screen changed it to 15; onDestroy writes it back.
    private var savedSellingFlag: Int = 0
    private var loadingDialog: LoadingDialog? = null

    // Rebuilt on each commit tap as the products whose traceCodeList is not empty; it is always
    // non-null by the time the input dialog can submit.
    private var productsWithTraceCode: MutableList<Product>? = null
    // Adapter index of the item whose collect button was tapped last; -1 means none. Only the
    // result for request code 302 reads it.
    private var selectedPosition = -1

    // Shared by the loading dialog and the posted LoadingEvent; onLoadingEvent matches events by
    // checking whether their tag contains this string.
    private val addProductTag = "ADD_PRODUCT_TRACE_CODE"

    private fun initViews() {
        // For example, flowType 1 gives the out-stock label, a space, and then the collect menu
        // label.
        val titleStr = when (productTraceCodeData.flowType) {
            0 -> getString(R.string.type_enter_stock) + " " + getString(R.string.menu_product_trace_code_collect)
            1 -> getString(R.string.type_out_stock) + " " + getString(R.string.menu_product_trace_code_collect)
            else -> getString(R.string.type_transfer) + " " + getString(R.string.menu_product_trace_code_collect)
        }
        title_tv.text = titleStr

        right_iv.setOnClickListener(this)
        right_2_iv.setOnClickListener(this)
        add_product_btn.setOnClickListener(this)
        commit_btn.setOnClickListener(this)
        add_ll.setOnClickListener(this)

        val layoutManager = LinearLayoutManager(activeActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        product_rv.layoutManager = layoutManager
        // The list is vertical, with dp_12 spacing between items.
        product_rv.addItemDecoration(RecyclerViewItemDecoration(LinearLayoutManager.VERTICAL, ResourceUtil.getDimen(R.dimen.dp_12)))
    }

    private fun updateRightIcon() {
        // The icon shows the current mode: the scan icon for mode 1 and the camera icon for any
        // other value.
        if (scanMode == 1) {
            right_iv.setImageResource(R.drawable.ic_scan)
        } else {
            right_iv.setImageResource(R.drawable.ic_camera_white)
        }
    }

    /**
     * 展示商品已经采集的串码数量
     */
    private fun showTraceCodeCount(tv: TextView?, traceCodeList: MutableList<String>?) {
        // A null list counts as "0", so the label always contains a number.
        val size = traceCodeList?.size?.toString() ?: "0"
        val traceCodeText = (getString(R.string.trace_code_str) + " " + size + " " + getString(R.string.tiao_str))
        // An empty or null list is shown as plain text; only a non-zero count is colored.
        if (traceCodeList.isNullOrEmpty()) {
            tv?.text = traceCodeText
        } else {
            val spannable = SpannableString(traceCodeText)
            val fcsMainColor = ForegroundColorSpan(ResourceUtil.getColor(R.color.mainColor))
            // The span is placed by finding the first occurrence of the count in the text. For
            // example, with 3 codes the "3" gets mainColor, and characters typed right after it
            // would share the color.
            val start = spannable.indexOf(size)
            spannable.setSpan(fcsMainColor, start, start + size.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tv?.text = spannable
        }
    }

    /**
     * 选完商品进行展示
     */
    private fun showProductList() {
        // Only the first product added swaps the placeholder for the list and the bottom bar;
        // later calls find the list already visible and do nothing.
        if (product_rv.visibility == View.GONE) {
            add_product_ll.visibility = View.GONE
            product_rv.visibility = View.VISIBLE
            bottom_dv.visibility = View.VISIBLE
            bottom_ll.visibility = View.VISIBLE
        }
    }

    /**
     * 展示扫码/输入的弹窗
     */
    private fun showTraceCodeInputDialog() {
        val input = CommInputDialog()
        input.setShowKeyboard(true)
        input.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onResult(data: Intent?) {
                // May be null if the dialog returns no extra; it is passed to operate unchanged.
                val inputCode = data?.getStringExtra("input_result")

                loadingDialog = LoadingDialog.create(addProductTag, getString(R.string.trace_code_list_commiting))
                loadingDialog!!.show(activeActivity)

                var operateType = OperateProductTraceAbilityCodeType.IN
                var enterprise: Int? = null
                var outStoreUid: Int? = null
                // Outbound sends the associated store as outStoreUid, and inbound sends it as
                // enterprise. Allocate sends the enter-stock store as enterprise and the out-stock
                // store as outStoreUid. The ids are converted with toInt.
                when (productTraceCodeData.flowType) {
                    1 -> {
                        operateType = OperateProductTraceAbilityCodeType.OUT
                        outStoreUid = productTraceCodeData.associatedStoreSelected.id.toInt()
                    }

                    0 -> {
                        operateType = OperateProductTraceAbilityCodeType.IN
                        enterprise = productTraceCodeData.associatedStoreSelected.id.toInt()
                    }

                    else -> {
                        operateType = OperateProductTraceAbilityCodeType.ALLOCATE
                        enterprise = productTraceCodeData.enterStockStoreSelected.id.toInt()
                        outStoreUid = productTraceCodeData.outStockStoreSelected.id.toInt()
                    }

                }

                ProductTraceApi.operate(operateType, enterprise, outStoreUid, productsWithTraceCode!!, inputCode)
                    .onSuccess {
                        // A server reply is reported only through the bus, under addProductTag.
                        // Status 1 means success and status 2 carries the server's error message;
                        // this branch does not dismiss the dialog itself.
                        val loadingEvent = LoadingEvent()
                        loadingEvent.tag = addProductTag
                        if (it.isSuccess) {
                            loadingEvent.status = 1
                            loadingEvent.msg = getString(R.string.checked_commit)
                        } else {
                            loadingEvent.status = 2
                            loadingEvent.msg = it.allErrorMessage
                        }
                        BusProvider.getInstance().post(loadingEvent)
                    }
                    .onError {
                        // A request failure dismisses the dialog right away and shows a toast; no
                        // event is posted.
                        loadingDialog!!.dismiss()
                        showToastById(R.string.commited_fail)
                    }
            }

            override fun onCancel() {

            }

            override fun onDismiss() {

            }
        })
        input.show(activeActivity)
    }

    /** 展示扫描方式Menu*/
    private fun showScanModeMenu() {
        val view = LayoutInflater.from(activeActivity).inflate(R.layout.pop_product_trace_scan_mode_menu, null)
        val pop = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A transparent background, together with isOutsideTouchable, lets a tap outside the popup
        // dismiss it.
        pop.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 设置外部可点击
        pop.isOutsideTouchable = true
        // 设置可以获取焦点
        pop.isFocusable = true
        pop.elevation = 10f
        val cameraLl = view.findViewById<LinearLayout>(R.id.camera_ll)
        val scanLl = view.findViewById<LinearLayout>(R.id.scan_ll)

        cameraLl.setOnClickListener { onCameraModeClick(pop, it) }
        scanLl.setOnClickListener { onScanModeClick(pop, it) }

        // Marks the option for the current mode as activated.
        if (scanMode == 1) {
            scanLl.isActivated = true
        } else {
            cameraLl.isActivated = true
        }

        // Anchored under right_iv and shifted 15 px up.
        pop.showAsDropDown(right_iv, 0, -15)

        // 设置背景alpha值为0.2
        setBackgroundAlpha(0.2f)

        pop.setOnDismissListener {
            // 恢复背景色设置
            setBackgroundAlpha(1f)
        }
    }

    private fun onCameraModeClick(popup: PopupWindow, view: View) {
        scanMode = 0
        updateRightIcon()
        if (popup.isShowing) {
            popup.dismiss()
        }
    }

    private fun onScanModeClick(popup: PopupWindow, view: View) {
        // Mode 1 is only allowed when hasCamera is true; otherwise a toast is shown and the popup
        // stays open.
        if (!hasCamera) {
            showToastById(R.string.device_hs_not_camera)
            return
        }
        scanMode = 1
        updateRightIcon()
        if (popup.isShowing) {
            popup.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 19 adds the returned product only if productList.contains finds no equal
        // product, then announces the insert at the last index.
        if (requestCode == 19) {
            if (resultCode == Activity.RESULT_OK) {
                val product = data?.getSerializableExtra("product") as Product?
                if (product == null) {
                    return
                }
                if (!productList.contains(product)) {
                    productList.add(product)

                    showProductList()

                    productAdapter.notifyItemInserted(productList.size - 1)
                }

            }
        } else if (requestCode == 302) {
            Logger.info("tracelog onActivityResult selectProductPosition >>>> ", selectedPosition)
            // Request code 302 comes from product detail. A cancel removes the selected item, and
            // any other result replaces it with the returned product.
            if (resultCode == Activity.RESULT_CANCELED) {
                if (selectedPosition > -1) {
                    productList.removeAt(selectedPosition)
                    productAdapter.notifyItemRemoved(selectedPosition)
                    // A full refresh follows the removal because each item's click listener
                    // captured its bind-time position. For example, after item 1 is removed, the
                    // item that moves from index 2 to index 1 must be rebound so that a tap
                    // selects index 1.
                    productAdapter.notifyDataSetChanged()
                    selectedPosition = -1
                }
            } else {
                if (selectedPosition > -1) {
                    val returnProduct = data?.getSerializableExtra("product") as Product?
                    if (returnProduct != null) {
                        productList[selectedPosition] = returnProduct
                        productAdapter.notifyItemChanged(selectedPosition)
                    }
                }
            }

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.right_iv -> showScanModeMenu()
            R.id.right_2_iv -> showTraceCodeDataDialog()
            R.id.add_product_btn, R.id.add_ll -> {
                ActivityNavigator.startProductSearch(this, -999L, 1006)
            }
            R.id.commit_btn -> {
                // Commit needs at least one product, and at least one of them with collected
                // codes; each failing case shows its own toast.
                if (productList.isNotEmpty()) {
                    productsWithTraceCode = arrayListOf()
                    for (product in productList) {
                        if (!product.traceCodeList.isNullOrEmpty()) {
                            productsWithTraceCode!!.add(product)
                        }
                    }
                    if (!productsWithTraceCode.isNullOrEmpty()) {
                        showTraceCodeInputDialog()
                    } else {
                        showToastById(R.string.collect_trace_code_first)
                    }
                } else {
                    showToastById(R.string.select_product_first)
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_trace_code_collect_list)
        registerBus()
        // The extra must be present, or the non-null cast throws.
        productTraceCodeData = intent.getSerializableExtra("ProductTraceCodeData") as ProductTraceCodeData
        // 根据配置是否开启扫描
        if (DeviceUtil.supportsScan()) {
            hasCamera = true
            scanMode = 1
        }
        // sellType 设置为 15
        val sellingData = UserSession.sellingManager
        // Switches the shared selling manager to sellType 15 for the life of this screen, after
        // saving the old value.
        savedSellingFlag = sellingData.sellType
        sellingData.sellType = 15

        updateRightIcon()
        initViews()

        // The adapter is built on the shared tempProducts list, so products already in it show up
        // right away.
        productList = UserSession.sellingManager.tempProducts
        productAdapter = object : CommonRecyclerViewAdapter<Product>(this, productList, R.layout.adapter_product_trace_code_product) {
            override fun convert(holder: ViewHolder?, item: Product, position: Int) {
                holder?.setText(R.id.barcode_tv, item.sdkProduct.getBarcode())
                holder?.setText(R.id.name_tv, item.sdkProduct.getName())
                val img = holder?.getView<NetworkImageView>(R.id.img)
                if (img != null) {
                    DecimalUtil.loadImage(img, item.sdkProduct.barcode, ResourceUtil.getDefaultImageResId())
                }
                // position is captured when the item is bound; the detail result for code 302 uses
                // this index later.
                holder?.setOnClickListener(R.id.collect_btn, android.view.View.OnClickListener { v ->
                    selectedPosition = position
                    Logger.info("tracelog selectProductPosition >>>>", selectedPosition)
                    ActivityNavigator.openProductDetail(activeActivity, item, scanMode)
                })
                val traceCodeTv = holder?.getView<TextView>(R.id.trace_tv)
                showTraceCodeCount(traceCodeTv, item.traceCodeList)
            }
        }
        val rv: RecyclerView = product_rv
        rv.adapter = productAdapter
    }

    override fun onDestroy() {
        // 清空之前的操作，恢复当时的购物车 flag
        val sellingData = UserSession.sellingManager
        // The list is cleared because it is the selling manager's shared tempProducts, not a copy
        // owned by this screen.
        sellingData.sellType = savedSellingFlag
        productList.clear()
        super.onDestroy()
    }

    // An Otto subscriber, delivered because registerBus is called in onCreate.
    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        val loadingTag = event.tag
        if (loadingTag.contains(addProductTag)) {
            // Only a callBackCode of 1 closes the screen with RESULT_OK; any other value leaves it
            // open.
            if (event.callBackCode == 1) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /** 展示批次信息 */
    private fun showTraceCodeDataDialog() {
        // Shows the ProductTraceCodeData passed in through the intent.
        ProductTraceDataCodeDialog.Builder.build(productTraceCodeData).show(activeActivity)
    }

    companion object
}
