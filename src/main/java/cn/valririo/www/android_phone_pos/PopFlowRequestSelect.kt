/*
 * Shows a confirmation dialog with a hint, up to three action buttons and a cancel button, plus an
 * optional quantity stepper, a manual-handle toggle and a picker for either a flow-in area or a
 * car number. Callers fill the texts through setContentInfo and setHighlightText before the dialog
 * is created. onCreateDialog inflates the layout and applies them, and onResume applies the width,
 * cancel visibility and extra text. Tapping the picker asks WarehouseJobRequests to load data;
 * separately, onWarehouseJobEvent opens a single-select list of the loaded names, and the caller
 * hands the chosen name back through selectProductAreaRules. Every action button except cancel
 * first passes checkField.
 */
package cn.valririo.www.android_phone_pos

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.PopFlowRequestSelectBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.CarItem
import cn.valririo.www.mo.warehose.ProductAreaRules
import cn.valririo.www.otto.WarehouseJobEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import html.HtmlUtils
import app.ui.ResourceUtil
import cn.valririo.www.app.ManagerApp
import com.squareup.otto.Subscribe
import app.navigation.ListActivityLauncher
import app.navigation.WarehouseJobRequests
import java.math.BigDecimal

class PopFlowRequestSelect : BaseDialogFragment() {
    companion object {
        /**
         * The two mode values double as the WarehouseJobEvent types matched in
         * onWarehouseJobEvent; selectMode is only compared against FLOW_IN_AREA_MODE, so any other
         * value behaves as car mode.
         */
        const val CAR_SELECT_MODE = -914
        const val FLOW_IN_AREA_MODE = -887
    }

    /**
     * Set only in onCreateDialog, so initData, setDoubleInputVisibility, toggleRelativeLayout,
     * actualQty and isManualHandleSelected must run after that or the lateinit access throws.
     */
    lateinit var binding: PopFlowRequestSelectBinding
    lateinit var rootView: View

    /**
     * Configuration captured before the views exist; onCreateDialog and onResume copy these into
     * the layout.
     */
    private var highlightText = ""
    private var positiveText = ""
    private var firstText = ""
    private var totalStr = ""
    private var thirdText = ""

    /**
     * Left empty, onCreateDialog replaces it with the default cancel string.
     */
    var cancelText = ""

    private var hintText = ""

    var onExtraClickListener: View.OnClickListener? = null
    var selectMode = FLOW_IN_AREA_MODE

    /**
     * Zero disables highlighting even when highlightText is set.
     */
    private var highlightColor = 0
    /**
     * True hides the cancel button on the next onResume; set through setContentInfo(Boolean) or
     * setHideFirstButton.
     */
    private var manualHandle = false

    val selectedCar: CarItem?
        get() = currentCar

    val selectedArea: ProductAreaRules?
        get() = currentArea

    /**
     * Reads the stepper text on every access, so it reflects the latest taps or edits.
     */
    val actualQty: BigDecimal
        get() = NumberUtil2.parseDecimal(binding.qtyActualEt.text.toString())

    /**
     * The toggle state lives in the view's activated flag, which onHandClick flips.
     */
    val isManualHandleSelected: Boolean
        get() = binding.manualHandleCheck.isActivated

    private var currentCar: CarItem? = null
    private var currentArea: ProductAreaRules? = null
    /**
     * Passed to loadCarList when the picker is tapped in car mode.
     */
    var pendingAreaName = ""

    private fun onQtyAddClick(view: View) {
        adjustActualQty(binding.qtyActualEt, 1)
    }

    private fun onQtyMinusClick(view: View) {
        adjustActualQty(binding.qtyActualEt, 0)
    }

    /**
     * fun1Btn lands here and reports onNegative, while fun2Btn goes to onSecondClick and reports
     * onConfirm.
     */
    private fun onFirstClick(view: View) {
        if (!checkField()) {
            return
        }

        dismiss()
        dialogCallback?.onNegative(null)
    }

    private fun onSecondClick(view: View) {
        if (!checkField()) {
            return
        }

        dismiss()
        dialogCallback?.onConfirm(null)
    }

    private fun onThirdClick(view: View) {
        if (!checkField()) {
            return
        }

        dismiss()
        onExtraClickListener?.onClick(view)
    }

    /**
     * Cancel skips checkField, so it closes even when nothing has been picked.
     */
    private fun onCancelClick(view: View) {
        dismiss()
        dialogCallback?.onDismiss()
    }

    private fun onFlowInAreaClick(view: View) {
        // Debounce keeps rapid repeated taps from sending several load requests.
        if (ClickUtil.isFastClick()) {
            return
        }

        if (selectMode == FLOW_IN_AREA_MODE) {
            WarehouseJobRequests.reloadProductAreaRules(activity as BaseActivity)
        } else {
            WarehouseJobRequests.loadCarList(activity as BaseActivity, pendingAreaName)
        }
    }

