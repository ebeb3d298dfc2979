/*
 * Shows the customer pay methods passed in through the fragment arguments as a non-scrolling grid
 * with 6 spans. newInstance packs the list and the combine-pay flag into the arguments, and
 * onCreateView reads them back. onViewCreated then builds the layout manager, the adapter and the
 * spacing decoration. The span lookup and the decoration both index displayPayMethods by adapter
 * position, so they rely on that list matching the adapter's data. refreshSpecialPayItems lets the
 * host redraw the items with code 2 or 10 once the view exists.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.activity.checkout.PayMethodAdapter
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.vo.SdkCustomerPayMethod
import com.arasthel.spannedgridlayoutmanager.SpanSize
import com.arasthel.spannedgridlayoutmanager.SpannedGridLayoutManager
import app.ids.ViewIds
import java.util.ArrayList

class PayMethodFragment : BaseFragment() {
    private var combinePay: Boolean = false
    private lateinit var displayPayMethods: List<SdkCustomerPayMethod>
    var columnCount = 4

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.pay_method_rv_ll, container, false)

        // The cast assumes the "payMethods" entry is a List, which newInstance guarantees by
        // storing an ArrayList.
        displayPayMethods = requireArguments().getSerializable("payMethods") as List<SdkCustomerPayMethod>
        combinePay = requireArguments().getBoolean("combinePay", false)

        return rootView
    }


    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // With 6 spans, 2x1 items fit three to a row. A 4x2 item leaves a 2-span column beside it
        // across its two rows.
        val lm = SpannedGridLayoutManager(
            orientation = SpannedGridLayoutManager.Orientation.VERTICAL,
            spans = 6 // Total spans
        ).apply {
            // The pay method with code -999999999 takes a 4x2 cell, all others a 2x1 cell
            spanSizeLookup = SpannedGridLayoutManager.SpanSizeLookup { position ->
                if (displayPayMethods[position].code == -999999999) {
                    SpanSize(4, 2)
                } else {
                    SpanSize(2, 1)
                }
            }

            val space = resources.getDimensionPixelOffset(R.dimen.pay_method_rv_space)
            // The row height includes the gap added by SpacesItemDecoration, so cells are not
            // squeezed by their offsets.
            itemHeight = resources.getDimensionPixelOffset(R.dimen.pay_method_height_new) + space

            isScrollEnabled = false
        }

        requireView().findViewById<RecyclerView>(ViewIds.pay_method_rv).layoutManager = lm

        val paymentAdapter = PayMethodAdapter(requireActivity(), displayPayMethods)
        paymentAdapter.setCombinePay(combinePay)

        requireView().findViewById<RecyclerView>(ViewIds.pay_method_rv).adapter = paymentAdapter


        // This is half the dimension, because neighbouring items each add it on their touching
        // sides. For example, position 0's right of 8 plus position 1's left of 8 gives a 16-pixel
        // gap for a 16-pixel dimension.
        val space = resources.getDimensionPixelSize(R.dimen.pay_method_rv_space)/2
        requireView().findViewById<RecyclerView>(ViewIds.pay_method_rv).addItemDecoration(SpacesItemDecoration(space, columnCount))

    }

    /**
     * Refreshes the pay items whose code is 2 or 10
     */
    fun refreshSpecialPayItems() {
        // requireView below throws when there is no view, so nothing is refreshed until isReady is
        // true.
        if (!isReady) {
            return
        }
        displayPayMethods.forEachIndexed { index, sdkCustomerPayMethod ->
            if (sdkCustomerPayMethod.code == 2 || sdkCustomerPayMethod.code == 10) {
                // Only the matching rows are rebound; the other cells keep their current views.
                requireView().findViewById<RecyclerView>(ViewIds.pay_method_rv).adapter?.notifyItemChanged(index)
            }
        }
    }


    /**
     * Offsets are worked out for three columns from the item position, using position % 3.
     */
    inner class SpacesItemDecoration(private val space: Int, private val rowNum: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildLayoutPosition(view) //item position
            val firsPayId = displayPayMethods[0].code
            // When the large item comes first, positions 0 to 2 are laid out as the big cell plus
            // two cells stacked in the column to its right.
            if (firsPayId == -999999999 && position < 3) {
                // Position 2 sits under position 1, so only it gets a top gap.
                if (position == 2) {
                    outRect.top = space
                } else {
                    outRect.top = 0
                }

                // Position 0 is the big cell on the left edge; positions 1 and 2 sit at the right
                // edge.
                if (position == 0) {
                    outRect.left = 0
                    outRect.right = space
                } else {
                    outRect.left = space
                    outRect.right = 0
                }

                outRect.bottom = space
            } else {
                //处理上边和下面的 间距
                if (position < 3) {
                    outRect.top = 0 //top edge
                } else {
                    outRect.top = space
                }

                // For example, position 4 gives column 1, which gets space on both sides, while
                // position 5 gives column 2, which has no right offset.
                val column = position % 3
                if (column == 0) {
                    outRect.left = 0
                } else {
                    outRect.left = space
                }
                if (column == 2) {
                    outRect.right = 0
                } else {
                    outRect.right = space
                }
                outRect.bottom = space
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Takes an ArrayList so the list can be stored with putSerializable under the same keys
         * that onCreateView reads.
         */
        fun newInstance(displayPayMethods: ArrayList<SdkCustomerPayMethod>, combinePay: Boolean) =
            PayMethodFragment().apply {
                arguments = Bundle(1).apply {
                    putSerializable("payMethods", displayPayMethods)
                    putBoolean("combinePay", combinePay)
                }
            }

    }
}
