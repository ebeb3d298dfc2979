/*
 * Edits the tracking number and carrier of one shipment pack and hands them to the hosting
 * PopLogisticsActivity on submit. bindShipment fills the form from a shipment, applyCompany takes
 * a carrier chosen elsewhere, and setTrackingNo replaces the number. Each change feeds
 * refreshSubmitState, so the OK button is enabled only when both fields have text. carrierId holds
 * the id sent on save, separate from the name shown in companyTv. Opening the carrier list and
 * saving both go through the host activity and do nothing when the host is of another type.
 */
package cn.valririo.www.android_phone_pos.activity.weborder.logistics

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.valririo.www.android_phone_pos.base.BaseViewBindingFragment
import cn.valririo.www.android_phone_pos.databinding.FragmentLogisticsEditBinding
import cn.valririo.www.vo.LogisticsCompany
import cn.valririo.www.vo.OrderShipmentInfo

import app.ui.ScanLauncher

class LogisticsEditFragment : BaseViewBindingFragment<FragmentLogisticsEditBinding>() {

    val viewCache = mutableMapOf<Int, View>()
    private var boundPackPosition = -1
    /**
     * Starts empty and is set only by bindShipment or applyCompany, so a submit before either of
     * those sends an empty id.
     */
    private var carrierId = ""

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentLogisticsEditBinding {
        return FragmentLogisticsEditBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resetting on each new view forces the next bindShipment to fill the freshly inflated
        // fields.
        boundPackPosition = -1
        setupListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun clearViews() {
        viewCache.clear()
    }

    fun bindShipment(shipment: OrderShipmentInfo?, packPosition: Int) {
        // Refilling only when the pack position changes keeps user edits from being overwritten by
        // repeated binds of the same pack. A null shipment fills nothing but still records the
        // position.
        if (boundPackPosition != packPosition && shipment != null) {
            carrierId = shipment.getCarrierId()
            requireBinding().companyTv.text = LogisticsCompanyFragment.findCarrier(shipment.getCarrierId()).name
            requireBinding().trackingNoEt.setText(shipment.getTrackingNo())
            moveCursorToEnd(shipment.getTrackingNo())
            refreshSubmitState()
        }
        boundPackPosition = packPosition
    }

    fun applyCompany(company: LogisticsCompany) {
        carrierId = company.carrierId
        requireBinding().companyTv.text = company.name
        refreshSubmitState()
    }

    fun setTrackingNo(trackingNo: String) {
        requireBinding().trackingNoEt.setText(trackingNo)
        moveCursorToEnd(trackingNo)
    }

    private fun setupListeners() {
        requireBinding().trackingNoEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Fires after every edit, including the setText calls from bindShipment and
                // setTrackingNo.
                refreshSubmitState()
            }
        })
        // The scan icon starts a scan through ScanLauncher with request code 0.
        requireBinding().scanIv.setOnClickListener { view -> hideKeyboard(view) }
        requireBinding().companyTv.setOnClickListener { view -> openCompanyPicker(view) }
        requireBinding().companyRow.setOnClickListener { view -> openCompanyPickerFromCarrier(view) }
        requireBinding().okBtn.setOnClickListener { view -> submitTracking(view) }
    }

    private fun hideKeyboard(view: View) {
        ScanLauncher.startScan(activity, 0)
    }

    private fun openCompanyPicker(view: View) {
        (activity as? PopLogisticsActivity)?.switchFragment(LogisticsCompanyFragment::class.java)
    }

    private fun openCompanyPickerFromCarrier(view: View) {
        (activity as? PopLogisticsActivity)?.switchFragment(LogisticsCompanyFragment::class.java)
    }

    private fun submitTracking(view: View) {
        (activity as? PopLogisticsActivity)?.saveLogistics(requireBinding().trackingNoEt.text.toString(), carrierId)
    }

    private fun moveCursorToEnd(trackingNo: String) {
        // Places the cursor after the last character; for example, "SF123" puts it at 5, and empty
        // text puts it at 0.
        requireBinding().trackingNoEt.setSelection(if (TextUtils.isEmpty(trackingNo)) 0 else trackingNo.length)
    }

    private fun refreshSubmitState() {
        // Both the tracking field and the shown company name must be non-empty; isSelected is set
        // alongside isEnabled so the button's state styling follows it.
        val enabled = !TextUtils.isEmpty(requireBinding().trackingNoEt.text.toString()) &&
            !TextUtils.isEmpty(requireBinding().companyTv.text.toString())
        requireBinding().okBtn.isEnabled = enabled
        requireBinding().okBtn.isSelected = enabled
    }
}
