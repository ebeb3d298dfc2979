/*
 * Shows waybill counts for a chosen purchase date range and keeps them current. The date picker,
 * the three- and seven-day shortcuts and the filter popup all write the range into
 * PurchaseDateSettings and call refresh(). refresh() cancels outstanding API requests and posts
 * one batch of four transport-list loads on the shared MessageHelper handler. Counts arrive as
 * WarehouseJobEvent posts, which onWarehouseJobEvent writes into the matching views. A repeating
 * refreshTask re-runs refresh() after a delay chosen from the display mode and re-arms itself each
 * time.
 */
package cn.valririo.www.android_phone_pos

import cn.valririo.www.android_phone_pos.waybill.WaybillListActivity
import cn.valririo.www.android_phone_pos.waybill.WaybillUnclaimedListActivity
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.databinding.FragmentFlowBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import app.ui.ActivityNavigator
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.WarehouseJobEvent
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.MessageHelper
import app.navigation.ListActivityLauncher
import app.navigation.PurchaseDateSettings
import app.navigation.WarehouseJobRequests
import app.config.UserSession
import app.settings.AppSettings
import com.squareup.otto.Subscribe

class WaybillFragment : BaseFragment(), View.OnClickListener {
    /**
     * Cached display mode from AppSettings; restartRefreshTimer reads it again before choosing a
     * delay, so the value set in onResume does not decide the timer.
     */
    private var mode = 0
    lateinit var binding: FragmentFlowBinding

