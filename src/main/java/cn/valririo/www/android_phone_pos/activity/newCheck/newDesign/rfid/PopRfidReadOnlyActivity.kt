/*
 * A popup that collects RFID EPCs in read-only mode and, on confirm, turns each newly seen EPC
 * into a stock-taking check record. EPCInfoEvent from the bus adds unseen EPCs to knownEpcSet and
 * pendingParseSet, where knownEpcSet starts with the EPCs the reader manager had already read.
 * Confirm runs scanTask on a background thread: each pending EPC passes through createInputEvent,
 * onInputEvent, a product search, plan matching in handleProduct, a batch check in
 * checkBatchAndSave and finally saveProductCheck, which writes or increments the row in
 * CheckPlanDao. The on-screen counter counts down on the UI thread and the page closes when the
 * list is done; onDestroy turns read-only mode off.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid

import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import app.checkout.SellingManager
import app.config.AppConfig
import app.config.UserSession
import app.repo.BrandDataManager
import app.repo.CheckPlanDao
import app.repo.CursorUtils
import app.repo.ProductDao
import app.repo.StockTakingItemRepository
import app.stocktaking.StockTakingManager
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.lackCheck.PopProductHasChecked
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPopRfidReadOnlyBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkProductCK
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.EPCInfoEvent
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.BarcodeUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal
import java.util.Locale
import app.ui.BarcodeParser
import db.DbListHelper
import com.squareup.otto.Subscribe
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem

class PopRfidReadOnlyActivity : PopBaseActivity() {
    private lateinit var binding: ActivityPopRfidReadOnlyBinding
    private var sourceType = 0
    /**
     * initialCount keeps the starting value of scanCount so scanTask can compare the falling count
     * with fixed thresholds.
     */
    private var initialCount = 0L
    private var scanCount = 0L
    private var scanning = false
    /**
     * Every EPC seen, including those the reader manager had read before this page opened; used to
     * drop duplicate sightings.
     */
    private val knownEpcSet = HashSet<String>()
    /**
     * Only EPCs first seen through EPCInfoEvent on this page; these are the only ones scanTask
     * parses.
     */
    private val pendingParseSet = HashSet<String>()
    private var scanThread: Thread? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPopRfidReadOnlyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sourceType = intent.getIntExtra("from", 0)
        registerBus()
        rfidSupported = BarcodeUtil.isDeviceConnected()
        // Read-only mode is switched on here and switched off again in onDestroy.
        UserSession.rfidManager.setReadOnly(true)
        knownEpcSet.addAll(UserSession.rfidManager.getReadEpcs())
        binding.amountTv.text = "${knownEpcSet.size}"

        binding.closeIb.setOnClickListener { finish() }
        binding.confirmTv.setOnClickListener {
            // The tap is ignored while rfidEnabled is true, so parsing only starts once it is
            // false.
            if (rfidEnabled) {
                return@setOnClickListener
            }
            showLoading()
            // scanning makes supportsRfid return false, which also changes the search type chosen
            // in searchKeyword.
            scanning = true
            // The counter starts from all known EPCs, e.g. 600 known EPCs gives scanCount and
            // initialCount of 600.
            scanCount = knownEpcSet.size.toLong()
            initialCount = scanCount

            scanThread = Thread(scanTask).also { it.start() }
        }
    }

    // 逐个解析新读到的 EPC，处理完后关闭页面
    private val scanTask = Runnable {
        // EPCs already in the manager's read set give a null event and are skipped without
        // changing the count.
        pendingParseSet.forEach {
            val event = createInputEvent(it)
            if (event != null) {
                // lastEpc is set before onInputEvent so saveProductCheck can attach this EPC to
                // the record it writes.
                lastEpc = it
                onInputEvent(event)
                scanCount--
                val count = scanCount
                runOnUiThread {
                    binding.amountTv.text = "$count"
                    // RefreshEvent is posted at fixed points: with initialCount 600 that is at
                    // counts 590, 500, 100 and 50.
                    if (count == (initialCount - 10) || count == (initialCount - 100) || count == (initialCount - 500) || count == 50L) {
                        BusProvider.getInstance().post(RefreshEvent())
                    }
                }
            }
        }
        // Once the loop finishes, the loading view is removed and the page closes, whether or not
        // any EPC produced a record.
        runOnUiThread {
            dismissLoading()
            finish()
        }
    }

    private fun createInputEvent(input: String): InputEvent? {
        // Adding to the manager's read set both records the EPC and detects repeats; a false
        // result means it was handled before.
        if (UserSession.rfidManager.getReadEpcs().add(input)) {
            val event = InputEvent()
            // When decoding returns null, data stays unset while extra still carries the raw EPC.
            val epcData = BarcodeUtil.decodeEpcBarcode(input)
            if (epcData != null) {
                event.data = epcData.lowercase(Locale.getDefault())
            }
            event.extra = input
            // Type 9 is one of the two types onInputEvent accepts.
            event.type = 9
            event.resultType = 0
            return event
        } else {
            return null
        }
    }

    private var lastEpc = ""

    private fun closeCursor(cursor: Cursor?) {
        cursor?.close()
    }

    /**
     * Reads the first row only; callers use it just when the cursor has exactly one row. In mode 3
     * case products are dropped, and otherwise only products that match the current plan go on to
     * handleProduct.
     */
    private fun handleCursorProduct(cursor: Cursor) {
        cursor.moveToFirst()
        val cursorProduct = ProductDao.getInstance().readProduct(cursor)
        if (SellingManager.isMode(3) && cursorProduct.sdkProduct.isCaseProduct == 1) {
            closeCursor(cursor)
            return
        }
        if (StockTakingManager.matchesPlan(cursorProduct)) {
            handleProduct(cursorProduct.sdkProduct, false)
        }
    }

    fun onInputEvent(event: InputEvent) {
        val eventType = event.type
        // Events of any type other than 0 and 9 are ignored.
        if (eventType != 0 && eventType != 9) {
            return
        }
        // With rfidOutputTagId on, a type 9 event is searched by its parsed tag id instead of its
        // data, ids of 0 or less are dropped, and the method returns either way.
        if (AppConfig.rfidOutputTagId && event.type == 9) {
            val epcTagId = BarcodeParser.parseEpcTagId(event)
            if (epcTagId > 0) {
                searchKeywordWithType(epcTagId.toString(), event.extra, 9)
            }
            return
        }
        var barcode = event.data
        if (StringUtil.isNotEmpty(barcode)) {
            var st = 0
            var ed = barcode.length - 1
            var bst = false
            var bed = false
            // Trims characters up to and including space from both ends: "  ab12\n" moves st past
            // the two spaces and ed back from the newline, giving "ab12"; an all-blank value ends
            // with st past ed and an empty string, which searchKeywordWithType then ignores.
            while (st <= ed) {
                if (!bst) {
                    if (barcode[st] > ' ') {
                        bst = true
                    } else {
                        st++
                    }
                } else if (!bed) {
                    if (barcode[ed] > ' ') {
                        bed = true
                    } else {
                        ed--
                    }
                } else {
                    break
                }
            }
            barcode = barcode.subSequence(st, ed + 1).toString()
            searchKeyword(barcode)
        }
    }

    protected fun searchKeyword(keyword: String) {
        // Search type 1 is used on non-PDA devices when supportsRfid is false, including during
        // scanning; otherwise type 4.
        searchKeywordWithType(keyword, keyword, if (!DeviceUtil.isPdaDevice() && !supportsRfid()) 1 else 4)
    }

    protected fun searchKeywordWithType(barcode: String, extra: String, fromInt: Int) {
        if (TextUtils.isEmpty(barcode)) {
            return
        }
        val code = StringUtil.toSearchKeyword(barcode)
        // On PDA devices the search falls back from fromInt to type 6 and then type 5 until a
        // query returns rows; only a single-row result is handled, larger results are ignored.
        if (DeviceUtil.isPdaDevice()) {
            var cursor: Cursor? = null
            val productDao = ProductDao.getInstance()
            cursor = productDao.searchProducts(code, fromInt, 100, UserSession.configHolder.queryScope)
            if (cursor == null || cursor.count == 0) {
                closeCursor(cursor)
                cursor = productDao.searchProducts(code, 6, 100, UserSession.configHolder.queryScope)
                if (cursor == null || cursor.count == 0) {
                    closeCursor(cursor)
                    cursor = productDao.searchProducts(code, 5, 100, UserSession.configHolder.queryScope)
                    if (cursor == null || cursor.count == 0) {
                        closeCursor(cursor)
                    } else {
                        if (cursor.count == 1) {
                            handleCursorProduct(cursor)
                        }
                    }
                }
            } else {
                if (cursor.count == 1) {
                    handleCursorProduct(cursor)
                }
            }
            if (cursor != null) {
                closeCursor(cursor)
            }
        } else {
            // Other devices run a single search with no fallback.
            searchAndHandle(code, fromInt)
        }
    }


    /**
     * Unlike handleCursorProduct, case products are skipped here in every mode, and only a
     * single-row result is used.
     */
    fun searchAndHandle(keyword: String, fromInt: Int) {
        if (TextUtils.isEmpty(keyword)) return

        val productDao: ProductDao = ProductDao.getInstance()
        val cursor = productDao.searchProducts(keyword, fromInt, 100, UserSession.configHolder.queryScope) ?: return
        if (cursor.count == 1) {
            cursor.moveToFirst()
            val cursorProduct = productDao.readProduct(cursor)

            if (cursorProduct.sdkProduct.isCaseProduct == 1) {
                closeCursor(cursor)
                return
            }
            if (StockTakingManager.matchesPlan(cursorProduct)) {
                handleProduct(cursorProduct.sdkProduct, false)
            }
        }
        closeCursor(cursor)
    }

    fun handleProduct(sdkProduct: SdkProduct, isClick: Boolean) {
        // When opened with from 1 and the product has no entry in updatedStocks, it is skipped if
        // it already has a check row for this plan and participant or any stock-taking item.
        if (sourceType == 1 && PopProductHasChecked.updatedStocks.get(sdkProduct.uid) == null) {
            //判断商品是否已经盘点
            val list = CheckPlanDao.getInstance().query(
                "planUid=? AND participantUid=? AND uid=?",
                arrayOf(
                    "${StockTakingManager.currentPlan.uid}",
                    "${StockTakingManager.getCurrentParticipantUid()}",
                    "${sdkProduct.uid}"
                )
            )
            if (ListUtil.hasItems(list)) {
                return
            }
            val itemList = StockTakingItemRepository.getInstance().queryItems(
                "productUid=?",
                arrayOf("${sdkProduct.uid}")
            )
            if (ListUtil.hasItems(itemList)) {
                return
            }
        }
        var ruleItem: SyncStockTakingTemplateSelectionRuleItem? = null
        // For plan type -9996 the first scope's entityKey is used as the template uid to find an
        // include rule for this product; the first match, or null, is passed on.
        if (StockTakingManager.currentPlan.planType == -9996) {
            val ruleItems = DbListHelper.instance.query(
                "entityType=? AND includeType=1 AND templateUid=? AND entityKey=?",
                arrayOf(
                    "product",
                    "${(StockTakingManager.currentPlan.scopes[0] as SyncStockTakingPlanScope).entityKey}",
                    "${sdkProduct.uid}"
                ),
                null
            )
            if (ruleItems.isNotEmpty()) {
                ruleItem = ruleItems[0]
            }
        }
        checkBatchAndSave(sdkProduct, isClick, ruleItem)
    }

    fun checkBatchAndSave(sdkProduct: SdkProduct, isClick: Boolean, ruleItem: SyncStockTakingTemplateSelectionRuleItem?) {
        // Products with batches enabled and at least one enabled batch are saved only when
        // batchCheckEnabled is off; all other products are saved directly.
        if (CursorUtils.count(
                "productcommonattribute pca JOIN productBatch pb ON (pca.productUid=pb.productUid AND pb.enabled=1)",
                "pca.productUid=? AND pca.enableBatch=1",
                arrayOf("${sdkProduct.uid}")
            ) > 0
        ) {
            if (!AppConfig.batchCheckEnabled) {
                saveProductCheck(sdkProduct, isClick, ruleItem)
            }
        } else {
            saveProductCheck(sdkProduct, isClick, ruleItem)
        }
    }

    fun saveProductCheck(sdkProduct: SdkProduct, isClick: Boolean, ruleItem: SyncStockTakingTemplateSelectionRuleItem?) {
        var cursorProduct = Product(sdkProduct, null)
        // Nothing is written for clicks or when scanAddMode is 0.
        if (!isClick && AppConfig.scanAddMode != 0) {
            var exist = false
            val epcList: MutableList<String> = ArrayList()
            val planProductList: List<SdkProductCK> = CheckPlanDao.getInstance().query(
                "planUid=? AND participantUid=? AND uid=?",
                arrayOf(
                    "${StockTakingManager.currentPlan.uid}",
                    "${StockTakingManager.getCurrentParticipantUid()}",
                    "${sdkProduct.uid}"
                )
            )
            // An existing row for this plan, participant and product is reused with its quantity
            // raised by one, e.g. 3 becomes 4, and its stored EPCs are kept.
            if (ListUtil.hasItems(planProductList)) {
                exist = true
                cursorProduct = planProductList[0].convertToProduct()
                cursorProduct.qty = cursorProduct.qty.add(BigDecimal.ONE)
                if (ListUtil.hasItems(planProductList[0].rfidCardEpcs)) {
                    epcList.addAll(planProductList[0].rfidCardEpcs)
                }
            }
            // With from 1 and no existing row, a value in updatedStocks becomes the stock and the
            // quantity is that value plus one, e.g. 5 gives 6; adjustType is 2 when stock-taking
            // items exist for the product, else 1.
            if (sourceType == 1
                && !exist
            ) {
                val newStock = PopProductHasChecked.updatedStocks[sdkProduct.uid]
                if (newStock != null) {
                    sdkProduct.stock = newStock
                    cursorProduct = Product(sdkProduct, newStock.add(BigDecimal.ONE))
                    exist = true
                }
                val keeped = StockTakingItemRepository.getInstance().queryItems(
                    "productUid=?",
                    arrayOf("${sdkProduct.uid}")
                )
                if (ListUtil.hasItems(keeped)) {
                    //已有盘点明细
                    cursorProduct.adjustType = 2
                } else {
                    //没有盘点明细
                    cursorProduct.adjustType = 1
                }
            }
            // A product with no earlier record and no updated stock starts at quantity 1.
            if (!exist) {
                cursorProduct.qty = BigDecimal.ONE
            }
            // A missing or zero unit falls back to the product's base unit when it has one.
            if (cursorProduct.productUnitUid == null || cursorProduct.productUnitUid == 0L) {
                val baseUnit = sdkProduct.baseUnit
                if (baseUnit != null && baseUnit.syncProductUnit != null) {
                    cursorProduct.productUnitUid = baseUnit.syncProductUnit.uid
                    cursorProduct.productUnitName = baseUnit.syncProductUnit.name
                }
            }
            val ck = cursorProduct.productConvert2Ck(StockTakingManager.currentPlan.uid, StockTakingManager.getCurrentParticipantUid())
            // For plan type -9998 the record's sync uid is set to the product brand's uid.
            if (StockTakingManager.currentPlan.planType == -9998) {
                val brand = BrandDataManager.getInstance().getProductBrand(sdkProduct)
                ck.setSyncUid(brand.uid)
            }

            // The EPC being parsed, when set, is appended to the record's EPC list before saving.
            if (!TextUtils.isEmpty(lastEpc)) {
                epcList.add(lastEpc)
            }
            ck.rfidCardEpcs = epcList
            CheckPlanDao.getInstance().saveProductCk(ck)
        }
    }


    override fun onRfidStateChanged() {
        binding.readerTv.isActivated = rfidEnabled
        if (rfidEnabled) {
            binding.readerTv.text = getString(R.string.rfid_device_on)
        } else {
            binding.readerTv.text = getString(R.string.rfid_device_off)
        }
    }

    /**
     * Reports no RFID support while scanTask is running, even if a reader is connected.
     */
    override fun supportsRfid(): Boolean {
        return rfidSupported && !scanning
    }

    override fun onPause() {
        super.onPause()
        // Refreshes the reader label when the page pauses.
        onRfidStateChanged()
    }

    override fun onDestroy() {
        UserSession.rfidManager.setReadOnly(false)
        super.onDestroy()
    }

    @Subscribe
    fun onInputEvent(event: EPCInfoEvent) {
        val epcInfoList = event.epcInfoList
        if (ListUtil.hasItems(epcInfoList)) {
            epcInfoList.forEach {
                if (!TextUtils.isEmpty(it.EPC)) {
                    // Only the first sighting of each EPC is queued for parsing and gives
                    // feedback; repeats change nothing.
                    if (knownEpcSet.add(it.EPC)) {
                        pendingParseSet.add(it.EPC)
                        ClickUtil.feedback()
                    }
                }
            }
            // The label shows all known EPCs and is updated through runOnUiThread.
            runOnUiThread {
                binding.amountTv.text = "${knownEpcSet.size}"
            }
        }
    }


    companion object {
    }

}
