/*
 * Shows a popup where the user enters a package quantity and a weight for a delivery, using an
 * embedded number keyboard, and reports the values to a ConfirmListener. Callers set the deliver
 * name and listener before the view is built, and may also set a preset quantity. onViewCreated
 * points the keyboard at the quantity field first; tapping a row points it at another field. The
 * keyboard's OK action checks both fields, calls confirm and pops back. The close button instead
 * sends NumberUtil2.BigDecimal_N1 with zero weight. Views are cached by id in views, and the cache
 * is emptied when the view is destroyed.
 */
package cn.valririo.www.android_phone_pos.activity.weborder

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.ButterKnife
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.refactor.library.SmoothCheckBox
import me.grantland.widget.AutofitTextView
import app.ids.ViewIds
import java.math.BigDecimal

class PopDeliverPackageFragment : BaseFragment(), View.OnClickListener {

    private var listener: ConfirmListener? = null
    private var keyboardFragment: NumberKeyboardFragment? = null
    /**
     * Written into the quantity field in onViewCreated, so setPreQty only takes effect if called
     * before the view is created; otherwise 1 is shown.
     */
    private var qty: BigDecimal = BigDecimal.ONE
    /**
     * Read in onViewCreated, so setDeliverName must be called first or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var deliverName: String

    init {
        fragmentMode = 1
    }

    fun setPreQty(preQty: BigDecimal) {
        this.qty = preQty
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The keyboard gets the key first; the base handler runs only if the keyboard is absent or
        // returns false.
        return (keyboardFragment?.onKeyDown(keyCode, event) ?: false) || super.onKeyDown(keyCode, event)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> {
                // The listener is still called on close, with NumberUtil2.BigDecimal_N1 as
                // quantity, zero weight and no extra package.
                listener?.confirm(NumberUtil2.BigDecimal_N1, BigDecimal.ZERO, false)
                activity!!.onBackPressed()
            }
            R.id.qty_ll -> {
                // Points keyboard input at the quantity field; these click listeners are set only
                // after keyboardFragment is assigned, so the !! holds here.
                keyboardFragment!!.setInputView(findCachedView(ViewIds.qty_et) as TextView)
                keyboardFragment!!.setInputType(0)
            }
            R.id.weight_ll -> {
                keyboardFragment!!.setInputView(findCachedView(ViewIds.weight_et) as TextView)
                keyboardFragment!!.setInputType(0)
            }
            R.id.ext_package_ll -> {
                (findCachedView(ViewIds.scb) as SmoothCheckBox).performClick()
            }

            R.id.root_ll-> {
                // A tap on the background while the keyboard shows acts as OK and runs the same
                // checks as the action listener.
                if (keyboardFragment?.isVisible==true)
                    keyboardFragment!!.clickOkButton()
            }
        }
    }

    @JvmField
    var views: MutableMap<Int, View> = mutableMapOf<Int, View>()
    override fun onDestroyView() {
        super.onDestroyView()
        ButterKnife.unbind(this)
        clearViews()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.pop_deliver_package, container, false).also { rootView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The keyboard is a child fragment declared in the layout; the cast throws if it is
        // missing.
        keyboardFragment = childFragmentManager.findFragmentById(R.id.fragment_keyboard) as NumberKeyboardFragment
        keyboardFragment!!.setInputType(0)
        keyboardFragment!!.setInputView(findCachedView(ViewIds.qty_et) as TextView)
        keyboardFragment!!.setActionListener {

            // Only the "OK" action is handled; other action strings do nothing.
            if (it == "OK") {
                var weight = BigDecimal.ZERO
                val needExtPackage = (findCachedView(ViewIds.scb) as SmoothCheckBox).isChecked
                val qty_et = findCachedView(ViewIds.qty_et) as TextView
                val qty = qty_et.text.toString()
                if (StringUtil.isNullOrEmpty(qty)) {
                    showToast(R.string.qty_error)
                    return@setActionListener
                }
                var decQty = BigDecimal.ZERO
                try {
                    decQty = NumberUtil2.parseDecimal(qty)
                    // A quantity of zero or below, such as "0" or "-2", shows the same toast as
                    // text that does not parse.
                    if (decQty <= BigDecimal.ZERO) {
                        showToast(R.string.qty_error)
                        return@setActionListener
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showToast(R.string.qty_error)
                    return@setActionListener
                }

                val weight_et = findCachedView(ViewIds.weight_et) as TextView
                val sWeight = weight_et.text.toString()
                // Weight must be non-empty and parse, but unlike quantity, zero or negative weight
                // is accepted.
                if (StringUtil.isNullOrEmpty(sWeight)) {
                    showToast(getString(R.string.weight_error))
                    return@setActionListener
                }
                try {
                    weight = NumberUtil2.parseDecimal(sWeight)
                } catch (e: Exception) {
                    e.printStackTrace()
                    showToast(getString(R.string.weight_error))
                    return@setActionListener
                }

                // On any failed check above, the popup stays open and confirm is not called.
                listener?.confirm(decQty, weight, needExtPackage)
                activity!!.onBackPressed()
            }

        }
        (findCachedView(ViewIds.scb) as SmoothCheckBox).isChecked = true
        (findCachedView(ViewIds.qty_et) as TextView).text = qty.toString()

        val txt = findCachedView(ViewIds.title_tv) as AutofitTextView
        txt.text = deliverName

        (findCachedView(ViewIds.close_ib) as ImageButton).setOnClickListener(this)
        (findCachedView(ViewIds.root_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.qty_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.weight_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.ext_package_ll) as LinearLayout).setOnClickListener(this)
    }

    fun setDeliverName(deliverName: String) {
        this.deliverName = deliverName
    }

    fun setListener(listener: ConfirmListener) {
        this.listener = listener
    }

    interface ConfirmListener {
        fun confirm(qty: BigDecimal, weight: BigDecimal, needExtPackage: Boolean)
    }

    companion object {

        fun newInstance() = PopDeliverPackageFragment()
    }

     /**
      * Called from onDestroyView so that views from a destroyed hierarchy are not returned when
      * the view is created again.
      */
     fun clearViews() {
         this.views.clear()
     }

     // Looks a view up by id once and caches it
     fun findCachedView(paramInt: Int):View?{
         var view = views.get(paramInt)
         if (view == null) {
             // Uses the fragment's root view, so this returns null before onCreateView or after
             // the view is destroyed; misses are not cached, so a later call tries again.
             view = getView()
             if (view != null)
             {
                 view = view.findViewById(paramInt)
                 if (view == null) return null
                 views.put(paramInt, view)
                 return view
             }
             return null
         }
         return view
     }
}
