package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.repo.ProductAdjustDao
import app.repo.ProductDao
import app.repo.ProductStockDb
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.ProductSellAdjust
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.vo.SdkProduct
import me.grantland.widget.AutofitTextView
import java.math.BigDecimal

/**
 * Adjusts the RFID plan's counts of the products picked in ProductSelectActivity ("productUids";
 * "from" 1: not counted, 3: counted above the stock): OK sets each one's count to its stock, kept as
 * the product's adjustment and check record (as PopCheckAdjust does for one product), and answers
 * RESULT_OK (request 335).
 */
class RfidCheckAdjustActivity : BaseActivity() {

    private val products = ArrayList<SdkProduct>()
    private val stocks = ArrayList<BigDecimal>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rfid_product_check)
        findViewById<AutofitTextView>(R.id.title_tv).setText(R.string.rfid_adjust_to_stock)
        @Suppress("UNCHECKED_CAST")
        val uids = intent.getSerializableExtra("productUids") as ArrayList<Long>
        val rows = ArrayList<String>(uids.size)
        for (uid in uids) {
            val product = ProductDao.getInstance().findProductByUid(uid) ?: continue
            // The stock table's row wins; the product's own stock only when it has none.
            val stockRows = ProductStockDb.instance.query("productUid=?", arrayOf(uid.toString()))
            val stock = if (stockRows.isEmpty()) product.stock else stockRows[0].stock
            products.add(product)
            stocks.add(stock)
            rows.add(getString(R.string.rfid_adjust_row, product.name, stock.stripTrailingZeros().toPlainString()))
        }
        findViewById<ListView>(R.id.lv).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
        findViewById<TextView>(R.id.info_tv).text = getString(R.string.rfid_adjust_info, products.size)
        val okBtn = findViewById<TextView>(R.id.start_btn)
        okBtn.setText(R.string.ok)
        okBtn.setOnClickListener { adjustToStock() }
    }

    private fun adjustToStock() {
        for ((index, product) in products.withIndex()) {
            val adjust = ProductSellAdjust(product.uid, BigDecimal.ZERO, stocks[index], false, 0L, null, DateUtil2.getDateTimeStr(), false)
            adjust.batchNo = ""
            ProductAdjustDao.instance.insert(adjust)
            PopCheckAdjust.saveCheckRecord(product)
        }
        setResult(Activity.RESULT_OK)
        finish()
    }
}
