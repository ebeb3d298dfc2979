/*
 * Shows one pack's carrier name and tracking number as read-only text, with buttons to copy the
 * number or switch the host PopLogisticsActivity to the edit screen. bindShipment resolves the
 * stored carrier id through LogisticsCompanyFragment.findCarrier, so an unknown id shows the OTHER
 * name.
 */
package cn.valririo.www.android_phone_pos.activity.weborder.logistics

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.valririo.www.android_phone_pos.base.BaseViewBindingFragment
import cn.valririo.www.android_phone_pos.databinding.FragmentLogisticsPackBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.vo.OrderShipmentInfo

class LogisticsPackFragment : BaseViewBindingFragment<FragmentLogisticsPackBinding>() {

    val viewCache = mutableMapOf<Int, View>()
    private var boundPackPosition = -1

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentLogisticsPackBinding {
        return FragmentLogisticsPackBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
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
        // Uses the same guard as the edit screen: fields refill only when the pack position
        // changes, and a null shipment leaves them as they are while its position is still
        // recorded.
        if (boundPackPosition != packPosition && shipment != null) {
            requireBinding().companyTv.text = LogisticsCompanyFragment.findCarrier(shipment.getCarrierId()).name
            requireBinding().trackingNoTv.text = shipment.getTrackingNo()
        }
        boundPackPosition = packPosition
    }

    private fun setupListeners() {
        requireBinding().copyBtn.setOnClickListener { view ->
            val context: Context = activity ?: return@setOnClickListener
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return@setOnClickListener
            // Copies whatever text the view currently shows, under the clip label "storeapp".
            val clipData = ClipData.newPlainText("storeapp", requireBinding().trackingNoTv.text.toString())
            clipboardManager.setPrimaryClip(clipData)
            showToast(R.string.copy_success_hint)
        }
        requireBinding().editBtn.setOnClickListener { view ->
            (activity as? PopLogisticsActivity)?.switchFragment(LogisticsEditFragment::class.java)
        }
    }
}
