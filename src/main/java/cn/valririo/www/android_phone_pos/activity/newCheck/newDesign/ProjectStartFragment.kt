/*
 * Shows the first-step welcome texts for a plan the cashier joined, and on start sets the shared
 * StockTakingManager plan and participant before opening counting in mode 0. The plan arrives as a
 * serialized fragment argument written by newInstance and read back in onCreateView, so the
 * fragment must be created through newInstance.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign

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
 * Start page of a plan the cashier joined but has not counted in yet: the start button opens
 * counting as the cashier's participant.
 */
class ProjectStartFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(plan: SyncStockTakingPlan): ProjectStartFragment {
            // Keeping the plan in arguments rather than a field lets it survive the system
            // recreating the fragment.
            return ProjectStartFragment().apply {
                arguments = Bundle().apply { putSerializable("plan", plan) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_store_project_welcome, container, false)
        val plan = requireArguments().getSerializable("plan") as SyncStockTakingPlan
        rootView.findViewById<TextView>(ViewIds.hint_title_tv).setText(R.string.store_check_step_1)
        rootView.findViewById<TextView>(ViewIds.hint_detail_tv).setText(R.string.ctg_check_step_1_detail)
        val startBtn = rootView.findViewById<Button>(ViewIds.start_btn)
        startBtn.setText(R.string.check_start)
        startBtn.setOnClickListener {
            StockTakingManager.currentPlan = plan
            // Picks the participant whose uid equals the cashier's; with no match, or a null
            // participants list, currentParticipant becomes null.
            StockTakingManager.currentParticipant = plan.participants?.firstOrNull { it.participantUid == UserSession.getCashierUid() }
            ActivityNavigator.startCheck(requireActivity(), 0, null)
        }
        return rootView
    }
}