    /**
     * Otto subscriber: event.type picks one count view to update, or triggers a reload (-913) or a
     * timer restart (-917); any other type is ignored.
     */
    @Subscribe
    fun onWarehouseJobEvent(event: WarehouseJobEvent) {
        // Returning early when detached keeps binding and activity from being touched for a
        // fragment no longer attached.
        if (this.isDetached) return
        when (event.type) {
            -913 -> {
                refresh()
            }
            -911 -> {
                binding.allotReceiveOrderCountTv.text = event.count.toString()
            }
            -916 -> {
                binding.finishedReceiptOrderCountTv.text = event.count.toString()
            }
            -915 -> {
                binding.receiptOrderCountTv.text = event.count.toString()
            }
            -912 -> {
                // Announce by voice when more waybills arrived than currently shown
                if (parseIntOrZero(binding.receiveOrderCountTv.text.toString()) < event.transportItems.size)
                    (activity as WareHouseMainActivity).enqueueMessage(
                        getString(R.string.voice_tips_8)
                    )
                // The old text is read before it is replaced. For example, a shown "3" and 5
                // incoming items queue the voice tip, while blank text parses to 0, so any
                // non-empty list triggers it.
                binding.receiveOrderCountTv.text = event.count.toString()
            }
            -917 -> {
                restartRefreshTimer()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

    }

    override fun onResume() {
        super.onResume()
        mode = AppSettings.getDisplayMode()

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The label starts from whatever range PurchaseDateSettings already holds.
        binding.selectDateTv.text = ListActivityLauncher.getDateRangeText()
        binding.selectDateTv.setOnClickListener(this)
        binding.nearlyThreeTv.setOnClickListener(this)
        binding.nearlySevenTv.setOnClickListener(this)
        binding.waitReceiveMaterialLl.setOnClickListener(this)
        binding.doneReceiveMaterialLl.setOnClickListener(this)
        binding.waitAllocateReceiveMaterialLl.setOnClickListener(this)
        binding.donePickLl.setOnClickListener(this)
        binding.receiveSummaryLl.setOnClickListener(this)
        binding.allocateSummaryLl.setOnClickListener(this)
        binding.pickSummaryLl.setOnClickListener(this)
        // Hide the flow panel when the cashier's permission is disabled
        val authPricingInfo =
            UserSession.cashierData.loginCashier.getAuth(1743150784765100019L)
        // The panel is hidden only when an auth record exists and its enable is 0; a null record
        // leaves it visible.
        binding.contentLl.visibility =
            if (authPricingInfo != null && authPricingInfo.enable == 0) View.GONE else View.VISIBLE
        binding!!.filterBtn.setOnClickListener { showFilterPopup() }
        // With the panel hidden, neither the first refresh nor the timer is started, though the
        // filter button already has its listener.
        if (binding.contentLl.visibility == View.GONE) return
        // An immediate refresh runs only while the fragment is shown, but the timer is armed
        // either way.
        if (isShown)
            refresh()
        restartRefreshTimer()
    }
    /**
     * Each popup option dismisses the popup and then clicks the matching shortcut view, so onClick
     * alone sets the range, reloads and updates the label.
     */
    private fun showFilterPopup() {
        val view = LayoutInflater.from(activity).inflate(R.layout.popup_filter, null)
        val tvFilter3Days = view.findViewById<TextView>(R.id.option3Days)
        val tvFilter7Days = view.findViewById<TextView>(R.id.option7Days)
        val filterPopupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tvFilter3Days.setOnClickListener {
            filterPopupWindow.dismiss()
            binding.nearlyThreeTv.performClick()
        }
        tvFilter7Days.setOnClickListener {
            filterPopupWindow.dismiss()
            binding.nearlySevenTv.performClick()
        }
        // A background drawable together with focus and outside touch lets a tap outside the popup
        // close it.
        filterPopupWindow.setBackgroundDrawable(ColorDrawable(0))
        filterPopupWindow.isFocusable = true
        filterPopupWindow.isOutsideTouchable = true
        filterPopupWindow.showAsDropDown(binding.filterBtn)
    }

    /**
     * Removing refreshTask before posting keeps a single copy pending. Mode 7 uses the alternate
     * delay; other modes add 42000 ms to the base delay, so a base of 60000 gives 102000 ms.
     */
    private fun restartRefreshTimer() {
        mode = AppSettings.getDisplayMode()
        MessageHelper.getInstance().removeCallbacks(refreshTask)
        val refreshDelay = if (mode == 7) {
            WorkTableFragment.getAlternateRefreshDelay()
        } else {
            WorkTableFragment.getRefreshDelay() + 42000
        }
        MessageHelper.getInstance().postDelayed(refreshTask, refreshDelay)
    }
    /**
     * Delegates to scheduleRefresh, so several calls within its delay collapse into one load
     * batch.
     */
    private fun refresh() {
        scheduleRefresh()
    }

    /**
     * Holds the last posted load batch so the next scheduleRefresh can remove it before posting
     * another.
     */
    private var pendingLoad: Runnable? = null

    private var refreshTask = Runnable {
        // refresh() reschedules the batch load; restartRefreshTimer() then re-arms this task.
        refresh()
        restartRefreshTimer()

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Request code 100 is the one onActivityResult checks for the picked range.
            R.id.select_date_tv -> {
                val intent = Intent(activity, PopDatePicker::class.java)
                startActivityForResult(intent, 100)
            }

            // End date is today and start is two days back, so the range covers three days
            // counting today.
            R.id.nearly_three_tv -> {
                PurchaseDateSettings.setPurchaseEndDate(DateUtil2.getCurrentDate())
                PurchaseDateSettings.setPurchaseStartDate(
                    DateUtil2.getFetureDate(-2))
                refresh()
                binding.selectDateTv.text = ListActivityLauncher.getDateRangeText()

            }

            // Start six days back gives a seven-day range including today.
            R.id.nearly_seven_tv -> {
                PurchaseDateSettings.setPurchaseEndDate(DateUtil2.getCurrentDate())
                PurchaseDateSettings.setPurchaseStartDate(
                    DateUtil2.getFetureDate(-6))
                refresh()
                binding.selectDateTv.text = ListActivityLauncher.getDateRangeText()

            }
            // The list screens get the current range plus a select_status. They are started
            // through the activity with 6666, so their results go to the activity's
            // onActivityResult, not this fragment's.
            R.id.wait_receive_material_ll -> {
                val intent = ActivityNavigator.intentFor(requireContext(), WaybillListActivity::class.java)
                intent.putExtra("start_date", PurchaseDateSettings.getPurchaseStartDate())
                intent.putExtra("end_date", PurchaseDateSettings.getPurchaseEndDate())
                intent.putExtra("select_status", 30)
                activity?.startActivityForResult(
                    intent,
                    6666
                )
            }
            R.id.done_receive_material_ll -> {
                val intent = ActivityNavigator.intentFor(requireContext(), WaybillListActivity::class.java)
                intent.putExtra("start_date", PurchaseDateSettings.getPurchaseStartDate())
                intent.putExtra("end_date", PurchaseDateSettings.getPurchaseEndDate())
                intent.putExtra("select_status", 50)
                activity?.startActivityForResult(
                    intent,
                    6666
                )
            }

            // The unclaimed list receives only the date range, with no select_status.
            R.id.wait_allocate_receive_material_ll -> {
                val intent = ActivityNavigator.intentFor(requireContext(), WaybillUnclaimedListActivity::class.java)
                intent.putExtra("start_date", PurchaseDateSettings.getPurchaseStartDate())
                intent.putExtra("end_date", PurchaseDateSettings.getPurchaseEndDate())
                activity?.startActivityForResult(
                    intent,
                    6666
                )
            }

            R.id.done_pick_ll -> {
                val intent = ActivityNavigator.intentFor(requireContext(), WaybillListActivity::class.java)
                intent.putExtra("start_date", PurchaseDateSettings.getPurchaseStartDate())
                intent.putExtra("end_date", PurchaseDateSettings.getPurchaseEndDate())
                intent.putExtra("select_status", 40)
                activity?.startActivityForResult(
                    intent,
                    6666
                )
            }

        }
    }

    /**
     * Any text that is not a plain integer, including an empty string, yields 0.
     */
    fun parseIntOrZero(string: String): Int {
        return try {
            string.toInt()
        } catch (e: NumberFormatException) {
            0
        }
    }

    /**
     * Only request 100 with RESULT_OK changes the range; a cancelled picker leaves range and label
     * as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                val startDate = data?.getStringExtra("startDate")!!
                val endDate = data?.getStringExtra("endDate")!!
                PurchaseDateSettings.setPurchaseStartDate(startDate)
                PurchaseDateSettings.setPurchaseEndDate(endDate)
                binding.selectDateTv.text = ListActivityLauncher.getDateRangeText()
                refresh()
            }
        }
    }
    /**
     * Calls api.ApiRequest.cancelAll() first, then waits 2000 ms before loading, so quick
     * successive refreshes send one batch.
     */
    private fun scheduleRefresh() {
        api.ApiRequest.cancelAll()
        // Only the batch previously posted here is removed; other callbacks on this shared
        // handler, including refreshTask, stay pending.
        pendingLoad?.let { MessageHelper.getInstance().removeCallbacks(it) }
        // The dates are read when the batch runs, not when it is posted, so a range changed during
        // the delay is the one loaded.
        val load = Runnable {
            WarehouseJobRequests.loadTransportList(
                30,
                PurchaseDateSettings.getPurchaseStartDate(),
                PurchaseDateSettings.getPurchaseEndDate(),
                1
            )
            WarehouseJobRequests.loadTransportList(
                40,
                PurchaseDateSettings.getPurchaseStartDate(),
                PurchaseDateSettings.getPurchaseEndDate(),
                1
            )
            WarehouseJobRequests.loadTransportList(
                50,
                PurchaseDateSettings.getPurchaseStartDate(),
                PurchaseDateSettings.getPurchaseEndDate(),
                1
            )
            // The status-20 load is the only one whose last argument is 0 instead of 1.
            WarehouseJobRequests.loadTransportList(
                20,
                PurchaseDateSettings.getPurchaseStartDate(),
                PurchaseDateSettings.getPurchaseEndDate(),
                0
            )
        }
        pendingLoad = load
        MessageHelper.getInstance().postDelayed(load, 2000)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returning null gives the fragment no view, so onViewCreated is not called and binding
        // stays uninitialised.
        if (blockingLoading) {
            return null
        }
        binding = FragmentFlowBinding.inflate(layoutInflater, container, false)
        // rootView is set to the binding root so the base class field and the returned view are
        // the same object.
        rootView = binding.root
        initViews()
        return rootView
    }

    /**
     * Removing refreshTask stops the timer from re-arming once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        MessageHelper.getInstance().removeCallbacks(refreshTask)

    }


    /** The views come from the binding; nothing more is looked up. */
    private fun initViews() {}

    /**
     * Factory that returns a new fragment with no arguments; all state comes from shared settings.
     */
    companion object {
        @JvmStatic
        fun create(): WaybillFragment {
            return WaybillFragment()
        }
    }
}
