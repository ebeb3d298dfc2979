/*
 * Shows products that can be restored after a zero-stock check and lets the user pick some or all
 * of them for recovery. DeviceUtil.isSellStateMode() decides where the list comes from:
 * ProductCountDao rows with sellState 1, or CheckPlanDao rows whose plan and participant uids are
 * -1. On confirm, sell-state mode sends the selected uids to the server and handles the reply
 * through the bus. The other mode saves the selection as check rows and opens the check screen.
 * Both paths remove the selected uids from CheckPlanDao when they succeed.
 */
package cn.valririo.www.android_phone_pos.activity.checkZero

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import app.checkout.SellingManager
import app.repo.CheckPlanDao
import app.repo.ProductCountDao
import app.repo.ProductDao
import app.ui.ActivityNavigator
import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkProductCK
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkProduct
import com.squareup.otto.Subscribe
import log.Logger
import app.ids.ViewIds
import java.math.BigDecimal

class CheckZeroLogActivity : BaseActivity() {

    /**
     * Replaced once in onCreate. ListView click positions index straight into this list, so it
     * must stay in the same order as the adapter's data.
     */
    private var allProducts: List<Product> = ArrayList()
    /**
     * Always a subset of allProducts with no duplicates, because it changes only through
     * contains-guarded toggles or clear-then-addAll. That is why a size comparison is enough to
     * detect "all selected".
     */
    private val selectedProducts = ArrayList<Product>()
    private lateinit var adapter: CommonAdapter<Product>
    private var loadingDialog: LoadingDialog? = null
    /**
     * Joined after logTag to make the request tag. The same string is matched in onLoadingEvent.
     */
    private val tag = "product-food-check-recovery"

