/*
 * Shows a popup where the user enters a counted quantity for one product from the launching
 * intent, picks a unit, and returns the edited product. onCreate checks the session and extras,
 * then bindProduct fills the image, barcode, name, unit and stock views. The number keyboard
 * writes into inputTv, whose text watcher recomputes the sale and buy amounts on each change. Any
 * keyboard action calls submitResult, which writes the parsed quantity and chosen unit onto the
 * same Product and returns it with its position as RESULT_OK; the close button returns
 * RESULT_CANCELED. Unit choice goes through a popup list backed by UnitAdapter, which reads the
 * shared units field.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.PopMultiCheckDataCollectBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ImageUrlUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.SdkProductUnit

import api.ApiConfig
import app.checkout.SellingManager
import app.config.AppConfig
import app.config.UserSession
import repo.ProductImageDao
import app.repo.ProductStockDb
import app.ui.ResourceUtil

import units.UnitPairBuilder

import log.Logger

import java.math.BigDecimal

class PopMultiCheckDataCollectActivity : PopBaseActivity(), View.OnClickListener {

    private lateinit var binding: PopMultiCheckDataCollectBinding
    /**
     * Product received through the intent; submitResult mutates this same object and sends it
     * back.
     */
    private var product: Product? = null
    /**
     * Assigned in bindProduct; refreshAmounts and refreshStock read it, so they can only run after
     * bindProduct.
     */
    private lateinit var sdkProduct: SdkProduct
    private lateinit var keyboardFragment: GenNumberKeyboardFragment

    private var unitPopup: PopupWindow? = null
    private var qty: BigDecimal? = null
    private var stockVisible = false
    private var showBuyPrice = false
    /**
     * Both come from UnitPairBuilder.build; selectedUnit is replaced by the popup and read again
     * in submitResult.
     */
    private var units: List<SdkProductUnit>? = null
    private var selectedUnit: SdkProductUnit? = null
    /**
     * Caller's list position, echoed back unchanged in the result; stays -1 when the extra is
     * absent.
     */
    private var position = -1
    /**
     * Defaults to true when the extra is missing; false makes the keyboard disabled on first focus
     * and on back.
     */
    private var canEditQty = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bails out before inflating, so binding and sdkProduct stay uninitialized on this path.
        if (UserSession.needsRelogin()) {
            restoredState = true
            backToWelcome()
            return
        }

        binding = PopMultiCheckDataCollectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val p = intent.getSerializableExtra("product") as? Product
        product = p
        position = intent.getIntExtra("position", -1)
        canEditQty = intent.getBooleanExtra("canEditQty", true)

        // bindProduct needs a non-null sdkProduct, so a missing product or SDK product ends the
        // popup with a toast.
        if (p == null || p.sdkProduct == null) {
            showToast(R.string.product_not_exist)
            finish()
            return
        }

        // Permission checks for showing stock and buy price
        stockVisible = UserSession.hasAuth(1369619075620456481L)
        showBuyPrice = UserSession.hasAuth(1376879633495704861L)

        // Runs after the permission flags are set because its refreshAmounts and refreshStock read
        // showBuyPrice and stockVisible.
        bindProduct(p)

        keyboardFragment = GenNumberKeyboardFragment.create()
        if (UserSession.appConfigHolder.isRetailMode) {
            keyboardFragment.setActionType(2)
        }
        addFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(binding.inputTv)

        // Runs after the retail-mode setting above, so the value passed here is the last action
        // type set.
        if (AppConfig.altKeyboardEnabled && DeviceUtil.isTablet()) {
            keyboardFragment.setActionType(12)
        } else {
            keyboardFragment.setActionType(9)
        }
        // Every action from the keyboard submits, whatever actionData holds.
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                submitResult()
            }
        })

        binding.inputTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                refreshAmounts()
            }
        })

        setupBottomLayout(binding.contentLayout, R.id.bottom_ll)

        binding.titleBar.findViewById<View>(R.id.close_ib).setOnClickListener(this)
        binding.unitTv.setOnClickListener(this)
        binding.unitDivider.setOnClickListener(this)
        binding.unitArrow.setOnClickListener(this)
    }

    override fun onFirstWindowFocus(): Boolean {
        // The keyboard's views exist only once its fragment is added, so a read-only quantity is
        // locked here.
        if (!canEditQty && ::keyboardFragment.isInitialized) {
            keyboardFragment.disableKeyboard()
        }
        return super.onFirstWindowFocus()
    }

    /**
     * For a read-only quantity the keyboard is disabled again, and inputTv is clicked before the
     * default back handling runs.
     */
    override fun handleBack(): Boolean {
        if (!canEditQty) {
            keyboardFragment.disableKeyboard()
        }
        binding.inputTv.performClick()
        return super.handleBack()
    }

    fun bindProduct(p: Product) {
        sdkProduct = p.sdkProduct
        // A disabled product only gets a warning; the popup stays open and can still be submitted.
        if (sdkProduct.enable == 0) {
            showToast(R.string.product_has_been_disable)
        }

        qty = p.qty
        loadCoverImage(p)

        binding.barcodeTv.text = p.sdkProduct.barcode
        binding.nameTv.text = SellingManager.getProductDisplayName(p.sdkProduct, true)

        val (unitList, defaultSelectedUnit) = UnitPairBuilder.build(p)
        units = unitList
        selectedUnit = defaultSelectedUnit

        // Unit views are hidden with no units or in retail mode; with exactly one unit the label
        // shows but is disabled and the arrow hidden; with several, divider and arrow keep their
        // layout visibility.
        if (units.isNullOrEmpty() || UserSession.appConfigHolder.isRetailMode) {
            binding.unitTv.visibility = View.GONE
            binding.unitDivider.visibility = View.GONE
            binding.unitArrow.visibility = View.GONE
        } else {
            binding.unitTv.visibility = View.VISIBLE
            // Relies on the builder returning a non-null default unit whenever the list is
            // non-empty.
            binding.unitTv.text = selectedUnit!!.syncProductUnit.name
            if (units!!.size == 1) {
                binding.unitTv.isEnabled = false
                binding.unitDivider.visibility = View.VISIBLE
                binding.unitArrow.visibility = View.GONE
            }
        }

        // The text watcher is attached only later in onCreate, so amounts are refreshed explicitly
        // after setting this text.
        binding.inputTv.text = NumberUtil2.formatNumber(qty)
        refreshStock()
        refreshAmounts()
    }

    private fun loadCoverImage(p: Product) {
        var coverImg: SdkProductImage? = null
        // Cover images are looked up by barcode with isCover stored as the string "1".
        val images = ProductImageDao.getInstance().query(
            "barcode=? AND isCover=?",
            arrayOf(p.sdkProduct.barcode, "1")
        )
        if (images.size > 0) {
            // Every image with a non-empty path has its path normalized, and the last one wins;
            // with two covers, the second becomes coverImg.
            for (img in images) {
                if (img.path != null && img.path != "") {
                    img.path = ImageUrlUtil.normalizePath(img.path)
                    coverImg = img
                }
            }
        }

        binding.productImage.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
        binding.productImage.setErrorImageResId(ResourceUtil.getDefaultImageResId())
        if (StringUtil.isEmpty(coverImg?.path)) {
            binding.productImage.setImageUrl(null, ManagerApp.getImageLoader())
        } else {
            // The URL is the image host followed by the normalized path.
            binding.productImage.setImageUrl(ApiConfig.getImageHost() + coverImg!!.path, ManagerApp.getImageLoader())
        }
    }

    /**
     * Parses the typed text: empty text and parse failures both count as zero, so "" or "abc" show
     * amounts of 0. Example: sellPrice 2.50 and input "4" give sale amount 10.00 after formatting.
     * The selected unit does not enter the calculation; both prices come straight from sdkProduct.
     */
    private fun refreshAmounts() {
        val inputText = binding.inputTv
        val input: BigDecimal? = try {
            if (inputText.length() > 0) DecimalUtil.parse(inputText.text.toString()) else BigDecimal.ZERO
        } catch (_: Exception) {
            BigDecimal.ZERO
        }

        // Reached as null only if DecimalUtil.parse itself returns null; then both amounts show
        // "0".
        if (input != null) {
            val saleAmount = DecimalUtil.format(DecimalUtil.toPlain(sdkProduct.sellPrice.multiply(input)))
            binding.saleAmountTv.text = saleAmount
            // Without buy-price permission the buy amount is masked as "***".
            val buyAmount = if (showBuyPrice) DecimalUtil.format(DecimalUtil.toPlain(sdkProduct.buyPrice.multiply(input))) else "***"
            binding.buyAmountTv.text = buyAmount
        } else {
            binding.saleAmountTv.text = "0"
            binding.buyAmountTv.text = "0"
        }
    }

    /**
     * Prefers the first row of the local stock table for this product uid and falls back to
     * sdkProduct.stock; the base unit's name is appended, empty when absent. Example: stock 12 and
     * unit "box" display "12box".
     */
    private fun refreshStock() {
        if (stockVisible) {
            val unitName = sdkProduct.baseUnit?.syncProductUnit?.name ?: ""
            val stocks = ProductStockDb.instance.query("productUid=?", arrayOf(sdkProduct.uid.toString()))
            val stockText = if (stocks.isNotEmpty()) {
                NumberUtil2.formatNumber(stocks[0].stock) + unitName
            } else {
                NumberUtil2.formatNumber(sdkProduct.stock) + unitName
            }
            binding.stockTv.text = stockText
        } else {
            binding.stockTv.text = "***"
        }
    }

    private fun showUnitPicker() {
        // Keeps a second popup from opening while one is showing, and no picker opens for zero or
        // one unit.
        if (unitPopup != null && unitPopup!!.isShowing) return
        if (ListUtil.isEmpty(units) || units!!.size == 1) return

        unitPopup = PopupWindow(this)
        // The list view found by reason_list in this layout holds the units.
        val popupView = View.inflate(this, R.layout.pop_discard_reason_selector, null)
        val unitLv = popupView.findViewById<ListView>(R.id.reason_list)
        unitLv.adapter = UnitAdapter()
        unitLv.setOnItemClickListener { parent, view, position, id ->
            onUnitSelected(parent, view, position, id)
        }

        unitPopup?.apply {
            contentView = popupView
            width = ResourceUtil.dpToPx(180)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            setBackgroundDrawable(ContextCompat.getDrawable(this@PopMultiCheckDataCollectActivity, R.drawable.white_rect))
            isOutsideTouchable = true
            // Focusable plus outside-touchable lets a tap outside the popup dismiss it.
            isFocusable = true
            showAsDropDown(binding.unitTv)
        }
    }

    private fun onUnitSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The list position indexes units directly because UnitAdapter serves items in units
        // order.
        selectedUnit = units!![position]
        binding.unitTv.text = selectedUnit!!.syncProductUnit.name
        if (unitPopup != null && unitPopup!!.isShowing) unitPopup!!.dismiss()
        refreshAmounts()
    }

    private fun submitResult() {
        val result = Intent()

        val inputText = binding.inputTv
        // Parsed the same way as in refreshAmounts, so empty or unparsable input submits a
        // quantity of zero.
        val totalCheckQty: BigDecimal? = try {
            if (inputText.length() > 0) DecimalUtil.parse(inputText.text.toString()) else BigDecimal.ZERO
        } catch (_: Exception) {
            BigDecimal.ZERO
        }

        Logger.debug("inputOK totalCheckQty = $totalCheckQty")
        product!!.qty = totalCheckQty

        val qtyText = totalCheckQty.toString()
        Logger.debug("PopMultiCheckActivityNew qty = $qtyText")
        // The user's unit choice wins; the base unit is used only when nothing is selected.
        val baseUnit = selectedUnit ?: sdkProduct.baseUnit
        // Without a selected or base unit, the product keeps whatever unit name and uid it already had.
        if (baseUnit != null) {
            Logger.debug("baseUnit.name = " + baseUnit.syncProductUnit.name)
            product!!.productUnitName = baseUnit.syncProductUnit.name
            product!!.productUnitUid = baseUnit.syncProductUnit.uid
        }

        // The caller gets the same Product object back with the updated qty and unit, plus its
        // original position.
        result.putExtra("product", product)
        result.putExtra("position", position)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Closing discards the entry: nothing on the product is changed and RESULT_CANCELED is
            // set.
            R.id.close_ib -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            R.id.unit_tv, R.id.unit_arrow, R.id.unit_dv -> {
                showUnitPicker()
            }
        }
    }

    /**
     * Reads units live from the activity; item ids are simply the positions.
     */
    inner class UnitAdapter : BaseAdapter() {
        override fun getCount(): Int = units!!.size
        override fun getItem(position: Int): Any = units!![position]
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Recycles convertView and keeps its ViewHolder2 in the view tag so each row inflates
            // and finds its label once.
            val view = convertView ?: View.inflate(parent.context, R.layout.adapter_text, null)
            val holder = view.tag as? ViewHolder2 ?: run {
                val h = ViewHolder2(view)
                view.tag = h
                h
            }
            // A row is rebound only when its holder last showed a different position.
            if (holder.getPosition() != position) {
                holder.bind(position)
            }
            return view
        }

        /**
         * position starts at -1, so the first getView for any new holder always binds it.
         */
        inner class ViewHolder2(rootView: View) {
            private val label: TextView = rootView.findViewById(R.id.text_tv)
            private var position = -1
            fun getPosition() = position
            fun bind(position: Int) {
                val unit = units!![position]
                label.text = unit.syncProductUnit.name
                this.position = position
            }
        }
    }
}
