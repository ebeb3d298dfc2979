package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.ids.ViewIds
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R

/**
 * The recount step of a plan: recounting the products with differences (check mode 1, which
 * reads the stock recorded by the earlier count).
 */
class RecheckAndFinishFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): RecheckAndFinishFragment = RecheckAndFinishFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_store_project_welcome, container, false)
        showRecheck()
        val startBtn = rootView.findViewById<Button>(ViewIds.start_btn)
        startBtn.setText(R.string.check_start)
        startBtn.setOnClickListener { ActivityNavigator.startCheck(requireActivity(), 1, null) }
        return rootView
    }

    private fun showRecheck() {
        rootView.findViewById<TextView>(ViewIds.hint_title_tv).setText(R.string.check_progress_2_recheck)
        rootView.findViewById<TextView>(ViewIds.hint_detail_tv).setText(R.string.recheck_hint)
    }

    /** Leaves the finish step for the recount again. */
    fun finishCheck() {
        if (view != null) {
            showRecheck()
        }
    }
}