    private fun onHandClick(view: View) {
        binding.manualHandleCheck.isActivated = !binding.manualHandleCheck.isActivated
    }

    /**
     * Enforced only while the picker row is visible: in FLOW_IN_AREA_MODE with areaLayout visible
     * and no area chosen, it toasts and returns false; with the row hidden it returns true.
     */
    fun checkField(): Boolean {
        if (binding.areaLayout.visibility == View.VISIBLE) {
            if (selectMode == FLOW_IN_AREA_MODE) {
                if (currentArea == null) {
                    ManagerApp.getInstance().showToast(R.string.please_select_flow_in_area)
                    return false
                }
            } else {
                if (currentCar == null) {
                    ManagerApp.getInstance().showToast(R.string.select_car_no_tips)
                    return false
                }
            }
        }
        return true
    }

    /**
     * Shows the stepper and seeds it, so initData(3) displays 3.
     */
    fun initData(qty: Int) {
        binding.qtyLayout.visibility = View.VISIBLE
        binding.qtyActualEt.text = qty.toString()
        binding.qtyAddBtn.setOnClickListener { onQtyAddClick(it) }
        binding.qtyMinusBtn.setOnClickListener { onQtyMinusClick(it) }
    }

    /**
     * calType 1 adds one; 0 subtracts one only when the value is at least one, so 0.5 and 0 stay
     * unchanged; other values just reformat. Empty text is left alone, and non-empty text must
     * parse as a BigDecimal.
     */
    fun adjustActualQty(qtyEt: TextView, calType: Int) {
        val curQtyStr = qtyEt.text.toString()
        if (!TextUtils.isEmpty(curQtyStr)) {
            var v = BigDecimal(curQtyStr)
            if (calType == 1) {
                v = v.add(BigDecimal.ONE)
            } else if (calType == 0) {
                if (v >= BigDecimal.ONE) {
                    v = v.subtract(BigDecimal.ONE)
                }
            }
            qtyEt.text = NumberUtil2.formatNumber(v)
        }
    }

    fun setHighlightText(targetText: String, colorId: Int) {
        this.highlightText = targetText
        this.highlightColor = colorId
    }

    /**
     * Showing or hiding the picker row also switches checkField's selection requirement on or off.
     */
    fun setDoubleInputVisibility(visibility: Int) {
        binding.areaLayout.visibility = visibility
    }

    /**
     * Takes the first entry whose name equals the argument in the currently loaded list; if none
     * matches, the earlier selection is kept while the label still shows the given name.
     */
    fun selectProductAreaRules(area: String) {
        if (selectMode == FLOW_IN_AREA_MODE) {
            for (rule in WarehouseJobRequests.getProductAreaRules()) {
                if (rule.areaName == area) {
                    currentArea = rule
                    break
                }
            }
            binding.areaTv.text = getString(R.string.flow_in_area, area)
        } else {
            for (car in WarehouseJobRequests.getCarItems()) {
                if (car.carNo == area) {
                    currentCar = car
                    break
                }
            }
            binding.areaTv.text = getString(R.string.car_no_text, area)
        }
    }

    /**
     * Both shorter overloads leave fun3Btn hidden; this one also leaves cancel on its default text
     * and the extra row hidden.
     */
    fun setContentInfo(hitStr: String, fun1Str: String, fun2Str: String) {
        setContentInfo(hitStr, fun1Str, fun2Str, "", "")
    }

    fun setContentInfo(
        hitStr: String,
        fun1Str: String,
        fun2Str: String,
        cancelStr: String,
        extText: String,
    ) {
        setContentInfo(hitStr, fun1Str, fun2Str, "", cancelStr, extText)
    }

