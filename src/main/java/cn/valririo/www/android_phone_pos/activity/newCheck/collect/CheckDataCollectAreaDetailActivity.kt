/*
 * Shows the stocktaking results for one shelf area, with a header summary and a product list that
 * loads page by page. onCreate reads the StocktakingShelvesSetting passed under "args" and picks
 * its task. It then builds the adapter and the header. The first window focus calls resetList.
 * That and each load-more trigger loadProductPage, whose response is appended to the shared
 * products list by onPageLoaded. Each row looks up its product locally through ProductDao,
 * CategoryDao and ProductImageDao, so only the quantity comes from the server.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiConfig
import api.ApiRequest
import app.checkout.SellingManager
import app.config.UserSession
import app.repo.CategoryDao
import app.repo.ProductDao
import repo.ProductImageDao
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityCheckDataCollectAreaDetailBinding
import cn.valririo.www.android_phone_pos.databinding.AdapterCheckDataCollectAreaProductBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ImageUrlUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.CheckDataCollectAreaProduct
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.StocktakingSchemeTask
import cn.valririo.www.vo.StocktakingShelvesSetting
import com.android.volley.VolleyError
import com.android.volley.toolbox.NetworkImageView

class CheckDataCollectAreaDetailActivity : BaseViewBindingActivity<ActivityCheckDataCollectAreaDetailBinding>() {

    companion object

    /**
     * Both are set in onCreate before anything else uses them. The task is the one whose uid keys
     * every page request.
     */
    private lateinit var setting: StocktakingShelvesSetting
    private lateinit var task: StocktakingSchemeTask

    /**
     * This same list backs the adapter, so appending here and calling notifyDataSetChanged is how
     * rows reach the screen.
     */
    private val products = ArrayList<CheckDataCollectAreaProduct>()
    /**
     * Zero-based page index sent to the server. It advances only after a full page arrives, so a
     * failed or short page keeps the same index.
     */
    private var currentPage = 0
    private val pageSize = 20
    private lateinit var adapter: ProductAdapter
    private var hasMore = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setting = intent.getSerializableExtra("args") as StocktakingShelvesSetting

        if (ListUtil.isEmpty(setting.tasks)) {
            showToast("数据错误")
            finish()
            return
        }

        // Picks the first task with status 2. If none matches, run shows a toast, finishes, and
        // returns from onCreate, so bindSummary is never reached.
        task = setting.tasks.firstOrNull { it.status == 2 } ?: run {
            showToast("数据错误")
            finish()
            return
        }

        // Nothing is loaded here. Rows arrive only through the first window focus and load-more, so the adapter
        // must exist before either runs.
        bindSummary()
    }

    /**
     * The first page request waits until the window first gains focus.
     */
    override fun onFirstWindowFocus(): Boolean {
        resetList()
        return super.onFirstWindowFocus()
    }

    private fun initRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)

        // The adapter receives the products list itself rather than a copy of it.
        adapter = ProductAdapter(products, binding.recyclerView).also {
            it.setFooterType(1)
            it.setShowFooter(true)
        }

        binding.recyclerView.adapter = adapter

        // Scrolling to the footer calls onLoadMore, which requests the page at the current index.
        adapter.setOnLoadMoreListener {
            onLoadMore()
        }
    }

    private fun bindSummary() {
        initRecyclerView()
        binding.areaNameTv.text = setting.name
        binding.summaryTv.text =
            "共 ${setting.number} 款商品，已盘 ${task.stockTakingProductNums} 款"
    }

    /**
     * Clearing starts from page 0 with an empty list. The cleared list is not announced to the
     * adapter here; rows refresh when the response calls notifyDataSetChanged.
     */
    private fun resetList() {
        currentPage = 0
        hasMore = true
        products.clear()
        loadProductPage()
    }

    private fun onLoadMore() {
        // Puts the footer into its loading state before the request goes out. The response
        // handlers then close that state with loadMoreSuccess, loadMoreEnd or loadMoreFail.
        adapter.loadMoreStart()
        loadProductPage()
    }

    private fun loadProductPage() {
        val url = ApiConfig.buildUrl(
            ApiConfig.baseUrl,
            "pos/v1/shelvesStockTaking/queryStockTakingResultPage"
        )

        val params = HashMap<String, Any>()
        params.putAll(ApiConfig.commonParams)
        // The request carries the common parameters plus the login account, the task uid and the
        // page window.
        params["account"] = UserSession.loginAccount.account
        params["schemeTaskUid"] = task.uid
        params["currentPage"] = currentPage
        params["pageSize"] = pageSize

        val request = ApiRequest<Any>(
            url,
            params,
            null,
            "pos/v1/shelvesStockTaking/queryStockTakingResultPage"
        )

        ManagerApp.getRequestQueue().add(request)
        // A response is passed to onPageLoaded, and a Volley error is passed to onQueryError.
        request.setListener {
            onPageLoaded(it)
        }.setErrorListener {
            onQueryError(it)
        }
    }

    private fun onPageLoaded(respondData: ApiRespondData<*>) {
        if (respondData.isSuccess) {
            // The rows are read from the result field inside the data field of the raw response.
            val data = JsonUtil.getString(
                respondData.raw,
                "data"
            )

            if (!TextUtils.isEmpty(data)) {
                val newInventoryItems = JsonUtil2.jsonToList(
                    JsonUtil.getString(data, "result"),
                    CheckDataCollectAreaProduct::class.java
                )

                if (ListUtil.isNotEmpty(newInventoryItems)) {
                    // A full page means more rows may follow, so the page index advances. A
                    // shorter page ends load-more. For example, 45 rows give pages 0 and 1 with 20
                    // rows each, then page 2 with 5 rows, which calls loadMoreEnd. An empty result
                    // or missing data ends load-more too (a total that is a multiple of 20).
                    if (newInventoryItems.size == pageSize) {
                        currentPage++
                        products.addAll(newInventoryItems)
                        adapter.notifyDataSetChanged()
                        adapter.loadMoreSuccess()
                    } else {
                        products.addAll(newInventoryItems)
                        adapter.notifyDataSetChanged()
                        adapter.loadMoreEnd()
                    }
                } else {
                    adapter.loadMoreEnd()
                }
            } else {
                adapter.loadMoreEnd()
            }

        } else {
            // On a failed response, a missing volleyError means the server answered, so its own
            // message is shown. Otherwise the generic network warning is shown.
            adapter.loadMoreFail()
            if (respondData.volleyError == null) {
                showToast(respondData.allErrorMessage)
            } else {
                showToast(R.string.net_error_warning)
            }
        }
    }

    /**
     * A transport error only marks the footer as failed, so the next load-more retries the same
     * page.
     */
    private fun onQueryError(error: VolleyError) {
        adapter.loadMoreFail()
        showToast(ApiRespondData.getVolleyErrorString(error))
    }

    override fun inflateBinding(): ActivityCheckDataCollectAreaDetailBinding =
        ActivityCheckDataCollectAreaDetailBinding.inflate(layoutInflater, null, false)

    inner class ProductAdapter(
        dataList: List<CheckDataCollectAreaProduct>,
        recyclerView: RecyclerView
    ) : BaseRecyclerViewAdapter<CheckDataCollectAreaProduct>(
        dataList,
        recyclerView
    ) {

        // Every row uses the same layout, and createHolder ignores viewType.
        override fun getViewType(position: Int): Int = 1

        override fun createHolder(
            parent: ViewGroup?,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(this@CheckDataCollectAreaDetailActivity)
                .inflate(R.layout.adapter_check_data_collect_area_product, parent, false)
            return ViewHolder(view)
        }

        override fun bindHolder(
            viewHolder: RecyclerView.ViewHolder,
            postion: Int
        ) {
            if (viewHolder is ViewHolder) {
                viewHolder.bindItem(postion)
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindItem(position: Int) {
                // The view binding is rebuilt from itemView on each bind rather than kept in the
                // holder.
                val binding = AdapterCheckDataCollectAreaProductBinding.bind(itemView)

                val item = mDataList[position]
                // Quantity is set before the local product lookup, so it shows even when the
                // product is not found. In that case the other fields are cleared, so a reused row
                // never keeps the product it showed before.
                binding.quantityTv.text = NumberUtil2.format(item.quantity)

                // Looks up the product by the result row's productUid. A product that is absent
                // locally leaves only the quantity filled in.
                val product = ProductDao.getInstance().findProductByUid(item.productUid) ?: run {
                    binding.img.setImageUrl(null, ManagerApp.getImageLoader())
                    binding.img.tag = null
                    binding.barcodeTv.text = ""
                    binding.nameTv.text = ""
                    binding.unitTv.text = ""
                    binding.specTv.text = "--"
                    binding.categoryTv.text = "--"
                    return
                }

                bindProductImage(binding.img, product)

                binding.barcodeTv.text = product.barcode

                binding.nameTv.text = product.name

                val baseUnit = product.baseUnitName
                if (!TextUtils.isEmpty(baseUnit)) {
                    binding.unitTv.text = baseUnit
                } else {
                    binding.unitTv.text = ""
                }

                // An empty spec string is shown as "--".
                val productSpec = getProductSpec(product)
                if (productSpec.isEmpty()) {
                    binding.specTv.text = "--"
                } else {
                    binding.specTv.text = productSpec
                }

                // Only the first category name returned for the product's categoryUid is shown.
                val categoryNames = CategoryDao
                    .getInstance()
                    .queryCategoryNames(arrayListOf(product.categoryUid))

                if (ListUtil.isNotEmpty(categoryNames)) {
                    binding.categoryTv.text = categoryNames[0]
                } else {
                    binding.categoryTv.text = "--"
                }
            }

        }
    }

    /**
     * Builds the display spec from attribute1 and attribute2, or else takes the packaging spec in
     * attribute6. If the store shows specifications and attribute8 is "1", the attribute spec wins
     * and attribute6 is the fallback; in every other case the order is reversed. An empty string
     * comes back when neither source has a value.
     */
    fun getProductSpec(product: SdkProduct): String {
        val isTobacco: Boolean =
            (DeviceUtil.isTobaccoIndustry() || DeviceUtil.isTobaccoStore())

        val productSpec = product.attribute6
        var att1 = product.attribute1
        var att2 = product.attribute2
        val att4 = product.attribute4
        val att5 = product.attribute5
        // A value of "y" or "n" in any case is treated as a flag rather than a spec, so it is
        // dropped.
        if (att1 != null && (att1.equals(
                "y",
                ignoreCase = true
            ) || att1.equals(
                "n",
                ignoreCase = true
            ))
        ) {
            att1 = null
        }

        // For tobacco, attribute2 is always dropped, whatever its value.
        if (att2 != null && (att2.equals(
                "y",
                ignoreCase = true
            ) || att2.equals(
                "n",
                ignoreCase = true
            ) || isTobacco)
        ) {
            att2 = null
        }

        var containSpecification = false
        val sb = StringBuilder()
        // The two kept values are joined with a comma only when both are present. For example,
        // attribute1 "y" and attribute2 "500" give just the formatted 500, since attribute1 is
        // dropped.
        if (!StringUtil.isEmpty(att1) || !StringUtil.isEmpty(att2) || !TextUtils.isEmpty(
                att4
            ) || !TextUtils.isEmpty(att5)
        ) {
            if (!StringUtil.isEmpty(att1)) {
                sb.append(
                    DecimalUtil
                        .format(att1)
                )
                containSpecification = true
            }
            if (!StringUtil.isEmpty(att2)) {
                if (containSpecification) {
                    sb.append(",")
                }
                sb.append(
                    DecimalUtil
                        .format(att2)
                )
            }
        }

        if (SellingManager.isShowSpecification() && TextUtils.equals("1", product.attribute8)) {
            // 存在规格时展示规格，规格全部为空时展示包装规格
            if (sb.isNotEmpty()) {
                return sb.toString()
            } else if (!StringUtil.isEmpty(productSpec)) {
                return DecimalUtil
                    .format(productSpec)
            }
        } else {
            // 包装规格不为空展示包装规格
            if (!StringUtil.isEmpty(productSpec)) {
                return DecimalUtil
                    .format(productSpec)
            }

            // 包装规格为空时，展示规格
            if (sb.isNotEmpty()) {
                return sb.toString()
            }
        }

        return ""
    }


    /**
     * Shows the product's cover image, matched by barcode in ProductImageDao. The view's tag
     * remembers the path last loaded into it, so a reused row only reloads when the path changes.
     */
    private fun bindProductImage(
        img: NetworkImageView,
        sdkProduct: SdkProduct
    ) {
        // 获取图片信息
        val dao = ProductImageDao.getInstance()
        val list = dao.query(
            "barcode=? AND isCover=?",
            arrayOf(sdkProduct.barcode, "1")
        )
        var sdkProductImage: SdkProductImage? = null
        // If several cover rows have a path, the last one in the list wins. Its path is normalized
        // on the queried object itself.
        for (s in list) {
            if (!TextUtils.isEmpty(s.path)) {
                s.path = ImageUrlUtil.normalizePath(s.path)
                sdkProductImage = s
            }
        }
        val lastImgPath: String? = img.tag as String?
        img.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
        img.setErrorImageResId(ResourceUtil.getDefaultImageResId())
        // No usable cover clears both the image URL and the tag, so the next product bound to this
        // view always loads.
        if (sdkProductImage == null || TextUtils.isEmpty(sdkProductImage.path)) {
            img.setImageUrl(null, ManagerApp.getImageLoader())
            img.tag = null
        } else {
            // An empty tag or a different path triggers a load from the image host. When the path
            // is the same, the request already in the view is left alone.
            if (StringUtil.isEmpty(
                    lastImgPath
                ) || lastImgPath != sdkProductImage.path
            ) {
                val url = ApiConfig.getImageHost() + sdkProductImage.path
                img.setImageUrl(url, ManagerApp.getImageLoader())
                img.tag = sdkProductImage.path
            }
        }
    }
}
