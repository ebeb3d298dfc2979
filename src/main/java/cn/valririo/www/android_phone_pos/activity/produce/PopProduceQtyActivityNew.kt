/*
 * Lets the user edit the quantity of one entry in the shared produce list and, optionally, the
 * quantities of the materials it uses. onCreate reads the entry by its intent position, builds a
 * working material list from the cache and wires one number keyboard. The keyboard's input target
 * switches between the produce quantity field and a material entry field that writes into the
 * selected row. Each valid produce quantity reloads the materials scaled to it through
 * recalcStockCosts. Confirming stores the material list in the cache and the quantity on the
 * entry, removes the entry when the quantity is zero, and may first require a remark through
 * onActivityResult.
 */
package cn.valririo.www.android_phone_pos.activity.produce

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.config.UserSession
import app.repo.CaseProductItemDao
import app.repo.ProductDao
import app.stock.StockCostAdapter
import stock.StockCostQuery
import log.Logger
import app.ui.ActivityNavigator
import app.checkout.SellingManager
import cn.garravan.valririo.sync.entity.SyncProductUnit
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.ProduceProductVo
import cn.valririo.www.vo.StockCost
import java.math.BigDecimal

/**
 * 加工数量编辑页(新版)
 * 选中某一项物料后，可直接输入该物料数量，再去修改加工数量
 */
class PopProduceQtyActivityNew : PopBaseActivity(), View.OnClickListener {

    companion object {
        // 备注输入页的请求码
        private const val GET_NEW_DATA: Int = 42
    }

