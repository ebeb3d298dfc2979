/*
 * Shows a category list beside a product list so the user can pick a product and open a separate
 * RFID binding screen for it. onCreate builds the list footer and fills the category list, then
 * posts a click on the first category. Every category or subcategory choice goes through
 * loadProducts, which closes the previous database cursor, queries up to 200 products and installs
 * a new ProductAdapter. updateFooter then refreshes the end-of-list footer. The single open cursor
 * is shared state: it is replaced on each reload and closed in onDestroy.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import popup.SubcategoryPopup
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.evvovel.order.CategoryListAdapter
import adapter.ProductAdapter
import app.config.UserSession
import app.repo.ProductDao
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityEvvoVelRfidBindingBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.toast.SafeToastContext
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct

class EvvoVelRFIDBindingActivity : BaseViewBindingActivity<ActivityEvvoVelRfidBindingBinding>() {

    private val categoryOptions = ArrayList<SdkCategoryOption>()
    private var selectedCategory: SdkCategoryOption? = null
    private lateinit var categoryAdapter: CategoryListAdapter
    private lateinit var productAdapter: ProductAdapter
    private lateinit var footView: View
    /**
     * Backs the current productAdapter, so it must stay open while that adapter is attached to the
     * list.
     */
    private var productCursor: Cursor? = null

    // On API 25 the toast view's context is swapped for a SafeToastContext via reflection.
    private fun fixToastContext(toastRoot: View, context: Context) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return
        }
        try {
            // Reads the private mContext field of View by reflection. Any failure is caught and
            // only printed, so the toast still shows with its original context.
            val mContextField = View::class.java.getDeclaredField("mContext").apply {
                isAccessible = true
            }
            mContextField.set(toastRoot, context)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun updateFooter() {
        // Does nothing while the product list is hidden.
        if (binding.productLs.visibility != View.VISIBLE) return
        // Removing the footer first keeps it from being added twice, since this runs after every
        // category change.
        binding.productLs.removeFooterView(footView)
        // An empty adapter gets the no-product message and a full one gets the end-of-list text.
        // The last argument passed to addFooterView differs between the two cases.
        if (binding.productLs.adapter.count == 0) {
            (footView.findViewById<TextView>(R.id.tv)).setText(R.string.category_no_product)
            ResourceUtil.addFooterView(binding.productLs, 60, footView, false)
        } else {
            (footView.findViewById<TextView>(R.id.tv)).setText(R.string.list_end)
            ResourceUtil.addFooterView(binding.productLs, 60, footView, true)
        }
    }

    private fun setupCategoryList() {
        UserSession.appConfigHolder.loadCategoryOptions()
        // Categories are copied into this activity's own list, which both the adapter and the
        // click handler index by position.
        categoryOptions.addAll(UserSession.appConfigHolder.getCategoryOptions(false, false, false))
        categoryAdapter = CategoryListAdapter(this, categoryOptions, UserSession.subcategoryOptions)
        binding.ctgLs.adapter = categoryAdapter
        binding.ctgLs.setOnItemClickListener { parent, view, position, id ->
            val categoryOption = categoryOptions[position]
            val category = categoryOption.sdkCategory
            // Subcategories are looked up by the parent's uid. A null or empty result means no
            // popup is shown.
            val subcategories = UserSession.subcategoryOptions[category.uid]
            // The subcategory label is hidden on every category click and is shown again only when
            // a subcategory is picked in the popup.
            binding.subcategoryTv.visibility = View.GONE
            if (ListUtil.isNotEmpty(subcategories)) {
                subcategoryDialog.show(this, view, categoryOption, subcategories)
            }
            categoryAdapter.setSelectedPosition(position)
            // The parent category's products load even while the popup is open. Picking a
            // subcategory later reloads the list.
            selectCategory(position)
            updateFooter()
        }
        if (ListUtil.isNotEmpty(categoryOptions)) {
            // Posting delays the click until the list has been laid out. It then runs the listener
            // above for position 0.
            binding.ctgLs.post {
                binding.ctgLs.performItemClick(null, 0, 0)
            }
        }
    }

    private fun selectCategory(ctgPosition: Int) {
        val categoryOption = categoryOptions[ctgPosition]
        loadProducts(categoryOption)
    }

    private fun createFootView() {
        // The footer is inflated against productLs for its layout params but is not attached here.
        footView = LayoutInflater.from(this).inflate(R.layout.list_footer, binding.productLs, false)
    }


    private fun loadProducts(categoryOption: SdkCategoryOption) {
        selectedCategory = categoryOption
        val category = categoryOption.sdkCategory
        val ctgUids = ArrayList<Long>()
        ctgUids.add(category.uid)
        // The adapter is detached before the old cursor is closed, so the list never reads a
        // closed cursor.
        binding.productLs.adapter = null
        if (productCursor != null) {
            if (!productCursor!!.isClosed) {
                productCursor!!.close()
                productCursor = null
            }
        }
        // Queries only this one category uid, capped at 200 rows. For example, a category with 350
        // products shows 200.
        productCursor = ProductDao.getInstance().queryCursorLimited(ctgUids, 200)
        productAdapter = ProductAdapter(this, productCursor!!)
        binding.productLs.adapter = productAdapter
        productAdapter.setOnProductClickListener(object : ProductAdapter.OnProductClickListener {
            override fun onProductClick(product: Product) {
                val sdkProduct: SdkProduct = product.getSdkProduct()
                // Weighed products and products flagged as current are refused with a toast. Only
                // other products open the binding screen.
                if (sdkProduct.isWeighting) {
                    this@EvvoVelRFIDBindingActivity.showToast(R.string.chinese_food_rfid_binding_warn_weighting)
                    return
                }
                if (sdkProduct.isCurrentProduct) {
                    this@EvvoVelRFIDBindingActivity.showToast(R.string.chinese_food_rfid_binding_warn_current)
                    return
                }
                val intent = Intent(this@EvvoVelRFIDBindingActivity, EvvoVelRFIDProductBindingActivity::class.java)
                // The whole product is passed as Gson JSON under the "data" key.
                intent.putExtra("data", JsonUtil2.getGson().toJson(product))
                ActivityNavigator.startRfidProductBinding(this@EvvoVelRFIDBindingActivity, intent)
            }
        })
    }

    /**
     * Picking a child shows a label such as "Drinks > Tea" and loads that child's products in
     * place of the parent's.
     */
    private val subcategoryDialog = object : SubcategoryPopup() {
        override fun onSubcategorySelected(parentCategoryName: String, childCategoryOption: SdkCategoryOption) {
            val subcategoriesName = parentCategoryName + " > " + getCategoryName(childCategoryOption)
            binding.subcategoryTv.text = subcategoriesName
            binding.subcategoryTv.visibility = View.VISIBLE
            loadProducts(childCategoryOption)
            updateFooter()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A toast appears only for request 362 with RESULT_OK, a non-null intent and a non-empty
        // "msg" extra.
        if (requestCode == 362) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val msg = data.getStringExtra("msg")
                if (!TextUtils.isEmpty(msg)) {
                    val toast = Toast.makeText(this, msg, Toast.LENGTH_LONG)
                    val toastRoot: View = View.inflate(this, R.layout.toast2, null)
                    val tvStatus: TextView = toastRoot.findViewById(R.id.msg)
                    tvStatus.text = msg
                    toast.view = toastRoot
                    // This overrides the long duration given to makeText, so the custom toast
                    // shows briefly.
                    toast.duration = Toast.LENGTH_SHORT
                    // The toast is centred at the top, offset by the toast_margin_top integer
                    // resource.
                    toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, resources.getInteger(R.integer.toast_margin_top))

                    val safeToastContext = SafeToastContext(this, toast)
                    // The toast's root view is handed a SafeToastContext wrapping this toast
                    // before show is called.
                    fixToastContext(toastRoot, safeToastContext)
                    toast.show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // footView is created first because updateFooter, reached from every category click, reads
        // this lateinit field.
        createFootView()
        setupCategoryList()
    }

    override fun onDestroy() {
        // Closes the last product cursor before the activity goes away.
        productCursor?.let { if (!it.isClosed) it.close() }
        productCursor = null
        super.onDestroy()
    }

    override fun inflateBinding(): ActivityEvvoVelRfidBindingBinding {
        return ActivityEvvoVelRfidBindingBinding.inflate(layoutInflater)
    }

    companion object
}
