/*
 * Lets the user choose a collection type and the stores it involves, then hands those choices to
 * the trace result screen. Tapping a row opens a picker, and the chosen position comes back
 * through onActivityResult. That method stores the index and the selected store, updates the row
 * text and re-checks whether the next button may be enabled. The store lists for the pickers are
 * fetched from the server the first time a row needs them and are then kept in fields, so later
 * taps reuse them. Master accounts may pick any store, while other accounts get their own store
 * filled in for the associated and outgoing rows.
 */
package cn.valririo.www.android_phone_pos.activity.productTrace

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import api.ApiConfig
import api.ApiRequest
import app.config.AppConfig
import app.config.UserSession
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.vo.ProductTraceCodeData
import cn.valririo.www.vo.SdkUser
import com.android.volley.VolleyError
import kotlinx.android.synthetic.main.activity_product_trace_code_main.*

class ProductTraceCodeMainActivity : BaseActivity(), View.OnClickListener {

    ///////////////////////////////////////////////////////////////////////////
    // Variables
    ///////////////////////////////////////////////////////////////////////////

    private var storeList: MutableList<SdkUser>? = null
    // Holds chain stores without the login store. Like storeList, it stays null until a fetch
    // succeeds, and the null is what triggers a fetch on the next tap.
    private var enterStoreList: MutableList<SdkUser>? = null

    // Each index is the position last picked in its list: storeList for the associated and
    // outgoing stores, enterStoreList for the incoming store. It is handed back to the picker as
    // the preselected row.
    private var associatedStoreIndex = 0
    private var associatedStoreSelected: SdkUser? = null
    private var outStockIndex = 0
    private var outStockStoreSelected: SdkUser? = null
    private var enterStockIndex = 0
    private var enterStockStoreSelected: SdkUser? = null