    /**
     * Entry at position in UserSession.produceProductList; its produceQty is overwritten only on a
     * successful confirm.
     */
    private lateinit var produceProduct: ProduceProductVo
    /**
     * Index read from the intent; -1 means the extra was absent and the screen finishes at once.
     */
    private var position = 0
    private var remark = ""
    /**
     * Working list behind the adapter; recalcStockCosts clears and refills this same instance so
     * the adapter keeps seeing it.
     */
    private lateinit var stockCosts: ArrayList<StockCost>
    private lateinit var adapter: StockCostAdapter
    /**
     * Row that the material entry field writes into; -1 means no row has been selected yet.
     */
    private var selectedIndex = -1
    /**
     * Toggled by change_qty_ll; when true, confirm checks materials against the case recipe and
     * returns the remark.
     */
    private var listExpanded = false
    private lateinit var keyboardFragment: NumberKeyboardFragment
    private val caseItemDao = CaseProductItemDao.getInstance()
    /**
     * Set only on tablets from a permission check; when true the keyboard uses input type 2 and
     * material rows lock at non-positive produce quantities.
     */
    private var negativeQtyDisallowed = false
    /**
     * When true, onCreate skips the first recalculation so the cached material quantities are kept
     * as passed in.
     */
    private var hasResetStockQty = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GET_NEW_DATA) {
            if (resultCode == RESULT_OK) {
                // An absent extra becomes an empty string, which confirm's remark.isEmpty() check
                // treats as no remark.
                remark = data!!.getStringExtra("remark") ?: ""
                findViewById<TextView>(R.id.remark_tv).text = remark
            }
            if (resultCode == 1) {// 重置备注
                remark = ""
                findViewById<TextView>(R.id.remark_tv).text = remark
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.close_ib -> {
                setResult(RESULT_CANCELED)
                finish()
            }
            R.id.produce_qty_ll -> {
                // A selected material whose field was emptied holds null, so the keyboard may not
                // leave that row until a value is entered.
                if (selectedIndex != -1 && stockCosts[selectedIndex].productUnitQuantity == null) {
                    showToast(R.string.input_first)
                    return
                }
                adapter.setSelectedPosition(-1)
                // 切换回加工数量
                keyboardFragment.setInputView(findViewById<TextView>(R.id.produce_qty_tv))
            }
            R.id.change_qty_ll -> {
                // Collapsing reloads every material from the current produce quantity and clears
                // the remark, dropping any manual material edits.
                val produceQty = DecimalUtil.parse(findViewById<TextView>(R.id.produce_qty_tv).text.toString())
                if (listExpanded) { // 点击后收起
                    recalcStockCosts(produceQty)
                    remark = ""
                    adapter.setSelectedPosition(-1)
                    findViewById<StaticListView>(R.id.data_ls).visibility = View.GONE
                    findViewById<View>(R.id.data_ls_dv).visibility = View.GONE
                    findViewById<TextView>(R.id.remark_tv).text = ""
                    findViewById<LinearLayout>(R.id.remark_ll).visibility = View.GONE
                    findViewById<TextView>(R.id.change_qty_tv).setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.ic_arrow_up_line_f24, 0)
                } else {
                    // 点下后展开
                    findViewById<StaticListView>(R.id.data_ls).visibility = View.VISIBLE
                    findViewById<View>(R.id.data_ls_dv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.remark_tv).text = ""
                    findViewById<LinearLayout>(R.id.remark_ll).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.change_qty_tv).setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.ic_arrow_down_line_f24, 0)
                }
                listExpanded = !listExpanded
            }
            R.id.remark_ll -> {
                ActivityNavigator.startRemarkActivity(this, remark, true, GET_NEW_DATA)
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_produce_qty_edit_new)
        position = intent.getIntExtra(PopProduceQtyActivity.produceProductPositionExtra, -1)
        remark = intent.getStringExtra("remark") ?: ""
        hasResetStockQty = intent.getBooleanExtra("HAS_RESET_STOCK_QTY", false)
        if (position == -1) {
            Logger.log("PopProduceQtyActivityNew position == -1 数据出错")
            finish()
            return
        }

        // 复制物料数据，允许直接更新列表中物料数量 / 清空物料数量
        produceProduct = UserSession.produceProductList[position]
        // Assumes the cache already holds a list for this product; the !! fails otherwise.
        val cachedCosts = UserSession.stockCostCache[produceProduct.productUid]
        // The screen edits a new list of clone() results; the cache only sees these edits when
        // confirm stores this list under the product uid.
        stockCosts = ArrayList<StockCost>(cachedCosts!!.size).also { copied ->
            cachedCosts.forEach { copied.add(it.clone()) }
        }

        val productUniqueRemarkStr = SellingManager.getAttributeText(produceProduct.product)
        // Title is the product name, plus "-" and the attribute text when there is any, e.g. "Tea"
        // with "Large" gives "Tea-Large".
        val productUniqueRemark = StringBuilder(produceProduct.product.name)
        if (!TextUtils.isEmpty(productUniqueRemarkStr)) {
            productUniqueRemark.append("-")
            productUniqueRemark.append(productUniqueRemarkStr)
        }
        findViewById<TextView>(R.id.title_tv).text = productUniqueRemark.toString()
        findViewById<TextView>(R.id.produce_qty_tv).text = NumberUtil2.formatNumber(produceProduct.produceQty)
        // A unit from the produce rules wins; otherwise the entry's own non-zero unit uid is
        // looked up, and with neither the unit row keeps its layout visibility.
        val produceUnit = findProduceUnit()
        if (produceUnit != null) {
            findViewById<TextView>(R.id.unit_tv).text = produceUnit.name
            findViewById<LinearLayout>(R.id.unit_ll).visibility = View.VISIBLE
        } else if (produceProduct.productUnitUid != 0L) {// 看下是否有对应单位
            UserSession.productUnitMap[produceProduct.productUnitUid]?.also {
                findViewById<TextView>(R.id.unit_tv).text = it.name
                findViewById<LinearLayout>(R.id.unit_ll).visibility = View.VISIBLE
            }
        }

        setupBottomLayout(findViewById<ConstraintLayout>(R.id.root_cl), R.id.bottom_ll)

        findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.produce_qty_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.change_qty_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.remark_ll).setOnClickListener(this)

        adapter = StockCostAdapter(this, stockCosts, true)
        findViewById<StaticListView>(R.id.data_ls).adapter = adapter

        keyboardFragment = NumberKeyboardFragment.newInstance()
        // Input type 0 is the default; only tablets holding the permission switch to type 2.
        keyboardFragment.setInputType(0)
        if (DeviceUtil.isTablet()) {
            negativeQtyDisallowed = UserSession.hasAuth(1356752338915774807L)
            if (negativeQtyDisallowed) {
                keyboardFragment.setInputType(2)
            } else {
                keyboardFragment.setInputType(0)
            }
        }
        addFragment(keyboardFragment, R.id.keyboard_fl, false)
        // The keyboard's confirm action always goes through confirmProduceQty, whichever field is
        // the input target.
        keyboardFragment.setActionListener { confirmProduceQty(it) }

        // 默认使用输入加工数量
        keyboardFragment.setInputView(findViewById<TextView>(R.id.produce_qty_tv))

        // 加工数量输入监听
        findViewById<TextView>(R.id.produce_qty_tv).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Partial text such as "." or "-" fails toBigDecimalOrNull and leaves the
                // materials unchanged.
                if (s.isNotEmpty()) {
                    val qty = s.toString().toBigDecimalOrNull()
                    if (qty != null) {
                        recalcStockCosts(qty)
                        // Example: with negativeQtyDisallowed and qty -2, rows become read-only
                        // while quantities still scale by 2.
                        adapter.setEditable(!(negativeQtyDisallowed && qty.signum() <= 0))
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        })

        // 物料数量输入监听
        findViewById<TextView>(R.id.ls_input_entrance_tv).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Storing null here is what the guards in onClick and onStockCostItemClick detect
                // to block leaving an empty row.
                if (s.isEmpty()) {
                    stockCosts[selectedIndex].productUnitQuantity = null
                } else {
                    stockCosts[selectedIndex].productUnitQuantity = NumberUtil2.parseDecimal(s.toString())
                }
                adapter.notifyDataSetChanged()
            }
        })

        // 列表的点击事件
        findViewById<StaticListView>(R.id.data_ls).setOnItemClickListener { parent, view, position, id ->
            onStockCostItemClick(parent, view, position, id)
        }

        // 展开备注
        if (remark.isNotEmpty()) {
            // Expands the list when the screen opens with a remark; the expand branch blanks
            // remark_tv, so the text is set again on the next line.
            findViewById<LinearLayout>(R.id.change_qty_ll).performClick()
        }
        findViewById<TextView>(R.id.remark_tv).text = remark

        // 原料列表重新计算
        if (!hasResetStockQty) {
            // 未重置原料明细，进界面重新计算加工数据
            recalcStockCosts(DecimalUtil.parse(findViewById<TextView>(R.id.produce_qty_tv).text.toString()))
        }
    }

    /**
     * 确认用户输入的加工数量，保存物料明细并返回结果
     */
    private fun confirmProduceQty(content: String) {
        val inputTextView = keyboardFragment.getInputView()
        // Blocks confirming while a material field is the target and holds nothing or only ".".
        if (inputTextView === findViewById<TextView>(R.id.ls_input_entrance_tv)
            && (findViewById<TextView>(R.id.ls_input_entrance_tv).length() == 0 || findViewById<TextView>(R.id.ls_input_entrance_tv).text.toString() == ".")) {
            showToast(R.string.input_first)
            return
        }
        // 确定后获取加工数量
        val produceQtyStr = findViewById<TextView>(R.id.produce_qty_tv).text.toString()
        if (!StringUtil.isNullOrEmpty(produceQtyStr) && produceQtyStr != ".") {
            val produceQty = NumberUtil2.parseDecimal(produceQtyStr)

            val nowProduceQty = produceQty
            try {
                // Zero removes the entry from the shared list and returns result code 1 with the
                // product uid instead of RESULT_OK; an exception here is printed and the normal
                // save path runs.
                if (nowProduceQty.compareTo(BigDecimal.ZERO) == 0) { //输入数量为0 作移除处理
                    UserSession.produceProductList.removeAt(position)
                    val result = Intent()
                    result.putExtra("productUid", produceProduct.productUid)
                    setResult(1, result)
                    finish()
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (listExpanded) {
                // For each material with a recipe row for this product, the expected quantity is
                // perCaseQty times produce quantity; e.g. 0.5 per unit and 4 produced expects 2,
                // so an edited 3 opens the remark screen instead of saving. Materials without a
                // recipe row never trigger it, and once a remark exists the check is skipped so
                // the next confirm saves.
                var isSameDetailData = true
                for (stockCost in stockCosts) {
                    val caseItems = caseItemDao.query(
                        "caseProductUid=? AND caseItemProductUid=?",
                        arrayOf(produceProduct.productUid.toString(), stockCost.productUid.toString())
                    )
                    if (caseItems.isNotEmpty() && remark.isEmpty()) {
                        val perCaseQty = caseItems[0].caseItemProductQuantity
                        val nowQuantity = perCaseQty.multiply(getUnitQty2(nowProduceQty))
                        if (stockCost.productUnitQuantity.compareTo(nowQuantity) != 0) {
                            isSameDetailData = false
                            break
                        }
                    }
                }
                if (!isSameDetailData) {
                    findViewById<LinearLayout>(R.id.remark_ll).performClick()
                    return
                }
                // 更新成本列表缓存
                UserSession.stockCostCache[produceProduct.productUid] = stockCosts
            } else {
                // 更新成本列表缓存
                UserSession.stockCostCache[produceProduct.productUid] = stockCosts
            }
            produceProduct.produceQty = produceQty
            val result = Intent()
            result.putExtra("productUid", produceProduct.productUid)
            // The remark travels back only when the material list was expanded.
            if (listExpanded) {
                result.putExtra("remark", remark)
            }
            setResult(RESULT_OK, result)
            finish()
        } else {
            showToast(R.string.input_first)
        }
    }

    /**
     * 选中需修改数量的物料时，判断是否可以修改数量
     */
    private fun onStockCostItemClick(parent: AdapterView<*>, view: View, position: Int,
                                     id: Long) {
        // Same empty-row guard as onClick, so selection cannot move away from a row whose field
        // was cleared.
        if (selectedIndex != -1 && stockCosts[selectedIndex].productUnitQuantity == null) {
            showToast(R.string.input_first)
            return
        }
        val stockCost: StockCost = stockCosts[position]
        val product = ProductDao.getInstance().findProductByUid(stockCost.productUid)
        if (product == null) {
            showToast(R.string.product_not_exist)
            return
        }
        if (negativeQtyDisallowed) {
            val produceQtyStr = findViewById<TextView>(R.id.produce_qty_tv).text.toString()
            // Only a strictly negative produce quantity blocks selection here, while the produce
            // watcher locks rows at zero as well.
            if (DecimalUtil.parse(produceQtyStr).signum() < 0) {
                showToast(R.string.produce_qty_negative_cannot_mdf)
                return
            }
        }

        adapter.setSelectedPosition(position)
        // selectedIndex must be set before the next line, because assigning the field text fires
        // the material watcher, which writes the parsed value back into stockCosts[selectedIndex].
        selectedIndex = position
        findViewById<TextView>(R.id.ls_input_entrance_tv).text = NumberUtil2.formatNumber(stockCost.productUnitQuantity)
        keyboardFragment.setInputView(findViewById<TextView>(R.id.ls_input_entrance_tv))
    }

    /**
     * 重新计算所有物料的数量(物料数量 * 加工数量)
     */
    private fun recalcStockCosts(produceQty: BigDecimal) {
        // Fresh cost objects replace the list contents, so earlier manual material edits are lost;
        // a null query result keeps the current list untouched.
        val costs = StockCostQuery.queryStockCosts(this, produceProduct.productUid)
        if (costs != null) {
            stockCosts.clear()
            for (cost in costs) {
                var qty = cost.productUnitQuantity
                // Quantities use the absolute produce quantity, e.g. base 0.5 with produce
                // quantity -3 gives 1.5.
                qty = qty.multiply(getUnitQty2(produceQty).abs())
                cost.productUnitQuantity = qty
                stockCosts.add(cost)
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * 查找该商品对应的加工单位
     */
    private fun findProduceUnit(): SyncProductUnit? {
        // The first rule whose semi-finished uid matches either the entry's uid or its product's
        // uid decides the result; later rules are never examined, even when it yields null.
        val product = produceProduct.product
        UserSession.semiFinishedProductList.forEach { produceRule ->
            if ((produceProduct.productUid == produceRule.semiFinishedProductUid ||
                        product.uid == produceRule.semiFinishedProductUid)) {
                product.getProduceUnit(produceRule.semiFinishedProductUid)?.also {
                    return it
                }
                return null
            }
        }
        return null
    }

    // 按原数量计算
    private fun getUnitQty2(num: BigDecimal): BigDecimal {
        return num
    }

}
