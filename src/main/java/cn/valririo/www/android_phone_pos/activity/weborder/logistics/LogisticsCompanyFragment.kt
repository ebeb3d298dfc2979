/*
 * Lists a fixed set of logistics carriers in a single-choice list and tracks which row is picked.
 * The companion's table is shared with the edit and pack screens, which turn stored carrier ids
 * into display names through findCarrier. onViewCreated builds the adapter and the click wiring,
 * but attaches the adapter only after a 500 ms delayed post. Row clicks and selectCarrierById both
 * set selectedIndex and ask the adapter to redraw, and getSelectedCompany reads that index back.
 * selectPosition and selectCarrierById must only be called after onViewCreated, because the
 * adapter is lateinit until then.
 */
package cn.valririo.www.android_phone_pos.activity.weborder.logistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.valririo.www.android_phone_pos.base.BaseViewBindingFragment
import cn.valririo.www.android_phone_pos.databinding.FragmentLogisticsCompanyBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.vo.LogisticsCompany

class LogisticsCompanyFragment : BaseViewBindingFragment<FragmentLogisticsCompanyBinding>() {

    companion object {
        /**
         * Order matters: selectedIndex and list positions index straight into this list, and OTHER
         * is kept as the catch-all entry.
         */
        val companies = arrayListOf(
            LogisticsCompany("百世快递", "BEST"),
            LogisticsCompany("德邦快递", "DB"),
            LogisticsCompany("邮政速递", "EMS"),
            LogisticsCompany("华宇物流", "HUAYU"),
            LogisticsCompany("京东物流", "JD"),
            LogisticsCompany("顺丰速运", "SF"),
            LogisticsCompany("申通快递", "STO"),
            LogisticsCompany("天天快递", "TTK"),
            LogisticsCompany("圆通速递", "YTO"),
            LogisticsCompany("韵达快递", "YUNDA"),
            LogisticsCompany("宅急送", "ZJS"),
            LogisticsCompany("中通快递", "ZTO"),
            LogisticsCompany("极兔速递", "JITU"),
            LogisticsCompany("其它", "OTHER")
        )

        // Unknown carrier ids resolve to the "OTHER" entry
        fun findCarrier(carrierId: String): LogisticsCompany {
            // The lookup builds a probe from the id alone, so a match rests on LogisticsCompany
            // equality against that one-argument form. For example, "SF" gives index 5, while
            // "XYZ" gives -1 and falls back to the OTHER row at index 13.
            val index = companies.indexOf(LogisticsCompany(carrierId))
            val resolvedIndex = if (index == -1) {
                companies.indexOf(LogisticsCompany("OTHER"))
            } else {
                index
            }
            return companies[resolvedIndex]
        }
    }

    /**
     * -1 means nothing is chosen; getSelectedCompany then returns null and no row is shown as
     * activated.
     */
    private var selectedIndex = -1
    private lateinit var adapter: CompanyAdapter
    val viewCache = mutableMapOf<Int, View>()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentLogisticsCompanyBinding {
        return FragmentLogisticsCompanyBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = CompanyAdapter(companies)
        val listFooter = View.inflate(context, R.layout.list_footer_new, null)
        // The footer is added as non-selectable with null data, so it takes no clicks and item
        // positions 0 to 13 stay aligned with companies.
        requireBinding().listView.addFooterView(listFooter, null, false)
        requireBinding().listView.onItemClickListener = AdapterView.OnItemClickListener { parent, itemView, position, id ->
            onItemClick(parent, itemView, position, id)
        }
        // Rows appear only once this delayed post runs; a selection made before then is kept in
        // selectedIndex and shown when the adapter attaches.
        AsyncTaskRunner.postDelayed(Runnable { bindAdapter() }, 500L)
    }

    fun selectPosition(position: Int) {
        selectedIndex = position
        adapter.notifyDataSetChanged()
    }

    fun selectCarrierById(carrierId: String) {
        // Uses the same fallback as findCarrier, but stores the index instead of returning the
        // entry.
        val index = companies.indexOf(LogisticsCompany(carrierId)).takeIf { it != -1 }
            ?: companies.indexOf(LogisticsCompany("OTHER"))
        selectedIndex = index
        adapter.notifyDataSetChanged()
    }

    fun getSelectedCompany(): LogisticsCompany? {
        return if (selectedIndex >= 0) companies[selectedIndex] else null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun clearViews() {
        viewCache.clear()
    }

    private fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        selectPosition(position)
    }

    private fun bindAdapter() {
        requireBinding().listView.adapter = adapter
    }

    inner class CompanyAdapter(private val values: ArrayList<LogisticsCompany>) : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: View.inflate(context, R.layout.adapter_single_radio_new, null)
            val viewHolder = view.tag as? CompanyViewHolder ?: CompanyViewHolder(view)

            // The holder rebinds the text and check mark only when its recorded position differs;
            // the activation below is refreshed on every call so selection changes still show.
            if (viewHolder.position != position) {
                viewHolder.bind(position)
            }
            view.isActivated = selectedIndex == position
            return view
        }

        override fun getCount(): Int = values.size

        override fun getItem(position: Int): Any = values[position]

        override fun getItemId(position: Int): Long = position.toLong()

        inner class CompanyViewHolder(view: View) {
            var position = -1
                private set
            private val nameView: TextView = view.findViewById(R.id.name_tv)
            private val checkView: ImageView = view.findViewById(R.id.check_iv)
            private val rootView: LinearLayout = view.findViewById(R.id.root_ll)

            // The check mark uses INVISIBLE rather than GONE, so a row keeps the same layout
            // whether it is selected or not.
            fun bind(position: Int) {
                nameView.text = values[position].name
                this.position = position
                val selected = selectedIndex == position
                if (selected) {
                    checkView.visibility = View.VISIBLE
                } else {
                    checkView.visibility = View.INVISIBLE
                }
            }
        }
    }
}
