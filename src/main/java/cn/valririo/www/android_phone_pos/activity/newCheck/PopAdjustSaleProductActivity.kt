/*
 * Shows a popup where the user enters a counted quantity for one product and can subtract the
 * quantity sold. onCreate reads the product, sell quantity, any earlier adjusted quantity and the
 * batch from the intent. It binds the views through bindProduct, attaches a number keyboard to the
 * expression view, and queries ProductAdjustDao to decide how the subtract button appears. The
 * keyboard's action goes through confirmQty to submitAdjust, which writes the quantity and unit
 * into the product, inserts a ProductSellAdjust row and returns the product, position and batch
 * with RESULT_OK. A dropdown lets the user switch between the units that bindProduct builds.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.config.AppConfig
import app.config.UserSession
import app.repo.ProductAdjustDao
import app.ui.ResourceUtil

import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductSellAdjust
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductUnit

import units.UnitPairBuilder

import log.Logger

import kotlinx.android.synthetic.main.dialog_check_sale_product_adjust.*

import java.math.BigDecimal

/**
 * Runs as a popup activity; it handles its own clicks and returns its result through setResult
 * before finishing.
 */
class PopAdjustSaleProductActivity : PopBaseActivity(), View.OnClickListener {

    private var product: Product? = null
    private lateinit var sdkProduct: SdkProduct
    /**
     * List position from the caller, returned unchanged in the result; -1 when the extra is
     * missing.
     */
    private var position = -1
    private var productBatch: SyncProductBatch? = null
    private var from = 0
    /**
     * Quantity sold, taken from the "sellQty" extra; the subtract button takes it away from
     * lastInputQty, and it is stored in the adjustment row.
     */
    private lateinit var sellQty: BigDecimal
    /**
     * Stays null unless the caller passes "adjustQty"; when set, it replaces product.qty as the
     * starting input.
     */
    private var adjustQty: BigDecimal? = null

