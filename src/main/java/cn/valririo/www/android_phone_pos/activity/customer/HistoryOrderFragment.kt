/*
 * Lists a member's tickets for one refund type, matched by keyword. newInstance stores the
 * customer and type in the arguments, and onCreateView reads them, builds a ListView over
 * TicketAdapter and registers on the bus. The host drives the fragment through search and
 * clearSearch. onHttpRespond replaces the shared tickets list on success, and a tap hands the
 * ticket at that position to ActivityNavigator. Bus registration lasts from onCreateView to
 * onDestroyView.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import app.api.CustomerApi
import app.config.CurrencyConfig
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.util.DateUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.CustomerHistoryResult
import cn.valririo.www.vo.SdkCustomer
import com.squareup.otto.Subscribe

/**
 * A member's tickets of the last year holding a product whose name has the keyword, from the cloud service, shown
 * as the history list shows them (refund type 0: sales); a row opens the ticket's detail.
 */
class HistoryOrderFragment : BaseFragment() {

    /**
     * Set in onCreateView. Calling search before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var customer: SdkCustomer
    /**
     * Read from the "type" argument and sent with every query as its refund filter.
     */
    private var refund = 0
    /**
     * Shared by the adapter, the click listener and the response handler, so list positions always
     * index this list.
     */
    private val tickets = ArrayList<CustomerHistoryResult.CustomerHistoryTicket>()
    private val adapter = TicketAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws if the fragment was built without newInstance.
        customer = requireArguments().getSerializable("customer") as SdkCustomer
        refund = requireArguments().getInt("type")
        val listView = ListView(requireContext())
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            ActivityNavigator.showHistoryOrderDetail(requireActivity(), customer, tickets[position])
        }
        rootView = listView
        // Paired with the unregister in onDestroyView, so responses that arrive after the view is
        // gone are not received.
        BusProvider.getInstance().register(this)
        return listView
    }

    override fun onDestroyView() {
        BusProvider.getInstance().unregister(this)
        super.onDestroyView()
    }

    fun search(keyword: String) {
        // The range runs from 00:00:00 on the day 365 days back to 23:59:59 today, so both end
        // days are covered whole.
        CustomerApi.queryHistoryTickets(customer.uid, DateUtils.getOffsetDateStr(-365) + " 00:00:00",
            DateUtils.getTodayString() + " 23:59:59", 1, null, fragmentTag, keyword, refund)
        addRequestTag(fragmentTag + "history_ticket")
    }

    fun clearSearch() {
        tickets.clear()
        adapter.notifyDataSetChanged()
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        // Every subscriber sees every response, so only this fragment's history tag is handled.
        if (data.tag != fragmentTag + "history_ticket") return
        if (data.isSuccess) {
            // Clearing first makes each answer replace the list. A null ticket list leaves it
            // empty.
            tickets.clear()
            (data.result as CustomerHistoryResult).customerHistoryTickets?.let { tickets.addAll(it) }
            adapter.notifyDataSetChanged()
        } else {
            // A failed answer keeps the previous rows on screen.
            showToast(data.allErrorMessage)
        }
    }

    inner class TicketAdapter : BaseAdapter() {
        override fun getCount() = tickets.size
        override fun getItem(position: Int) = tickets[position]
        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: View.inflate(parent.context, R.layout.adapter_customer_history_order, null)
            val ticket = tickets[position]
            // The type label shows only when the ticket's refund value is 1.
            view.findViewById<View>(R.id.type_tv).visibility = if (ticket.refund == 1) View.VISIBLE else View.GONE
            view.findViewById<TextView>(R.id.sn_tv).text = ticket.sn
            view.findViewById<TextView>(R.id.amount_tv).text = CurrencyConfig.symbol + NumberUtil2.formatMoney(ticket.totalAmount)
            return view
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(customer: SdkCustomer, type: Int): HistoryOrderFragment {
            val fragment = HistoryOrderFragment()
            val args = Bundle()
            args.putSerializable("customer", customer)
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
