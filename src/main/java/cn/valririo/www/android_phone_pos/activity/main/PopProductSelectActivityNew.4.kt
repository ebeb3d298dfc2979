package cn.valririo.www.android_phone_pos.activity.main

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.checkout.SellingManager
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPopProductSelectNewBinding
import cn.valririo.www.android_phone_pos.view.LinearItemDecoration
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import app.config.AppConfig
import app.config.CurrencyConfig
import config.SaleDataHolder
import app.settings.AppSettings
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

public class PopProductSelectActivityNew : PopBaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityPopProductSelectNewBinding
    private lateinit var product: Product
    private lateinit var sdkProduct: SdkProduct
    private var timeAttribute: SyncProductCommonAttribute? = null
    private var divider: Drawable? = null
    private var remarks: String? = null
    private var lastClickTime: Long = 0L
    private var basePrice: BigDecimal = BigDecimal.ONE
    private var qty: BigDecimal = BigDecimal.ONE
    private var productAttributes: List<SdkProductAttribute> = ArrayList()
    private val hasEditPermission = SaleDataHolder.hasAuthority(1350603183915852799L)
    private val buyPriceVisible = SaleDataHolder.hasAuthority(1376879633495704861L)
    private var defaultCount: BigDecimal? = null
    private var mode: Int = 0
    private var isOutbound: Boolean = false
    private var isLoaded: Boolean = false

    private var batchSelectEnabled: Boolean = false
    private val debounceMs: Long
    private val batchQtyWatcher: TextWatcher
    private var colorNames: List<String>? = null
    private val productsByAttribute1: HashMap<String, ArrayList<Product>> = HashMap()

    // Shows the fields for time-priced products or for stock jobs, then wires the listeners.
    private fun refreshDisplay() {
        // Visibility values are Android's: 0 is VISIBLE, 8 is GONE, 4 is INVISIBLE.
        if (SellingManager.isRegularSale()) {
            binding.timePriceLl.setVisibility(0)
            binding.timeQtyLl.setVisibility(0)
            binding.timeUnitLl.setVisibility(0)
            binding.timeAmountLl.setVisibility(0)
            binding.timeDividerView.setVisibility(0)
            binding.goodsNumberTv.setVisibility(8)
            binding.batchLayout.batchSelectLl.setVisibility(8)
            binding.qtyInputLl.setVisibility(8)
            binding.priceInputLl.setVisibility(8)
            val attr = sdkProduct.getTimeAttribute()
            timeAttribute = attr
            if (attr != null) {
                val minutes = attr.getMinutesForSalePrice().toInt()
                val atLeastMinutes = attr.getAtLeastMinutes().toInt()
                // Price per hour (60) or per day (1440) gives a base of 1; any other span keeps
                // its minute count, so 30 gives 30 and 60 gives 1.
                val baseMinutes = BigDecimal(if (minutes == 60) 1 else if (minutes == 1440) 1 else attr.getMinutesForSalePrice().toInt())
                basePrice = baseMinutes
                // The quantity starts at the minimum minutes, e.g. an atLeastMinutes of 90 gives a
                // quantity of 90, which also becomes defaultCount.
                qty = BigDecimal(atLeastMinutes)
                binding.timeUnitTv.setText("/" + DateUtil2.formatMinutes(attr.getMinutesForSalePrice().toInt()))
                binding.timeUnitTv.setVisibility(0)
            } else {
                binding.timeUnitTv.setVisibility(8)
            }
            binding.sellPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.formatDecimal(sdkProduct.getSellPrice()))
            binding.sellPriceTv.getPaint().setAntiAlias(true)
            val appType = AppConfig.appType
            // The change-price controls show only for app types 0, 1 and 6.
            if (appType == 0 || appType == 1 || appType == 6) {
                binding.changePriceTv.setVisibility(0)
                binding.changePriceIv.setVisibility(0)
            } else {
                binding.changePriceTv.setVisibility(8)
                binding.changePriceIv.setVisibility(8)
            }
            defaultCount = qty
            binding.timeQtyEt.setText(NumberUtil2.formatDecimal(qty))
            // Puts the cursor after the text; skipped when the text is empty.
            if (binding.timeQtyEt.length() > 0) {
                binding.timeQtyEt.setSelection(binding.timeQtyEt.length())
            }
            binding.timeQtyEt.setEnabled(AppConfig.qtyEditable)
            // An input type of 0 keeps the soft keyboard from opening; the quantity changes
            // through the add and subtract buttons.
            binding.timeQtyEt.setInputType(0)
            val ppsan = this
            // Runs once, debounceMs after the initial text is set.
            binding.timeQtyEt.postDelayed(Runnable { refreshScaleIfVisible(ppsan) }, debounceMs)
            // The watcher is attached after setText, so the initial quantity does not fire it.
            binding.timeQtyEt.addTextChangedListener(qtyWatcher)
            // isLoaded is true only for weighed products.
            isLoaded = sdkProduct.isWeighting()
        } else {
            binding.timePriceLl.setVisibility(8)
            binding.timeQtyLl.setVisibility(8)
            binding.timeUnitLl.setVisibility(8)
            binding.timeAmountLl.setVisibility(8)
            binding.timeDividerView.setVisibility(8)
            binding.goodsNumberTv.setVisibility(0)
            binding.batchLayout.batchSelectLl.setVisibility(0)
            binding.qtyInputLl.setVisibility(0)
            binding.priceInputLl.setVisibility(0)
            if (mode == 2) {
                binding.modeOptionLl.setVisibility(0)
                binding.modeOptionDivider.setVisibility(0)
            } else {
                binding.modeOptionLl.setVisibility(8)
                binding.modeOptionDivider.setVisibility(8)
            }
            if (buyPriceVisible) {
                binding.priceTv.setText(NumberUtil2.formatDecimal(sdkProduct.getBuyPrice()))
                if (isOutbound) {
                    // Replaces the product's outbound price with the price for the current type
                    // before it is shown.
                    sdkProduct.setOutboundPrice(getPriceByType(sdkProduct))
                    binding.priceTv.setText(NumberUtil2.formatDecimal(sdkProduct.getOutboundPrice()))
                }
            } else {
                // "***" masks the price when it may not be shown
                binding.priceTv.setText("***")
            }
            binding.priceTv.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(editable: Editable?) {
                    // The masked "***" text is never parsed as a price; empty text still goes on
                    // to parsing.
                    if (editable != null && editable.length != 0 && editable.toString() == "***") {
                        return
                    }
                    val price = NumberUtil2.parseDecimal(editable.toString())
                    if (isFlaggedOf(this@PopProductSelectActivityNew)) {
                        // When flagged, the multi-attribute list must be non-null or this throws.
                        // Every product whose attribute1 equals the current attribute5 value gets
                        // the new price.
                        for (p in getMultiAttrsProducts(this@PopProductSelectActivityNew)!!) {
                            if (p.getAttribute1() == getAttribute5Value(this@PopProductSelectActivityNew)) {
                                // The enabled price type decides whether the outbound price or the
                                // buy price is written.
                                if (isPriceTypeEnabledOf(this@PopProductSelectActivityNew)) {
                                    p.setOutboundPrice(price)
                                } else {
                                    p.setBuyPrice(price)
                                }
                            }
                        }
                        val list = getProductsByAttribute1(this@PopProductSelectActivityNew)[getAttribute5Value(this@PopProductSelectActivityNew)]
                        if (ListUtil.isNotEmpty(list)) {
                            for (ignored in list!!) {
                                if (isPriceTypeEnabledOf(this@PopProductSelectActivityNew)) {
                                    getSdkProduct(this@PopProductSelectActivityNew).setOutboundPrice(price)
                                } else {
                                    getSdkProduct(this@PopProductSelectActivityNew).setBuyPrice(price)
                                }
                            }
                        }
                        // Runs only after all matching products hold the new price, so the views
                        // refresh from the updated values.
                        syncAttributeProducts(this@PopProductSelectActivityNew)
                        refreshPriceViews(this@PopProductSelectActivityNew)
                    } else {
                        if (isPriceTypeEnabledOf(this@PopProductSelectActivityNew)) {
                            getSdkProduct(this@PopProductSelectActivityNew).setOutboundPrice(price)
                        } else {
                            getSdkProduct(this@PopProductSelectActivityNew).setBuyPrice(price)
                        }
                        refreshPriceViews(this@PopProductSelectActivityNew)
                    }
                }
            })
            binding.qtyEt.addTextChangedListener(qtyWatcher)
            binding.batchLayout.batchQtyEt.addTextChangedListener(batchQtyWatcher)
            // The price is editable only with both edit authority and price visibility.
            binding.priceTv.setEnabled(hasEditPermission && buyPriceVisible)
            when (SaleDataHolder.sellingData.jobType) {
                3 -> {
                    binding.qtyLabelTv.setText(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.check_num))
                    // 4 is INVISIBLE, which hides price and amount for stock checks and flow-out
                    // jobs but keeps their space in the layout.
                    binding.priceValueLl.setVisibility(4)
                    binding.amountValueLl.setVisibility(4)
                }
                4 -> {
                    binding.qtyLabelTv.setText(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.flow_out_qty))
                    binding.priceValueLl.setVisibility(4)
                    binding.amountValueLl.setVisibility(4)
                }
                9 -> binding.qtyLabelTv.setText(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.flow_in_qty))
                14 -> {
                    binding.qtyLabelTv.setText(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.outbound_count))
                    binding.priceLabelTv.setText(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.outbound_price2))
                }
                else -> {}
            }
        }
        binding.productNameTv.setText(sdkProduct.getName())
        loadProductImage()
        binding.goodsNumberTv.setText(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.goods_number_str) + sdkProduct.getAttribute5())
        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(1)
        binding.recyclerView.setLayoutManager(layoutManager)
        // The divider doubles as a guard, so the item decoration is added only once even if this
        // runs again.
        if (divider == null) {
            divider = resources.getDrawable(cn.valririo.www.android_phone_pos.warehouseJob.R.drawable.rc_space)
            binding.recyclerView.addItemDecoration(LinearItemDecoration(this, 0, divider))
        }
        // Only products without a time attribute use the base unit; remarks and lastClickTime take
        // the unit's name and uid, or are reset to null and 0.
        if (sdkProduct.getTimeAttribute() == null) {
            if (DeviceUtil.useBaseUnit()) {
                val unit = sdkProduct.getBaseUnit()
                if (unit != null && unit.getSyncProductUnit() != null &&
                    StringUtil.isNotEmpty(unit.getSyncProductUnit().getName())
                ) {
                    remarks = unit.getSyncProductUnit().getName()
                    lastClickTime = unit.getSyncProductUnit().getUid()
                }
            } else {
                remarks = null
                lastClickTime = 0L
            }
        }
        binding.closeBtn.setOnClickListener(this)
        binding.changePriceTv.setOnClickListener(this)
        binding.changePriceIv.setOnClickListener(this)
        binding.timeQtySubtractBtn.setOnClickListener(this)
        binding.timeQtyAddBtn.setOnClickListener(this)
        binding.timeQtyEt.setOnClickListener(this)
        binding.cancelBtn.setOnClickListener(this)
        binding.okBtn.setOnClickListener(this)
        binding.qtySubtractBtn.setOnClickListener(this)
        binding.qtyAddBtn.setOnClickListener(this)
        binding.modeOptionLl.setOnClickListener(this)
        binding.remarkLl.setOnClickListener(this)
        binding.batchLayout.batchSelectLl.setOnClickListener(this)
        binding.batchLayout.batchAddBtn.setOnClickListener(this)
        binding.batchLayout.batchSubtractBtn.setOnClickListener(this)
        // Without edit rights the price row still gets a click handler, so a tap on it reaches
        // onClick.
        if (!hasEditPermission || !buyPriceVisible) {
            binding.priceValueLl.setOnClickListener(this)
        }
        // The attribute4 button needs the authority, job type 9 and a non-empty attribute4.
        if (SaleDataHolder.hasAuthority(1393235727077015344L) &&
            SaleDataHolder.sellingData.jobType == 9 &&
            product.getSdkProduct().getAttribute4() != null &&
            product.getSdkProduct().getAttribute4().length != 0
        ) {
            binding.attribute4Btn.setVisibility(0)
        } else {
            binding.attribute4Btn.setVisibility(8)
        }
        binding.attribute4Btn.setOnClickListener(this)
        // This only shows the batch query button; when the setting is off it keeps its layout
        // visibility.
        if (AppSettings.isBatchQueryEnabled()) {
            binding.batchLayout.batchQueryBtn.setVisibility(0)
        }
    }

    companion object
}
