/*
 * Shows a start screen for one stock-taking plan, built from the plan and a target flag that
 * newInstance puts in the arguments, and takes the plan's first participant. The start button's
 * label depends on whether any product_check rows exist for that plan and participant, and the
 * label is recomputed when another activity returns a result. A tap on the button, or a target of
 * 1 once the view exists, stores the plan and participant in StockTakingManager and then opens the
 * check screen using the host ProgressActivity's from value.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.repo.CursorUtils
import app.stocktaking.StockTakingManager
import app.ui.ActivityNavigator
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import app.ids.ViewIds

class CtgAndBrandProjectStateFragment : BaseFragment(), View.OnClickListener {
    private lateinit var plan: SyncStockTakingPlan
    private var target = 0
    private lateinit var participant: SyncStockTakingPlanParticipant

    companion object {
        fun newInstance(plan: SyncStockTakingPlan, target: Int): CtgAndBrandProjectStateFragment {
            return CtgAndBrandProjectStateFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("plan", plan)
                    putSerializable("target", target)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // After release no view is built, so the rest of setup does not run.
        if (released) {
            return null
        }
        rootView = inflater.inflate(R.layout.fragment_store_project_welcome, container, false)

        plan = requireArguments().getSerializable("plan") as SyncStockTakingPlan
        target = requireArguments().getInt("target", 0)
        // Only the first participant of the plan is used for the count query and for
        // StockTakingManager.
        if (plan.participants != null) {
            participant = plan.participants[0]
        }

        rootView!!.findViewById<TextView>(ViewIds.hint_title_tv).setText(R.string.store_check_step_1)
        rootView.findViewById<TextView>(ViewIds.hint_detail_tv).setText(R.string.ctg_check_step_1_detail)
        rootView.findViewById<Button>(ViewIds.start_btn).setOnClickListener(this)
        updateStartButton()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A target of 1 starts checking at once without waiting for a tap.
        if (target == 1) {
            startProgress()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checking in the opened screen may have added rows, so the label is recomputed on return.
        updateStartButton()
    }

    /**
     * Counts product_check rows for this plan and participant: one or more rows shows the continue
     * label, zero shows the start label.
     */
    fun updateStartButton() {
        if (CursorUtils.count(
                "product_check",
                "planUid=? AND participantUid=?",
                arrayOf("${plan.uid}", "${participant.uid}")
            ) > 0
        ) {
            rootView.findViewById<Button>(ViewIds.start_btn).setText(R.string.continue_check)
        } else {
            rootView.findViewById<Button>(ViewIds.start_btn).setText(R.string.check_start)
        }
    }

    override fun onClick(v: View?) {
        startProgress()
    }

    private fun startProgress() {
        // The plan and participant are set on StockTakingManager before navigation, so they are in
        // place when the check screen starts; the host must be a ProgressActivity for the cast
        // below.
        StockTakingManager.currentPlan = plan
        StockTakingManager.currentParticipant = participant
        ActivityNavigator.startCheck(activity, (activity as ProgressActivity).from, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
