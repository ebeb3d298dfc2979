/*
 * Lets the user choose an outbound type, a price type and, when needed, a supplier, then opens
 * OutboundActivity with those choices as extras. Tapping a row either opens a picker dialog or,
 * for the supplier row, sends a network request. That request stores its result in
 * UserSession.supplierData and then opens a supplier picker. Choices come back through
 * onActivityResult, which updates the three indices and their labels, while refreshOutboundViews
 * keeps the supplier row's visibility and the next button's state in step with them. When
 * AppConfig.isFixedOutboundType is set, onCreate locks the type to index 1.
 */
package cn.valririo.www.android_phone_pos.activity.outbound

import android.content.Intent
import android.os.Bundle
import android.view.View
import api.ApiConfig
import api.ApiRequest
import app.config.AppConfig
import app.config.UserSession
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityOutboundTypeSelectBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.SdkSupplier
import com.android.volley.VolleyError
import pricing.PriceType

class OutboundTypeSelectActivity : BaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivityOutboundTypeSelectBinding
    private var outboundTypeIndex: Int = 0
    private var priceTypeIndex: Int = 0
    /**
     * A value of -1 means no supplier is chosen; the next button's state and whether the supplier
     * extra is sent both depend on it.
     */
    private var supplierIndex: Int = -1
    private val outboundTypeNames = arrayOf(
        ResourceUtil.getString(R.string.outbound_type_normal),
        ResourceUtil.getString(R.string.outbound_type_supplier)
    )

    private val priceTypeNames = arrayOf(
        PriceType.LAST_BUY_PRICE.aliasName,
        PriceType.PURCHASE_PRICE.aliasName,
        PriceType.SELL_PRICE.aliasName,
        PriceType.WHOLESALE_PRICE.aliasName
    )

    /**
     * Shows the loading indicator before queuing, so the caller must attach callbacks to the
     * returned request; both callbacks dismiss the indicator. The parameters are copied into a new
     * HashMap, so the shared commonParams map is not changed.
     */
    private fun requestSuppliers(): ApiRequest<Any> {
        showLoading()
        val httpUrl = ApiConfig.buildUrl("auth/suppliers/get/")
        val params = HashMap(ApiConfig.commonParams)
        val tag = logTag + "getSupplier"
        val request = ApiRequest<Any>(httpUrl, params, Array<SdkSupplier>::class.java, tag)
        ManagerApp.getRequestQueue().add(request)
        return request
    }

    private fun refreshOutboundViews(selectedOutboundTypeIndex: Int) {
        // The supplier row shows for any type other than index 0, and always when configuration
        // fixes the type.
        if (selectedOutboundTypeIndex != 0 || AppConfig.isFixedOutboundType) {
            binding.supplierLl.setVisibility(View.VISIBLE)
            binding.supplierDivider.setVisibility(View.VISIBLE)
        } else {
            binding.supplierLl.setVisibility(View.GONE)
            binding.supplierDivider.setVisibility(View.GONE)
        }

        // Since && binds tighter than ||, type 0 without a fixed type enables the button even
        // while supplierIndex is -1; type 1 enables it only once a supplier is chosen.
        binding.nextBtn.isEnabled = selectedOutboundTypeIndex == 0 && !AppConfig.isFixedOutboundType ||
            supplierIndex != -1
    }

    private fun onSuppliersLoaded(data: ApiRespondData<*>) {
        dismissLoading()
        // A null result passes through as null, and openSupplierPicker then shows the add-supplier
        // toast instead of opening.
        val supplierArray = data.result as Array<SdkSupplier>?
        UserSession.supplierData = supplierArray
        // The list is fetched again on every tap of the supplier row and replaces the session copy
        // each time.
        openSupplierPicker()
    }

    private fun onSuppliersError(e: VolleyError?) {
        dismissLoading()
        if (e == null) {
            showToastById(R.string.net_error_warning)
        } else {
            showToast(e.message)
        }
    }

    private fun openSupplierPicker() {
        // With no supplier list or an empty one, the picker is not opened.
        if (UserSession.supplierData.isNullOrEmpty()) {
            showToastById(R.string.add_supplier_first)
            return
        }
        ActivityNavigator.openSupplierPicker(this, supplierIndex)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of a picker dialog; its title tells which one
        if (requestCode == 75 && resultCode == RESULT_OK) {
            val title = data!!.getStringExtra("title")
            val defaultPosition = data.getIntExtra("defaultPosition", 0)
            // The dialog title is compared with the same strings that onClick passes as titles, so
            // both places must use matching strings; defaultPosition carries the chosen index.
            if (title == this.getString(R.string.outbound_type)) {
                outboundTypeIndex = defaultPosition
                binding.outboundTypeTv.text = outboundTypeNames[outboundTypeIndex]
                refreshOutboundViews(outboundTypeIndex)
            } else if (title == this.getString(R.string.supplier)) {
                supplierIndex = defaultPosition
                // supplierIndex indexes UserSession.supplierData, so it relies on the list loaded
                // just before the picker was opened.
                binding.supplierTv.text = UserSession.supplierData[supplierIndex].name
                binding.nextBtn.isEnabled = true
            } else if (title == this.getString(R.string.outbound_price)) {
                priceTypeIndex = defaultPosition
                binding.outboundPriceTv.text = priceTypeNames[priceTypeIndex]
            }
            return
        }

        // Result of the supplier list
        if (requestCode == 320 && resultCode == RESULT_OK) {
            // Falls back to -1 if the extra is missing.
            supplierIndex = data!!.getIntExtra("TAG_SUPPLIERS_INDEX", -1)
            binding.supplierTv.text = UserSession.supplierData[supplierIndex].name
            binding.nextBtn.isEnabled = true
        }
    }

    override fun onClick(view: View?) {
        val id = view?.id
        // The nested negated checks dispatch by view id: the outbound type row goes to the final
        // else, the supplier row starts the request, the price row opens the price picker, the
        // next button validates and launches, and any other id does nothing.
        if (id == null || id != R.id.outbound_type_ll) {
            if (id != null && id == R.id.supplier_ll) {
                requestSuppliers()
                    .onSuccess {onSuppliersLoaded(it)}
                    .onFailure {onSuppliersError(it)}
                return
            }

            if (id == null || id != R.id.outbound_price_ll) {
                if (id == null || id != R.id.next_btn) {
                    return
                }

                // Only type 1 requires a supplier here; for example, type 1 with supplierIndex -1
                // shows a toast and stays on this screen.
                if (supplierIndex == -1 && outboundTypeIndex == 1) {
                    showToastById(R.string.select_supplier_first)
                    return
                }

                val outboundIntent = Intent(activeActivity, OutboundActivity::class.java)
                outboundIntent.putExtra("priceType", priceTypeIndex)
                outboundIntent.putExtra("outboundType", outboundTypeIndex)
                // The supplier object is sent only when one has been picked, so OutboundActivity
                // may receive no supplier extra.
                if (supplierIndex != -1) {
                    outboundIntent.putExtra("supplier", UserSession.supplierData[supplierIndex])
                }

                ActivityNavigator.launchActivity(activeActivity, outboundIntent)
                // The activity finishes after launching, so going back does not return to this
                // selection screen.
                finish()
                return
            }

            ActivityNavigator.showPickerDialog(
                this,
                this.getString(R.string.outbound_price),
                priceTypeNames,
                priceTypeIndex,
                true
            )
        } else {
            ActivityNavigator.showPickerDialog(
                this,
                this.getString(R.string.outbound_type),
                outboundTypeNames,
                outboundTypeIndex,
                true
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOutboundTypeSelectBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        binding.outboundTypeLl.setOnClickListener(this)
        binding.supplierLl.setOnClickListener(this)
        binding.outboundPriceLl.setOnClickListener(this)
        binding.nextBtn.setOnClickListener(this)
        // With the starting index 0, this hides the supplier row and enables the next button,
        // unless the type is fixed.
        refreshOutboundViews(outboundTypeIndex)
        if (AppConfig.isFixedOutboundType) {
            binding.outboundTypeLl.setEnabled(false)
            // A fixed configuration forces type 1 and disables the type row. Refreshing again
            // shows the supplier row and keeps the next button disabled until a supplier is
            // picked.
            outboundTypeIndex = 1
            binding.outboundTypeTv.setText(outboundTypeNames[outboundTypeIndex])
            refreshOutboundViews(outboundTypeIndex)
        }
    }

    companion object
}
