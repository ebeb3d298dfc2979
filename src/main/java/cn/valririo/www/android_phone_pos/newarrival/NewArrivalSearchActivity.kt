/*
 * Searches the shop's products for a keyword that is typed or scanned. Each hit becomes a
 * ReturnsOrderItem row showing name, barcode and a detail line. A missing stock position is filled
 * in from the first ProductAttributeDao record for that product uid. Tapping a row's name opens
 * NewArrivalUpdateActivity under request 6681, and an OK result runs the same search again. The
 * class is open: subclasses can change the detail line and what a pick does, while sharing the
 * search and scan handling.
 */
package cn.valririo.www.android_phone_pos.newarrival

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.repo.ProductAttributeDao
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityNewarrivalSearchBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.squareup.otto.Subscribe

/**
 * The new-arrival search: the shop's products matching a typed or scanned keyword, each with its
 * stock position; a tapped one opens NewArrivalUpdateActivity to give it a new position.
 */
open class NewArrivalSearchActivity : WarehouseBaseActivity() {
    lateinit var binding: ActivityNewarrivalSearchBinding
    /**
     * The adapter is built on this same list, so search() refills it in place and then notifies;
     * assigning a new list would leave the adapter showing the old one.
     */
    protected val items = ArrayList<ReturnsOrderItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewarrivalSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = object : CommonRecyclerViewAdapter<ReturnsOrderItem>(this, items, R.layout.item_newarrival_search) {
            override fun convert(holder: ViewHolder, item: ReturnsOrderItem, position: Int) {
                holder.setText(R.id.name_tv, item.productName)
                holder.setText(R.id.barcode_tv, item.productBarcode)
                holder.setText(R.id.stock_position_tv, detailOf(item))
                // Only the name view takes the tap, not the whole row.
                holder.setOnClickListener(R.id.name_tv) { onPicked(item) }
            }
        }
        binding.backBtn.setOnClickListener { finish() }
        binding.searchBtn.setOnClickListener { search() }
    }

    /** The row's third line: the product's stock position. */
    protected open fun detailOf(item: ReturnsOrderItem): String = item.stockPosition ?: ""

    protected open fun onPicked(item: ReturnsOrderItem) {
        // The whole item goes under "pickingOrder". 6681 is the code that onActivityResult checks
        // before searching again.
        startActivityForResult(Intent(activeActivity, NewArrivalUpdateActivity::class.java).putExtra("pickingOrder", item), 6681)
    }

    protected fun search() {
        val keyword = binding.keywordEt.text.toString().trim()
        // Old results are cleared even when the keyword is empty, so an empty search shows an
        // empty list and the no-product toast.
        items.clear()
        if (keyword.isNotEmpty()) searchProducts(keyword).mapTo(items) { product ->
            toReturnsOrderItem(product).apply {
                // A position already on the item is kept, and only a null one is looked up. If no
                // attribute record exists, it stays null and detailOf shows nothing.
                stockPosition = stockPosition ?: ProductAttributeDao.getInstance().query("productUid=?", arrayOf(product.uid.toString())).firstOrNull()?.stockPosition
            }
        }
        binding.recyclerView.adapter?.notifyDataSetChanged()
        if (items.isEmpty()) showToastById(R.string.new_arrival_no_product)
    }

    /** A scanned code is searched at once. */
    protected fun searchScanned(event: InputEvent): Boolean {
        // Takes only type 0 events that carry data, and only when the scan throttle allows. The
        // false return lets a subclass's onInputEvent tell that the event was not used here.
        if (event.type != 0 || isScanThrottled() || event.data == null) return false
        binding.keywordEt.setText(event.data)
        search()
        return true
    }

    @Subscribe
    open fun onInputEvent(event: InputEvent) {
        searchScanned(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The product now stands at its new position: the list is read again.
        if (requestCode == 6681 && resultCode == Activity.RESULT_OK) search()
    }
}
