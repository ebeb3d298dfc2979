/*
 * A pop-up screen that applies the values typed on an on-screen number keyboard to the shared
 * UserSession.colorSizeProducts list, either to all of them, to one product picked by position, or
 * to those matching a picked color and size. readIntentExtras picks the mode from the intent and
 * reads two permission flags, then setupViews hides the rows that mode does not use and points the
 * keyboard at the first field. While prices are typed, three text watchers keep sell price, gross
 * margin and multiple in step with the buy price. The keyboard's confirm action runs
 * onKeyboardConfirm, which checks the fields, writes the products and finishes with a result code.
 * Color and size picks come back through onActivityResult and narrow which products the batch
 * write touches.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.config.UserSession
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProductColorSize
import java.math.BigDecimal
import java.math.RoundingMode
import me.grantland.widget.AutofitTextView
import app.ids.ViewIds

class PopColorSizeBatchEditActivity : PopBaseActivity(), View.OnClickListener {

    /**
     * Assigned in setupViews before bindInputWatchers runs, because every watcher calls
     * getInputView on it and the initial setText calls in setupViews already fire those watchers.
     */
    private lateinit var numberKeyboardFragment: NumberKeyboardFragment
    /**
     * Option lists handed to the color and size pickers. Only mode 2 fills them, and it puts an
     * "all" entry at index 0 of each list.
     */
    private var selectColors: ArrayList<SdkProductColorSize> = ArrayList()
    private var selectSizes: ArrayList<SdkProductColorSize> = ArrayList()
    /**
     * Null until the picker returns a choice, and a null choice does not narrow the batch write.
     * The ids 10001 and 10002 mark the "all" entries built in readIntentExtras.
     */
    private var selectedColor: SdkProductColorSize? = null
    private var selectedSize: SdkProductColorSize? = null
    /**
     * Both flags come from UserSession.hasAuth in readIntentExtras. They decide which rows are
     * disabled and which product fields onKeyboardConfirm may overwrite.
     */
    private var stockEditable = false
    private var buyPriceEditable = false
    /**
     * Mode read from the intent extra "intentTypeSetting" and set to 1 when the extra is absent.
     * setupViews and onKeyboardConfirm both branch on it.
     */
    private var intentType = 1
    /**
     * Index into UserSession.colorSizeProducts, used only in mode 4. A value of -1 means no
     * product: the form is left empty and nothing is written.
     */
    private var position = -1

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_product_price_stock)
        // The extras must be read before setupViews, which branches on intentType and position.
        readIntentExtras()
        setupViews()
    }

    private fun readIntentExtras() {
        if (intent != null) {
            intentType = intent.getIntExtra("intentTypeSetting", 1)
            // Mode 2 callers must put both "colorSelected" and "sizeSelected", because a missing
            // extra leaves a null that the non-null cast rejects.
            if (intentType == 2) {
                @Suppress("UNCHECKED_CAST")
                selectColors = intent.getSerializableExtra("colorSelected") as ArrayList<SdkProductColorSize>
                @Suppress("UNCHECKED_CAST")
                selectSizes = intent.getSerializableExtra("sizeSelected") as ArrayList<SdkProductColorSize>
                // The "all" entries get fixed ids, so the filter in onKeyboardConfirm can
                // recognise them by id and not by their translated name.
                val colorSizeForAll = SdkProductColorSize().apply {
                    name = getString(R.string.all_color)
                    id = 10001
                }
                val sizeSizeForAll = SdkProductColorSize().apply {
                    name = getString(R.string.all_size)
                    id = 10002
                }
                // Inserting at 0 places "all" first in each picker list. This changes the lists
                // read from the intent, not copies of them.
                selectColors.add(0, colorSizeForAll)
                selectSizes.add(0, sizeSizeForAll)
            } else if (intentType == 4) {
                position = intent.getIntExtra("position", -1)
            }
        }

        // The permission flags are read in every mode, including when there is no intent.
        stockEditable = UserSession.hasAuth(1369619075620503731L)
        buyPriceEditable = UserSession.hasAuth(1376879633495704861L)
    }

    /**
     * Hides rows by mode, fills starting values and wires the click handlers. In mode 4 the order
     * of the setText calls matters: buy price is set before sell price, and the keyboard already
     * targets sell price. The sell-price watcher therefore fills gross margin and multiple from
     * the product's stored prices.
     */
    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        findViewById<ImageButton>(ViewIds.close_ib).setOnClickListener(this)
        // The keyboard is created here and added to keyboard_fl only at the end of this method,
        // after its input view is chosen.
        numberKeyboardFragment = NumberKeyboardFragment.newInstance().apply {
            setLayoutStyle(1)
            setInputType(0)
        }
        // The watchers must be bound before the starting texts below are set, so that those texts
        // drive the derived fields.
        bindInputWatchers()
        // 1: batch stock only, 6: batch extra barcode only, otherwise prices and stock
        when (intentType) {
            1 -> {
                findViewById<RelativeLayout>(ViewIds.colorRl).setVisibility(View.GONE)
                findViewById<View>(ViewIds.colorDv).setVisibility(View.GONE)
                findViewById<RelativeLayout>(ViewIds.sizeRl).setVisibility(View.GONE)
                findViewById<View>(ViewIds.sizeDv).setVisibility(View.GONE)
                findViewById<LinearLayout>(ViewIds.sellPriceRl).setVisibility(View.GONE)
                findViewById<View>(ViewIds.sellPriceDv).setVisibility(View.GONE)
                findViewById<RelativeLayout>(ViewIds.buyPriceRl).setVisibility(View.GONE)
                findViewById<View>(ViewIds.buyPriceDv).setVisibility(View.GONE)
                findViewById<RelativeLayout>(ViewIds.extBarcodeRl).setVisibility(View.GONE)
                // Mode 1 shows only stock, starting at "0". The keyboard edits it directly, and
                // clicks on other rows are never reached because those rows are hidden.
                numberKeyboardFragment.setInputView(findViewById<TextView>(ViewIds.stockInputTv))
                findViewById<TextView>(ViewIds.stockInputTv).setText("0")
            }
            6 -> {
                findViewById<RelativeLayout>(ViewIds.colorRl).setVisibility(View.GONE)
                findViewById<View>(ViewIds.colorDv).setVisibility(View.GONE)
                findViewById<RelativeLayout>(ViewIds.sizeRl).setVisibility(View.GONE)
                findViewById<View>(ViewIds.sizeDv).setVisibility(View.GONE)
                findViewById<LinearLayout>(ViewIds.sellPriceRl).setVisibility(View.GONE)
                findViewById<View>(ViewIds.sellPriceDv).setVisibility(View.GONE)
                findViewById<RelativeLayout>(ViewIds.buyPriceRl).setVisibility(View.GONE)
                findViewById<View>(ViewIds.buyPriceDv).setVisibility(View.GONE)
                findViewById<RelativeLayout>(ViewIds.stockRl).setVisibility(View.GONE)
                // Mode 6 targets an EditText, unlike the TextViews used in the other modes, and
                // sets no starting text.
                numberKeyboardFragment.setInputView(findViewById<EditText>(ViewIds.extBarcodeInputTv))
            }
            else -> {
                findViewById<TextView>(ViewIds.sellPriceTv).text = getString(R.string.product_sellprice_add)
                findViewById<TextView>(ViewIds.buyPriceTv).text = getString(R.string.product_buyprice_add)
                // Sell price is the first target in the price modes. Activating it matches the
                // highlight that onClick gives it later.
                numberKeyboardFragment.setInputView(findViewById<TextView>(ViewIds.sellprice_et))
                findViewById<TextView>(ViewIds.sellprice_et).setActivated(true)
                if (intentType == 4) {
                    findViewById<RelativeLayout>(ViewIds.colorRl).setVisibility(View.GONE)
                    findViewById<View>(ViewIds.colorDv).setVisibility(View.GONE)
                    findViewById<RelativeLayout>(ViewIds.sizeRl).setVisibility(View.GONE)
                    findViewById<View>(ViewIds.sizeDv).setVisibility(View.GONE)
                    // With position -1 the product fields stay at their layout defaults, and
                    // onKeyboardConfirm writes nothing for mode 4.
                    if (position != -1) {
                        val product = UserSession.colorSizeProducts[position]
                        findViewById<AutofitTextView>(ViewIds.nameTv).text = "${product.sdkProduct.attribute1} -- ${product.sdkProduct.attribute2}"
                        findViewById<TextView>(ViewIds.buyPriceInputTv).text = NumberUtil2.formatDecimal(product.sdkProduct.buyPrice)
                        findViewById<TextView>(ViewIds.sellprice_et).text = NumberUtil2.formatDecimal(product.sdkProduct.sellPrice)
                        findViewById<TextView>(ViewIds.stockInputTv).text = NumberUtil2.formatDecimal(product.sdkProduct.stock)
                    }
                } else {
                    // In the batch price modes every field starts at "0". With buy price at 0 the
                    // sell-price watcher does nothing, so margin and multiple stay empty.
                    findViewById<TextView>(ViewIds.buyPriceInputTv).setText("0")
                    findViewById<TextView>(ViewIds.sellprice_et).setText("0")
                    findViewById<TextView>(ViewIds.stockInputTv).setText("0")
                }
                // Without buy-price permission the value is masked as "***" and its row disabled.
                // Buy price is then never written, so the mask never reaches a product.
                if (!buyPriceEditable) {
                    findViewById<TextView>(ViewIds.buyPriceInputTv).text = "***"
                    findViewById<LinearLayout>(ViewIds.buyPriceInputLl).setEnabled(false)
                }
                if (!stockEditable) {
                    findViewById<LinearLayout>(ViewIds.stockInputLl).setEnabled(false)
                }
            }
        }
        // The listeners are attached even to rows hidden or disabled above. A disabled
        // LinearLayout does not deliver clicks, so the keyboard cannot be moved onto a field the
        // user lacks permission for.
        findViewById<LinearLayout>(ViewIds.buyPriceInputLl).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.stockInputLl).setOnClickListener(this)
        findViewById<RelativeLayout>(ViewIds.colorRl).setOnClickListener(this)
        findViewById<RelativeLayout>(ViewIds.sizeRl).setOnClickListener(this)

        // The action listener is set after the fragment is added. Every confirm from the keyboard
        // ends in onKeyboardConfirm.
        addFragment(numberKeyboardFragment, R.id.keyboard_fl, false)
        numberKeyboardFragment.setActionListener { onKeyboardConfirm(it) }
    }

    /**
     * The parameter is not read. Each branch checks only that the fields are not empty and shows a
     * toast naming the first empty field. It closes the screen only after a write, so the user can
     * correct the field and confirm again.
     */
    private fun onKeyboardConfirm(actionType: String?) {
        when (intentType) {
            1 -> {
                // The same parsed stock is written to every product in the session list, with no
                // color or size filter.
                if (findViewById<TextView>(ViewIds.stockInputTv).text.toString().length > 0) {
                    for (product in UserSession.colorSizeProducts) {
                        product.sdkProduct.stock = NumberUtil2.str2Decimal(findViewById<TextView>(ViewIds.stockInputTv).text.toString())
                    }
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showToastById(R.string.enter_stock_first)
                }
            }
            6 -> {
                // Every product gets the identical extra-barcode text, stored as typed and not
                // parsed.
                if (findViewById<EditText>(ViewIds.extBarcodeInputTv).text.toString().length > 0) {
                    for (product in UserSession.colorSizeProducts) {
                        product.sdkProduct.extBarcode = findViewById<EditText>(ViewIds.extBarcodeInputTv).text.toString()
                    }
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showToastById(R.string.enter_extbarcode_first)
                }
            }
            else -> {
                // The checks run in order: sell, buy, stock. Only the first empty field is
                // reported.
                if (findViewById<TextView>(ViewIds.sellprice_et).text.toString().length == 0) {
                    showToastById(R.string.enter_sell_price_first)
                } else if (findViewById<TextView>(ViewIds.buyPriceInputTv).text.toString().length == 0) {
                    showToastById(R.string.enter_buy_price_first)
                } else if (findViewById<TextView>(ViewIds.stockInputTv).text.toString().length == 0) {
                    showToastById(R.string.enter_stock_first)
                } else {
                    // All three values are parsed once before any product changes, so every
                    // product in the batch gets the same numbers.
                    val sellPrice = NumberUtil2.str2Decimal(findViewById<TextView>(ViewIds.sellprice_et).text.toString())
                    val buyPrice = NumberUtil2.str2Decimal(findViewById<TextView>(ViewIds.buyPriceInputTv).text.toString())
                    val stock = NumberUtil2.str2Decimal(findViewById<TextView>(ViewIds.stockInputTv).text.toString())
                    // Mode 4 edits only the product at position and always writes sell price and
                    // stock. It ends with result code 1, not RESULT_OK, so its caller has to check
                    // for 1.
                    if (intentType == 4) {
                        if (position != -1) {
                            val product = UserSession.colorSizeProducts[position]
                            product.sdkProduct.sellPrice = sellPrice
                            if (buyPriceEditable) {
                                product.sdkProduct.buyPrice = buyPrice
                            }
                            product.sdkProduct.stock = stock
                        }
                        setResult(1)
                        finish()
                    } else {
                        // The loop changes the shared product objects in place, and the caller
                        // sees the changes once it gets RESULT_OK. For example, with color "Red"
                        // chosen and size "all", only products whose attribute1 is "Red" are
                        // updated.
                        for (product in UserSession.colorSizeProducts) {
                            // With a color chosen, a product is changed only when attribute1
                            // equals that color's name. With none or all colors chosen, color does
                            // not narrow the set. Size works the same way with attribute2.
                            if (selectedColor != null && selectedColor!!.id != 10001) {
                                if (selectedColor!!.id == 10002) {
                                    continue
                                }
                                val colorAttr = product.sdkProduct.attribute1
                                if (colorAttr != selectedColor?.name) {
                                    continue
                                }
                            }
                            if (selectedSize != null && selectedSize!!.id != 10002) {
                                if (selectedSize!!.id == 10001) {
                                    continue
                                }
                                val sizeAttr = product.sdkProduct.attribute2
                                if (sizeAttr != selectedSize?.name) {
                                    continue
                                }
                            }
                            // Type 2 writes stock and buy price only when the user holds the
                            // matching permission. Other batch types always write stock, and buy
                            // price only with buy-price permission. Sell price is always written.
                            if (intentType == 2) {
                                if (stockEditable) {
                                    product.sdkProduct.stock = stock
                                }
                                if (buyPriceEditable) {
                                    product.sdkProduct.buyPrice = buyPrice
                                }
                            } else {
                                if (buyPriceEditable) {
                                    product.sdkProduct.buyPrice = buyPrice
                                }
                                product.sdkProduct.stock = stock
                            }
                            // Sell price is written after the permission-gated fields, for every
                            // product that passed the filter.
                            product.sdkProduct.sellPrice = sellPrice
                        }
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Links sell price, gross margin and multiple to buy price. Each watcher acts only when its
     * own field is the keyboard's current input view. The other fields' watchers therefore ignore
     * the setText calls made here, which stops the updates from looping back and forth.
     */
    private fun bindInputWatchers() {
        // TYPE_NULL keeps the system soft keyboard from opening. These fields are filled only
        // through numberKeyboardFragment.
        findViewById<TextView>(ViewIds.sellprice_et).setInputType(InputType.TYPE_NULL)
        findViewById<TextView>(ViewIds.gross_margin_et).setInputType(InputType.TYPE_NULL)
        findViewById<TextView>(ViewIds.multiple_et).setInputType(InputType.TYPE_NULL)
        findViewById<LinearLayout>(ViewIds.sell_price_ll).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.gross_margin_ll).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.multiple_ll).setOnClickListener(this)
        findViewById<TextView>(ViewIds.buyPriceInputTv).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Typing a new buy price clears all three derived fields, because they were
                // computed from the old buy price.
                if (findViewById<TextView>(ViewIds.buyPriceInputTv) == numberKeyboardFragment.getInputView()) {
                    findViewById<TextView>(ViewIds.sellprice_et).setText("")
                    findViewById<TextView>(ViewIds.gross_margin_et).setText("")
                    findViewById<TextView>(ViewIds.multiple_et).setText("")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        findViewById<TextView>(ViewIds.sellprice_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val buyPrice = DecimalUtil.parse(findViewById<TextView>(ViewIds.buyPriceInputTv).text.toString())
                // Nothing is computed until buy price is above zero, since the multiple divides by
                // it.
                if (buyPrice.signum() > 0 && findViewById<TextView>(ViewIds.sellprice_et) == numberKeyboardFragment.getInputView()) {
                    if (s.isEmpty()) {
                        findViewById<TextView>(ViewIds.gross_margin_et).setText("")
                        findViewById<TextView>(ViewIds.multiple_et).setText("")
                        return
                    }
                    val sellPrice = DecimalUtil.parse(findViewById<TextView>(ViewIds.sellprice_et).text.toString())
                    if (sellPrice.signum() > 0) {
                        // Gross margin is (sell - buy) / sell as a percentage. For example, sell
                        // 100 and buy 60 give 40 / 100 = 0.400 at scale 3, times 100 = 40.000, and
                        // the multiple is 100 / 60 = 1.667.
                        val grossMargin = (sellPrice - buyPrice)
                            .divide(sellPrice, 3, RoundingMode.HALF_UP)
                            .multiply(NumberUtil2.BigDecimal_100)
                        findViewById<TextView>(ViewIds.gross_margin_et).setText(DecimalUtil.toPlain(grossMargin))
                        val multiple = sellPrice.divide(buyPrice, 3, RoundingMode.HALF_UP)
                        findViewById<TextView>(ViewIds.multiple_et).setText(DecimalUtil.toPlain(multiple))
                    } else {
                        findViewById<TextView>(ViewIds.gross_margin_et).setText("")
                        findViewById<TextView>(ViewIds.multiple_et).setText("")
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        findViewById<TextView>(ViewIds.gross_margin_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val buyPrice = DecimalUtil.parse(findViewById<TextView>(ViewIds.buyPriceInputTv).text.toString())
                // Typing a margin works the other way and derives sell price from buy price.
                if (buyPrice.signum() > 0 && findViewById<TextView>(ViewIds.gross_margin_et) == numberKeyboardFragment.getInputView()) {
                    if (s.isEmpty()) {
                        findViewById<TextView>(ViewIds.sellprice_et).setText("")
                        findViewById<TextView>(ViewIds.multiple_et).setText("")
                        return
                    }
                    val grossMargin = DecimalUtil.parse(findViewById<TextView>(ViewIds.gross_margin_et).text.toString())
                    // A margin of 100 or more would make 1 - rate zero or negative. Such input
                    // gets an error on the field and leaves the other two unchanged.
                    if (grossMargin.compareTo(NumberUtil2.BigDecimal_100) >= 0) {
                        findViewById<TextView>(ViewIds.gross_margin_et).setError("\u6bdb\u5229\u7387\u4e0d\u80fd\u8d85\u8fc7100")
                        return
                    }
                    findViewById<TextView>(ViewIds.gross_margin_et).setError(null)
                    // Dividing by 100 always gives an exact result, so no scale is passed.
                    val marginRate = grossMargin.divide(NumberUtil2.BigDecimal_100)
                    // sell = buy / (1 - rate) at scale 9. For example, buy 60 and margin 40 give
                    // rate 0.4, so sell = 60 / 0.6 = 100.000000000 and multiple = 100 / 60 =
                    // 1.666666667.
                    val sellPrice = buyPrice.divide(BigDecimal.ONE.subtract(marginRate), 9, 4)
                    findViewById<TextView>(ViewIds.sellprice_et).setText(DecimalUtil.toPlain(sellPrice))
                    val multiple = sellPrice.divide(buyPrice, 9, RoundingMode.HALF_UP)
                    findViewById<TextView>(ViewIds.multiple_et).setText(DecimalUtil.toPlain(multiple))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        findViewById<TextView>(ViewIds.multiple_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val buyPrice = DecimalUtil.parse(findViewById<TextView>(ViewIds.buyPriceInputTv).text.toString())
                if (buyPrice.signum() > 0 && findViewById<TextView>(ViewIds.multiple_et) == numberKeyboardFragment.getInputView()) {
                    if (s.isEmpty()) {
                        findViewById<TextView>(ViewIds.sellprice_et).setText("")
                        findViewById<TextView>(ViewIds.gross_margin_et).setText("")
                        return
                    }
                    // sell = buy × multiple, with no rounding. For example, buy 60 and multiple 2
                    // give sell 120, and the margin becomes 60 / 120 = 0.500 × 100 = 50.000.
                    val multiple = DecimalUtil.parse(findViewById<TextView>(ViewIds.multiple_et).text.toString())
                    val sellPrice = buyPrice.multiply(multiple)
                    findViewById<TextView>(ViewIds.sellprice_et).setText(DecimalUtil.toPlain(sellPrice))
                    // A zero multiple gives a zero sell price, which has no gross margin
                    if (sellPrice.signum() == 0) {
                        findViewById<TextView>(ViewIds.gross_margin_et).setText("")
                        return
                    }
                    val grossMargin = (sellPrice - buyPrice)
                        .divide(sellPrice, 3, RoundingMode.HALF_UP)
                        .multiply(NumberUtil2.BigDecimal_100)
                    findViewById<TextView>(ViewIds.gross_margin_et).setText(DecimalUtil.toPlain(grossMargin))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Only results with request code 181, RESULT_OK and data are read. An "intentType" of 1 stores
     * the returned entry as the color and any other value stores it as the size, and the matching
     * label shows its name.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 181 && resultCode == Activity.RESULT_OK && data != null) {
            val type = data.getIntExtra("intentType", 1)
            if (type == 1) {
                selectedColor = data.getSerializableExtra("intentSelected") as SdkProductColorSize
                findViewById<TextView>(ViewIds.colorTv).text = selectedColor?.name
            } else {
                selectedSize = data.getSerializableExtra("intentSelected") as SdkProductColorSize
                findViewById<TextView>(ViewIds.sizeTv).text = selectedSize?.name
            }
        }
    }

    /**
     * Each price or stock row points the keyboard at its own field. It then sets the selected and
     * activated flags so that only that field is highlighted, and hides the system keyboard tied
     * to the extra-barcode field.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> finish()
            // The current choice is passed back to the picker along with the list that
            // readIntentExtras filled.
            R.id.colorRl -> ActivityNavigator.startColorSizeSelect(this, 1, selectColors, selectedColor)
            R.id.sizeRl -> ActivityNavigator.startColorSizeSelect(this, 2, selectSizes, selectedSize)
            // The three price-row branches clear the buy and stock highlights as well as the other
            // two price fields, because all five fields share one keyboard.
            R.id.sell_price_ll -> {
                findViewById<TextView>(ViewIds.buyPriceInputTv).isSelected = false
                findViewById<TextView>(ViewIds.stockInputTv).isSelected = false
                findViewById<TextView>(ViewIds.buyPriceInputTv).isActivated = false
                findViewById<TextView>(ViewIds.stockInputTv).isActivated = false
                numberKeyboardFragment.setInputView(findViewById<TextView>(ViewIds.sellprice_et))
                findViewById<TextView>(ViewIds.sellprice_et).isSelected = true
                findViewById<TextView>(ViewIds.gross_margin_et).isSelected = false
                findViewById<TextView>(ViewIds.multiple_et).isSelected = false
                findViewById<TextView>(ViewIds.sellprice_et).isActivated = true
                findViewById<TextView>(ViewIds.gross_margin_et).isActivated = false
                findViewById<TextView>(ViewIds.multiple_et).isActivated = false
                ClickUtil.hideKeyboard(findViewById<EditText>(ViewIds.extBarcodeInputTv))
            }
            R.id.gross_margin_ll -> {
                findViewById<TextView>(ViewIds.buyPriceInputTv).isSelected = false
                findViewById<TextView>(ViewIds.stockInputTv).isSelected = false
                findViewById<TextView>(ViewIds.buyPriceInputTv).isActivated = false
                findViewById<TextView>(ViewIds.stockInputTv).isActivated = false
                numberKeyboardFragment.setInputView(findViewById<TextView>(ViewIds.gross_margin_et))
                findViewById<TextView>(ViewIds.sellprice_et).isSelected = false
                findViewById<TextView>(ViewIds.gross_margin_et).isSelected = true
                findViewById<TextView>(ViewIds.multiple_et).isSelected = false
                findViewById<TextView>(ViewIds.sellprice_et).isActivated = false
                findViewById<TextView>(ViewIds.gross_margin_et).isActivated = true
                findViewById<TextView>(ViewIds.multiple_et).isActivated = false
                ClickUtil.hideKeyboard(findViewById<EditText>(ViewIds.extBarcodeInputTv))
            }
            R.id.multiple_ll -> {
                findViewById<TextView>(ViewIds.buyPriceInputTv).isSelected = false
                findViewById<TextView>(ViewIds.stockInputTv).isSelected = false
                findViewById<TextView>(ViewIds.buyPriceInputTv).isActivated = false
                findViewById<TextView>(ViewIds.stockInputTv).isActivated = false
                numberKeyboardFragment.setInputView(findViewById<TextView>(ViewIds.multiple_et))
                findViewById<TextView>(ViewIds.sellprice_et).isSelected = false
                findViewById<TextView>(ViewIds.gross_margin_et).isSelected = false
                findViewById<TextView>(ViewIds.multiple_et).isSelected = true
                findViewById<TextView>(ViewIds.sellprice_et).isActivated = false
                findViewById<TextView>(ViewIds.gross_margin_et).isActivated = false
                findViewById<TextView>(ViewIds.multiple_et).isActivated = true
                ClickUtil.hideKeyboard(findViewById<EditText>(ViewIds.extBarcodeInputTv))
            }
            // The buy and stock rows reset only sell, buy and stock. Any highlight left on gross
            // margin or multiple stays set.
            R.id.buyPriceInputLl -> {
                numberKeyboardFragment.setInputView(findViewById<TextView>(ViewIds.buyPriceInputTv))
                findViewById<TextView>(ViewIds.sellprice_et).isSelected = false
                findViewById<TextView>(ViewIds.buyPriceInputTv).isSelected = true
                findViewById<TextView>(ViewIds.stockInputTv).isSelected = false
                findViewById<TextView>(ViewIds.sellprice_et).isActivated = false
                findViewById<TextView>(ViewIds.buyPriceInputTv).isActivated = true
                findViewById<TextView>(ViewIds.stockInputTv).isActivated = false
                ClickUtil.hideKeyboard(findViewById<EditText>(ViewIds.extBarcodeInputTv))
            }
            R.id.stockInputLl -> {
                numberKeyboardFragment.setInputView(findViewById<TextView>(ViewIds.stockInputTv))
                findViewById<TextView>(ViewIds.sellprice_et).isSelected = false
                findViewById<TextView>(ViewIds.buyPriceInputTv).isSelected = false
                findViewById<TextView>(ViewIds.stockInputTv).isSelected = true
                findViewById<TextView>(ViewIds.sellprice_et).isActivated = false
                findViewById<TextView>(ViewIds.buyPriceInputTv).isActivated = false
                findViewById<TextView>(ViewIds.stockInputTv).isActivated = true
                ClickUtil.hideKeyboard(findViewById<EditText>(ViewIds.extBarcodeInputTv))
            }
        }
        // This runs after every click, including close, so the extra-barcode field never keeps
        // focus after a row is tapped.
        findViewById<EditText>(ViewIds.extBarcodeInputTv).clearFocus()
    }
}
