/*
 * Lets the user pick serial numbers for one product, passed in the intent under "product", and
 * brings the selling session's cart lines in line with that choice. onCreate loads that product's
 * serial records, then initSelectedProducts pre-selects the serials already in the cart and maps
 * each of them to its cart line. The list shows showProductSnList, a copy of productSnList
 * narrowed by the search box, and each tap toggles a serial in selectSnList. On OK, cart lines
 * whose serial was deselected are removed, and a one-unit copy of the product is added for each
 * newly chosen serial. initSelectedProducts must run before the adapter is built, because convert
 * reads selectSnList.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cn.garravan.valririo.sync.entity.SyncProductSN
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import app.repo.ProductSnDao
import kotlinx.android.synthetic.main.pop_activity_product_sn_select.*
import app.config.UserSession
import java.math.BigDecimal

class PopProductSnSelectActivity : PopBaseActivity(), View.OnClickListener {

    private lateinit var product: Product
    private lateinit var productSnList: ArrayList<SyncProductSN>
    private lateinit var snAdapter: CommonAdapter<SyncProductSN>

    /**
     * What the list view displays; it is rebuilt in place by filterSnList so the adapter keeps the
     * same list reference.
     */
    private val showProductSnList by lazy { ArrayList<SyncProductSN>() }

    /**
     * State value used in the serial query; for example, sellType 2 queries state "2" and any
     * other sellType queries state "1".
     */
    private var snState = 1
    private lateinit var selectSnList: MutableList<SyncProductSN>
    /**
     * Serial string to the cart line already holding it; it marks which selections existed before
     * this screen opened.
     */
    private lateinit var snProductMap: MutableMap<String, Product>

    companion object {}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_activity_product_sn_select)

        product = intent.getSerializableExtra("product") as Product
        snState = if (UserSession.sellingManager.sellType == 2) 2 else 1

        // Only serials of this product's uid in the chosen state are loaded; this full list is the
        // source that every filter starts from.
        productSnList = ProductSnDao.getInstance().searchData("productUid=? and state=?", arrayOf(product.sdkProduct.uid.toString(), snState.toString()))
        showProductSnList.addAll(productSnList)

        initSelectedProducts()

        close_ib.setOnClickListener(this)
        cancelBtn.setOnClickListener(this)
        okBtn.setOnClickListener(this)
        titleTv.text = getString(R.string.select_product_sn, product.sdkProduct.name)

        // Row highlight comes from membership in selectSnList, so any change to the selection
        // needs notifyDataSetChanged to show.
        snAdapter = object : CommonAdapter<SyncProductSN>(this, showProductSnList, R.layout.adapter_single_radio2) {
            override fun convert(holder: ViewHolder?, entity: SyncProductSN, position: Int) {
                val productSn = showProductSnList[position]
                holder?.setText(R.id.nameTv, productSn.sn)
                holder?.setActivated(R.id.root_ll, selectSnList.contains(productSn))
            }
        }

        snLv.adapter = snAdapter
        // Position indexes showProductSnList, so a tap on a filtered list toggles the serial
        // actually shown in that row.
        snLv.setOnItemClickListener { parent, view, position, id ->
            val productSn = showProductSnList[position]
            if (selectSnList.contains(productSn)) {
                selectSnList.remove(productSn)
            } else {
                selectSnList.add(productSn)
            }

            snAdapter.notifyDataSetChanged()
        }

        snEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // The icon is activated while the search text is non-empty.
                    snIv.isActivated = s.isNotEmpty()
                    filterSnList(s.toString())
                }
            }
        })
    }

    private fun cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * A cart line counts only if it has a serial and the same uid as this product; its matching
     * record from productSnList is selected, and the break keeps each cart serial from adding more
     * than one entry.
     */
    private fun initSelectedProducts() {
        selectSnList = ArrayList()
        snProductMap = HashMap()

        if (ListUtil.isNotEmpty(UserSession.sellingManager.state.products)) {
            for (n in 0 until UserSession.sellingManager.state.products.size) {
                val salingProduct = UserSession.sellingManager.state.products[n]
                if (salingProduct.productSn.isNullOrEmpty()) {
                    continue
                }

                if (salingProduct.sdkProduct.uid != product.sdkProduct.uid) {
                    continue
                }

                val sn = salingProduct.productSn
                snProductMap.put(sn, salingProduct)
                for (j in 0 until productSnList.size) {
                    val productSn = productSnList[j]
                    if (productSn.sn == sn) {
                        selectSnList.add(productSn)
                        break
                    }
                }
            }
        }
    }

    /**
     * Returns false at once when nothing is selected; otherwise the result depends on how
     * SyncProductSN defines equality for a record with only sn set.
     */
    private fun isSnSelected(sn: String): Boolean {
        if (selectSnList.isNotEmpty()) {
            val productSn = SyncProductSN()
            productSn.sn = sn
            return this.selectSnList.contains(productSn)
        }
        return false
    }

    /**
     * An empty keyword restores the full list; otherwise it keeps serials containing the keyword
     * as a case-sensitive substring, e.g. "12" keeps "A123" but not "A213".
     */
    private fun filterSnList(searchKeyWord: String?) {
        searchKeyWord?.let {
            showProductSnList.clear()
            if (searchKeyWord.isEmpty()) {
                showProductSnList.addAll(productSnList)
            } else {
                val filteredSnList = productSnList.filter { it.sn.contains(searchKeyWord) }
                showProductSnList.addAll(filteredSnList)
            }

            snAdapter.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib, R.id.cancelBtn -> {
                cancelAndFinish()
            }
            R.id.okBtn -> {
                if (selectSnList.isNotEmpty()) {
                    //取消已选择未选择的序列号
                    val removeProductList = ArrayList<Product>()
                    // Cart lines that existed before but whose serial is no longer selected are
                    // collected and removed in one call.
                    for ((sn, product) in snProductMap.entries) {
                        if (!isSnSelected(sn)) {
                            removeProductList.add(product)
                        }
                    }
                    if (removeProductList.isNotEmpty()) {
                        UserSession.sellingManager.removeProducts(removeProductList)
                    }

                    //添加新选中的产品
                    val newAddedProductList = ArrayList<Product>()
                    for (productSn in selectSnList) {
                        // A serial already in the cart keeps its existing line and gets no
                        // duplicate.
                        if (snProductMap.keys.contains(productSn.sn)) {
                            continue
                        }

                        //需要创建新的Product
                        val newOrderProduct = product.deepCopy()
                        newOrderProduct.qty = (BigDecimal.ONE)
                        newOrderProduct.enableSn = (1)
                        newOrderProduct.productSn = (productSn.sn)
                        newAddedProductList.add(newOrderProduct)

                    }

                    if (newAddedProductList.isNotEmpty()) {
                        UserSession.sellingManager.addProducts(newAddedProductList)
                    }

                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    // With nothing selected, OK clears every cart line of this product that has a
                    // serial; if there were none, it warns and the screen stays open.
                    if (snProductMap.isNotEmpty()) {
                        //取消全部序列号
                        UserSession.sellingManager.removeProducts(ArrayList(snProductMap.values))
                        finish()
                    } else {
                        showToast(R.string.select_product_sn_warning)
                    }
                }
            }
        }
    }
}
