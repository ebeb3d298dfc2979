/*
 * Base class for warehouse job screens, bundling scan throttling, sound and speech feedback, a
 * next-product popup and product lookups against the local product tables. Lookups go through
 * ProductDao, ExtBarcodeDao and CaseProductItemDao, and each product query requires the enable
 * column to be 1. searchProducts chooses between fuzzy search and an exact lookup by main barcode,
 * then extended barcode. Scan state is kept in lastScanTime and scanLocked, which isScanThrottled
 * checks before a scan is handled, and the main-thread handler is cleared when the activity is
 * destroyed.
 */
package cn.valririo.www.android_phone_pos

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.MessageHelper
import cn.valririo.www.vo.SdkProduct
import app.repo.CaseProductItemDao
import dao.ExtBarcodeDao
import app.repo.ProductDao
import java.math.BigDecimal
import java.util.Locale

/**
 * 仓库作业 - 活动基类
 *
 * 提供扫码、产品查询、音效播放、加载框、下一商品提示等公共功能。
 */
open class WarehouseBaseActivity : BaseActivity() {

    var loadingDialog: LoadingDialog? = null

    private var lastScanTime: Long = 0L
    val scanIntervalMs = 500L

    var accumulatedQty: BigDecimal = BigDecimal.ZERO
    /**
     * While true, isScanThrottled rejects every scan regardless of timing.
     */
    var scanLocked = false

    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scannerEnabled = true
        registerBus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every pending callback and message on the main-thread handler so delayed work does
        // not run against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

    // ───────────── 扫码节流 ─────────────

    /**
     * 检查扫码是否被节流。返回 true 表示应拦截本次扫码。
     */
    fun isScanThrottled(): Boolean {
        if (scanLocked || !active) return true
        // Rejected scans do not move lastScanTime, so the interval counts from the last accepted
        // scan. For example, if a scan is accepted at 1000 ms, one at 1300 ms is blocked, and one
        // at 1600 ms passes and becomes the new reference.
        val now = System.currentTimeMillis()
        if (now - lastScanTime < scanIntervalMs) return true
        lastScanTime = now
        return false
    }

    // ───────────── 语音 & 音效 ─────────────

    fun speakContent(content: String) {
        MessageHelper.getInstance().speak(this, content)
    }

    open fun playBeepSound() {
        MessageHelper.getInstance().playRawSound(this, R.raw.beep)
    }

    fun playNonScanSound() {
        MessageHelper.getInstance().playRawSound(this, R.raw.scan_non)
    }

    // ───────────── 下一商品提示 ─────────────

    fun showNextProductInfo(name: String, qty: String, warehouse: String, callback: BaseDialogFragment.DialogCallback) {
        // Returns without showing anything when popups are blocked on the device, so the callback
        // is never attached.
        val blocked = DeviceUtil.isPopupBlocked()
        if (blocked) return
        val dialog = PopNextProductInfo(name, qty, warehouse)
        dialog.setCallback(callback)
        dialog.show(this)
    }

    // ───────────── 箱装商品条码匹配 ─────────────

    data class Result(val barcode: String, val qty: BigDecimal)

    /**
     * Maps a case barcode to its inner item. It takes the first enabled product with that barcode,
     * then the first case row linked to it, then that row's item product. The result carries the
     * item's barcode and the per-case quantity, and a miss at any step gives null.
     */
    fun findCaseItemByBarcode(barcode: String): Result? {
        val products = ProductDao.getInstance().queryProducts(
            "barcode=? AND enable=?", arrayOf(barcode, "1")
        )
        if (products.isEmpty()) return null

        val product = products[0]
        val caseItems = CaseProductItemDao.getInstance().query(
            "caseProductUid=?", arrayOf(product.uid.toString())
        )
        if (caseItems.isEmpty()) return null

        val caseProduct = caseItems[0]
        val caseProductItem = ProductDao.getInstance().findProductByUid(caseProduct.caseItemProductUid)
        return caseProductItem?.let {
            Result(it.barcode, caseProduct.caseItemProductQuantity)
        }
    }

    // ───────────── 产品转换 ─────────────

    fun toReturnsOrderItem(sdkProduct: SdkProduct): ReturnsOrderItem {
        val item = ReturnsOrderItem()
        item.productUid = sdkProduct.uid
        item.productCategoryUid = sdkProduct.categoryUid
        item.productBarcode = sdkProduct.barcode
        item.productName = sdkProduct.name
        item.productCategoryName = sdkProduct.sdkCategory.name
        item.productAttribute1 = sdkProduct.attribute1
        item.productAttribute2 = sdkProduct.attribute2
        item.productAttribute4 = sdkProduct.attribute4
        item.productAttribute5 = sdkProduct.attribute5
        item.productAttribute6 = sdkProduct.attribute6
        item.productAttribute7 = sdkProduct.attribute7
        item.productAttribute8 = sdkProduct.attribute8
        item.productUnitBaseName = sdkProduct.baseUnitName
        item.productSellPrice = sdkProduct.sellPrice
        // Left null when the product has no common attribute record.
        item.stockPosition = sdkProduct.productCommonAttribute?.stockPosition
        item.stock = sdkProduct.stock
        return item
    }

    // ───────────── 产品查询 ─────────────

    fun findProductByBarcode(keyword: String): SdkProduct? {
        // Both sides are lowercased, so barcode matching ignores case.
        return ProductDao.getInstance().queryProduct(
            "lower(barcode)=? AND enable=?", arrayOf(keyword.lowercase(Locale.getDefault()), "1")
        )
    }

    fun findProductByExtBarcode(keyword: String): SdkProduct? {
        val extList = ExtBarcodeDao.getInstance().query(
            "lower(extBarcode)=?", arrayOf(keyword.lowercase(Locale.getDefault()))
        )
        // Each extended-barcode row is tried in turn, matching either the keyword as a main
        // barcode or the row's product uid. The first enabled product found is returned.
        for (ext in extList) {
            val product = ProductDao.getInstance().queryProduct(
                "(lower(barcode)=? OR uid=?) AND enable=?",
                arrayOf(keyword.lowercase(Locale.getDefault()), ext.productUid.toString(), "1")
            )
            if (product != null) return product
        }
        return null
    }

    /**
     * For example, a 6-character keyword goes to fuzzy search. A 13-character keyword tries the
     * main barcode first and then the extended barcode, giving at most one result.
     */
    fun searchProducts(keyword: String): List<SdkProduct> {
        // 短关键字做模糊搜索，长关键字按条码 / 扩展条码精确查找
        return if (keyword.length < 10) {
            // The cursor is closed by use. The list holds one product per cursor row, and the
            // cursor is advanced before each read.
            ProductDao.getInstance().searchProducts(keyword, 0, 20, 1).use { c -> List(c.count) { c.moveToNext(); ProductDao.getInstance().getProductFromCursor(c) } }
        } else {
            val product = findProductByBarcode(keyword)
            val results = mutableListOf<SdkProduct>()
            if (product != null) results.add(product)
            else {
                val product2 = findProductByExtBarcode(keyword)
                if (product2 != null) results.add(product2)
            }
            results
        }
    }
}
