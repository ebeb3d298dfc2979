/*
 * Lets the user pick serial numbers for one order item from the locally stored SNs whose
 * productUid matches and whose state is "1". The item and any preselected SNs arrive in the intent
 * as "product" and "productSns". Three lists work together: syncProductSns holds the query result,
 * showProductSns is the filtered subset the adapter draws, and productSns is the selection that is
 * returned. Typing in the input field narrows showProductSns. Taps toggle selection up to quantity
 * entries. The ok button returns the item and selection with RESULT_OK; the next button returns
 * them with result code 1.
 */
package cn.valririo.www.android_phone_pos.activity.weborder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.api.ItemAttributeUtils
import app.repo.ProductSnDao
import app.ui.ResourceUtil
import cn.garravan.valririo.sync.entity.SyncProductSN
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.web_order.Item
import com.andreabaccega.widget.FormEditText
import com.android.volley.toolbox.NetworkImageView
import app.ids.ViewIds

class PopSnProductInput : PopBaseActivity(), View.OnClickListener {

    private lateinit var syncProductSns: ArrayList<SyncProductSN>
    private lateinit var showProductSns: ArrayList<SyncProductSN>
    private lateinit var productSns: ArrayList<String>
    private lateinit var item: Item
    /**
     * Set in onCreate from item.productQuantity; it caps the selection size and picks the check
     * icon style.
     */
    private var quantity: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_product_sn_input)

        item = intent.getSerializableExtra("product") as Item
        quantity = item.productQuantity.toInt()
        productSns = intent.getSerializableExtra("productSns") as ArrayList<String>
        // productUid is matched as a string and state must be "1".
        syncProductSns = ProductSnDao.getInstance().searchData("productUid=? AND state=?", arrayOf(item.productUid.toString(), "1"))
        // Taken as a copy, so clearing it while filtering leaves syncProductSns whole for
        // restoring the list.
        showProductSns = ArrayList(syncProductSns)

        DecimalUtil.loadImage(findCachedView(ViewIds.product_niv) as NetworkImageView, item.productBarcode, ResourceUtil.getDefaultImageResId())

        (findCachedView(ViewIds.name_tv) as TextView).text = item.productName
        (findCachedView(ViewIds.attr_tv) as TextView).text = ItemAttributeUtils.buildAttributeText(item.attributes, item.comment)
        (findCachedView(ViewIds.select_info_tv) as TextView).text = "${productSns.size}/$quantity"

        (findCachedView(ViewIds.list_view) as ListView).apply {
            adapter = SnAdapter()
            // Positions index showProductSns, the filtered list, not syncProductSns.
            setOnItemClickListener { _, _, position, _ ->
                val sn = showProductSns[position].sn
                if(productSns.contains(sn)){
                    productSns.remove(sn)
                }else{
                    // When the selection is full, the oldest SN makes room
                    if(productSns.size == quantity){
                        // For example, with quantity 2 and selection [A, B], tapping C gives [B,
                        // C].
                        productSns.removeAt(0)
                    }
                    productSns.add(sn)
                }
                (findCachedView(ViewIds.select_info_tv) as TextView).text = "${productSns.size}/$quantity"
                ((findCachedView(ViewIds.list_view) as ListView).adapter as BaseAdapter).notifyDataSetChanged()
            }
        }
        (findCachedView(ViewIds.input_et) as FormEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                (findCachedView(ViewIds.scan_iv) as ImageView).isActivated = s.isNotEmpty()
                // Filtering is a case-sensitive substring match rebuilt from the full list each
                // time; typing "12" keeps "A123" and "X912".
                if(s.isNotEmpty()){
                    showProductSns.clear()
                    for (sn in syncProductSns) {
                        if (sn.sn.contains(s.toString())) {
                            showProductSns.add(sn)
                        }
                    }
                    ((findCachedView(ViewIds.list_view) as ListView).adapter as BaseAdapter).notifyDataSetChanged()
                }else{
                    // Empty text restores the full list.
                    showProductSns.clear()
                    showProductSns.addAll(syncProductSns)
                    ((findCachedView(ViewIds.list_view) as ListView).adapter as BaseAdapter).notifyDataSetChanged()
                }
            }
        })
        (findCachedView(ViewIds.left_iv) as ImageButton).setOnClickListener(this)
        (findCachedView(ViewIds.ok_btn) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.next_btn) as Button).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.left_iv -> {
                // Closes through PopBaseActivity's closePop; no result is set in this method.
                closePop()
            }
            R.id.ok_btn -> {
                Intent().let {
                    it.putExtra("product", item)
                    it.putExtra("productSns", productSns)
                    // RESULT_OK is -1 and the next button uses 1 (Activity.RESULT_FIRST_USER), so
                    // the caller can tell which button ended the popup.
                    setResult(RESULT_OK, it)
                    finish()
                }
            }
            R.id.next_btn -> {
                Intent().let {
                    it.putExtra("product", item)
                    it.putExtra("productSns", productSns)
                    //下一个产品
                    setResult(1, it)
                    finish()
                }
            }
        }
    }



    inner class SnAdapter: BaseAdapter(){
        private val inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        /**
         * Recycles convertView when given, so each field and icon is set again on every call.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = (convertView?:
        inflater.inflate(R.layout.item_sn, parent, false)).apply {
            val sn = showProductSns[position].sn
            findViewById<TextView>(ViewIds.sn_tv).text = sn
            // A single-unit item shows the circle icon, and larger quantities show the square
            // icon.
            if(quantity == 1){
                findViewById<ImageView>(ViewIds.check_iv).setImageResource(R.drawable.selector_src_check_circle)
            }else{
                findViewById<ImageView>(ViewIds.check_iv).setImageResource(R.drawable.selector_src_check_square)
            }
           // The mark is computed from productSns on each bind, so notifyDataSetChanged after a
           // toggle is enough to refresh it.
           findViewById<ImageView>(ViewIds.check_iv).isActivated =  productSns.contains(sn)
        }

        /**
         * Count follows the filtered list, so it changes as the search text changes.
         */
        override fun getCount(): Int =  showProductSns.size

        override fun getItem(position: Int): Any =showProductSns[position]

        /**
         * Ids are plain positions and shift when the filter changes.
         */
        override fun getItemId(position: Int): Long =position.toLong()

    }

    @JvmField
    var views: MutableMap<Int, View> = mutableMapOf<Int, View>()

    // Looks a view up by id once and caches it
    fun findCachedView(paramInt: Int):View?{
        // Views are found through the activity's content view; misses are not cached, and the map
        // is never cleared here because the layout is set only once in onCreate.
        var view = views.get(paramInt)
        if (view == null) {
            view = findViewById(paramInt)
            if (view == null) return null
            views.put(paramInt, view)
            return view
        }
        return view
    }

    companion object


}
