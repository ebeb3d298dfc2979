/*
 * Collects a remark and a price-label template for a list of products and posts them to the
 * product collect API. The saved template from AppConfig is matched by uid against the stored
 * templates with labelType=2 to find its index for the choice dialog. A pick in that dialog
 * returns through onActivityResult, which updates the index, the template and the saved config. OK
 * sends product uids and per-product promotion data and shows a loading dialog under the request
 * tag. The HTTP response is re-posted on the bus as a LoadingEvent, and a LoadingEvent for that
 * tag with callBackCode 1 closes the screen with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.config.AppConfig
import app.config.UserSession
import app.repo.LabelTemplateDao
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import api.ApiConfig
import api.ApiRequest
import cn.garravan.valririo.checkout.domain.PromotionRule
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.PriceLabelCollectProductDto
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.vo.SdkLabelPrintingTemplate
import com.squareup.otto.Subscribe
import app.ids.ViewIds
import java.util.ArrayList

class PopCollectProductCommitActivity : BaseActivity() {
    /**
     * Loaded once in onCreate; list order defines the indexes used by the choice dialog and
     * onActivityResult.
     */
    private lateinit var labelPrintingTemplates: List<SdkLabelPrintingTemplate>
    private var selectedTemplate: SdkLabelPrintingTemplate? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Stays -1 when no template is saved or its uid is not among the loaded templates.
     */
    private var selectedIndex = -1
    /**
     * Only used in the counter text.
     */
    private var remarkMaxLength = 60

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_collect_product_commit)
        registerBus()

        val productList = intent.getSerializableExtra("product_list") as ArrayList<Product>

        selectedTemplate = AppConfig.priceLabelTemplate
        findViewById<TextView>(ViewIds.select_template_tv).text = selectedTemplate?.title
        labelPrintingTemplates = LabelTemplateDao.getInstance().query("labelType=2", null)

        // Linear scan by uid, first match wins.
        selectedTemplate?.let {
            var index = 0
            for (template in labelPrintingTemplates) {
                if (template.uid == it.uid) {
                    selectedIndex = index
                    break
                }
                index++
            }
        }

        updateRemarkCount()

        findViewById<EditText>(ViewIds.remark_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The check uses untrimmed text, so a whitespace-only remark enables OK but is
                // then trimmed to empty and not sent.
                if (s.isNotEmpty()) {
                    findViewById<Button>(ViewIds.ok_btn).isEnabled = true
                } else {
                    findViewById<Button>(ViewIds.ok_btn).isEnabled = false
                }
                updateRemarkCount()
            }
        })

        findViewById<LinearLayout>(ViewIds.print_template_ll).setOnClickListener { onPrintTemplateClick(it) }
        findViewById<Button>(ViewIds.cancel_btn).setOnClickListener { onCancelClick(it) }
        findViewById<Button>(ViewIds.ok_btn).setOnClickListener { onOkClick(it, productList) }
    }

    private fun onPrintTemplateClick(view: View) {
        // Titles keep list order, so the index the dialog returns maps straight onto
        // labelPrintingTemplates.
        val titles = Array(labelPrintingTemplates.size) { labelPrintingTemplates[it].title }
        ActivityNavigator.showChoiceDialog(this, getString(R.string.select_print_template), titles, selectedIndex)
    }

    private fun onCancelClick(view: View) {
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun onOkClick(view: View, productList: ArrayList<Product>) {
        // A template is required; the remark is not checked here.
        if (selectedTemplate == null) {
            showToastById(R.string.please_select_print_template)
            return
        }
        val remark = findViewById<EditText>(ViewIds.remark_et).text.toString().trim()
        commitProducts(remark, productList)
    }

    private fun updateRemarkCount() {
        val count = findViewById<EditText>(ViewIds.remark_et).text.length
        if (count > 0) {
            // For example, 12 characters show "12/60", and an empty remark clears the counter.
            findViewById<TextView>(ViewIds.cnt_tv).text = "$count/$remarkMaxLength"
        } else {
            findViewById<TextView>(ViewIds.cnt_tv).text = ""
        }
    }

    private fun commitProducts(remark: String, productList: ArrayList<Product>) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/productCollect")
        // Copies the common parameters so the keys added below stay out of the shared map.
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        val productUids = ArrayList<Long>()
        val productPrices = ArrayList<PriceLabelCollectProductDto>()

        for (product in productList) {
            productUids.add(product.sdkProduct.uid)
            val productPrice = PriceLabelCollectProductDto()
            productPrice.productUid = product.sdkProduct.uid
            // Promotion fields are filled only when both the rule and its promotion exist;
            // otherwise the entry carries only the product uid.
            if (product.productPromotionRule != null && product.productPromotionRule.promotion != null) {
                val promotion: PromotionRule = product.productPromotionRule.promotion
                productPrice.promotionRuleUid = promotion.uid
                productPrice.promotionPrice = product.productPromotionRule.promotionPrice
            }
            productPrices.add(productPrice)
        }

        params["cashierUid"] = UserSession.getCashierUid()
        // The non-null assertion relies on the check in onOkClick.
        params["labelPrintingTemplateUid"] = selectedTemplate!!.uid
        params["productUidList"] = productUids
        params["promotionList"] = productPrices

        // A blank remark is left out of the request entirely.
        if (!TextUtils.isEmpty(remark)) {
            params["remark"] = remark
        }

        // The same tag string links the request, the loading dialog and both bus handlers.
        val tag = logTag + "upload-collect-product"
        ManagerApp.getRequestQueue().add(ApiRequest<Any>(url, params, null, tag))
        // Registering the tag is what lets onHttpRespond and onLoadingEvent accept events for this
        // request.
        requestTags.add(tag)
        loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.commit_ing))
        loadingDialog!!.show(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 75 && resultCode == RESULT_OK) {
            // The dialog's "defaultPosition" defaults to 0 and is used directly as an index into
            // labelPrintingTemplates.
            selectedIndex = data!!.getIntExtra("defaultPosition", 0)
            selectedTemplate = labelPrintingTemplates[selectedIndex]
            // Saving the pick makes it the preselected template next time this screen opens.
            AppConfig.priceLabelTemplate = selectedTemplate
            findViewById<TextView>(ViewIds.select_template_tv).text = selectedTemplate!!.title
        }
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        // Responses for other screens' requests are ignored.
        if (!requestTags.contains(data.tag)) return
        if (data.isSuccess) {
            // A success posts status 1 with the committed message only for the upload tag.
            if (data.tag == logTag + "upload-collect-product") {
                val event = LoadingEvent()
                event.tag = data.tag
                event.status = 1
                event.msg = getString(R.string.commited)
                BusProvider.getInstance().post(event)
            }
        } else {
            // A failure is passed on with status 2 and its message; the screen stays open.
            val event = LoadingEvent()
            event.tag = data.tag
            event.status = 2
            event.msg = data.allErrorMessage
            BusProvider.getInstance().post(event)
        }
    }

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        if (!requestTags.contains(event.tag)) return
        // Only the upload tag with callBackCode 1 finishes the screen; other codes leave it open.
        if (event.tag.contains("upload-collect-product") && event.callBackCode == 1) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
