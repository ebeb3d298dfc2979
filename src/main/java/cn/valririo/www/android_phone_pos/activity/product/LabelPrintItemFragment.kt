/*
 * Shows the products found for a search keyword, each with quantity one, and lets the user tap
 * rows to toggle them in the shared list of products to print. The count line shows how many
 * products are chosen. Searches arrive as a SearchEvent on the event bus, or once from the "key"
 * argument when the view is created. The print button moves on only when at least one product is
 * chosen.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.UserSession
import app.repo.ProductDao
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickAdapter
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickViewHolder
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.SearchEvent
import cn.valririo.www.util.NumberUtil2
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.fragment_label_print_item.*
import java.math.BigDecimal

/**
 * Product list of the item tab: the searched products, each tapped in or out of the products to print
 * (UserSession.AppConfigHolder.selectedProducts, one label each); the print button goes on to the template
 * choice (request 162, answered to the hosting activity).
 */
class LabelPrintItemFragment : BaseFragment() {

    private val adapter = ItemAdapter()
    /**
     * This is a reference to the session-wide list. Toggles made here are what the print
     * confirmation reads, and they remain when the search result is replaced.
     */
    private val selectedProducts = UserSession.AppConfigHolder.selectedProducts

    inner class ItemAdapter : QuickAdapter<Product, QuickViewHolder>(R.layout.item_label_print_product) {
        override fun convert(holder: QuickViewHolder, item: Product) {
            // The tick follows membership in the shared list, so rows of a later search still show
            // products that were chosen before.
            holder.getView<View>(R.id.check_iv).isActivated = selectedProducts.contains(item)
            holder.setGone(R.id.attr_tv, true)
            holder.setText(R.id.name_tv, item.sdkProduct.name)
            holder.setText(R.id.barcode_tv, item.sdkProduct.barcode)
            holder.setText(R.id.count_tv, NumberUtil2.format(item.qty))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_label_print_item, container, false)
        // Registered here so that searchProduct receives SearchEvent posts.
        registerEventBus()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerview.layoutManager = LinearLayoutManager(activity)
        recyclerview.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val product = adapter.getItem(position)
            // Toggles the product: remove returns false when it is absent, and only then is it
            // added. Tapping a row twice leaves the list as it was.
            if (!selectedProducts.remove(product)) selectedProducts.add(product)
            adapter.notifyItemChanged(position)
            showSelectedCount()
        }
        print_btn.setOnClickListener {
            if (selectedProducts.isEmpty()) {
                showToastById(R.string.no_label_print_product_warn)
            } else {
                ActivityNavigator.toPrintConfirm(requireActivity(), false)
            }
        }
        showSelectedCount()
        // A keyword passed as an argument runs the same search as a bus event, before any event
        // arrives.
        arguments?.getString("key")?.let {
            val event = SearchEvent()
            event.keyWord = it
            searchProduct(event)
        }
    }

    private fun showSelectedCount() {
        selected_count_tv.text = getString(R.string.selected_product_count, selectedProducts.size)
    }

    /** The products matching the keyword, one label each; an empty keyword empties the list. */
    @Subscribe
    fun searchProduct(event: SearchEvent) {
        val products = ArrayList<Product>()
        if (!TextUtils.isEmpty(event.keyWord)) {
            // use closes the search cursor once it has been read, including when reading throws.
            ProductDao.getInstance().searchProducts(event.keyWord, false, 0, 0, UserSession.configHolder.queryScope).use {
                ProductDao.getInstance().readProducts(it, false).mapTo(products) { p -> Product(p, BigDecimal.ONE) }
            }
        }
        adapter.setList(products)
    }
}
