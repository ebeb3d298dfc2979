/*
 * Lets the user correct the counted quantity of one product during a stock count, then save the
 * result as an adjustment record. The product comes in through the launching intent. Two linked
 * fields, a read quantity and an adjusted total, are edited with an on-screen number keyboard or
 * raised by scans and RFID reads that match the product. Confirming writes a ProductSellAdjust row
 * and a check-plan record, then returns the product with its new quantity as the activity result.
 * Shared UserSession reading is started, stopped and released across the activity lifecycle.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.ui.BarcodeParser
import app.config.AppConfig
import app.config.UserSession
import log.Logger
import app.repo.CheckPlanDao
import app.repo.ProductAdjustDao
import app.repo.ProductStockDb
import app.settings.AppSettings
import app.stocktaking.StockTakingManager
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.PopCheckAdjustBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductSellAdjust
import cn.valririo.www.mo.SdkProductCK
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.BarcodeUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProduct
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * 盘点调整库存 Activity
 * 
 * 功能：
 * 1. 实时显示数量并可调整
 * 2. 支持 RFID 模式连续读取
 */
class PopCheckAdjust : PopBaseActivity() {

    private lateinit var binding: PopCheckAdjustBinding
    private lateinit var titleTv: TextView
    private lateinit var product: Product
    private lateinit var sdkProduct: SdkProduct
    private lateinit var keyboardFragment: GenNumberKeyboardFragment
    private var rfidDialog: RfidStatusDialog? = null
    /**
     * Signed number of units read or entered in this session; adding it to product.qty gives the
     * adjusted total shown.
     */
    private var readQty = BigDecimal.ZERO
    /**
     * Read once when the instance is created. beginReading stores true and a manual field click
     * stores false, so the choice carries over to the next time this screen opens.
     */
    private val noSN = AppSettings.isRfidReadMode()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PopCheckAdjustBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initPopWindow()
        titleTv = binding.root.findViewById(R.id.title_tv)
        // The product must be loaded before initView and initData run, because both read it.
        product = intent.getSerializableExtra("product") as Product
        sdkProduct = product.sdkProduct
        rfidSupported = BarcodeUtil.isDeviceConnected()

        ready = true

