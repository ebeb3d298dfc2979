/*
 * Offers the flow-out options: common and allot entries, a log entry and a scan entry. On a bound
 * terminal, the first two open web pages through an OAuth URL built in loadAndOpenPath, and the
 * log entry is hidden. Otherwise each opens the flow-out screen with type 0 or 1, once the
 * logged-in cashier's permission is confirmed or granted through AuthDialogFragment.
 * onActivityResult finishes with RESULT_OK after a screen succeeds, or first shows the stall
 * picker in store area mode on an area device. It also opens a scanned QR code in a web page. The
 * activity registers on the event bus so progress events can close the loading that
 * onFirstWindowFocus shows when it refreshes data.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import api.ApiRequest
import app.api.VipTerminalBinding
import area.AreaCountRepository
import area.AreaRuleManager
import com.squareup.otto.Subscribe
import cn.garravan.valririo.sync.entity.SyncProductAreaRule
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.ProgressEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.vo.SdkCashier
import app.config.AppConfig
import app.config.UserSession
import api.HttpClient
import app.ui.ActivityNavigator
import app.ui.ScanLauncher
import app.ids.ViewIds

class FlowOutTypeSelectActivity : BaseActivity() {

    companion object

    /**
     * Loaded lazily by showStallPicker. Its order matches the names handed to the picker, so the
     * index returned in the result maps back to the same rule.
     */
    private val areaRules = ArrayList<SyncProductAreaRule>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each handled request code returns early. A result other than RESULT_OK for this code
        // does nothing and leaves the screen open.
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                if (AppConfig.storeAreaMode && DeviceUtil.isAreaDevice()) {
                    showStallPicker()
                } else {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
            return
        }
        if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            // A missing or empty qrCode is ignored.
            val qrCode: String? = data?.getStringExtra("qrCode")
            if (!qrCode.isNullOrEmpty()) {
                ActivityNavigator.startWebActivity(this, getString(R.string.flow_out_scan_distribution), qrCode)
            }
            return
        }
        if (requestCode == 75 && resultCode == Activity.RESULT_OK) {
            // data must be non-null here or the !! throws; a missing "defaultPosition" falls back
            // to index 0, the first rule.
            val pos = data!!.getIntExtra("defaultPosition", 0)
            UserSession.selectedAreaRule = areaRules[pos]
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun showStallPicker() {
        // Rules are queried only while the list is empty, so later picker openings reuse the first
        // query's result.
        if (areaRules.isEmpty()) {
            areaRules.addAll(AreaRuleManager.instance.queryAreaRules(UserSession.getUserId()))
        }
        if (areaRules.isNotEmpty()) {
            val names = ArrayList<String>()
            for (r in areaRules) names.add(r.name)
            ActivityNavigator.showAreaPicker(this, getString(R.string.stall), names.toTypedArray(), -1, true)
        } else {
            // With no rules configured, only a toast appears, and the activity neither sets a
            // result nor finishes.
            showToastById(R.string.configure_stall_warn)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_out_type_select)
        // Registration lets onProgressEvent receive ProgressEvent posts.
        registerBus()

        (findViewCached(ViewIds.flow_out_common_ll) as LinearLayout).setOnClickListener(View.OnClickListener { v ->
            if (VipTerminalBinding.isBound()) {
                loadAndOpenPath(
                    "/ChainStoreSupplyh5/StockFlow/StockFlowList13",
                    getString(R.string.flow_out_common_type)
                )
                return@OnClickListener
            }
            // 需要权限 1369620170904171735L
            if (UserSession.cashierData.loginCashier.hasAuth(1369620170904171735L)) {
                ActivityNavigator.startFlowOutActivity(activeActivity, 0)
            } else {
                val dialog = AuthDialogFragment.newInstance(1369620170904171735L)
                // After another cashier authorizes, the same type 0 screen opens; cancelling does
                // nothing.
                dialog.setCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onSuccess(c: SdkCashier) {
                        ActivityNavigator.startFlowOutActivity(activeActivity, 0)
                    }

                    override fun onCancel() {}
                })
                dialog.show(this@FlowOutTypeSelectActivity)
            }
        })

        (findViewCached(ViewIds.flow_out_allot_ll) as LinearLayout).setOnClickListener(View.OnClickListener { v ->
            if (VipTerminalBinding.isBound()) {
                loadAndOpenPath(
                    "/ChainStoreSupplyh5/StockFlow/StockFlowList",
                    getString(R.string.flow_out_refund_type)
                )
                return@OnClickListener
            }
            // 需要权限 1592378149779266915L
            if (UserSession.cashierData.loginCashier.hasAuth(1592378149779266915L)) {
                // Same permission flow as the common entry, but with its own permission id and
                // type 1.
                ActivityNavigator.startFlowOutActivity(activeActivity, 1)
            } else {
                val dialog = AuthDialogFragment.newInstance(1592378149779266915L)
                dialog.setCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onSuccess(c: SdkCashier) {
                        ActivityNavigator.startFlowOutActivity(activeActivity, 1)
                    }

                    override fun onCancel() {}
                })
                dialog.show(this@FlowOutTypeSelectActivity)
            }
        })

        (findViewCached(ViewIds.flow_out_allot_log_ll) as LinearLayout).setOnClickListener(View.OnClickListener { v ->
            startActivity(ActivityNavigator.intentFor(activeActivity, FlowOutLogActivity::class.java))
        })

        (findViewCached(ViewIds.flow_out_scan_ll) as LinearLayout).setOnClickListener(View.OnClickListener { v ->
            ScanLauncher.startScan(activeActivity, 2)
        })

        // The log entry is shown only when the terminal is not bound.
        if (VipTerminalBinding.isBound()) {
            (findViewCached(ViewIds.flow_out_allot_log_ll) as LinearLayout).visibility = View.GONE
        } else {
            (findViewCached(ViewIds.flow_out_allot_log_ll) as LinearLayout).visibility = View.VISIBLE
        }
    }

    @Subscribe
    fun onProgressEvent(event: ProgressEvent) {
        // Progress 100 dismisses the loading and values 0 to 99 keep it shown. Any negative value
        // dismisses it, shows a data error and exits the activity.
        runOnUiThread {
            if (event.progress > -1) {
                if (event.progress == 100) {
                    dismissLoading()
                }
            } else {
                dismissLoading()
                showToastById(R.string.data_error)
                exitActivity()
            }
        }
    }

    private fun loadAndOpenPath(path: String, title: String) {
        showLoading()
        // The request key joins logTag, "oauth-token" and the path. On success the result string
        // is cast to String and combined with the same path to form the web URL. Both outcomes
        // dismiss the loading first.
        HttpClient.request(logTag + "oauth-token" + path)
            .onSuccess { response ->
                dismissLoading()
                if (response.isSuccess()) {
                    val url = HttpClient.buildOauthUrl(response.result as String, path)
                    ActivityNavigator.startWebActivity(this@FlowOutTypeSelectActivity, title, url)
                } else {
                    showToastById(R.string.fail_loaded)
                }
            }
            .onError { _ ->
                dismissLoading()
                showToastById(R.string.fail_loaded)
            }
    }

    override fun onFirstWindowFocus(): Boolean {
        val now = System.currentTimeMillis()
        // The threshold is 5 × 60 × 1000 = 300000 ms, so a refresh four minutes earlier is
        // skipped. Nothing in this method dismisses the loading, while onProgressEvent does on 100
        // or a negative value.
        if (now - UserSession.lastRefreshTime > 5 * 60 * 1000L) {
            showLoading()
            AreaRuleManager.instance.clear()
            AreaCountRepository.instance.clear()
            ApiRequest.refreshAll()
            // The timestamp is set when the refresh starts, not when it completes.
            UserSession.lastRefreshTime = now
        }
        return super.onFirstWindowFocus()
    }

    private val viewCache: MutableMap<Int, View?> = LinkedHashMap()

    /**
     * Only found views are cached, so a lookup that returns null is tried again on the next call.
     */
    private fun findViewCached(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = findViewById(id)
            if (v != null) viewCache[id] = v
        }
        return v
    }
}
