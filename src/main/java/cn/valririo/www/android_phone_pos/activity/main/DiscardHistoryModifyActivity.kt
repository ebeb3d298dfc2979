/*
 * Displays a discard record passed in the intent, lets the user change item quantities through a
 * product popup, and sends the changes to the server or revokes the record. onCreate reads the
 * record; for status 100 it first fetches the record's reverse entries, adds their quantities to
 * the items, and only then builds the screen. refreshItems rebuilds the item views, computes each
 * item's difference from its baseline in originalQuantities, and rebuilds updateDto from the items
 * flagged as modified. The modify button sends status 1 records to the update endpoint; other
 * statuses go to the add endpoint as a new record, after a permission check or an authorization
 * dialog. onActivityResult writes the popup's result into the matching item, then clears the views
 * and calls refreshItems again.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.product.PopProductDiscardActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityDiscardHistoryModifyBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.DiscardHistory
import cn.valririo.www.vo.DiscardInventoryGroupDto
import cn.valririo.www.vo.DiscardInventoryItem
import cn.valririo.www.vo.DiscardItem
import cn.valririo.www.vo.DiscardPriceDisplayCalculator
import cn.valririo.www.vo.DiscardUnitDisplayResolver
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.UpdateDiscardInventoryDto
import cn.valririo.www.vo.UpdateDiscardInventoryItem

import com.android.volley.Response

import api.ApiConfig
import api.ApiRequest

import app.ui.ResourceUtil

import app.config.CurrencyConfig
import app.config.UserSession

import extBarcodeMap.DiscardCalculator

import log.Logger

import com.bumptech.glide.request.RequestOptions

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import java.math.BigDecimal

/**
 * Screen for changing or revoking one discard record; most methods return early when no record
 * arrived in the intent.
 */
class DiscardHistoryModifyActivity : BaseActivity() {

    /**
     * View binding inflated in onCreate; productContainer inside it receives one row and one
     * divider per item.
     */
    private lateinit var binding: ActivityDiscardHistoryModifyBinding

    /**
     * Record read from the intent extra "DiscardHistory"; its items are edited in place by
     * onActivityResult and applyReverseQuantities.
     */
    private var history: DiscardHistory? = null
    /**
     * Payload for the update endpoint, rebuilt on every refreshItems call; it stays null while the
     * status 100 query is pending, so the modify button does nothing until then.
     */
    private var updateDto: UpdateDiscardInventoryDto? = null
    /**
     * Id of the item whose popup is open; set in onProductClick and cleared after the popup result
     * is applied.
     */
    private var selectedItemId: Long? = null

    /**
     * Modified items keyed by item id; cleared and refilled on each refresh, so only items whose
     * modified flag is set are ever sent.
     */
    private val updateItems: MutableMap<Long, UpdateDiscardInventoryItem> = mutableMapOf()
    /**
     * Baseline quantity per item id, stored the first time refreshItems sees the id and never
     * overwritten, so every later difference is measured from it.
     */
    private val originalQuantities: MutableMap<Long, BigDecimal> = mutableMapOf()
    /**
     * False when the record has an original-record link; then item clicks and the modify button
     * are refused.
     */
    private var editable: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDiscardHistoryModifyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // getSerializableExtra(String) is deprecated on newer API levels, hence the suppression.
        @Suppress("DEPRECATION")
        history = intent.getSerializableExtra("DiscardHistory") as DiscardHistory?
        editable = history?.hasOriginalDiscardInventoryLink() != true

        // Status 100 needs server data before drawing, so refreshItems runs from the query
        // response instead of here.
        if (history?.status == 100) {
            queryDiscardInventory()
        } else {
            refreshItems()
        }

        binding.cancelTv.setOnClickListener { onRevokeClick(it) }
        // Status 2 disables and hides the revoke button, and hides the modify button too.
        binding.cancelTv.isEnabled = history?.status != 2