        // initView must come first: initData may call performClick on the read field, and
        // readQtyClick uses the lateinit keyboardFragment.
        initView()
        initEvent()
        initData()
    }

    override fun onDestroy() {
        if (rfidSupported) {
            UserSession.instance.unregister()
            UserSession.instance.destroy()
        }
        super.onDestroy()
    }

    private fun initView() {
        keyboardFragment = GenNumberKeyboardFragment.create()
        keyboardFragment.setActionType(9)
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            // The keyboard's action key behaves like the OK button.
            override fun onAction(actionData: String) {
                clickOK(binding.okBtn)
            }
        })
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
    }

    private fun initEvent() {
        binding.readQtyTv.setOnClickListener { readQtyClick(it) }
        binding.adjustQtyTv.setOnClickListener { adjustQtyClick(it) }
    }

    private fun initData() {
        val sdkProd = product.sdkProduct
        binding.setSdkProduct(sdkProd)
        val stock: BigDecimal
        // Uses the first local stock row when one exists; otherwise falls back to the stock
        // carried on the product itself.
        val stocks = ProductStockDb.instance.query("productUid=${sdkProd.uid}", null)
        if (stocks.isEmpty()) {
            stock = sdkProd.stock
        } else {
            stock = stocks[0].stock
        }

        binding.setStock(stock)
        binding.setQty(product.qty)

        val activeAdjusts = ProductAdjustDao.instance
            .query("productUid=${sdkProd.uid}", null)
        // Reloads an existing adjustment by negating its subQty into readQty. For example, qty 10
        // with subQty -3 gives a read of 3 and an adjusted total of 13.
        if (activeAdjusts.isNotEmpty()) {
            val activeAdjust = activeAdjusts[0]
            readQty = activeAdjust.subQty.negate()
            binding.readQtyTv.setText(DecimalUtil.formatQty(readQty))
            binding.adjustQtyTv.setText(DecimalUtil.formatQty(product.qty.add(activeAdjust.subQty.negate())))
        } else {
            binding.adjustQtyTv.setText(DecimalUtil.formatQty(product.qty))
        }

        binding.readQtyTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Only the field the user is editing drives the other one. Setting adjustQtyTv's
                // text fires its own watcher, but that watcher does nothing while adjustQtyTv is
                // not activated, so the two never loop. For example, qty 10 and a typed read of 3
                // show 13.
                if (binding.readQtyTv.isActivated) {
                    val readQty2: BigDecimal
                    if (s.isEmpty()) {
                        readQty2 = BigDecimal.ZERO
                    } else {
                        readQty2 = DecimalUtil.parse(s.toString())
                    }

                    val adjustQty = product.qty.add(readQty2)
                    binding.adjustQtyTv.setText(DecimalUtil.formatQty(adjustQty))
                }
            }
        })

        binding.adjustQtyTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (binding.adjustQtyTv.isActivated) {
                    val adjustQty: BigDecimal
                    if (s.isEmpty()) {
                        adjustQty = BigDecimal.ZERO
                    } else {
                        adjustQty = DecimalUtil.parse(s.toString())
                    }

                    // Works the reverse way: typing an adjusted total of 8 over qty 10 sets
                    // readQty to -2. Empty text counts as zero.
                    readQty = adjustQty.subtract(product.qty)
                    binding.readQtyTv.setText(DecimalUtil.formatQty(readQty))
                }
            }
        })

        if (rfidSupported) {
            val scanCode = if (AppConfig.rfidUseUid)
                sdkProd.uid.toString()
            else
                sdkProd.barcode

            // RFID reads are matched on the uid or the barcode, following AppConfig.rfidUseUid.
            UserSession.instance.setMatchCode(scanCode)
        }

        if (noSN) {
            binding.readQtyTv.setActivated(true)
        } else {
            // In keyboard mode, a simulated click on the read field activates it, binds the
            // keyboard to it and stops any reading in progress.
            binding.readQtyTv.performClick()
        }
    }

    /**
     * Hides the keyboard so that isKeyboardHidden returns true. This also makes onKeyDown ignore
     * further trigger keys and lets type 9 events through in onKeyboardEvent.
     */
    private fun beginReading() {
        binding.keyboardLl.setVisibility(View.GONE)
        binding.rfidReadingLl.setVisibility(View.VISIBLE)
        binding.adjustQtyTv.setActivated(false)
        binding.readQtyTv.setActivated(true)
        rfidEnabled = true

        onRfidStateChanged()

        UserSession.instance.startRead()
        // Saves RFID mode so the next instance starts with noSN true.
        AppSettings.setRfidReadMode(true)
    }

    private fun stopReading() {
        binding.keyboardLl.setVisibility(View.VISIBLE)
        binding.rfidReadingLl.setVisibility(View.GONE)
        UserSession.instance.stopRead()
        rfidEnabled = false
        titleTv.setText(getString(R.string.check_adjust_stock_str))
        binding.rfidStateTv.setActivated(false)
        binding.rfidStateTv.setText(R.string.rfid_device_off)
    }

    @Synchronized
    private fun incrementReadCount() {
        readQty = readQty.add(BigDecimal.ONE)
        runOnUiThread {
            binding.readQtyTv.setText(DecimalUtil.formatQty(readQty))
        }
    }

    override fun onRfidStateChanged() {
        if (rfidEnabled) {
            // The dialog is created on first use, with an empty onDismiss. Later enables call
            // showEnabling on the same dialog before it is shown again.
            if (rfidDialog == null) {
                rfidDialog = RfidStatusDialog.create()
                rfidDialog!!.onDismiss = { }
            } else {
                rfidDialog!!.showEnabling()
            }
            rfidDialog!!.show(this)
        } else if (rfidDialog != null && rfidDialog!!.isAdded()) {
            rfidDialog!!.showDisabling()
        }
        binding.rfidStateTv.setActivated(rfidEnabled)
        binding.rfidStateTv.setText(if (rfidEnabled) R.string.rfid_device_on else R.string.rfid_device_off)
    }

    /**
     * Switching to manual entry activates exactly one field, which keeps the watcher rule intact,
     * and turns RFID mode off.
     */
    private fun readQtyClick(view: View) {
        binding.readQtyTv.setActivated(true)
        binding.adjustQtyTv.setActivated(false)
        keyboardFragment.setInputView(binding.readQtyTv)
        stopReading()
        AppSettings.setRfidReadMode(false)
    }

    private fun adjustQtyClick(view: View) {
        binding.adjustQtyTv.setActivated(true)
        binding.readQtyTv.setActivated(false)
        keyboardFragment.setInputView(binding.adjustQtyTv)
        stopReading()
        AppSettings.setRfidReadMode(false)
    }

    fun clickOK(view: View) {
        val intent = Intent()
        // The adjusted total is parsed from the field's text as shown, not recomputed from
        // readQty.
        val adjustQty = DecimalUtil.parse(binding.adjustQtyTv.getText().toString())
        product.qty = adjustQty
        Logger.info("PopCheckInputFragment qty = $adjustQty")
        intent.putExtra("product", product)

        val adjust = ProductSellAdjust(
            sdkProduct.uid,
            readQty.negate(),
            adjustQty,
            false,
            0L,
            null,
            DateUtil2.getDateTimeStr(),
            false
        )
        adjust.batchNo = ""
        ProductAdjustDao.instance.insert(adjust)
        saveCheckRecord(sdkProduct)

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Trigger keys only start reading while the keyboard is visible. All other keys go to the
        // base class.
        if (rfidSupported && !isKeyboardHidden()) {
            val scanCode = event!!.getScanCode()
            // 扫描键触发 RFID 连续读取
            if (scanCode == 186 || scanCode == 250 || scanCode == 261) {
                beginReading()
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        // Events of type 9 count only while reading, when the keyboard is hidden. Apart from that,
        // only types 4, 0 and 9 are handled.
        if (event.getType() == 9 && !isKeyboardHidden()) {
            return
        }

        if (event.getType() != 4 && event.getType() != 0 && event.getType() != 9) {
            return
        }

        // In uid mode, type 9 events are matched by parsed product uid. Other accepted types still
        // fall through to the barcode comparison below.
        if (AppConfig.rfidUseUid && event.getType() == 9) {
            val scanUid = BarcodeParser.getProductUid(event)
            if (scanUid == sdkProduct.uid) {
                incrementReadCount()
                ClickUtil.play()
            }
            return
        }

        val input = event.getData()
        if (StringUtil.isNotEmpty(input)) {
            // 去除首尾空白
            var start = 0
            var end = input.length - 1
            var startStripping = false

            // First advances start past leading characters at or below a space, then moves end
            // back past trailing ones. For example, "  ab \n" becomes "ab". Input made only of
            // whitespace leaves start at end + 1, giving an empty keyword that cannot match.
            while (start <= end) {
                val char = if (!startStripping) input[start] else input[end]
                val shouldStrip = char <= ' '
                if (!startStripping) {
                    if (!shouldStrip) {
                        startStripping = true
                    } else {
                        start++
                    }
                } else if (!shouldStrip) {
                    break
                } else {
                    end--
                }
            }

            val searchKeyWord = input.subSequence(start, end + 1).toString()
            Logger.debug("chl", "PopCheckAdjust searchKeyWord =$searchKeyWord")
            // The barcode match ignores case, and each match adds one unit.
            if (searchKeyWord.equals(sdkProduct.barcode, ignoreCase = true)) {
                incrementReadCount()
                ClickUtil.play()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // When the screen pauses, the status dialog and label are brought in line with rfidEnabled.
        onRfidStateChanged()
    }

    override fun stopRfidReader() {
        // Releases the shared session only when a device was connected at creation.
        if (rfidSupported) {
            UserSession.instance.release()
        }
        super.stopRfidReader()
    }

    override fun isKeyboardHidden(): Boolean {
        return binding.keyboardLl.getVisibility() == View.GONE
    }

    override fun canFinish(): Boolean {
        // Finishing is refused only when reading is off while the status dialog is still added.
        return if (rfidEnabled || rfidDialog == null || !rfidDialog!!.isAdded()) true else false
    }

    companion object {
        /**
         * Adds a check-plan record for the current plan and participant only when none exists for
         * this uid, so confirming again does not create a duplicate.
         */
        fun saveCheckRecord(sdkProduct: SdkProduct) {
            val checks = CheckPlanDao.getInstance()
                .query("uid=?", arrayOf(sdkProduct.uid.toString()))

            if (checks.isEmpty()) {
                var sdkProductCK = SdkProductCK(sdkProduct, StockTakingManager.currentPlan.uid)
                sdkProductCK.planUid = StockTakingManager.currentPlan.uid
                sdkProductCK.setParticipantUid(StockTakingManager.getCurrentParticipantUid())

                CheckPlanDao.getInstance().saveProductCk(sdkProductCK)
            }
        }
    }
}
