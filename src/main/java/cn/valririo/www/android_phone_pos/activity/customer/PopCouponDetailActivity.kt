/*
 * Shows one customer coupon's details in a popup and lets the user choose it. onCreate reads the
 * coupon and its status from the intent, then bindCouponView fills the text fields and disables
 * the use button unless the status is VALID. Choosing a valid coupon counts matching rows in the
 * local promotionrule table. If any exist, the coupon is returned to the caller with RESULT_OK;
 * otherwise a toast is shown. The close button finishes without setting a result.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.api.CustomerApi
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.CustomerCouponStatus
import cn.valririo.www.vo.CustomerPromotionCoupon
import app.repo.CursorUtils
import app.ids.ViewIds
import java.util.LinkedHashMap

class PopCouponDetailActivity : PopBaseActivity() {

    companion object

    /**
     * Both lateinit fields must be filled by readIntentArgs before bindCouponView reads them;
     * reading one unassigned throws UninitializedPropertyAccessException.
     */
    private lateinit var coupon: CustomerPromotionCoupon
    private lateinit var couponStatus: CustomerCouponStatus
    private val viewCache = LinkedHashMap<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_coupon_detail_new_v2)
        // Order matters: the intent extras must be read before any view is bound.
        readIntentArgs()
        bindCouponView()
    }

    private fun readIntentArgs() {
        if (intent != null) {
            // The caller must send both "args_coupon" and "args_coupon_status"; the non-nullable
            // casts throw if either is missing.
            coupon = intent.getSerializableExtra("args_coupon") as CustomerPromotionCoupon
            couponStatus = intent.getSerializableExtra("args_coupon_status") as CustomerCouponStatus
        }
    }

    private fun bindCouponView() {
        (findCachedView(ViewIds.codeTv) as TextView).text = coupon.code
        (findCachedView(ViewIds.nameTv) as TextView).text = coupon.promotionCoupon.name

        // The scope text is looked up through CustomerApi by the promotion coupon's uid, not
        // stored on the coupon itself.
        val scopeStr = CustomerApi.getCouponScope(coupon.promotionCoupon.uid)
        (findCachedView(ViewIds.scopeTv) as TextView).text = scopeStr

        val dateTimeStr = CustomerApi.getCouponDateTime(coupon)

        (findCachedView(ViewIds.dateTimeTv) as TextView).text = dateTimeStr

        (findCachedView(ViewIds.descTv) as TextView).text = coupon.promotionCoupon.description

        // For a non-valid coupon the use button is disabled and greyed out, while its click
        // listener is still attached below.
        if (couponStatus != CustomerCouponStatus.VALID) {
            (findCachedView(ViewIds.useTv) as TextView).isEnabled = false
            (findCachedView(ViewIds.useTv) as TextView).setTextColor(resources.getColor(R.color.pp_gray_light))

            // Only INVALID and EXPIRED replace the button label; any other non-valid status keeps
            // the layout's text while disabled.
            when (couponStatus) {
                CustomerCouponStatus.INVALID -> (findCachedView(ViewIds.useTv) as TextView).text = getString(R.string.invalid)
                CustomerCouponStatus.EXPIRED -> (findCachedView(ViewIds.useTv) as TextView).text = getString(R.string.expired)
                else -> {

                }
            }
        }

        (findCachedView(ViewIds.useTv) as TextView).setOnClickListener {
            onUseClick(it)
        }

        (findCachedView(ViewIds.close_ib) as ImageButton).setOnClickListener {
            onCloseClick(it)
        }
    }

    private fun onUseClick(view: View) {
        if (couponStatus == CustomerCouponStatus.VALID) {

            // The coupon uid is passed as a bound string argument; only rows with enable=1 and
            // forRShop=1 are counted.
            val rules = CursorUtils.count("promotionrule", "promotionCouponUid=? AND enable=1 AND forRShop=1", arrayOf(coupon.promotionCoupon.uid.toString()))

            // For example, a count of 0 shows coupon_not_valid and keeps the popup open, so the
            // user can still close it.
            if (rules > 0) {
                val intent = Intent()
                // The coupon goes back under the same "args_coupon" key it arrived with.
                intent.putExtra("args_coupon", coupon)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                showToastById(R.string.coupon_not_valid)
            }
        } else {
            finish()
        }

    }

    private fun onCloseClick(view: View) {
        finish()
    }

    /**
     * Memoizes findViewById per id; misses return null and are retried on the next call rather
     * than cached.
     */
    fun findCachedView(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = findViewById(id)
            if (v != null) {
                viewCache[id] = v
            }
        }
        return v
    }
}
