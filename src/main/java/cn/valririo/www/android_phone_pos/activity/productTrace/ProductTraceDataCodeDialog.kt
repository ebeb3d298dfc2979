/*
 * Shows a read-only dialog describing a trace-code collection passed in as the serializable "data"
 * argument. The builder object puts that argument in place, and onCreateDialog picks the message
 * from the flow type.
 */
package cn.valririo.www.android_phone_pos.activity.productTrace

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.vo.ProductTraceCodeData

/** What a trace-code collection is for: its type and the store (in, out) or the two stores (transfer). */
class ProductTraceDataCodeDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val data = requireArguments().getSerializable("data") as ProductTraceCodeData
        // flowType 0 means stock in and 1 means stock out; any other value is shown as a transfer.
        val message = when (data.flowType) {
            0 -> getString(R.string.type_enter_stock) + "\n" + data.associatedStoreSelected?.company
            1 -> getString(R.string.type_out_stock) + "\n" + data.associatedStoreSelected?.company
            else -> getString(R.string.type_transfer) + "\n" + data.outStockStoreSelected?.company + " -> " + data.enterStockStoreSelected?.company
        }
        // The OK button has no listener, so it only dismisses the dialog.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.menu_product_trace_code_collect)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    /**
     * The data goes in the fragment arguments rather than a field, so the dialog can be rebuilt
     * from them when re-created.
     */
    object Builder {
        fun build(data: ProductTraceCodeData): ProductTraceDataCodeDialog {
            val dialog = ProductTraceDataCodeDialog()
            dialog.arguments = Bundle().apply { putSerializable("data", data) }
            return dialog
        }
    }
}
