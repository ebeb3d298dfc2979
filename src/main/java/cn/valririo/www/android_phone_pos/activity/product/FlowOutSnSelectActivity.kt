/*
 * Lets the user pick serial numbers for one product and returns that product with its chosen
 * serials and a quantity equal to how many were picked. onCreate reads the product from the
 * "product" extra and loads its stored serials. It copies them into the list the adapter shows and
 * starts the selection from any serials the product already carries. Tapping a row toggles that
 * serial in the selection. Typing in the search box calls filterSnList, which rebuilds the shown
 * list from the full list. OK sends the product back with RESULT_OK, and close or cancel send back
 * RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import app.repo.ProductSnDao
import app.ids.ViewIds
import java.math.BigDecimal

class FlowOutSnSelectActivity : PopBaseActivity(), View.OnClickListener {

    companion object

    /**
     * productSnList is the full, unfiltered set of serials and is never changed after onCreate;
     * showProductSnList is the adapter's backing list, so it is cleared and refilled in place
     * rather than replaced.
     */
    private lateinit var product: Product
    private lateinit var productSnList: ArrayList<String>
    private val showProductSnList: ArrayList<String> by lazy {
        ArrayList<String>()
    }
    /**
     * Holds the chosen serials, and keeps them across filtering, since filterSnList never touches
     * it.
     */
    private lateinit var selectSnList: ArrayList<String>
    private lateinit var snAdapter: CommonAdapter<String>


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib, R.id.cancelBtn -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            R.id.okBtn -> {
                // An empty selection is refused with a toast and the screen stays open; otherwise
                // quantity becomes the selection size, e.g. three serials picked gives qty 3.
                if (selectSnList.isNotEmpty()) {
                    product.sdkProduct.productSns = selectSnList
                    product.qty = BigDecimal(selectSnList.size)
                    val intent = Intent()
                    intent.putExtra("product", product)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    showToastById(R.string.select_product_sn_warning)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_activity_product_sn_select)
        // The caller must pass a Product under "product"; if it is missing, the cast throws.
        product = intent.getSerializableExtra("product") as Product

        // Only serials for this product's uid whose state column equals "1" are listed.
        val sns = ProductSnDao.getInstance().searchData("productUid=? and state=?", arrayOf(product.sdkProduct.uid.toString(), "1"))
            productSnList = ArrayList(sns.size)
            for (sn in sns) {
                productSnList.add(sn.sn)
            }
        showProductSnList.addAll(productSnList)
        // The cast does not copy, so an existing list is reused: its serials show as already
        // selected, and toggling edits the product's own list.
        selectSnList = if (product.sdkProduct.productSns == null || product.sdkProduct.productSns.isEmpty()) {
            ArrayList()
        } else {
            product.sdkProduct.productSns as ArrayList<String>
        }
        (findViewCached(ViewIds.close_ib) as ImageButton).setOnClickListener(this)
        (findViewCached(ViewIds.cancelBtn) as TextView).setOnClickListener(this)
        (findViewCached(ViewIds.okBtn) as TextView).setOnClickListener(this)
        (findViewCached(ViewIds.titleTv) as TextView).text =
            getString(R.string.select_product_sn, product.sdkProduct.name)

        snAdapter = object : CommonAdapter<String>(this@FlowOutSnSelectActivity, showProductSnList, R.layout.adapter_single_radio2) {
            override fun convert(vh: ViewHolder?, sn: String, position: Int) {
                vh?.setText(R.id.nameTv, sn)
                // The activated state marks selected rows; it is recomputed on each bind, so
                // notifyDataSetChanged refreshes the highlight.
                vh?.setActivated(R.id.root_ll, selectSnList.contains(sn))
            }
        }
        val snLv = findViewCached(ViewIds.snLv) as ListView
            snLv.adapter = snAdapter
            snLv.setOnItemClickListener { _, _, position, _ ->
                val sn = showProductSnList[position]
                if (selectSnList.contains(sn)) {
                    selectSnList.remove(sn)
                } else {
                    selectSnList.add(sn)
                }
                snAdapter.notifyDataSetChanged()
            }
            (findViewCached(ViewIds.snEt) as EditText).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (s != null) {
                        (findViewCached(ViewIds.snIv) as ImageView).isActivated = s.isNotEmpty()
                        filterSnList(s.toString())
                    }
                }
            })
    }


    /**
     * Matching is a case-sensitive substring test, e.g. "12" keeps "A123" and "912" but not "1A2";
     * an empty keyword restores every serial.
     */
    private fun filterSnList(searchKeyWord: String?) {
        if (searchKeyWord != null) {
            showProductSnList.clear()
            if (searchKeyWord.isEmpty()) {
                showProductSnList.addAll(productSnList)
            } else {
                val result = ArrayList<String>()
                for (sn in productSnList) {
                    if (sn.contains(searchKeyWord)) {
                        result.add(sn)
                    }
                }
                showProductSnList.addAll(result)
            }
            snAdapter.notifyDataSetChanged()
        }
    }

    private val viewCache: MutableMap<Int, View?> = LinkedHashMap()

    /**
     * Only found views are cached, so a lookup that returns null is tried again on the next call.
     */
    private fun findViewCached(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = findViewById(id)
            if (v != null) viewCache[id] = v
        }
        return v
    }
}
