/*
 * Shows each appointment payment as one list row: getView reuses or inflates a row layout, looks
 * up the payment's method code among the session's pay methods to get a label, and fills in the
 * formatted amount. A null list is reported by getCount as zero rows.
 */
package app.payment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.AppointmentPayment
import app.config.UserSession
import app.ids.ViewIds

class PaymentListAdapter(
    private val activity: BaseActivity,
    private val paymentList: List<AppointmentPayment>?,
) : BaseAdapter() {
    private val layoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused as is; both text fields are overwritten below, so no earlier
        // values remain.
        val view = convertView ?: layoutInflater.inflate(R.layout.appointment_pay_info_ll, parent, false)
        val payment = paymentList!![position]
        // With no matching checkout method, the method text is cleared.
        val payMethod = UserSession.payMethods.firstOrNull { method ->
            method.code == payment.payMethod
        }
        val payMethodTextView = view.findViewById<TextView>(ViewIds.pay_method_tv)
        if (payMethod != null) {
            // showName is used when it is non-null; otherwise displayName is shown.
            payMethodTextView.text = payMethod.showName ?: payMethod.displayName
        } else {
            payMethodTextView.text = ""
        }
        val amountTextView = view.findViewById<TextView>(ViewIds.pay_amount_tv)
        amountTextView.text = NumberUtil2.formatMoney(payment.amount)
        return view
    }

    override fun getCount(): Int = paymentList?.size ?: 0

    override fun getItem(position: Int): Any? = paymentList?.get(position)

    /**
     * The row position doubles as the id, so an id follows the position rather than the payment
     * when the list changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()
}
