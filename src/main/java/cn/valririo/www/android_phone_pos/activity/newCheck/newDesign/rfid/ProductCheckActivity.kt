package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.config.UserSession
import app.repo.ProductDao
import app.stocktaking.StockTakingManager
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgCheckCreateConfirmActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.BarcodeUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProduct
import com.squareup.otto.Subscribe
import me.grantland.widget.AutofitTextView

/**
 * 商品核查: an RFID check page, so BaseActivity leaves the reader running while it is open.
 * The products read (RFID tags, each tag once, or scanned codes) are listed with the times read
 * against their stock; "start" makes the plan of "planType" named "args" over the categories of
 * the products read and answers RESULT_OK (request 262: the category pick that opened it closes too).
 */
class ProductCheckActivity : BaseActivity() {

    private var planType = -9993
    private lateinit var name: String
    private val products = LinkedHashMap<Long, SdkProduct>()
    private val readCounts = HashMap<Long, Int>()
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rfid_product_check)
        planType = intent.getIntExtra("planType", -9993)
        name = intent.getStringExtra("args")!!
        findViewById<AutofitTextView>(R.id.title_tv).text = name
        rfidSupported = BarcodeUtil.isDeviceConnected()
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList())
        findViewById<ListView>(R.id.lv).adapter = adapter
        findViewById<TextView>(R.id.start_btn).setOnClickListener { startCheck() }
        registerBus()
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        if (event.type != 0 && event.type != 9) return
        // A tag counts once: the reader keeps the EPCs read.
        if (event.type == 9 && event.extra != null && !UserSession.rfidManager.getReadEpcs().add(event.extra)) return
        val product = ProductDao.getInstance().findByBarcode(event.data?.trim(), true)
        if (product == null) {
            showToastById(R.string.product_not_found)
            return
        }
        products[product.uid] = product
        readCounts[product.uid] = (readCounts[product.uid] ?: 0) + 1
        adapter.clear()
        for (p in products.values) {
            adapter.add(getString(R.string.rfid_product_check_row, p.name, readCounts[p.uid], p.stock.stripTrailingZeros().toPlainString()))
        }
        findViewById<TextView>(R.id.info_tv).text = getString(R.string.rfid_product_check_info, products.size, readCounts.values.sum())
    }

    private fun startCheck() {
        if (products.isEmpty()) {
            showToastById(R.string.rfid_product_check_empty)
            return
        }
        val uid = NumberUtil2.generateUid()
        val ctgUids = products.values.mapNotNull { it.categoryUid }.distinct()
        val scopes = ctgUids.map { ctgUid ->
            val scope = SyncStockTakingPlanScope()
            scope.stockTakingPlanUid = uid
            scope.scopeType = 1 // 1: category
            scope.entityKey = ctgUid
            scope
        }
        showLoading()
        CtgCheckCreateConfirmActivity.requestProductStocks(this, uid, ProductDao.getInstance().getCtgCheckProductUids(ctgUids)) {
            StockTakingManager.createPlanNow(uid, name, planType, scopes)
            runOnUiThread {
                dismissLoading()
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