    /**
     * Starts from the "hasSUb" extra and turns true once the subtract button is used; it is saved
     * with the adjustment.
     */
    private var hasSub = false
    private lateinit var keyboardFragment: NumberKeyboardFragment
    /**
     * Starting quantity shown in the input, and the base the subtract button works from; set in
     * bindProduct.
     */
    private var lastInputQty: BigDecimal? = null
    private var zeroCheck = false
    /**
     * units and selectedUnit are filled together by UnitPairBuilder in bindProduct.
     */
    private var units: List<SdkProductUnit>? = null
    private var selectedUnit: SdkProductUnit? = null
    /**
     * Batch number read from the "productBatchUid" string extra; null or empty means the product
     * is handled as having no batch.
     */
    private var batchNo: String? = null
    /**
     * Text of current_stock_tv captured when the user confirms; submitAdjust parses it.
     */
    private var inputQty: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_check_sale_product_adjust)
        initPopWindow()

        product = intent.getSerializableExtra("product") as Product
        position = intent.getIntExtra("position", -1)
        productBatch = intent.getSerializableExtra("productBatchUid") as? SyncProductBatch
        sellQty = NumberUtil2.str2Decimal(intent.getStringExtra("sellQty"))

        // adjustQty is assigned only when the extra is present, so bindProduct falls back to
        // product.qty otherwise.
        intent.getStringExtra("adjustQty")?.let { adjustQty = DecimalUtil.parse(it) }

        hasSub = intent.getBooleanExtra("hasSUb", false)
        from = intent.getIntExtra("from", 0)
        batchNo = intent.getStringExtra("productBatchUid")

        product?.let {
            sdkProduct = it.sdkProduct
            zeroCheck = UserSession.hasAuth(1369619075620456481L)
            // bindProduct has to run before the unit check below, because it is what fills units
            // and selectedUnit.
            bindProduct(it)

            units?.let {
                // The unit selector is hidden when there are no units or in retail mode; otherwise
                // it shows the name of the unit UnitPairBuilder selected.
                if (it.isEmpty() || UserSession.appConfigHolder.isRetailMode) {
                    dv.visibility = View.GONE
                    unit_ll.visibility = View.GONE
                } else {
                    current_unit_tv.text = selectedUnit!!.syncProductUnit.name
                    dv.visibility = View.VISIBLE
                    unit_ll.visibility = View.VISIBLE
                }
            } ?: run {
                dv.visibility = View.GONE
                unit_ll.visibility = View.GONE
            }

            keyboardFragment = NumberKeyboardFragment.newInstance().apply {
                UserSession.appConfigHolder.isRetailMode.takeIf { it }?.let { setKeyboardMode(2) }
            }
            addFragment(keyboardFragment, R.id.keyboard_fl, false)
            keyboardFragment.setInputView(expression_tv)
            keyboardFragment.setKeyboardMode(3)

            // The string the keyboard passes is not used; confirmQty reads the shown result in
            // current_stock_tv instead.
            keyboardFragment.setActionListener { confirmQty(it) }

            // The expression is either a single quantity or "a+b"; the sum is shown as the current stock
            expression_tv.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    val str = s.toString()
                    val ps = str.split("+")
                    // Sums only a complete "a+b". For example, "5" shows 5, "5+" shows 5 while the
                    // second operand is still empty, and "5+3" shows 8.
                    if (ps.size != 1 && !(ps.size == 2 && TextUtils.isEmpty(ps[1]))) {
                        val left = NumberUtil2.str2Decimal(ps[0])
                        val right = NumberUtil2.str2Decimal(ps[1])
                        current_stock_tv.text = NumberUtil2.formatDecimal(left.add(right))
                    } else {
                        current_stock_tv.text = ps[0]
                    }
                    // The expression line is visible only while it holds a plus, so a plain number
                    // appears only in current_stock_tv.
                    expression_tv.visibility = if (str.contains("+")) View.VISIBLE else View.INVISIBLE
                }
            })

            cancel_btn.setOnClickListener(this)
            current_stock_ll.setOnClickListener(this)
            unit_ll.setOnClickListener(this)
            sub_sale_qty_btn.setOnClickListener(this)
            title_tv.setOnClickListener(this)

            // Rows with no batch are matched by a null or empty batchNo, which fits submitAdjust
            // storing "" when batchNo is null.
            val where = if (batchNo.isNullOrEmpty()) {
                "(batchNo IS NULL OR batchNo='')"
            } else {
                "batchNo=?"
            }
            val args = if (batchNo.isNullOrEmpty()) {
                arrayOf(sdkProduct.uid.toString())
            } else {
                arrayOf(sdkProduct.uid.toString(), batchNo!!)
            }

            // An adjustment already recorded for this product and batch disables subtracting again
            val existing = ProductAdjustDao.instance.query(
                "productUid=? AND $where", args
            )

            // Only the first matching row is checked. If it was automatic, the button is labelled
            // and disabled; otherwise hideSubQtyBtn decides whether it is hidden or labelled as
            // already subtracted.
            if (existing.isNotEmpty()) {
                if (existing[0].isAuto) {
                    sub_sale_qty_btn.setText(R.string.has_already_auto_adjust)
                    sub_sale_qty_btn.isEnabled = false
                } else if (AppConfig.hideSubQtyBtn) {
                    sub_sale_qty_btn.visibility = View.INVISIBLE
                } else {
                    sub_sale_qty_btn.setText(R.string.has_subtracted_sell_qty)
                    sub_sale_qty_btn.isEnabled = false
                }
            } else {
                // With no earlier record, subtracting is allowed only when sellQty is nonzero,
                // since subtracting zero would change nothing.
                sub_sale_qty_btn.isEnabled = sellQty.compareTo(BigDecimal.ZERO) != 0
            }

        } ?: run {
            // Without a product there is nothing to adjust, so the popup shows a message and
            // closes without setting a result.
            showMessage(R.string.product_not_exist)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        if (AppConfig.displayMode == 4) getImmersiveDecorView()
    }

    override fun onTitleLeftClick(view: View) {
        // Marks the quantity row as selected through its click handler before the base class
        // handles the title tap.
        current_stock_ll.performClick()
        super.onTitleLeftClick(view)
    }

    override fun onTitleRightClick(view: View) {
    }

    private fun confirmQty(qty: String?) {
        inputQty = current_stock_tv.text.toString()
        // An empty result shows a prompt and saves nothing; the popup stays open.
        if (StringUtil.isEmpty(inputQty)) {
            showMessage(R.string.input_first)
            return
        }
        submitAdjust()
    }

    private fun submitAdjust() {
        val retIntent = Intent()
        val qty = NumberUtil2.str2Decimal(inputQty)
        // The chosen quantity is written into the same Product object that is returned to the
        // caller in the result intent.
        product!!.let {
            it.qty = qty
            Logger.debug("PopCheckInputFragment qty = $qty")
            Logger.debug("back selectedUnit = $selectedUnit")
            // The product's unit name and uid are replaced only when a unit is selected; otherwise
            // they keep the values they came with.
            selectedUnit?.let { unit ->
                Logger.debug("back selectedUnit.name = ${unit.syncProductUnit.name}")
                it.productUnitName = unit.syncProductUnit.name
                it.productUnitUid = unit.syncProductUnit.uid
            }
            retIntent.putExtra("product", it)
            retIntent.putExtra("position", position)
            retIntent.putExtra("productBatchUid", productBatch)

            // Each confirm inserts a new adjustment row with the sell quantity, the chosen
            // quantity, the hasSub flag, the unit and the current time. onCreate finds such rows
            // to lock the subtract button next time.
            ProductAdjustDao.instance.insert(
                ProductSellAdjust(
                    sdkProduct.uid,
                    sellQty,
                    qty,
                    hasSub,
                    selectedUnit?.syncProductUnit?.uid,
                    selectedUnit?.syncProductUnit?.name,
                    DateUtil2.getDateTimeStr(),
                    false
                ).apply {
                    // A null batch is stored as "", so the empty-batch condition in onCreate
                    // matches it.
                    batchNo = this@PopAdjustSaleProductActivity.batchNo ?: ""
                }
            )

            setResult(Activity.RESULT_OK, retIntent)
            finish()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel_btn -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            // Selecting the quantity row sets only its selected state; nothing else changes.
            R.id.current_stock_ll -> current_stock_ll.isSelected = true
            R.id.sub_sale_qty_btn -> {
                keyboardFragment.clearInput()
                // Shows the subtraction as an expression, for example "10-2" when lastInputQty is
                // 10 and sellQty is 2.
                keyboardFragment.setInputText("$lastInputQty-$sellQty")
                expression_tv.visibility = View.VISIBLE
                expression_tv.isSelected = false
                // Shows the computed difference, 8 in the example, as the result that confirmQty
                // will pick up.
                current_stock_tv.text =
                    NumberUtil2.formatDecimal(lastInputQty!!.subtract(sellQty))
                keyboardFragment.setFirstInput(true)
                // After this the button is disabled or hidden, so the sell quantity can be
                // subtracted only once while the popup is open.
                hasSub = true

                if (AppConfig.hideSubQtyBtn) {
                    sub_sale_qty_btn.visibility = View.INVISIBLE
                } else {
                    sub_sale_qty_btn.setText(R.string.has_subtracted_sell_qty)
                    sub_sale_qty_btn.isEnabled = false
                }
            }
            R.id.title_tv -> {
                // Help text shown in a single-button dialog; its callbacks do nothing, so the
                // dialog only needs to be acknowledged.
                SimpleWarningDialogFragment.ofResource(R.string.check_sub_sale_product_qty_help).apply {
                    setCallback(HelpDialogListener())
                    setOkText(this@PopAdjustSaleProductActivity.getString(R.string.i_known))
                    setSingleButton(true)
                    show(this@PopAdjustSaleProductActivity)
                }
            }
            R.id.unit_ll -> showUnitPopup()
        }
    }

    class HelpDialogListener : BaseDialogFragment.DialogCallback {
        override fun onConfirm() {}
        override fun onCancel() {}
        override fun onResult(data: Intent?) {}
    }

    private var unitPopup: PopupWindow? = null

    private fun showUnitPopup() {
        // A second tap while the dropdown is open is ignored; otherwise a new PopupWindow is built
        // on each open.
        if (unitPopup?.isShowing == true) return
        unitPopup = PopupWindow(this)
        // The unit list is placed in the reason selector layout and backed by ReasonListAdapter
        // over units.
        val pop = View.inflate(this, R.layout.pop_discard_reason_selector, null)
        pop.findViewById<ListView>(R.id.reason_list).apply {
            adapter = ReasonListAdapter()
            setOnItemClickListener { parent, view, pos, rowId -> selectUnit(parent, view, pos, rowId) }
        }
        unitPopup?.apply {
            contentView = pop
            width = ResourceUtil.dpToPx(180)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            setBackgroundDrawable(ContextCompat.getDrawable(this@PopAdjustSaleProductActivity, R.drawable.white_rect))
            isOutsideTouchable = true
            // Being focusable and outside-touchable lets a tap outside the dropdown close it
            // without a choice.
            isFocusable = true
            showAsDropDown(unit_ll)
        }
    }

    private fun selectUnit(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The clicked row's position indexes units directly, because the adapter lists units in
        // that same order.
        selectedUnit = units!![position]
        current_unit_tv.text = selectedUnit!!.syncProductUnit.name
        if (unitPopup?.isShowing == true) unitPopup?.dismiss()
    }

    /**
     * Each row shows a unit name from units; the list is read at display time, so it follows the
     * current units.
     */
    inner class ReasonListAdapter : BaseAdapter() {
        override fun getCount(): Int = units!!.size
        override fun getItem(position: Int): Any = units!![position]
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: View.inflate(parent.context, R.layout.adapter_text, null)
            // The holder is kept in the view's tag, so recycled rows reuse their TextView lookup.
            val holder = (view.tag as? ReasonViewHolder) ?: ReasonViewHolder(view).also { view.tag = it }
            // A row is rebound only when it is reused for a different position.
            if (holder.boundPosition != position) holder.bind(position)
            return view
        }
        inner class ReasonViewHolder(rootView: View) {
            private val textView: TextView = rootView.findViewById(R.id.text_tv)
            var boundPosition = -1
                private set
            fun bind(pos: Int) {
                textView.text = units!![pos].syncProductUnit.name
                boundPosition = pos
            }
        }
    }

    /**
     * Sets the product's views and the unit state from the given product; onCreate relies on it
     * running before the unit and keyboard setup.
     */
    fun bindProduct(product: Product) {
        this.product = product
        sdkProduct = product.sdkProduct
        // An earlier adjustment wins: with adjustQty 7 and product.qty 10, the input starts at 7
        // and a later subtraction works from 7.
        lastInputQty = adjustQty ?: product.qty
        Logger.info("PopProductCheck lastInputQty = ", lastInputQty ?: "null")
        Logger.debug("PopProductCheck checkZero = ${UserSession.appConfigHolder.isRetailMode}")
        val defaultUnitUid = product.productUnitUid
        barcode_tv.text = sdkProduct.barcode
        name_tv.text = sdkProduct.name
        val (unitsLocal, selected) = UnitPairBuilder.build(product)
        units = unitsLocal
        selectedUnit = selected
        // With no starting quantity, both the result and the expression show "0".
        val input = lastInputQty?.let { NumberUtil2.formatDecimal(it) } ?: "0"
        Logger.debug("input = $input")
        current_stock_tv.text = input
        expression_tv.text = input
        current_stock_tv.isActivated = true
        // The info line always shows the product's own qty and sellQty, even when adjustQty
        // supplied the starting input.
        stock_info_tv.text =
            getString(R.string.check_product_sell_info_ph, product.qty.toPlainString(), sellQty.toPlainString())
        // The batch label appears only when there is a batch number; otherwise it keeps its layout
        // visibility.
        if (!batchNo.isNullOrEmpty()) {
            batch_no_tv.text = getString(R.string.batch_no_ph, batchNo)
            batch_no_tv.visibility = View.VISIBLE
        }
    }
}
