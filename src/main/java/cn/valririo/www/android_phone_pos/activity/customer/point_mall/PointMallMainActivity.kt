/*
 * Shows a customer's point-exchange catalogue in two tabs, products and coupons, read from the
 * local database through a cursor. On first window focus it syncs only the exchange-rule table on
 * a worker thread. onProgress reacts to ProgressEvent values: -1 closes the screen, and 100 clicks
 * the product tab so the product list loads. The cursor field is shared by loadList and onDestroy,
 * and each closes the current one through releaseCursor. Results for request code 236 are
 * forwarded unchanged to this screen's caller.
 */
package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.repo.CursorUtils
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.ProgressEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.vo.SdkCustomer
import android.database.DatabaseUtils
import com.squareup.otto.Subscribe
import me.grantland.widget.AutofitTextView
import log.Logger
import app.ids.ViewIds

class PointMallMainActivity : BasePointExchangeActivity(), View.OnClickListener {

    /**
     * prepareData runs first, then a worker thread syncs. It empties the global syncClasses list
     * and adds only the rule class, so startSync fetches just that table. resetState runs on that
     * thread after startSync returns.
     */
    override fun onFirstWindowFocus(): Boolean {
        prepareData()
        Thread(Runnable {
            CursorUtils.syncClasses.clear()
            CursorUtils.syncClasses.add(SyncCustomerPointExchangeRule::class.java)
            CursorUtils.startSync()
            CursorUtils.resetState()
        }).start()
        return super.onFirstWindowFocus()
    }

    private fun loadList(rewardType: Int) {
        val dateStr = DateUtil2.getDateStr()
        // Closes the previous cursor before the field is overwritten, so switching tabs repeatedly
        // does not leave cursors open.
        releaseCursor()
        // The LEFT JOIN gives a rule with N items N rows, and a rule with no items one row with
        // null item columns. The _id alias combines both uids: rule 3 with item 5 gives 3*32+5 =
        // 101, and rule 3 alone gives 96. Rows must be enabled and match the tab's giftType, and
        // today must fall inside the date range, where a null start or end leaves that side open.
        cursor = CursorUtils.getDatabase().query(
            "CustomerPointExchangeRule rule LEFT JOIN CustomerPointExchangeRuleItem item ON rule.uid=item.customerPointExchangeRuleUid",
            arrayOf(
                "rule.*",
                "item.uid",
                "item.giftQuantity",
                "item.amountToExchange",
                "item.pointToExchange",
                "(rule.uid * 32 + IFNULL(item.uid, 0)) AS _id"
            ),
            "enable=1 AND giftType=? AND (startDate ISNULL OR startDate<=?) AND (endDate ISNULL OR endDate>=?)",
            arrayOf(
                rewardType.toString(),
                dateStr,
                dateStr
            ), null, null, null
        )
        // Prints every result row to System.out; the cursor's position is restored afterwards.
        DatabaseUtils.dumpCursor(cursor)
        // Type 0 gets the product adapter; any other value, which the coupon tab passes as 1, gets
        // the coupon adapter.
        if (rewardType == 0) {
            findViewById<RecyclerView>(ViewIds.rv).adapter = PointProductAdapter(this, cursor!!)
        } else {
            findViewById<RecyclerView>(ViewIds.rv).adapter = PointCouponAdapter(this, cursor!!)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Pass the result of the opened screen back to the caller
        if (requestCode == 236) {
            // Only RESULT_OK and code 1 close this screen, passing the same code and data on. Any
            // other code, such as a cancel, leaves it open.
            when (resultCode) {
                Activity.RESULT_OK -> {
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
                1 -> {
                    setResult(1, data)
                    finish()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The product tab's activated flag records which tab is shown, and it is passed to the search
     * screen.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.right_iv -> {
                ActivityNavigator.openPointSearch(this, sdkCustomer, findViewById<TextView>(ViewIds.product_tv).isActivated)
            }
            // Each tab shows its own indicator, hides the other, marks itself activated and
            // reloads the list for its giftType.
            R.id.product_tv -> {
                findViewById<View>(ViewIds.product_indicator).visibility = View.VISIBLE
                findViewById<View>(ViewIds.coupon_indicator).visibility = View.GONE
                findViewById<TextView>(ViewIds.product_tv).isActivated = true
                findViewById<TextView>(ViewIds.coupon_tv).isActivated = false
                loadList(0)
            }
            R.id.coupon_tv -> {
                findViewById<View>(ViewIds.product_indicator).visibility = View.GONE
                findViewById<View>(ViewIds.coupon_indicator).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.product_tv).isActivated = false
                findViewById<TextView>(ViewIds.coupon_tv).isActivated = true
                loadList(1)
            }
        }
    }

    @Subscribe
    override fun onHttpResponse(data: ApiRespondData<*>) {
        super.onHttpResponse(data)
    }

    @Subscribe
    override fun onLoadingEvent(event: LoadingEvent) {
        super.onLoadingEvent(event)
    }

    @Subscribe
    fun onProgress(event: ProgressEvent) {
        // Events arriving after the screen starts finishing are dropped; the rest are handled on
        // the UI thread.
        if (isFinishing) return
        runOnUiThread {
            val progress = event.getProgress()
            Logger.info("XXXXXX progress = ${event.progress}")
            // On -1 the user is told the rules could not be fetched, the sync class list is
            // emptied and the screen exits. On 100 the list is emptied and a programmatic click on
            // the product tab runs its onClick branch, which loads the product list.
            when (progress) {
                -1 -> {
                    dismissLoading()
                    showToastById(R.string.get_customer_exchange_rule_fail)
                    showLoadingById(R.string.clear_data)
                    CursorUtils.setSyncSuccess(true)
                    CursorUtils.syncClasses.clear()
                    exitActivity()
                }
                PROGRESS_DISMISS_LOADING -> {
                    dismissLoading()
                }
                100 -> {
                    dismissLoading()
                    showLoadingById(R.string.clear_data)
                    CursorUtils.setSyncSuccess(false)
                    CursorUtils.syncClasses.clear()
                    findViewById<TextView>(ViewIds.product_tv).performClick()
                }
            }
        }
    }

    @Subscribe
    override fun onRefreshEvent(event: RefreshEvent) {
        super.onRefreshEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_point_mall_main)
        registerBus()
        // The caller must put a SdkCustomer under "sdkCustomer"; without it this cast throws. The
        // customer's point balance becomes payAmount.
        sdkCustomer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer
        payAmount = sdkCustomer.point
        findViewById<AutofitTextView>(ViewIds.title_tv).setText(R.string.point_mall)
        findViewById<ImageView>(ViewIds.right_iv).setImageResource(R.drawable.icon_customer_search)
        findViewById<ImageView>(ViewIds.right_iv).setColorFilter(ResourceUtil.getColor(R.color.white))
        findViewById<ImageView>(ViewIds.right_iv).setOnClickListener(this)
        findViewById<TextView>(ViewIds.product_tv).setOnClickListener(this)
        findViewById<TextView>(ViewIds.coupon_tv).setOnClickListener(this)
        findViewById<RecyclerView>(ViewIds.rv).layoutManager =
            LinearLayoutManager(this).also {
                it.orientation = LinearLayoutManager.VERTICAL
            }
        findViewById<RecyclerView>(ViewIds.rv).addItemDecoration(PointItemDecoration())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes whatever cursor the last loadList opened.
        releaseCursor()
    }

    companion object {
        // Progress value on which only the loading dialog is closed
        const val PROGRESS_DISMISS_LOADING: Int = 666
    }
}
