/*
 * Shows a panel of warehouse job tiles and, on a tap, opens the matching list screen through
 * ListActivityLauncher. The fragment is its own click listener: onViewCreated registers it on all
 * seven tiles and onClick dispatches on the view id. The five order tiles pass a date range built
 * from day offsets and a list of status label strings, added in the order the list screen receives
 * them. The two store tiles pass only the start and end dates stored in PurchaseDateSettings.
 */
package cn.valririo.www.android_phone_pos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.navigation.ListActivityLauncher
import app.navigation.PurchaseDateSettings
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.databinding.FragmentFunBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DateUtil2

/**
 * 收货、出货、拣货 Fragment
 */
class FunFragment : BaseFragment(), View.OnClickListener {
    /**
     * Assigned only in onCreateView when the fragment is not recreated.
     */
    private lateinit var binding: FragmentFunBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // When isRecreated is true no view is made and binding stays unset; Android calls
        // onViewCreated only for a non-null view, so the listener setup that reads binding is
        // skipped as well.
        if (isRecreated) return null

        binding = FragmentFunBinding.inflate(inflater, container, false)
        val view = binding.root
        rootView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every tile shares this fragment as its listener, so a new tile needs both a line here
        // and a branch in onClick.
        binding.pickingLl.setOnClickListener(this)
        binding.purchaseLl.setOnClickListener(this)
        binding.returnsLl.setOnClickListener(this)
        binding.salesOrderLl.setOnClickListener(this)
        binding.storeReturnsLl.setOnClickListener(this)
        binding.storeSalesLl.setOnClickListener(this)
        binding.sowOrderLl.setOnClickListener(this)
    }

    companion object {}

    override fun onClick(v: View?) {
        // Read once and passed unchanged to whichever launcher the branch calls.
        val activity = activity
        when (v?.id) {
            R.id.picking_ll -> {
                // 拣货
                val data = java.util.ArrayList<String>()
                data.add(getString(R.string.pick_ing))
                data.add(getString(R.string.wait_pick));
                // Offsets -30 and 0 given to DateUtil2.getFetureDate set the start and end of the
                // range; picking, sow and purchase use -30, while returns and sales orders use -2.
                ListActivityLauncher.startPickingList(activity, DateUtil2.getFetureDate(-30), DateUtil2.getFetureDate(0), data)
            }
            R.id.sow_order_ll -> {
                val data = java.util.ArrayList<String>()
                data.add(getString(R.string.pick_ing))
                data.add(getString(R.string.wait_pick));
                // Uses the same two labels as picking but launches the sow list.
                ListActivityLauncher.startSowPickingList(activity, DateUtil2.getFetureDate(-30), DateUtil2.getFetureDate(0), data)
            }
            R.id.purchase_ll -> {
                // 采购入库
                val data = java.util.ArrayList<String>()
                data.add(getString(R.string.wait_flow_in))
                data.add(getString(R.string.same_flow_in));
                ListActivityLauncher.startPurchaseList(activity, DateUtil2.getFetureDate(-30), DateUtil2.getFetureDate(0), data)
            }
            R.id.returns_ll -> {
                // 采购退货
                val data = java.util.ArrayList<String>()
                data.add(getString(R.string.wait_receipt))
                data.add(getString(R.string.receipting))
                data.add(getString(R.string.done));
                // Returns pass three labels and sales orders four, each ending with the done
                // label.
                ListActivityLauncher.startReturnsList(activity, DateUtil2.getFetureDate(-2), DateUtil2.getFetureDate(0), data)
            }
            R.id.sales_order_ll -> {
                // 销售出库
                val data = java.util.ArrayList<String>()
                data.add(getString(R.string.wait_distribution))
                data.add(getString(R.string.in_distribution));
                data.add(getString(R.string.same_flow_out));
                data.add(getString(R.string.done));
                ListActivityLauncher.startSalesOrderList(activity, DateUtil2.getFetureDate(-2), DateUtil2.getFetureDate(0), data)
            }
            R.id.store_sales_ll -> {
                // 门店销售
                ListActivityLauncher.startStoreSalesList(activity, PurchaseDateSettings.getPurchaseStartDate(), PurchaseDateSettings.getPurchaseEndDate())
            }
            R.id.store_returns_ll -> {
                //门店退货
                ListActivityLauncher.startStoreReturnsList(activity, PurchaseDateSettings.getPurchaseStartDate(), PurchaseDateSettings.getPurchaseEndDate())
            }
        }
    }

}
