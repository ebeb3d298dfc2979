/*
 * Reuses the store checking page built by CheckingFragment and fills it for a group plan: the info
 * text gets the plan name and the progress list gets one GroupProjectAdapter row per child plan.
 * The plan is passed as a serialized argument, so instances must come from newInstance.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ids.ViewIds
import app.ui.ActivityNavigator
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeCheck.CheckingFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.view.StaticListView

/**
 * A group plan with sub-plans, on the group's checking page (CheckingFragment): the plan's name,
 * its sub-plans (a tapped one opens its summary), and a button for another sub-plan.
 */
class GroupCheckingFragment : CheckingFragment() {

    companion object {
        @JvmStatic
        fun newInstance(plan: SyncStockTakingPlan): GroupCheckingFragment {
            return GroupCheckingFragment().apply {
                arguments = Bundle().apply { putSerializable("plan", plan) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        val plan = requireArguments().getSerializable("plan") as SyncStockTakingPlan
        // A null childrenPlans becomes an empty list, so the adapter gets zero rows rather than
        // null.
        val children = plan.childrenPlans ?: emptyList()
        view.findViewById<TextView>(ViewIds.info_tv).text = plan.planName
        view.findViewById<StaticListView>(ViewIds.progress_slv).adapter = GroupProjectAdapter(requireActivity(), children)
        view.findViewById<View>(ViewIds.check_next_btn).visibility = View.GONE
        return view
    }

    /**
     * Replaces the parent's click handling without calling super: only continue_check_btn acts,
     * opening plan creation with 3, and other clicks do nothing here.
     */
    override fun onViewClicked(view: View) {
        if (view.id == R.id.continue_check_btn) {
            ActivityNavigator.goCreateCheck(requireActivity(), 3)
        }
    }
}
