/*
 * Turns scanned input into an opened weighing screen for the matching product. Scanner input
 * arrives as InputEvent posts to onInputEvent, which passes type-0 data to searchKeywords. That
 * method tries an exact local lookup by barcode or extended barcode. Failing that, searchByBarcode
 * parses the code as a scale barcode and either opens the single match or opens a product picker,
 * whose chosen product comes back through onActivityResult. Each successful path ends in
 * openWeightAcquiring.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import dao.ExtBarcodeDao
import app.repo.ProductDao
import app.ui.ActivityNavigator
import app.ui.BarcodeParser
import cn.garravan.valririo.sync.entity.SyncProductExtBarcodes
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityProductScanSearchBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.vo.SdkProduct
import com.squareup.otto.Subscribe
import log.Logger

/**
 * 扫码搜索Activity
 */
class ProductScanSearchActivity : BaseActivity() {
    private lateinit var binding: ActivityProductScanSearchBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBus()
        binding = ActivityProductScanSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        scannerEnabled = true

        binding.backBtn.setOnClickListener {
            finish()
        }
        binding.searchBtn.setOnClickListener {
            startActivity(Intent(this, WeightProductSearchActivity::class.java))
        }
    }

    @Subscribe
    fun onInputEvent(inputEvent: InputEvent) {
        // Nothing happens while the inherited active flag is false, and event types other than 0
        // are ignored as well.
        if (!active) {
            return
        }
        val data = inputEvent.data
        when (inputEvent.type) {
            0 -> {
                Logger.logTagged("devlog", "onInputEvent=====data=$data")
                searchKeywords(data)
            }
        }
    }

    fun searchKeywords(keyword: String) {
        Logger.log("searchKeywords keyword = $keyword")
        val extBarcodeList: ArrayList<SyncProductExtBarcodes> = ExtBarcodeDao.getInstance()
            .query("extBarcode=?", arrayOf(keyword))
        // Only the first extended-barcode match is used: its productUid widens the query to
        // barcode OR uid. Both branches require enable=1, so a disabled product falls through to
        // searchByBarcode.
        val sdkProduct: SdkProduct? = if (extBarcodeList.size > 0) {
            ProductDao.getInstance().queryProduct(
                "(barcode=? OR uid=?) AND enable=?",
                arrayOf(keyword, extBarcodeList[0].productUid.toString(), "1")
            )
        } else {
            ProductDao.getInstance().queryProduct(
                "barcode=? AND enable=?",
                arrayOf(keyword, "1")
            )
        }
        if (sdkProduct != null) {
            openWeightAcquiring(this, sdkProduct)
        } else {
            searchByBarcode(keyword)
        }
    }

    fun searchByBarcode(barcode: String?) {
        // A null parse result ends the search with the product-not-exist toast.
        val barcodeParser = BarcodeParser.parseScaleBarcode(barcode, activeActivity)
        if (barcodeParser != null) {
            val barcodeCursor = barcodeParser.cursor!!
            // Exactly one row opens that product directly. Zero rows or several rows both go to
            // the picker, seeded with the parsed barcode and searchType 1, and the cursor is
            // closed on each branch before leaving.
            if (barcodeCursor.count == 1) {
                barcodeCursor.moveToFirst()
                val sdkProduct = ProductDao.getInstance().getProductFromCursor(barcodeCursor)
                barcodeParser.cursor?.close()
                openWeightAcquiring(this, sdkProduct)
            } else {
                val intent2 = Intent(this, PopProductSelectActivity::class.java)
                intent2.putExtra("preBarcode", barcodeParser.barcode)
                intent2.putExtra("searchType", 1)
                barcodeCursor.close()
                ActivityNavigator.startPopProductSelect(this, intent2)
            }
        } else {
            showToastById(R.string.product_not_exist)
        }
    }

    /**
     * Starts the weighing screen from the given context with the product as the "sdkProduct"
     * extra; a null product is passed through unchanged.
     */
    fun openWeightAcquiring(context: Context, sdkProduct: SdkProduct?) {
        context.run {
            val intent = Intent(this, WeightAcquiringActivity::class.java)
            intent.putExtra("sdkProduct", sdkProduct)
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles request code 8 with RESULT_OK only, reading the picked product from the
        // "chooseProduct" extra; a cancelled pick does nothing.
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                val sdkProduct: SdkProduct = data!!
                    .getSerializableExtra("chooseProduct") as SdkProduct
                openWeightAcquiring(this, sdkProduct)
            }
        }
    }
}