    // A position in collectTypeArray: 0 is enter stock, 1 is out stock, 2 is transfer. Position 2
    // can only be picked when the array has three entries.
    private var flowType = 0
    // Built in initCurLoginStore during onCreate, so it is ready before any click or result
    // handler reads it.
    private lateinit var curLoginStore: SdkUser
    private lateinit var collectTypeArray: Array<String>
    // Read once when the activity is constructed, not refreshed later.
    private val isMaster = UserSession.ticketStore.isMaster

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_trace_code_main)

        // Transfer is offered only in single store mode or to master accounts. Otherwise the
        // picker shows two types, so flowType never reaches 2.
        collectTypeArray = if (AppConfig.isSingleStoreMode || isMaster) {
            arrayOf(getString(R.string.type_enter_stock),
                    getString(R.string.type_out_stock),
                    getString(R.string.type_transfer))
        } else {
            arrayOf(getString(R.string.type_enter_stock),
                    getString(R.string.type_out_stock))
        }

        // Must run before the listeners are bound, because handlers read curLoginStore.
        initCurLoginStore()
        bindClickListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers are ignored, so the earlier selections stay as they were.
        if (requestCode == 75 && resultCode == Activity.RESULT_OK) {
            val title = data!!.getStringExtra("title")
            val defaultPosition = data.getIntExtra("defaultPosition", 0)

            // The picker returns its title, and comparing it with each row's title decides which
            // selection the returned position belongs to.
            if (title == getString(R.string.collect_type)) {
                flowType = defaultPosition
                // Besides showing the text, this switches which store rows are visible for the new
                // type.
                showCollectType(collectTypeArray[defaultPosition])
            } else if (title == getString(R.string.associated_store)) {
                associatedStoreIndex = defaultPosition
                // The picker for this row opens only after loadTransferStores has filled
                // storeList, so the list is present when the result arrives.
                associatedStoreSelected = storeList!![associatedStoreIndex]
                associated_store_tv.text = associatedStoreSelected!!.company
                refreshNextButton()
            } else if (title == getString(R.string.store_of_out_stock)) {
                outStockIndex = defaultPosition
                outStockStoreSelected = storeList!![outStockIndex]
                out_stock_store_tv.text = outStockStoreSelected!!.company
                refreshNextButton()
            } else if (title == getString(R.string.store_of_enter_stock)) {
                enterStockIndex = defaultPosition
                enterStockStoreSelected = enterStoreList!![enterStockIndex]
                enter_stock_store_tv.text = enterStockStoreSelected!!.company
                refreshNextButton()
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Init
    ///////////////////////////////////////////////////////////////////////////

    private fun initCurLoginStore() {
        // Copies the session user into a new SdkUser with the same id. It can then be put first in
        // storeList and passed on as a selected store.
        SdkUser(UserSession.loginUser.id).apply {
            account = UserSession.loginUser.account
            email = UserSession.loginUser.email
            address = UserSession.loginUser.address
            tel = UserSession.loginUser.tel
            company = UserSession.loginUser.company
            industry = UserSession.loginUser.industry
            secondIndustry = UserSession.loginUser.secondIndustry
            curLoginStore = this
        }
    }

    private fun bindClickListeners() {
        collect_type_ll.setOnClickListener(this)
        associated_store_ll.setOnClickListener(this)
        out_stock_store_ll.setOnClickListener(this)
        enter_stock_store_ll.setOnClickListener(this)
        next_btn.setOnClickListener(this)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Click handling
    ///////////////////////////////////////////////////////////////////////////

    override fun onClick(v: View?) {
        // A null view falls through to the else branch and does nothing.
        when (v?.id) {
            R.id.collect_type_ll -> {
                val title = getString(R.string.collect_type)
                ActivityNavigator.showAreaPicker(
                    this,
                    title,
                    collectTypeArray,
                    flowType,
                    true
                )
            }
            R.id.associated_store_ll -> {
                if (isMaster) {
                    // The block runs at once if storeList is cached, otherwise after a successful
                    // response. On failure it never runs.
                    loadTransferStores {
                        val stores = storeList!!
                        // Example: if the server returns stores A and B, the titles are [current
                        // company, A, B] and position 0 means the login store.
                        val titleArr = Array(stores.size) { i -> stores[i].company }
                        val title = getString(R.string.associated_store)
                        ActivityNavigator.showAreaPicker(
                            this,
                            title,
                            titleArr,
                            associatedStoreIndex,
                            true
                        )
                    }
                } else {
                    showToastById(R.string.cannot_select_other_stores)
                }
            }
            R.id.out_stock_store_ll -> {
                if (isMaster) {
                    loadTransferStores {
                        val stores = storeList!!
                        val titleArr = Array(stores.size) { i -> stores[i].company }
                        val title = getString(R.string.store_of_out_stock)
                        ActivityNavigator.showAreaPicker(
                            this,
                            title,
                            titleArr,
                            outStockIndex,
                            true
                        )
                    }
                } else {
                    showToastById(R.string.cannot_select_other_stores)
                }
            }
            // Unlike the two rows above, this picker is open to every account, master or not.
            R.id.enter_stock_store_ll -> {
                loadChainStores {
                    val stores = enterStoreList!!
                    val titleArr = Array(stores.size) { i -> stores[i].company }
                    val title = getString(R.string.store_of_enter_stock)
                    ActivityNavigator.showAreaPicker(
                        this,
                        title,
                        titleArr,
                        enterStockIndex,
                        true
                    )
                }
            }
            R.id.next_btn -> {
                // All three selections are passed whatever the type. flowType tells the receiver
                // which ones apply.
                val data = ProductTraceCodeData().apply {
                    this.flowType = this@ProductTraceCodeMainActivity.flowType
                    this.associatedStoreSelected = this@ProductTraceCodeMainActivity.associatedStoreSelected
                    this.outStockStoreSelected = this@ProductTraceCodeMainActivity.outStockStoreSelected
                    this.enterStockStoreSelected = this@ProductTraceCodeMainActivity.enterStockStoreSelected
                }
                // Nothing checks the selections here; the button's enabled state from
                // refreshNextButton is the only guard.
                ActivityNavigator.openTraceResult(activeActivity, data)
            }
            else -> {}
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // UI helpers
    ///////////////////////////////////////////////////////////////////////////

    private fun showCollectType(title: String) {
        collect_type_tv.text = title
        // Types 0 and 1 use the single associated store row, and type 2 uses the outgoing and
        // incoming rows. Selections for hidden rows are kept, not cleared.
        when (flowType) {
            0, 1 -> {
                associated_store_ll.visibility = View.VISIBLE
                out_stock_store_ll.visibility = View.GONE
                out_stock_store_dv.visibility = View.GONE
                enter_stock_store_ll.visibility = View.GONE

                // A non-master account cannot open the store picker, so its own store is chosen
                // automatically.
                if (!isMaster) {
                    associated_store_tv.text = curLoginStore.company
                    associatedStoreSelected = curLoginStore
                    refreshNextButton()
                }
            }
            2 -> {
                associated_store_ll.visibility = View.GONE
                out_stock_store_ll.visibility = View.VISIBLE
                out_stock_store_dv.visibility = View.VISIBLE
                enter_stock_store_ll.visibility = View.VISIBLE

                if (!isMaster) {
                    out_stock_store_tv.text = curLoginStore.company
                    outStockStoreSelected = curLoginStore
                    refreshNextButton()
                }
            }
        }
        // Re-checks the button for every type, including master accounts, whose earlier choices
        // may not fit the new type.
        refreshNextButton()
    }

    private fun refreshNextButton() {
        // Example: with flowType 2, an outgoing store chosen and no incoming store, the button
        // stays disabled. With flowType 0, only the associated store counts.
        next_btn.isEnabled = when (flowType) {
            0, 1 -> {
                associatedStoreSelected != null
            }
            else -> {
                outStockStoreSelected != null && enterStockStoreSelected != null
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Network
    ///////////////////////////////////////////////////////////////////////////

    private fun loadTransferStores(function: () -> Unit) {
        // Null means the list was never fetched or the last fetch failed, so a tap after an error
        // tries again.
        if (storeList == null) {
            val httpUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryTransferStore")
            // A new map copied from commonParams, so the shared parameters are not changed by this
            // request.
            val params = HashMap(ApiConfig.commonParams)
            val request = ApiRequest<Array<SdkUser>>(
                    httpUrl,
                    params,
                    Array<SdkUser>::class.java,
                    logTag + "pos/v1/user/queryTransferStore"
            )

            request.setListener { response ->
                dismissLoading()
                if (response.isSuccess) {
                    val stores = response.result as Array<SdkUser>
                    // The current store comes first, followed by the returned stores
                    storeList = mutableListOf()
                    storeList!!.add(curLoginStore)
                    if (stores.isNotEmpty()) {
                        storeList!!.addAll(stores)
                    }
                    function()
                } else {
                    // An unsuccessful response leaves storeList null and does not call the block,
                    // so no picker opens.
                    showToast(response.getVolleyErrorMessage())
                }
            }.setErrorListener { onTransferStoreError(this, it) }

            ManagerApp.getRequestQueue().add(request)
            // The loading indicator is shown after the request is queued. Both the response
            // listener and the error path dismiss it.
            showLoadingById(R.string.getting_stores)
        } else {
            function()
        }
    }

    // The activity argument is this same instance, passed from the error listener.
    private fun onTransferStoreError(activity: ProductTraceCodeMainActivity, error: VolleyError) {
        activity.dismissLoading()
        activity.showToastById(R.string.get_stores_error_and_retry)
    }

    private fun loadChainStores(function: () -> Unit) {
        if (enterStoreList == null) {
            // The URL is built by joining strings directly with the base URL, not through
            // ApiConfig.buildUrl as the transfer request is.
            val httpUrl = ApiConfig.baseUrl + "auth/user/getChainStoreInfos"
            val params = HashMap(ApiConfig.commonParams)
            val request = ApiRequest<Array<SdkUser>>(
                    httpUrl,
                    params,
                    Array<SdkUser>::class.java,
                    logTag + "pos/v1/user/queryTransferStore"
            )

            request.setListener { response ->
                dismissLoading()
                if (response.isSuccess) {
                    val stores = response.result as Array<SdkUser>
                    // Unlike storeList, the login store is not added first here.
                    enterStoreList = mutableListOf()
                    if (stores.isNotEmpty()) {
                        // Stores whose id matches the login user are removed, so the login store
                        // never appears as an incoming store.
                        enterStoreList!!.addAll(stores.filter { it.id != UserSession.loginUser.id })
                    }
                    function()
                } else {
                    showToast(response.getVolleyErrorMessage())
                }
            }.setErrorListener { onChainStoreError(this, it) }

            ManagerApp.getRequestQueue().add(request)
            showLoadingById(R.string.getting_stores)
        } else {
            function()
        }
    }

    // Handles failure the same way as the transfer store error: the indicator is dismissed and
    // enterStoreList stays null for a later retry.
    private fun onChainStoreError(activity: ProductTraceCodeMainActivity, error: VolleyError) {
        activity.dismissLoading()
        activity.showToastById(R.string.get_stores_error_and_retry)
    }
}