        binding.cancelTv.visibility = if (history?.status == 2) View.GONE else View.VISIBLE
        binding.modifyTv.visibility = if (history?.status == 2 || !editable) View.GONE else View.VISIBLE
        // Modify starts disabled and is enabled only after a product popup returns RESULT_OK.
        binding.modifyTv.isEnabled = false
        binding.modifyTv.setOnClickListener { onModifyClick(it) }
    }

    private fun onRevokeClick(view: View) {
        // Asks for confirmation; the revoke request is sent only from the callback's onConfirm.
        WarningDialogFragment.newInstance(R.string.check_zero_revoke_notice)
            .apply { setDialogCallback(CancelDialogListener(this@DiscardHistoryModifyActivity)) }
            .show(this)
    }

    private fun onModifyClick(view: View) {
        if (!editable) {
            showToast(getString(R.string.discard_modify_not_allowed_with_original_link))
            return
        }

        // Returns silently when no refresh has built the payload yet, for example while the status
        // 100 query is running.
        val currentUpdateDto = updateDto ?: return

        // Status 1 records are updated in place with the collected modified items.
        if (history?.status == 1) {
            submitUpdate(currentUpdateDto)
            return
        }

        // Other statuses are resubmitted as a new record built from the items and their baselines;
        // an empty result sends nothing and only shows a hint.
        val approvedItems = DiscardCalculator.buildInventoryItems(history?.items ?: emptyList(), originalQuantities)
        if (approvedItems.isEmpty()) {
            showToast(getString(R.string.approved_discard_modify_qty_only_hint))
            return
        }

        // The remarks text for the new record carries the original record's creation time.
        val createdTime = "已审核报损修改，原审核单的报损时间为：${history?.createdDateTime}"
        confirmAndSubmitAdd(createdTime, approvedItems)
    }

    /**
     * Dialog callback that sends the revoke request; cancel and dismiss do nothing.
     */
    class CancelDialogListener(private val activity: DiscardHistoryModifyActivity) :
        BaseDialogFragment.DialogCallback {

        override fun onCancel() {}

        override fun onDismiss() {}

        override fun onConfirm(data: Intent?) {
            activity.showLoading()
            val apiUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/discardInventory/cancelDiscardInventory")
            val paramMap = HashMap<String, Any?>(ApiConfig.commonParams)
            // A fresh uid is drawn for every revoke request.
            paramMap["uid"] = NumberUtil2.nextUid()
            paramMap["discardInventoryId"] = activity.history?.id.toString()
            paramMap["cashierUid"] = UserSession.getCashierUid()

            val apiRequest = ApiRequest<String>(
                apiUrl, paramMap, String::class.java,
                "pos/v1/discardInventory/cancelDiscardInventory"
            ).apply { setRetryPolicy(ApiRequest.defaultRetryPolicy()) }
            ManagerApp.getRequestQueue().add(apiRequest)

            apiRequest.setSuccessListener { onCancelResponse(it) }
                .setErrorListener { onCancelError(it) }
        }

        private fun onCancelResponse(data: ApiRespondData<*>) {
            activity.dismissLoading()
            // Success reports RESULT_OK to the caller and closes the screen; otherwise the
            // server's message is shown, or a fixed retry text when it is empty.
            if (data.isSuccess) {
                activity.showToast("撤销成功")
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
                return
            }

            Logger.error("cancelDiscardInventory request error: ${data.raw}")
            val errorMessage = data.allErrorMessage
            activity.showToast(if (StringUtil.isEmpty(errorMessage)) "撤销失败，请重试" else errorMessage)
        }

        /**
         * Network failures only show a toast and log; the screen stays open so the user can try
         * again.
         */
        private fun onCancelError(e: com.android.volley.VolleyError) {
            activity.dismissLoading()
            val errorMessage = ApiRespondData.getVolleyErrorString(e)
            activity.showToast("撤销失败: $errorMessage")
            Logger.error("cancelDiscardInventory request error: $errorMessage")
        }
    }

    /**
     * Redraws the item rows and totals from history and rebuilds updateDto; it appends to
     * productContainer without clearing it, so callers after the first draw must remove the old
     * views first, as onActivityResult does.
     */
    @SuppressLint("SetTextI18n")
    fun refreshItems() {
        val current = history ?: return

        updateItems.clear()
        for (item: DiscardItem in current.items) {
            // The first call fixes the baseline; for status 100 that first call follows
            // applyReverseQuantities, so the baseline already includes the reverse quantities.
            originalQuantities.putIfAbsent(item.id, item.quantity)

            val original = originalQuantities[item.id] ?: item.quantity
            // Example: baseline 5 and current quantity 3 gives diffQty = diffQuantity(3, 5), which
            // is recalculated on every redraw.
            item.diffQty = DiscardCalculator.diffQuantity(item.quantity, original)
            createProductView(item, binding.productContainer)

            // Only items changed through the popup are sent; the seventh constructor argument is
            // always passed as null.
            if (item.modified) {
                updateItems[item.id] = UpdateDiscardInventoryItem(
                    item.id,
                    item.quantity,
                    item.diffQty,
                    item.productUnitUid,
                    item.baseUnitQuantity,
                    item.reasonUid,
                    null,
                    item.discardCaseProductUid,
                    item.discardCaseProductUnitUid,
                    item.discardCaseProductQuantity,
                    item.discardCaseItemProductUnitUid,
                    item.discardCaseItemProductQuantity,
                )
            }
        }

        // Sums the quantities of every item, changed or not; items of 2 and 3.5 give 5.5.
        val totalQty = current.items.fold(BigDecimal.ZERO) { sum, item -> sum + item.quantity }

        // Returns null when the permission check fails, which masks the total as "***".
        val displayTotalAmount = DiscardPriceDisplayCalculator.resolveDisplayTotalAmount(
            current.items,
            UserSession.hasAuth(1376879633495704861L)
        )
        binding.descTv.text = "共 ${current.items.size} 款 ${NumberUtil2.format(totalQty)} 件"
        binding.priceTv.text = if (displayTotalAmount != null) {
            "总价 ¥${NumberUtil2.format(displayTotalAmount)}"
        } else {
            "总价 ***"
        }

        // A new uid is drawn on every rebuild; current.id!! throws if the record has no id.
        updateDto = UpdateDiscardInventoryDto(
            NumberUtil2.nextUid(),
            current.id!!,
            UserSession.getCashierUid(),
            updateItems.values.toList()
        )
    }

    /**
     * Opens the product popup for one item, unless editing is blocked by an original-record link.
     */
    @SuppressLint("SetTextI18n")
    private fun onProductClick(item: DiscardItem, view: View) {
        if (!editable) {
            showToast(getString(R.string.discard_modify_not_allowed_with_original_link))
            return
        }

        // Reading item.product inside runCatching means both an exception from the getter and a
        // null value end in the product-not-found toast.
        val product = runCatching { item.product }.getOrNull() ?: run {
            showToast(getString(R.string.product_not_found))
            return
        }
        // Remembered so onActivityResult can match the popup result back to this exact item.
        selectedItemId = item.id
        val intent = Intent(activeActivity, PopProductDiscardActivity::class.java)
        intent.putExtra("product", product)
        intent.putExtra("type", 2)
        // Locks unit switching in the popup for status 100 items that have more than one unit.
        intent.putExtra("disable_unit_change", isUnitChangeDisabled(item))
        startActivityForResult(intent, REQUEST_CODE_PRODUCT_DISCARD)
    }

    @SuppressLint("SetTextI18n")
    private fun createProductView(item: DiscardItem, productContainer: LinearLayout): View {
        val inflater: LayoutInflater = LayoutInflater.from(productContainer.context)
        val productItemView = inflater.inflate(R.layout.item_product_mobile, productContainer, false)

        val productName: TextView = productItemView.findViewById<TextView>(R.id.productName)
        val productId: TextView = productItemView.findViewById<TextView>(R.id.productId)
        val productQuantity: TextView = productItemView.findViewById<TextView>(R.id.productQuantity)
        val priceText: TextView = productItemView.findViewById<TextView>(R.id.priceText)
        val subtotalText: TextView = productItemView.findViewById<TextView>(R.id.subtotalText)
        val categoryText: TextView = productItemView.findViewById<TextView>(R.id.categoryText)
        val imageLayout: LinearLayout = productItemView.findViewById<LinearLayout>(R.id.hs_ll)

        productName.text = if (!TextUtils.isEmpty(item.name)) item.name else ""
        productId.text = if (!TextUtils.isEmpty(item.barcode)) item.barcode else ""
        val unitName = DiscardUnitDisplayResolver.resolveUnitName(item)
        // The reason is followed by the quantity and unit name in red; fromHtml is used so the
        // font tag is rendered.
        val quantityText = Html.fromHtml(
            item.reason + " <font color=\"#FF3B30\">${NumberUtil2.format(item.quantity)}$unitName</font>"
        )
        productQuantity.text = quantityText
        categoryText.text = if (!TextUtils.isEmpty(item.category)) item.category else ""
        val canShowPrice = UserSession.hasAuth(1376879633495704861L)
        val displayUnitPrice = DiscardPriceDisplayCalculator.resolveDisplayUnitPrice(item, canShowPrice)
        val displaySubtotal = DiscardPriceDisplayCalculator.resolveDisplaySubtotal(item, canShowPrice)
        // Price and subtotal are shown only when both resolve; if either is null, both are masked.
        if (displayUnitPrice != null && displaySubtotal != null) {
            priceText.text = CurrencyConfig.symbol + NumberUtil2.format(displayUnitPrice)
            subtotalText.text = CurrencyConfig.symbol + NumberUtil2.format(displaySubtotal)
        } else {
            priceText.text = "***"
            subtotalText.text = "***"
        }
        var isEmptyImage = true
        // Each image with a non-empty URL adds a 56dp thumbnail with a 4dp start margin, loaded
        // from the image host plus the relative URL; empty URLs are skipped.
        item.images?.forEach { image ->
            if (TextUtils.isEmpty(image.imageUrl)) {
                return@forEach
            }
            isEmptyImage = false
            val productImage = ImageView(imageLayout.context)
            val dp4 = ResourceUtil.dp2px(4f).toInt()
            val dp56 = ResourceUtil.dp2px(56f).toInt()
            val imgLayoutParams = LinearLayout.LayoutParams(dp56, dp56)
            imgLayoutParams.marginStart = dp4
            productImage.layoutParams = imgLayoutParams
            imageLayout.addView(productImage)

            // 加载商品图片（圆角裁剪）
            RequestOptions()
                .placeholder(R.drawable.product_bg_small_default)
                .transform(CenterCrop(), RoundedCorners(dp4))
                .let { option ->
                    Glide.with(productImage)
                        .asBitmap()
                        .load("${ApiConfig.getImageHost()}${image.imageUrl}")
                        .apply(option)
                        .into(productImage)
                }
        }
        // The image strip is hidden when no image had a URL, including when images is null.
        imageLayout.visibility = if (isEmptyImage) View.GONE else View.VISIBLE

        // 设置主视图的布局参数
        val productItemViewLayoutParams = productItemView.layoutParams as LinearLayout.LayoutParams
        productItemViewLayoutParams.marginStart = ResourceUtil.dp2px(12f).toInt()
        productItemViewLayoutParams.marginEnd = ResourceUtil.dp2px(12f).toInt()
        productItemViewLayoutParams.topMargin = ResourceUtil.dp2px(12f).toInt()
        productItemViewLayoutParams.bottomMargin = ResourceUtil.dp2px(12f).toInt()
        productContainer.addView(productItemView)
        // 添加分割线
        val productDivider = View(productItemView.context)
        productDivider.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ResourceUtil.dp2px(0.5f).toInt()
        )
        productDivider.setBackgroundColor(productItemView.context.resources.getColor(R.color.gray03))
        productContainer.addView(productDivider)
        // 点击事件
        productItemView.setOnClickListener {
            onProductClick(item, it)
        }

        // Rows of status 2 records, or of records with an original-record link, are disabled, so
        // their click listener does not fire.
        productItemView.isEnabled = history?.status != 2 && editable

        return productItemView
    }

    /**
     * Loads the record together with its reverse records; a missing record id is sent as 0.
     */
    private fun queryDiscardInventory() {
        showLoading()
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/discardInventory/queryDiscardInventoryById")
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["discardInventoryId"] = history?.id ?: 0L
        val request = ApiRequest<DiscardInventoryGroupDto>(
            url,
            params,
            DiscardInventoryGroupDto::class.java,
            "pos/v1/discardInventory/queryDiscardInventoryById"
        ).apply {
            setRetryPolicy(ApiRequest.defaultRetryPolicy())
        }
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener { onQueryResponse(it) }
            .setErrorListener { onQueryError(it) }
    }

    private fun onQueryResponse(data: ApiRespondData<*>) {
        dismissLoading()
        // Both a success flag and a non-null result are required before the result is cast to the
        // group type.
        if (data.isSuccess && data.result != null) {
            applyReverseQuantities(data.result as DiscardInventoryGroupDto)
            refreshItems()
            return
        }

        Logger.error("queryDiscardInventoryById request error: ${data.raw}")
        val errorMessage = data.allErrorMessage
        showToast(if (StringUtil.isEmpty(errorMessage)) "获取报损单详情失败，请重试" else errorMessage)
        // The screen closes on failure because status 100 records cannot be shown without this
        // data.
        finish()
    }

    private fun onQueryError(e: com.android.volley.VolleyError) {
        dismissLoading()
        val errorMessage = ApiRespondData.getVolleyErrorString(e)
        showToast("获取报损单详情失败: $errorMessage")
        Logger.error("queryDiscardInventoryById request error: $errorMessage")
        finish()
    }

    /**
     * Sends the new record directly when the current cashier holds the permission; otherwise an
     * authorization dialog must approve first.
     */
    private fun confirmAndSubmitAdd(
        remarks: String,
        updateItems: List<cn.valririo.www.vo.DiscardInventoryItem>
    ) {
        if (UserSession.hasAuth(1618890091548638272L)) {
            submitDiscardInventory(remarks, updateItems, UserSession.getCashierUid())
            return
        }

        AuthDialogFragment.newInstance(1618890091548638272L)
            .apply {
                setAuthCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onAuthorized(cashier: SdkCashier) {
                        // The authorizing cashier's uid becomes the confirming cashier; cancelling
                        // the dialog sends nothing.
                        submitDiscardInventory(remarks, updateItems, cashier.uid)
                    }

                    override fun onCancel() {}
                })
            }
            .show(this)
    }

    /**
     * Sends the modified items to the update endpoint for status 1 records.
     */
    private fun submitUpdate(dto: UpdateDiscardInventoryDto) {
        showLoading()
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/discardInventory/update")
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        // Copies the current map into the payload just before sending, so the items match the
        // latest refresh.
        dto.updateItems = updateItems.values.toList()
        params["updateDto"] = dto
        val request = ApiRequest<String>(url, params, String::class.java, "pos/v1/discardInventory/update").apply {
            setRetryPolicy(ApiRequest.defaultRetryPolicy())
        }
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener { onUpdateResponse(it) }
            .setErrorListener { onUpdateError(it) }
    }

    /**
     * Success closes the screen with RESULT_OK; failure keeps it open and shows the server message
     * or a fixed retry text.
     */
    private fun onUpdateResponse(data: ApiRespondData<*>) {
        dismissLoading()
        if (data.isSuccess) {
            showToast("修改成功")
            setResult(RESULT_OK)
            finish()
        } else {
            Logger.error("discardInventoryUpdate request error: ${data.raw}")
            val errorMessage = data.allErrorMessage
            showToast(if (StringUtil.isEmpty(errorMessage)) "修改失败，请重试" else errorMessage)
        }
    }

    private fun onUpdateError(e: com.android.volley.VolleyError) {
        dismissLoading()
        val errorMessage = ApiRespondData.getVolleyErrorString(e)
        showToast("修改失败: $errorMessage")
        Logger.error("discardInventoryUpdate request error: $errorMessage")
    }

    /**
     * Posts a new discard record built from the given items; the loading indicator is dismissed in
     * both callbacks.
     */
    fun submitDiscardInventory(
        remarks: String,
        items: List<DiscardInventoryItem>,
        confirmCashierUid: Long
    ) {
        showLoading()
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/discardInventory/add")
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["cashierUid"] = UserSession.getCashierUid()
        // A confirming uid of zero or less falls back to the current cashier.
        params["confirmCashierUid"] =
            if (confirmCashierUid > 0L) confirmCashierUid else UserSession.getCashierUid()
        params["remarks"] = remarks
        // The new record gets the current date and time; the original record's time appears only
        // in the remarks.
        params["createdDateTime"] = DateUtil2.getDateTimeStr()
        params["items"] = items
        params["submitType"] = 2
        // Status 100 submissions carry the original record's id.
        if (history?.status == 100) {
            params["originalDiscardInventoryId"] = history?.id ?: 0L
        }
        val request = ApiRequest<Any>(url, params, null, logTag + "upload-discard")
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener(object : Response.Listener<ApiRespondData<Any>> {
            override fun onResponse(apiRespondData: ApiRespondData<Any>) {
                dismissLoading()
                if (apiRespondData.isSuccess) {
                    showToast(getString(R.string.checked_commit))
                    val result = android.content.Intent().apply {
                        // This extra lets the caller tell an add submission apart from the plain
                        // RESULT_OK sent after an update or revoke.
                        putExtra("extra_approved_modify_submitted", true)
                    }
                    setResult(RESULT_OK, result)
                    finish()
                } else {
                    Logger.error("discardInventory/add request error: ${apiRespondData.raw}")
                    val allErrorMessage = apiRespondData.allErrorMessage
                    showToast(if (StringUtil.isEmpty(allErrorMessage)) "提交失败，请重试" else allErrorMessage)
                }
            }
        })
            .setErrorListener { onAddError(it) }
    }

    private fun onAddError(e: com.android.volley.VolleyError) {
        dismissLoading()
        val errorMessage = ApiRespondData.getVolleyErrorString(e)
        showToast("提交失败: $errorMessage")
        Logger.error("discardInventory/add request error: $errorMessage")
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_PRODUCT_DISCARD && resultCode == RESULT_OK) {
            val productFromPop = data?.getSerializableExtra("product") as? cn.valririo.www.mo.Product
            val popProductUid = productFromPop?.let { runCatching { it.sdkProduct.uid }.getOrNull() }
            var matchedBySelectedId = false
            // First pass matches the item whose popup was opened; if no id was remembered, it
            // matches every item with the popup product's uid.
            history?.items?.forEach { item ->
                val matchesById = selectedItemId != null && item.id == selectedItemId
                if (matchesById) {
                    matchedBySelectedId = true
                }
                val matchesByProduct = selectedItemId == null && popProductUid != null && item.productUid == popProductUid
                if (matchesById || matchesByProduct) {
                    // A result without a product is ignored for that item.
                    val popProduct = productFromPop ?: return@forEach
                    // Status 100 items with several units keep their original unit; a changed unit
                    // is rejected with a toast and the item is left untouched.
                    if (isUnitChangeRestricted(item, popProduct)) {
                        showToast(getString(R.string.approved_discard_multi_unit_not_support_change_unit_hint))
                        return@forEach
                    }
                    // The difference is measured against the baseline, not the quantity before
                    // this edit; baseline 5 edited to 8 gives diffQuantity(8, 5).
                    val original = originalQuantities[item.id] ?: item.quantity
                    item.apply {
                        modified = true
                        quantity = popProduct.qty
                        diffQty = DiscardCalculator.diffQuantity(popProduct.qty, original)
                        // The reason is replaced only when the popup returned one; otherwise the
                        // old reason stays.
                        popProduct.syncDiscardReason?.let { reason ->
                            this.reason = reason.detail
                            reasonUid = reason.uid
                        }
                        baseUnitQuantity = popProduct.baseUnitQty
                        productUnitUid = popProduct.productUnitUid
                        this.product = popProduct
                    }
                }
            }
            // Fallback when the remembered id is no longer in the list: every item with the popup
            // product's uid is updated.
            if (!matchedBySelectedId && selectedItemId != null) {
                history?.items?.forEach { item ->
                    if (popProductUid != null && item.productUid == popProductUid) {
                        val popProduct = productFromPop ?: return@forEach
                        if (isUnitChangeRestricted(item, popProduct)) {
                            showToast(getString(R.string.approved_discard_multi_unit_not_support_change_unit_hint))
                            return@forEach
                        }
                        val original = originalQuantities[item.id] ?: item.quantity
                        item.apply {
                            modified = true
                            quantity = popProduct.qty
                            diffQty = DiscardCalculator.diffQuantity(popProduct.qty, original)
                            popProduct.syncDiscardReason?.let { reason ->
                                this.reason = reason.detail
                                reasonUid = reason.uid
                            }
                            baseUnitQuantity = popProduct.baseUnitQty
                            productUnitUid = popProduct.productUnitUid
                            this.product = popProduct
                        }
                    }
                }
            }
            // Cleared so the next result does not match a stale item.
            selectedItemId = null
            binding.modifyTv.isEnabled = editable
            // Old rows must go because refreshItems appends new ones.
            binding.productContainer.removeAllViews()
            refreshItems()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Adds the quantities of the reverse records to the items of this record, matched by product
     * uid, before the first draw.
     */
    private fun applyReverseQuantities(response: DiscardInventoryGroupDto) {
        // Reverse records become a flat list of (productUid, quantity) pairs across all of them; a
        // null list counts as empty.
        val reverseItems = (response.reverseDiscardInventories ?: emptyList())
            .flatMap { history -> history.items.map { item -> item.productUid to item.quantity } }

        history?.items?.forEach { item ->
            val reverseQuantity = DiscardCalculator.sumReverseQuantity(item.productUid, reverseItems)
            // Example: quantity 10 and a sumReverseQuantity result of -4 gives 6.
            item.quantity = item.quantity + reverseQuantity
            // The product's quantity is kept in step; runCatching lets an item with no readable
            // product keep its new quantity without aborting the loop.
            runCatching { item.product.qty = item.quantity }
        }
    }

    companion object {
        /**
         * Request code for the product popup, checked in onActivityResult.
         */
        private const val REQUEST_CODE_PRODUCT_DISCARD = 108
    }

    /**
     * Checks the popup's result: restricted only for status 100 items with more than one unit,
     * when the returned unit is missing or differs from the item's unit.
     */
    private fun isUnitChangeRestricted(item: DiscardItem, editedProduct: cn.valririo.www.mo.Product): Boolean {
        val isCheckZeroLinked = history?.status == 100
        if (!isCheckZeroLinked || !hasMultipleUnits(item)) {
            return false
        }
        val originalUnitUid = item.productUnitUid
        val editedUnitUid = editedProduct.productUnitUid
        // Example: original unit A and returned unit B gives true; returned unit A gives false.
        return editedUnitUid == null || originalUnitUid != editedUnitUid
    }

    /**
     * More than one unit on the product counts as multi-unit; a missing product or unit list
     * counts as single-unit.
     */
    private fun hasMultipleUnits(item: DiscardItem): Boolean {
        val sdkUnits = runCatching { item.product.sdkProduct.sdkProductUnits }.getOrNull()
        return sdkUnits != null && sdkUnits.size > 1
    }

    /**
     * Same test as isUnitChangeRestricted minus the unit comparison; it locks the popup's unit
     * selector before it opens, and the result check guards the same rule afterward.
     */
    private fun isUnitChangeDisabled(item: DiscardItem): Boolean {
        return history?.status == 100 && hasMultipleUnits(item)
    }
}