    /**
     * positiveText labels fun1Btn, firstText labels fun2Btn and thirdText labels fun3Btn; extText
     * fills the extra row, which is shown only when non-empty.
     */
    fun setContentInfo(
        hitStr: String,
        fun1Str: String,
        fun2Str: String,
        fun3Str: String,
        cancelStr: String,
        extText: String,
    ) {
        hintText = hitStr
        positiveText = fun1Str
        firstText = fun2Str
        thirdText = fun3Str
        cancelText = cancelStr
        totalStr = extText
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val layoutInflater = layoutInflater
        binding = PopFlowRequestSelectBinding.inflate(layoutInflater, null, false)
        rootView = binding.root
        dialog.setContentView(rootView)

        initView()

        cancelText = if (TextUtils.isEmpty(cancelText)) {
            getString(R.string.cancel)
        } else {
            cancelText
        }

        // Highlighting needs both a non-empty target and a non-zero colour; otherwise the hint is
        // plain text.
        if (!TextUtils.isEmpty(highlightText) && highlightColor != 0) {
            binding.hintTv.text = Html.fromHtml(HtmlUtils.getHighlightHtml(hintText, highlightText, highlightColor))
        } else {
            binding.hintTv.text = hintText
        }

        binding.fun1Btn.text = positiveText
        binding.fun2Btn.text = firstText
        binding.fun3Btn.text = thirdText

        // fun2Btn stays visible even with empty text, while fun1Btn and fun3Btn collapse when
        // unlabelled.
        binding.fun1Btn.visibility = if (TextUtils.isEmpty(positiveText)) View.GONE else View.VISIBLE
        binding.fun3Btn.visibility = if (TextUtils.isEmpty(thirdText)) View.GONE else View.VISIBLE

        binding.fun1Btn.setOnClickListener { onFirstClick(it) }
        binding.fun2Btn.setOnClickListener { onSecondClick(it) }
        binding.fun3Btn.setOnClickListener { onThirdClick(it) }
        binding.cancelBtn.setOnClickListener { onCancelClick(it) }
        binding.areaSelectLayout.setOnClickListener { onFlowInAreaClick(it) }
        binding.manualHandleCheck.setOnClickListener { onHandClick(it) }
        return dialog
    }

    override fun onResume() {
        super.onResume()

        // Fixed width from resources, with the height wrapping the content.
        dialog?.window?.setLayout(
            ResourceUtil.getDimen(R.dimen.pop_flow_request_mode_select_width),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        binding.cancelBtn.visibility = if (manualHandle) {
            View.GONE
        } else {
            View.VISIBLE
        }
        binding.cancelBtn.text = cancelText
        binding.extLayout.visibility = if (TextUtils.isEmpty(totalStr)) View.GONE else View.VISIBLE
        binding.extTv.text = totalStr

        // In car mode with no car chosen yet, the label shows the none placeholder.
        if (selectMode != FLOW_IN_AREA_MODE && currentCar == null) {
            binding.areaTv.text = getString(R.string.car_no_text, getString(R.string.select_none))
        }
    }

    @Subscribe
    fun onWarehouseJobEvent(event: WarehouseJobEvent) {
        // Events tagged for another dialog are ignored
        if (event.tag != null && tag != null && !tag.equals(event.tag)) {
            return
        }

        // Handled when either tag is null or both tags match; event types other than the two mode
        // constants do nothing.
        when (event.type) {
            CAR_SELECT_MODE -> {
                // Builds the list from car numbers in list order and opens the single-select
                // screen with no preselected rows; an empty car list only toasts.
                if (ListUtil.isNotEmpty(WarehouseJobRequests.getCarItems())) {
                    val carItems = ArrayList<String>()
                    for (car in WarehouseJobRequests.getCarItems()) {
                        carItems.add(car.carNo)
                    }
                    ListActivityLauncher.startSingleSelectCommon(
                        activity,
                        getString(R.string.select_car_no_tips),
                        carItems,
                        ArrayList(),
                        true
                    )
                } else {
                    ManagerApp.getInstance().showToast(R.string.car_no_none_tips)
                }
            }

            FLOW_IN_AREA_MODE -> {
                // Same flow as the car case, using area names and the area prompt.
                if (ListUtil.isNotEmpty(WarehouseJobRequests.getProductAreaRules())) {
                    val rows = ArrayList<String>()
                    for (rule in WarehouseJobRequests.getProductAreaRules()) {
                        rows.add(rule.areaName)
                    }
                    ListActivityLauncher.startSingleSelectCommon(
                        activity,
                        getString(R.string.select_flow_in_area),
                        rows,
                        ArrayList(),
                        true
                    )
                } else {
                    ManagerApp.getInstance().showToast(R.string.flow_in_area_null)
                }
            }
        }
    }

    /**
     * Despite the shared name, this overload only sets manualHandle, which hides the cancel button
     * on the next onResume.
     */
    fun setContentInfo(hideCancel: Boolean) {
        manualHandle = hideCancel
    }

    fun toggleRelativeLayout() {
        // Only reveals the manual-handle row; its checked state is still read through
        // isManualHandleSelected.
        binding.manualHandleLayout.visibility = View.VISIBLE
    }

    /**
     * configureDialog is an alias for the three-argument setContentInfo.
     */
    fun configureDialog(hitStr: String, fun1Str: String, fun2Str: String) = setContentInfo(hitStr, fun1Str, fun2Str)

    /**
     * Hides the cancel button through manualHandle, not fun1Btn.
     */
    fun setHideFirstButton(hide: Boolean) = setContentInfo(hide)

}
