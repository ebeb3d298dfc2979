/*
 * Presents a menu of label-print modes and sends each tapped row to its own print screen.
 * newInstance stores an integer type in the fragment arguments under arg_type. onViewCreated reads
 * that type back, defaulting to 0, uses it to decide whether the collect-print row and its divider
 * are shown, and registers this fragment as the click listener for all five rows. onClick then
 * dispatches on the clicked view id. For the collect row, the stored type also picks between two
 * activities, so type must be set before any click arrives.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DeviceUtil
import app.ids.ViewIds

class LabelPrintModeFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set from the arguments in onViewCreated; it stays 0 when there are no arguments, which
     * selects the non-price collect activity.
     */
    private var type = 0

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.item_print_ll -> {
                startActivity(ActivityNavigator.intentFor(requireActivity(), LabelPrintItemActivity::class.java))
            }

            R.id.batch_print_ll -> {
                startActivity(ActivityNavigator.intentFor(requireActivity(), "activity.product.LabelPrintCategoryActivity"))
            }

            R.id.flow_print_ll -> {
                ActivityNavigator.startFlowPrintActivity(activity)
            }

            R.id.date_print_ll -> {
                ActivityNavigator.startDatePrintActivity(activity)
            }

            R.id.collect_print_ll -> {
                // Only type 1 opens PriceLabelPrintCollectProductActivity; 0 and any other value
                // fall through to LabelPrintCollectProductActivity.
                if (type == 1) {
                    startActivity(ActivityNavigator.intentFor(requireActivity(), PriceLabelPrintCollectProductActivity::class.java))
                } else {
                    startActivity(ActivityNavigator.intentFor(requireActivity(), LabelPrintCollectProductActivity::class.java))
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_label_print_mode, container, false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        type = arguments?.getInt("arg_type") ?: 0

        // The row is shown for type 1 unconditionally, or for type 0 when any one of the four
        // DeviceUtil checks is true; a value such as 2 leaves both views as inflated.
        if (type == 1 || (type == 0 && DeviceUtil.isCollectPrintEnabled())) {
            view.findViewById<LinearLayout>(ViewIds.collect_print_ll).visibility = View.VISIBLE
            view.findViewById<View>(ViewIds.line).visibility = View.VISIBLE
        }

        view.findViewById<LinearLayout>(ViewIds.item_print_ll).setOnClickListener(this)
        view.findViewById<LinearLayout>(ViewIds.batch_print_ll).setOnClickListener(this)
        view.findViewById<LinearLayout>(ViewIds.flow_print_ll).setOnClickListener(this)
        view.findViewById<LinearLayout>(ViewIds.date_print_ll).setOnClickListener(this)
        // The collect row gets a listener even when it was not made visible above.
        view.findViewById<LinearLayout>(ViewIds.collect_print_ll).setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(type: Int): LabelPrintModeFragment {
            val fragment = LabelPrintModeFragment()
            val bundle = Bundle()
            bundle.putInt("arg_type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

}
