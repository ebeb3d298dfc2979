/*
 * Lets the user search, by keyword, the point exchange rules that are enabled and in date for the
 * customer passed in the intent. It lists either product gifts (giftType 0, matched on product
 * name or barcode) or coupon gifts (giftType 1, matched on coupon name), depending on the
 * productMode extra. Each search closes the previous cursor, runs one SQL query and gives the new
 * cursor to a fresh adapter on the list. The cursor field is shared with the base activity and is
 * closed again in onDestroy.
 */
package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.vo.SdkCustomer
import android.database.DatabaseUtils
import app.repo.CursorUtils
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_point_coupon_search.*
import app.ui.ResourceUtil

class PointSearchActivity : BasePointExchangeActivity() {
    companion object

    private var isProductMode: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_point_coupon_search)
        registerBus()

        // The cast fails if the extra is missing. The customer's point balance becomes payAmount,
        // the budget the base activity works with.
        sdkCustomer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer
        payAmount = sdkCustomer.point

        // If the extra is absent, product mode is used.
        isProductMode = intent.getBooleanExtra("productMode", true)

        clear_iv.setOnClickListener {
            keyword_et.setText("")
            // Only the adapter is detached here; the cursor stays open until the next search or
            // onDestroy.
            rv.adapter = null
        }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv.layoutManager = layoutManager
        rv.addItemDecoration(PointItemDecoration())

        if (isProductMode) {
            title_tv.text = getString(R.string.search_point_exchange_product)
            keyword_et.hint = ResourceUtil.getString(R.string.point_mall_search_product_hint)
        } else {
            title_tv.text = getString(R.string.search_point_exchange_coupon)
            keyword_et.hint = ResourceUtil.getString(R.string.point_mall_search_coupon_hint)
        }

        // Searches on a key-down event, or a null event from the soft keyboard, whose action is
        // unspecified or search.
        keyword_et.setOnEditorActionListener { _, actionId, event ->
            if ((event == null || event.action == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH)) {
                // Trimming means a keyword of only spaces counts as empty and shows the prompt
                // toast.
                val tKeyword = keyword_et.text.toString().trim()

                if (tKeyword.isEmpty()) {
                    showToastById(R.string.input_first)
                } else {
                    // A rule matches when startDate is null or not after today, and endDate is
                    // null or not before today; both bounds are compared against this value.
                    val tNow = DateUtil2.today()
                    if (isProductMode) {
                        // The old cursor must be closed before the field is overwritten, or it
                        // would leak.
                        clearCursor()
                        // _id combines rule and item uid so each row gets its own id
                        cursor = CursorUtils.getDatabase().query("CustomerPointExchangeRule rule JOIN product on giftUId = product.uid" +
                                " LEFT JOIN CustomerPointExchangeRuleItem item ON rule.uid=item.customerPointExchangeRuleUid",
                                arrayOf("rule.*", "item.uid", "item.giftQuantity", "item.amountToExchange", "item.pointToExchange",
                                        "(rule.uid * 32 + IFNULL(item.uid, 0)) AS _id"),
                                "rule.enable=1 AND product.enable=1 AND giftType=? AND " +
                                        "(rule.startDate ISNULL OR rule.startDate<=?) AND " +
                                        "(rule.endDate ISNULL OR rule.endDate>=?) AND " +
                                        "(product.name LIKE ? OR product.barcode LIKE ?)",
                                arrayOf("0", tNow, tNow, "%$tKeyword%", "%$tKeyword%"), null, null, null)

                        // Prints every row of the cursor to standard output, then restores the
                        // cursor's position.
                        DatabaseUtils.dumpCursor(cursor)
                        rv.adapter = PointProductAdapter(this@PointSearchActivity, cursor!!)
                    } else {
                        clearCursor()
                        // Coupon rules have no item rows, so the rule uid alone serves as _id.
                        cursor = CursorUtils.getDatabase().query("CustomerPointExchangeRule rule JOIN promotionCoupon pc on giftUId = pc.uid",
                                arrayOf("rule.*", "rule.uid AS _id"),
                                "rule.enable=1 AND pc.enable=1 AND giftType=? AND " +
                                        "(rule.startDate ISNULL OR rule.startDate<=?) AND " +
                                        "(rule.endDate ISNULL OR rule.endDate>=?) AND " +
                                        "(pc.name LIKE ?)",
                                arrayOf("1", tNow, tNow, "%$tKeyword%"), null, null, null)

                        DatabaseUtils.dumpCursor(cursor)
                        rv.adapter = PointCouponAdapter(this@PointSearchActivity, cursor!!)
                    }
                }
            }

            // Returning false leaves the event unconsumed, so the editor's default action handling
            // still runs.
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        clearCursor()
    }

    @Subscribe
    override fun onHttpResponse(data: ApiRespondData<*>) {
        super.onHttpResponse(data)
    }

    @Subscribe
    override fun onRefreshEvent(event: RefreshEvent) {
        super.onRefreshEvent(event)
    }

    @Subscribe
    override fun onLoadingEvent(event: LoadingEvent) {
        super.onLoadingEvent(event)
    }

    /**
     * Does nothing when there is no cursor. A cursor that is already closed is not closed twice,
     * but the field is still set to null.
     */
    private fun clearCursor() {
        cursor?.run {
            if (!isClosed) {
                close()
            }
            cursor = null
        }
    }
}