    /**
     * Bus replies carrying a tag not in LoadingTags are ignored. On success, a status 1 event with
     * the finished message is posted and the selected rows are deleted. A failure without a
     * volleyError posts status 2 with the server's error text. A network failure closes the
     * loading dialog and shows the network warning only while the screen is active.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        Logger.log("respondTag = " + data.tag + ", isSuccess = " + data.isSuccess)

        if (!LoadingTags.contains(data.tag)) {
            return
        }

        if (data.isSuccess) {
            val s = LoadingEvent()
            s.setTag(data.tag)
            s.setStatus(1)
            s.setMsg(getString(R.string.checked_zero_finish))
            BusProvider.getInstance().post(s)

            deleteSelectedFromDb()
        } else {
            if (data.volleyError == null) {
                val loadingEvent = LoadingEvent()
                loadingEvent.setTag(data.tag)
                loadingEvent.setStatus(2)
                loadingEvent.setMsg(data.allErrorMessage)
                BusProvider.getInstance().post(loadingEvent)
                return
            }
            // loadingDialog is assigned only in submitRecovery, so this branch relies on a request
            // having been sent from this screen.
            loadingDialog!!.dismissAllowingStateLoss()
            if (active) {
                NetWarningDialogFragment.newInstance().show(this)
            }
        }
    }

    /**
     * Closes the screen with RESULT_OK only for events with this screen's combined tag and
     * callback code 1.
     */
    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        if (event.getTag() == logTag + tag && event.getCallBackCode() == 1) {
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Runs one delete per selected product, keyed by its uid. An empty selection deletes nothing.
     */
    private fun deleteSelectedFromDb() {
        for (product in selectedProducts) {
            CheckPlanDao.getInstance().delete(
                "uid=?", arrayOf(product.getSdkProduct().uid.toString())
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK for request code 92 is handled like a server success: the selected rows are
        // deleted, and the screen closes with RESULT_OK.
        if (requestCode == REQUEST_CODE_RECOVERY && resultCode == RESULT_OK) {
            deleteSelectedFromDb()
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_zero_log)
        registerBus()

        allProducts = loadProducts()
        adapter = object : CommonAdapter<Product>(activeActivity, allProducts, R.layout.adapter_check_zero_log) {
            override fun convert(holder: ViewHolder, product: Product, position: Int) {
                holder.setText(R.id.product_name_tv, SellingManager.getProductDisplayName(product.getSdkProduct(), true))
                holder.setText(
                    R.id.product_stock_tv,
                    getString(R.string.current_stock) + "：" + NumberUtil2.format(product.getSdkProduct().stock)
                )
                holder.setText(R.id.recovery_qty_tv, NumberUtil2.format(product.getQty()))
                // The row's activated state shows whether it is selected. Each
                // notifyDataSetChanged rebinds rows, which refreshes this state.
                holder.getConvertView().setActivated(selectedProducts.contains(product))
            }
        }

        findViewById<ListView>(ViewIds.check_zero_log_lv).apply {
            adapter = this@CheckZeroLogActivity.adapter
        }
        // A tap toggles the product in or out of the selection, then redraws the rows and the
        // select-all indicator.
        findViewById<ListView>(ViewIds.check_zero_log_lv).setOnItemClickListener { parent, view, position, id ->
            val product = allProducts[position]
            if (selectedProducts.contains(product)) {
                selectedProducts.remove(product)
            } else {
                if (!DeviceUtil.isSellStateMode()) {
                    // Every new selection overwrites the quantity loaded from updateStock with
                    // 100. Deselecting does not restore the old value.
                    product.setQty(BigDecimal.valueOf(100))
                }
                selectedProducts.add(product)
            }
            adapter.notifyDataSetChanged()
            updateSelectAllState()
        }
        // Activated means everything is selected. From that state a tap clears the selection; from
        // none or some selected, a tap selects all. Example with 3 rows and 1 selected: a tap
        // selects all 3, and a second tap clears them.
        findViewById<LinearLayout>(ViewIds.select_all_ll).setOnClickListener { view ->
            selectedProducts.clear()
            if (!view.isActivated) {
                selectedProducts.addAll(allProducts)
            }
            adapter.notifyDataSetChanged()
            updateSelectAllState()
        }
        findViewById<Button>(ViewIds.recovery_btn).setOnClickListener {
            // The confirm dialog opens only when at least one product is selected; otherwise a
            // toast asks the user to pick one.
            if (ListUtil.isNotEmpty(selectedProducts)) {
                val dialog = SimpleWarningDialogFragment.ofResource(R.string.check_zero_recovery_warn)
                dialog.setCallback(RecoveryCallback(this@CheckZeroLogActivity))
                dialog.show(activeActivity)
            } else {
                showToastById(R.string.select_product)
            }
        }
    }

    /**
     * In both modes, a row is kept only if ProductDao has an enabled product with that uid, and
     * only the first match is used.
     */
    fun loadProducts(): List<Product> {
        val list = ArrayList<Product>()
        if (DeviceUtil.isSellStateMode()) {
            val productCks = ProductCountDao.getInstance().query("sellState=1", null)
            for (ck in productCks) {
                val sdkProduct: List<SdkProduct> = ProductDao.getInstance().queryProducts(
                    "uid=? AND enable = 1", arrayOf("" + ck.productUid)
                )
                if (sdkProduct.size == 0) {
                    continue
                }
                // In sell-state mode, the displayed quantity is the product's current stock.
                list.add(Product(sdkProduct[0], sdkProduct[0].stock))
            }
        } else {
            val ckList: MutableList<SdkProductCK> = CheckPlanDao.getInstance().query(
                "planUid=-1 AND participantUid=-1", null
            )
            // Iterates over a copy so that removing from ckList inside the loop does not break
            // iteration. For example, 3 rows where the second product is disabled yield 2 list
            // entries.
            for (ck in ckList.toList()) {
                val sdkProduct: List<SdkProduct> = ProductDao.getInstance().queryProducts(
                    "uid=? AND enable = 1", arrayOf("" + ck.getSdkProduct().uid)
                )
                if (sdkProduct.size == 0) {
                    ckList.remove(ck)
                    continue
                }
                // Takes the live stock from the product table for the stock label. The quantity
                // still comes from updateStock.
                ck.getSdkProduct().stock = sdkProduct[0].stock
                val product = Product(ck.getSdkProduct(), ck.updateStock)
                product.setProductUnitName(ck.updateUnitName)
                product.setProductUnitUid(ck.productUnitUid)
                list.add(product)
            }
        }
        return list
    }

    /**
     * Clears both flags first, then sets exactly one: activated when the sizes match, selected for
     * a partial choice. Neither flag is set when nothing is selected.
     */
    fun updateSelectAllState() {
        findViewById<LinearLayout>(ViewIds.select_all_ll).apply {
            setActivated(false)
            setSelected(false)
        }
        if (ListUtil.isNotEmpty(selectedProducts)) {
            if (selectedProducts.size == allProducts.size) {
                findViewById<LinearLayout>(ViewIds.select_all_ll).isActivated = true
            } else {
                findViewById<LinearLayout>(ViewIds.select_all_ll).isSelected = true
            }
        } else {
            findViewById<LinearLayout>(ViewIds.select_all_ll).isActivated = false
        }
    }

    /**
     * Holds the activity passed in and dereferences it with !! on confirm, so it must be built
     * with a non-null activity.
     */
    class RecoveryCallback : BaseDialogFragment.DialogCallback {

        private var activity: CheckZeroLogActivity? = null


        constructor(activity: CheckZeroLogActivity?) {
            this.activity = activity
        }

        override fun onConfirm(data: Intent?) {
            if (DeviceUtil.isSellStateMode()) {
                activity!!.submitRecovery()
            } else {
                for (product in this.activity!!.selectedProducts) {
                    // Saves each selected product as a check row with plan and participant uid -1,
                    // the same key loadProducts reads.
                    CheckPlanDao.getInstance().saveProductCk(product.productConvert2Ck(-1, -1))
                }
                ActivityNavigator.startCheck(activity, 1, null)
            }
        }

        override fun onCancel() {
        }

        override fun onDismiss() {
        }
    }

    /**
     * Collects the selected uids and posts them with the common parameters. The request, the
     * request tag and the loading dialog all share logTag + tag, which the events from
     * onHttpRespond also carry.
     */
    fun submitRecovery() {
        val uids = ArrayList<Long>()
        for (product in selectedProducts) {
            uids.add(product.getSdkProduct().uid)
        }

        val responseTag = logTag + tag
        var baseUrl: String? = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/product/updateCateSellStateToNormal")
        // Copies commonParams into a new map, so adding productUids leaves the shared parameters
        // unchanged.
        var params: HashMap<String, Any?> = HashMap<String, Any?>(ApiConfig.commonParams)
        params["productUids"] = uids
        val catesRequest = ApiRequest<Any>(baseUrl, params, null, responseTag)
        ManagerApp.getRequestQueue().add(catesRequest)
        addRequestTag(responseTag)
        loadingDialog = LoadingDialog.newInstance(responseTag, getString(R.string.check_zero_ing))
        loadingDialog?.show(this@CheckZeroLogActivity)
    }

    companion object {
        /**
         * The only request code onActivityResult acts on.
         */
        private const val REQUEST_CODE_RECOVERY = 92
    }

}
