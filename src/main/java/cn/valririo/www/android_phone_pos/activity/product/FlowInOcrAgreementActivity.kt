/*
 * Shows the OCR agreement screen and records the user's consent to it. onCreate reads three intent
 * extras and uses them to pick the tip text and to show or hide the free-count, allow and
 * payment-warning rows. The checkbox keeps its state only in the check image's selected flag, and
 * the confirm button reads that flag. submitAgreement posts the consent. On a success response it
 * sets the allowed flag on FlowInTypeSelectActivity, opens the OCR camera and closes this screen.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.android_phone_pos.activity.ocr.OcrCameraActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import com.android.volley.Response
import app.config.UserSession
import app.ids.ViewIds

class FlowInOcrAgreementActivity : BaseActivity() {
    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_in_ocr_agreement)

        val intent = intent
        // FREE_COUNT falls back to 5 when absent. With ALLOW_AGREEMENT true and
        // HAS_AVAILABLE_COUNT false, the tip says no free count is left, the count and allow rows
        // hide and the payment warning shows. With ALLOW_AGREEMENT false, the count and allow rows
        // show and the warning hides.
        val isNeedAgreement = intent.getBooleanExtra("ALLOW_AGREEMENT", false)
        val freeConut = intent.getIntExtra("FREE_COUNT", 5)
        val hasCount = intent.getBooleanExtra("HAS_AVAILABLE_COUNT", false)
        (getView(ViewIds.tip_tv) as TextView).text = getString(if (isNeedAgreement && !hasCount) R.string.ocr_not_have_free_count else R.string.ocr_have_free_count)
        (getView(ViewIds.account_tv) as TextView).text = getString(R.string.ocr_free_count, freeConut)
        (getView(ViewIds.account_tv) as TextView).visibility = if (isNeedAgreement && !hasCount) View.GONE else View.VISIBLE
        (getView(ViewIds.allow_ll) as LinearLayout).visibility = if (!isNeedAgreement) View.VISIBLE else View.GONE
        (getView(ViewIds.pay_warn_ll) as LinearLayout).visibility = if (!isNeedAgreement || hasCount)  View.GONE else View.VISIBLE

        (getView(ViewIds.check_ll) as LinearLayout).setOnClickListener {
            // The image's selected flag is the only place the checkbox state is kept, so toggling
            // it here is what the confirm handler checks.
            val checked = (getView(ViewIds.check_iv) as ImageView).isSelected
            (getView(ViewIds.check_iv) as ImageView).isSelected = !checked
        }

        (getView(ViewIds.confirm_btn) as TextView).setOnClickListener {
            if ((getView(ViewIds.check_iv) as ImageView).isSelected) {
                // The loading indicator shown here is dismissed by both the success and error
                // listeners of submitAgreement.
                showLoading()
                submitAgreement()
            } else {
                showToastById(R.string.ocr_allow_agreement_warn)
            }
        }
    }

    private fun submitAgreement() {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "open/api/ocr/setAllowAgreement")
        val args = HashMap(ApiConfig.commonParams)

        // The request carries only the common parameters; the user's account is sent as the
        // "account" header below.
        val request = ApiRequest<Any>(url, args, null, "open/api/ocr/setAllowAgreement")
        val headers = HashMap<String, String>()
        headers["account"] = UserSession.loginAccount.account
        request.addHeaders(headers)
        ManagerApp.getRequestQueue().add(request)
        request
                .setSuccessListener(Response.Listener<ApiRespondData<Any>> { respondData ->
                    dismissLoading()
                    // A response that is not a success only dismisses the loading indicator, so
                    // the screen stays open with no message.
                    if (respondData.isSuccess) {
                        FlowInTypeSelectActivity.setAgreementAllowed(true)
                        startActivity(Intent(this@FlowInOcrAgreementActivity, OcrCameraActivity::class.java))
                        finish()
                    }
                })
                .setErrorListener(Response.ErrorListener { volleyError ->
                    dismissLoading()
                    showToastById(R.string.api_error)
                })
    }

    // Looks a view up once and keeps it for later calls.
    fun getView(id: Int): View? {
        var cached: View? = viewCache[id]?.takeIf { it != null }
        // A view that findViewById cannot find is not cached, so later calls look it up again and
        // return null.
        if (cached == null) {
            val view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
            cached = view
        }
        return cached
    }

    companion object
}
