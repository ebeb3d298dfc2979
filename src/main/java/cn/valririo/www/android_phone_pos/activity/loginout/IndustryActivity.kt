/*
 * Shows a set of industry tiles and, once the user confirms an attention dialog, fetches demo
 * accounts whose result arrives through a bus subscriber rather than a direct callback. Tapping a
 * tile filters the fetched accounts by an industry string and opens a selector screen for them; a
 * successful selection is passed back to this activity's own caller. Dismissing the dialog closes
 * the screen. Views are looked up through a small id-to-view cache.
 */
package cn.valririo.www.android_phone_pos.activity.loginout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import api.ApiConfig
import api.ApiRequest
import app.ui.ActivityNavigator
import com.squareup.otto.Subscribe
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.DemoAccount
import app.ids.ViewIds

class IndustryActivity : BaseActivity() {
    /**
     * 试用账号请求
     */
    private val tryAccountTag = "product-getTryAccount"

    /**
     * 试用账号
     */
    private var demoAccounts: Array<DemoAccount>? = null

    /**
     * Holds only views that were found; missing ids are not stored, so each lookup for them calls
     * findViewById again.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_industry)

        registerBus()

        // Posting to the view's queue defers the dialog until after onCreate returns, rather than
        // showing it during setup.
        getCachedView(ViewIds.retail_version_ll)!!.post { showAttentionDialog() }
        getCachedView(ViewIds.retail_version_ll)!!.setOnClickListener { onRetailClick(it) }
        getCachedView(ViewIds.food_version_ll)!!.setOnClickListener { onCateringClick(it) }
        getCachedView(ViewIds.baby_version_ll)!!.setOnClickListener { onMotherAndBabyClick(it) }
        getCachedView(ViewIds.cloth_version_ll)!!.setOnClickListener { onApparelClick(it) }
        getCachedView(ViewIds.bake_version_ll)!!.setOnClickListener { onBakingClick(it) }
        getCachedView(ViewIds.fresh_version_ll)!!.setOnClickListener { onFreshClick(it) }
        getCachedView(ViewIds.hair_version_ll)!!.setOnClickListener { onLifeServiceClick(it) }
        getCachedView(ViewIds.pet_version_ll)!!.setOnClickListener { onPetClick(it) }
    }

    private fun showAttentionDialog() {
        val dialogFragment = AttentionDialogFragment.create()
        dialogFragment.show(this)
        dialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                // The fetch starts only on confirm, so tapping a tile earlier finds demoAccounts
                // still null.
                startFetchDemoAccounts()
                // The industry rows stay hidden until the dialog is confirmed.
                getCachedView(ViewIds.industry_ll1)!!.visibility = View.VISIBLE
                getCachedView(ViewIds.industry_ll2)!!.visibility = View.VISIBLE
                getCachedView(ViewIds.industry_ll3)!!.visibility = View.VISIBLE
            }

            override fun onCancel() {
            }

            override fun onDismiss() {
                // Closing the dialog this way finishes the whole screen.
                activeActivity.finish()
            }
        })
    }

    private fun onRetailClick(view: View) {
        openAccountSelector("Retail")
    }

    private fun onCateringClick(view: View) {
        openAccountSelector("Catering")
    }

    private fun onMotherAndBabyClick(view: View) {
        openAccountSelector("MotherAndBaby")
    }

    private fun onApparelClick(view: View) {
        openAccountSelector("Apparel")
    }

    private fun onBakingClick(view: View) {
        openAccountSelector("Baking")
    }

    private fun onFreshClick(view: View) {
        openAccountSelector("Fresh")
    }

    private fun onLifeServiceClick(view: View) {
        openAccountSelector("LifeService")
    }

    private fun onPetClick(view: View) {
        openAccountSelector("Pet")
    }

    private fun openAccountSelector(industry: String) {
        // Null means the fetch has not succeeded, either still pending or failed.
        if (demoAccounts == null) {
            showToastById(R.string.fail_to_get_demo_account)
            return
        }

        // Keeps only exact, case-sensitive industry matches; for accounts tagged Retail, Pet and
        // Retail, a Retail tap collects two.
        val targetDemoAccounts = ArrayList<DemoAccount>()
        for (demoAccount in demoAccounts!!) {
            if (industry == demoAccount.industry) {
                targetDemoAccounts.add(demoAccount)
            }
        }

        if (targetDemoAccounts.size == 0) {
            showToastById(R.string.no_fit_demo_account)
            return
        }

        val intent = Intent(activeActivity, DemoAccountSelectorActivity::class.java)
        intent.putExtra("accounts", targetDemoAccounts)
        // 229 is the request code that onActivityResult checks for.
        activeActivity.startActivityForResult(intent, 229)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data is forwarded to this activity's caller; a cancel leaves the
        // user here to pick again.
        if (requestCode == 229 && resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    private fun startFetchDemoAccounts() {
        showLoading()
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        // Prefixing logTag makes the tag specific to this screen, while tryAccountTag stays a
        // substring so the contains check in onHttpRespond can recognise the response.
        val tag = logTag + tryAccountTag
        val apiRequest = ApiRequest<Array<DemoAccount>>(ApiConfig.getDemoAccountUrl(), params, Array<DemoAccount>::class.java, tag)
        ManagerApp.getRequestQueue().add(apiRequest)
        // The tag is recorded so onHttpRespond accepts the matching response and ignores others on
        // the bus.
        addRequestTag(tag)
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<Any>) {
        val tag = data.tag
        if (!requestTags.contains(tag)) {
            return
        }

        if (tag.contains(tryAccountTag)) {
            // Loading is hidden on both success and failure; on failure demoAccounts stays null
            // and tile taps show the failure toast.
            dismissLoading()
            if (data.isSuccess) {
                @Suppress("UNCHECKED_CAST")
                val result = data.result as Array<DemoAccount>
                demoAccounts = result
            }
        }
    }

    /**
     * Returns null when the id is not in the layout, which the !! calls in onCreate and the dialog
     * callback would turn into a crash.
     */
    fun getCachedView(id: Int): View? {
        var view: View? = viewCache[id]
        if (null == view) {
            view = findViewById(id)
            if (view == null) {
                return null
            }
            viewCache[id] = view
        }
        return view
    }

    companion object
}
