package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.ids.ViewIds
import app.ui.ActivityNavigator
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R

/**
 * A group plan with sub-plans: their names, and a button for another sub-plan.
 */
class GroupCheckingFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(plan: SyncStockTakingPlan): GroupCheckingFragment {
            return GroupCheckingFragment().apply {
                arguments = Bundle().apply { putSerializable("plan", plan) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_store_project_welcome, container, false)
        val plan = requireArguments().getSerializable("plan") as SyncStockTakingPlan
        rootView.findViewById<TextView>(ViewIds.hint_title_tv).text = plan.planName
        rootView.findViewById<TextView>(ViewIds.hint_detail_tv).text =
            (plan.childrenPlans ?: emptyList()).joinToString("\n") { it.planName ?: "" }
        val startBtn = rootView.findViewById<Button>(ViewIds.start_btn)
        startBtn.setText(R.string.group_check_create_sub)
        startBtn.setOnClickListener { ActivityNavigator.startCheckPlanCreate(requireActivity(), 3) }
        return rootView
    }
}
