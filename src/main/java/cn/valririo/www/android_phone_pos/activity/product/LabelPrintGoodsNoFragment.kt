/*
 * Lists products that match a search keyword for label printing, showing each one's cover image,
 * name, code and stock. A search can come from a SearchEvent posted on the bus, which this
 * fragment subscribes to in onCreateView, or from the "key" argument when the view is created.
 * Each search runs a SearchTask, which reads the product database in the background and then hands
 * the result list to the adapter. Tapping a row hides the host activity's keyboard and opens
 * LabelPrintProductActivity with that product. setupRecyclerView must run before any search result
 * arrives, because SearchTask writes into the lateinit adapter.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiConfig
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickAdapter
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickViewHolder
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.SearchEvent
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ImageUrlUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView
import app.config.UserSession
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.fragment_label_print_item.*
import cn.valririo.www.android_phone_pos.view.quickadapter.OnItemClickListener
import app.repo.ProductDao
import repo.ProductImageDao
import app.ui.ActivityNavigator
import app.ui.ResourceUtil

class LabelPrintGoodsNoFragment : BaseFragment() {

    /**
     * Assigned in setupRecyclerView, which runs in onViewCreated. SearchTask.onSuccess reads this
     * field, so it must be set before a result is delivered.
     */
    private lateinit var adapter: cn.valririo.www.android_phone_pos.activity.product.LabelPrintGoodsNoFragment.ProductAdapter

    /**
     * Runs the database query in doInBackground and applies the list to the fragment's adapter in
     * onSuccess. It holds a direct reference to the fragment.
     */
    class SearchTask(
        private val event: SearchEvent,
        private val fragment: cn.valririo.www.android_phone_pos.activity.product.LabelPrintGoodsNoFragment
    ) : AsyncTaskRunner.AsyncTaskCallback<ArrayList<SdkProduct>> {

        override fun doInBackground(): ArrayList<SdkProduct> {
            // The cursor stays null when the keyword is empty. That gives an empty list, and
            // onSuccess treats an empty list as a request to clear the list and its footer.
            var cursor: Cursor? = null
            if (!TextUtils.isEmpty(event.keyWord)) {
                val dao = ProductDao.getInstance()
                // The keyword is passed together with the session's queryScope from
                // UserSession.configHolder.
                cursor = dao.searchProducts(
                    event.keyWord,
                    false,
                    12,
                    0,
                    UserSession.configHolder.queryScope
                )
            }
            val products = ArrayList<SdkProduct>()
            // The finally block closes the cursor even when readProducts throws. An empty cursor
            // (count 0) is closed without being read.
            try {
                if (cursor != null && cursor.count > 0) {
                    products.addAll(ProductDao.getInstance().readProducts(cursor, false))
                }
            } finally {
                cursor?.close()
            }
            return products
        }

        override fun onSuccess(result: ArrayList<SdkProduct>) {
            if (ListUtil.isNotEmpty(result)) {
                // A non-empty result replaces the whole list. The hasFooterLayout check adds the
                // footer only once, so repeated searches never stack footers.
                fragment.adapter.setList(result)
                if (!fragment.adapter.hasFooterLayout()) {
                    val view =
                        LayoutInflater.from(fragment.activity).inflate(R.layout.footer_layout, null)
                    fragment.adapter.addFooterView(view)
                }
            } else {
                // An empty result removes the footer as well as the rows, so a search with no
                // matches shows a bare list.
                fragment.adapter.removeAllFooterView()
                fragment.adapter.setList(ArrayList())
            }
        }

        /**
         * Errors are ignored, and the list keeps whatever the last successful search showed.
         */
        override fun onError(t: Throwable) = Unit
    }

    inner class ProductAdapter :
        QuickAdapter<SdkProduct, QuickViewHolder>(R.layout.item_label_print_product) {

        protected override fun convert(holder: QuickViewHolder, item: SdkProduct) {
            // The check mark, attribute and count container in the shared item layout are all
            // hidden for these rows.
            holder.setGone(R.id.check_iv, true)
            holder.setGone(R.id.attr_tv, true)
            holder.setGone(R.id.count_fl, true)
            val iv = holder.getView(R.id.picture_iv) as NetworkImageView
            loadCoverImage(iv, item)
            holder.setText(R.id.name_tv, item.name)

            // The code column shows the barcode by default. When the goods-number feature is on,
            // it shows attribute5 instead; for example, a product with barcode 6901 and attribute5
            // A-17 shows A-17.
            val barcode: String = if (!DeviceUtil.isGoodsNoEnabled()) {
                item.barcode
            } else {
                item.attribute5
            }
            holder.setText(R.id.barcode_tv, barcode)
            holder.setText(
                R.id.count_tv, NumberUtil2.format(
                    item.stock
                )
            )
        }

        /**
         * The query keeps only images for this product's barcode that are flagged as cover ("1").
         * Inside the loop, each image with a non-empty path gets its path resolved through
         * ImageUrlUtil, and the last such image wins.
         */
        private fun loadCoverImage(img: NetworkImageView, sdkProduct: SdkProduct) {
            val productImages = ProductImageDao.getInstance().query(
                "barcode=? AND isCover=?",
                arrayOf<String?>(sdkProduct.getBarcode(), "1")
            )
            var coverProductImage: SdkProductImage? = null
            if (productImages.size > 0) {
                for (productImage in productImages) {
                    if (!productImage.getPath().isNullOrEmpty()) {
                        productImage.setPath(
                            ImageUrlUtil.resolvePath(
                                productImage.getPath()
                            )
                        )
                    } else continue
                    coverProductImage = productImage
                }
            }
            // The view's tag holds the path last loaded into it. Row views are recycled, so the
            // tag tells a reused view which image it already shows.
            val originUrl = img.getTag() as String?
            val url: String? = if (coverProductImage == null) {
                null
            } else {
                coverProductImage.getPath()
            }
            img.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
            img.setErrorImageResId(ResourceUtil.getDefaultImageResId())
            // With no cover image, both the URL and the tag are cleared. This stops a recycled row
            // from keeping the previous product's picture, and the default image shows instead.
            if (url.isNullOrEmpty()) {
                img.setImageUrl(null, ManagerApp.getImageLoader())
                img.setTag(null)
            } else {
                // When the resolved path equals the stored tag, the method returns early and skips
                // a fresh network request for an image already on screen.
                if (!StringUtil.isEmpty(originUrl)) {
                    if (originUrl == coverProductImage!!.getPath()) {
                        return
                    }
                }
                // The request URL is ApiConfig's prefix followed by the path. The tag stores the
                // path without the prefix, which matches the comparison made above.
                img.setImageUrl(
                    ApiConfig.getImageUrlPrefix() + coverProductImage!!.getPath(),
                    ManagerApp.getImageLoader()
                )
                img.setTag(coverProductImage.getPath())
            }
        }
    }

    /**
     * The keyboard is hidden only while the host is alive and is a LabelPrintItemActivity; any
     * other host is left alone.
     */
    private fun hideParentKeyboard() {
        if (activity != null && !requireActivity().isDestroyed) {
            if (activity is cn.valririo.www.android_phone_pos.activity.product.LabelPrintItemActivity) {
                val activity = activity as cn.valririo.www.android_phone_pos.activity.product.LabelPrintItemActivity
                activity.hideKeyboard()
            }
        }
    }

    private fun setupRecyclerView() {
        // The divider and the bottom bar of fragment_label_print_item are hidden because this list
        // does not use them.
        line.visibility = View.GONE
        bottom_Ll.visibility = View.GONE
        recyclerview.layoutManager = LinearLayoutManager(activity)
        recyclerview.addItemDecoration(
            RecyclerViewItemDecoration(resources.getColor(R.color.listDivider), 1, 0)
        )
        adapter = ProductAdapter()
        recyclerview.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: QuickAdapter<*, *>, view: View, position: Int) {
                hideParentKeyboard()

                // The product is read from the fragment's own adapter field rather than from the
                // callback's adapter parameter; both refer to the same ProductAdapter.
                val product = this@LabelPrintGoodsNoFragment.adapter.getItem(position)
                val intent = ActivityNavigator.intentFor(requireActivity(), LabelPrintProductActivity::class.java)
                intent.putExtra("product", product)
                ActivityNavigator.startActivity(activity, intent)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_label_print_item, container, false)
        // The fragment registers on the bus here, before the view exists. That is why
        // searchProduct can receive SearchEvents posted by the activity.
        registerEventBus()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()

        // The "key" argument is set by LabelPrintItemActivity.switchFragment when the fragment is
        // first added, so text already typed is searched at once. Any exception thrown while doing
        // this is ignored.
        try {
            if (arguments != null) {
                val keyword = requireArguments().getString("key")
                if (!TextUtils.isEmpty(keyword)) {
                    val event = SearchEvent()
                    event.keyWord = keyword
                    searchProduct(event)
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * The bus calls this method for every posted SearchEvent. Each call starts its own SearchTask,
     * and nothing here cancels an earlier one.
     */
    @Subscribe()
    fun searchProduct(event: SearchEvent) {
        AsyncTaskRunner.execute(
            cn.valririo.www.android_phone_pos.activity.product.LabelPrintGoodsNoFragment.SearchTask(
                event,
                this
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
