/*
 * Shows the welcome layout with the participant count and, on start, makes this plan and a
 * participant current in StockTakingManager before opening counting. The check mode comes from the
 * hosting ProgressActivity's from value, so this fragment must be hosted by ProgressActivity or
 * the cast throws when start is tapped.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.config.UserSession
import app.ids.ViewIds
import app.stocktaking.StockTakingManager
import app.ui.ActivityNavigator
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R

/**
 * A shared plan once counting has begun: how many take part, and counting for the cashier on
 * duty (as the participant the cashier is, else the plan's first).
 */
class PlanOverviewFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(plan: SyncStockTakingPlan): PlanOverviewFragment {
            return PlanOverviewFragment().apply {
                arguments = Bundle().apply { putSerializable("plan", plan) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_store_project_welcome, container, false)
        val plan = requireArguments().getSerializable("plan") as SyncStockTakingPlan
        // A null participants list counts as zero and leaves no participant to pick.
        val participants = plan.participants ?: emptyList()
        rootView.findViewById<TextView>(ViewIds.hint_title_tv).setText(R.string.store_check_step_1)
        rootView.findViewById<TextView>(ViewIds.hint_detail_tv).text =
            getString(R.string.plan_participant_count, participants.size)
        val startBtn = rootView.findViewById<Button>(ViewIds.start_btn)
        startBtn.setText(R.string.check_start)
        startBtn.setOnClickListener {
            StockTakingManager.currentPlan = plan
            // The cashier's own entry wins, otherwise the first participant is used, and an empty
            // list leaves currentParticipant null. For example, with participants A and B and the
            // cashier being B, B is picked; with a cashier who is neither, A is picked.
            StockTakingManager.currentParticipant = participants.firstOrNull { it.participantUid == UserSession.getCashierUid() }
                ?: participants.firstOrNull()
            ActivityNavigator.startCheck(requireActivity(), (requireActivity() as ProgressActivity).from, null)
        }
        return rootView
    }
}
