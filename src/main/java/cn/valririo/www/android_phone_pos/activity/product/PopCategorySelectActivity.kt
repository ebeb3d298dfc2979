/*
 * Shows a popup list of product categories, lets the user drill into subcategories, and returns
 * the chosen option to the caller as the "categorySelected" extra with RESULT_OK. The rows on
 * screen always come from categoryOptions, and each step (drill-down, back, search, refresh)
 * replaces that list and then installs a new CategoryAdapter that reads it directly. currentParent
 * and currentParentUid track the level on display, and categoryMap holds the ancestors of the
 * preselected category so rows on its path can be marked. A non-empty keyword turns the list into
 * flat matches over top-level categories and their direct children, and clearing it reloads the
 * current level.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.PinyinUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCategoryOption

import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession

import app.repo.CategoryDao
import app.ui.ActivityNavigator

import app.ids.ViewIds

import com.squareup.otto.Subscribe

import log.Logger

class PopCategorySelectActivity : PopBaseActivity(), View.OnClickListener {

    companion object

    /**
     * Rows of the current adapter; at the root level, index 0 holds the synthetic "none" option
     * with uid 0.
     */
    private lateinit var categoryOptions: MutableList<SdkCategoryOption>
    /**
     * Option passed in by the caller, used only to mark rows with a check or a "selected"
     * subtitle.
     */
    private var selectedCategory: SdkCategoryOption? = null
    /**
     * Category whose children are listed; null until the first drill-down, and the back button
     * does nothing while it is null.
     */
    private var currentParent: SdkCategoryOption? = null
    /**
     * Only the keys are read, in ViewHolder.bind, to mark rows lying on the path to the selected
     * category.
     */
    private lateinit var categoryMap: HashMap<SdkCategoryOption, MutableList<SdkCategoryOption>>
    /**
     * Zero means the root level; reloadCategories branches on it and the add-category footer
     * passes it on as the parent uid.
     */
    private var currentParentUid: Long = 0
    private var searchKeyword: String? = null
    private var checkProductAuth: Boolean = false
    private var showAddCategory: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (restoredState) {
            return
        }
        setContentView(R.layout.activity_category_select)
        initPopWindow()
        // initData must run before setupListeners, because the adapter and updateSearchVisibility
        // read the lateinit categoryOptions and would throw if it were still unset.
        initData()
        setupListeners()
    }

    private fun initData() {
        val extras = intent
        if (extras != null) {
            if (extras.getSerializableExtra("categorySelected") != null) {
                selectedCategory = extras.getSerializableExtra("categorySelected") as SdkCategoryOption
            }
            checkProductAuth = extras.getBooleanExtra("checkProductAuth", false)
            showAddCategory = extras.getBooleanExtra("addCategory", true)
        }

        categoryOptions = UserSession.sellingManager.getCategoryOptionsSimple(true, checkProductAuth)
        val nullOption = createNullOption()
        // Inserted at index 0 so that picking the first row returns an option whose categoryUid is
        // 0.
        categoryOptions.add(0, nullOption)

        categoryMap = HashMap(1)
        // Starts from the selected category, so the category itself is never a key, only its
        // ancestors.
        cacheParentCategories(selectedCategory)
    }

    private fun createNullOption(): SdkCategoryOption {
        val nullOption = SdkCategoryOption()
        nullOption.categoryUid = 0
        nullOption.seteShopDisplayName(getString(R.string.null_str))
        val nullCategory = SdkCategory(0L)
        nullCategory.name = getString(R.string.null_str)
        nullOption.sdkCategory = nullCategory
        return nullOption
    }

    // Records every ancestor of the category together with its subcategories
    private fun cacheParentCategories(category: SdkCategoryOption?) {
        category?.let {
            val parent = CategoryDao.getInstance().getParentCategory(it.categoryUid)
            if (parent != null) {
                val subCategories = UserSession.sellingManager.getChildCategories(parent.categoryUid, false)
                categoryMap[parent] = subCategories
                cacheParentCategories(parent)
            }
        }
    }

    private fun setupListeners() {
        findViewById<ImageButton>(ViewIds.close_ib).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.back_iv).setOnClickListener(this)
        findViewById<ListView>(ViewIds.item_ls).adapter = CategoryAdapter()
        findViewById<ListView>(ViewIds.item_ls).setOnItemClickListener { _, _, position, _ ->
            if (position >= categoryOptions.size) return@setOnItemClickListener
            val result = Intent()
            result.putExtra("categorySelected", categoryOptions[position])
            setResult(RESULT_OK, result)
            finish()
        }

        // The "addCategory" extra defaults to true, so the footer is shown unless the caller turns
        // it off.
        if (showAddCategory) {
            val footer = LayoutInflater.from(this).inflate(R.layout.foot_add_category, null)
            footer.setOnClickListener {
                if (AppConfig.hasAuth) {
                    // The level currently on display is passed along as the parent uid.
                    ActivityNavigator.startAddCategory(this, currentParentUid)
                } else {
                    showToast(getString(R.string.has_no_auth))
                }
            }
            findViewById<ListView>(ViewIds.item_ls).addFooterView(footer)
        }

        // Decides the search bar from the initial list size; back navigation and drill-down call
        // it again.
        updateSearchVisibility()
        findViewById<EditText>(ViewIds.keyword_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke stores the raw text and re-runs the filter.
                searchKeyword = s.toString()
                filterCategories()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply under request code 118 shows the confirm-only notice; other
        // results are ignored.
        if (requestCode == 118 && resultCode == RESULT_OK) {
            val warningDialogFragment = WarningDialogFragment.newInstance(R.string.hys_add_category_success_notice)
            warningDialogFragment.setOnlyConfirm(true)
            warningDialogFragment.show(this)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Moves up one level; when the level above is the root, rebuilds the root list with
            // its "none" entry and hides the back arrow.
            R.id.back_iv -> {
                currentParent?.let { parent ->
                    val parentCategory = CategoryDao.getInstance().getParentCategory(parent.categoryUid)
                    if (parentCategory != null) {
                        currentParentUid = parentCategory.categoryUid
                        val subCategories = UserSession.sellingManager.getChildCategories(parentCategory.categoryUid, false)
                        // When no child list comes back, only currentParentUid changes and the
                        // rows stay as they were.
                        if (subCategories != null) {
                            findViewById<TextView>(ViewIds.title_tv).text = parentCategory.sdkCategory.name
                            categoryOptions = subCategories.toMutableList()
                            findViewById<ListView>(ViewIds.item_ls).adapter = CategoryAdapter()
                            currentParent = parentCategory
                        }
                    } else {
                        currentParentUid = 0
                        findViewById<ImageView>(ViewIds.back_iv).visibility = View.GONE
                        findViewById<TextView>(ViewIds.title_tv).text = getString(R.string.category_select)
                        categoryOptions = UserSession.sellingManager.getCategoryOptionsSimple(true, checkProductAuth)
                        val nullOption = createNullOption()
                        categoryOptions.add(0, nullOption)
                        findViewById<ListView>(ViewIds.item_ls).adapter = CategoryAdapter()
                    }
                    updateSearchVisibility()
                }
            }

            R.id.close_ib -> {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    /**
     * Rebuilds the list for the level given by currentParentUid and installs a fresh adapter.
     */
    private fun reloadCategories() {
        // Like initData and back navigation, the root list here has a leading "none" entry.
        categoryOptions = if (currentParentUid <= 0L) {
            UserSession.sellingManager.getCategoryOptionsSimple(true, checkProductAuth).also {
                it.add(0, createNullOption())
            }
        } else {
            // Wrapped in a new ArrayList, so later in-place edits touch only this copy.
            ArrayList(UserSession.sellingManager.getChildCategories(currentParentUid, false))
        }
        findViewById<ListView>(ViewIds.item_ls).adapter = CategoryAdapter()
    }

    private fun filterCategories() {
        if (TextUtils.isEmpty(searchKeyword)) {
            // Restores the current level as a private copy, so that the clear() below never
            // empties a shared list.
            reloadCategories()
            return
        }

        // The keyword is normalised once here, and matchesKeyword then receives this normalised
        // form.
        searchKeyword = StringUtil.toSearchKeyword(searchKeyword)
            // Results fill the current list in place; the "none" entry never reappears because the
            // loop reads UserSession.categoryOptions.
            categoryOptions.clear()
        // Each matching top-level category is added before its matching children, and only one
        // level of children is searched, so grandchildren are never matched.
        for (category in UserSession.categoryOptions) {
            if (matchesKeyword(category, searchKeyword!!)) {
                categoryOptions.add(category)
            }
            val subCategories = UserSession.sellingManager.getChildCategories(category.sdkCategory.uid, false)
            if (ListUtil.isNotEmpty(subCategories)) {
                for (subCategory in subCategories) {
                    if (matchesKeyword(subCategory, searchKeyword!!)) {
                        categoryOptions.add(subCategory)
                    }
                }
            }
        }
        findViewById<ListView>(ViewIds.item_ls).adapter = CategoryAdapter()
    }

    private fun matchesKeyword(category: SdkCategoryOption, keyword: String): Boolean {
        // Case-insensitive match on the name or on the first-letter pinyin of the name, so a short
        // initials keyword can find a category.
        return category.sdkCategory.name.contains(keyword, true) ||
                PinyinUtil.converterToFirstSpell(category.sdkCategory.name).contains(keyword, true)
    }

    private fun updateSearchVisibility() {
        // With 9 rows the search bar is hidden and with 10 it shows; at the root the "none" entry
        // counts toward this.
        if (categoryOptions.size < 10) {
            findViewById<LinearLayout>(ViewIds.search_ll).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(ViewIds.search_ll).visibility = View.VISIBLE
        }
    }

    /**
     * Delivered by the Otto bus; only type 10 is handled, and the reload is posted to the UI
     * thread because it replaces the ListView adapter.
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        val type = event.type
        Logger.log("onRefreshEvent type = $type")
        when (type) {
            10 -> runOnUiThread { reloadCategories() }
        }
    }

    inner class CategoryAdapter : BaseAdapter() {
        /**
         * Reads categoryOptions on each call, which is why every list change also installs a new
         * adapter.
         */
        override fun getCount(): Int = categoryOptions.size
        override fun getItem(position: Int): Any = categoryOptions[position]
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val viewHolder: ViewHolder
            var view: View? = convertView
            // A row view is inflated only when none is recycled; recycled rows reuse the holder
            // stored in their tag.
            if (view == null) {
                view = LayoutInflater.from(this@PopCategorySelectActivity)
                    .inflate(R.layout.adapter_category_select, parent, false)
                viewHolder = ViewHolder(view!!)
                view.tag = viewHolder
            } else {
                Logger.debug("dev", "================*************")
                viewHolder = view.tag as ViewHolder
            }
            viewHolder.bind(categoryOptions[position])
            return view
        }
    }

    inner class ViewHolder(private val itemView: View) {
        private val nameView: TextView = itemView.findViewById(R.id.name_tv)
        private val subcategoryView: TextView = itemView.findViewById(R.id.subcategory_tv)
        private val arrowView: ImageView = itemView.findViewById(R.id.arrow_iv)
        private val checkView: ImageView = itemView.findViewById(R.id.check_iv)

        fun bind(category: SdkCategoryOption) {
            nameView.text = category.sdkCategory.name
            subcategoryView.text = ""

            val uid = category.sdkCategory.uid
            // The "none" option (uid 0) skips the child lookup, so it never gets a drill-down
            // arrow.
            val subCategories = if (uid == 0L) null else UserSession.sellingManager.getChildCategories(uid, false)

            // Stores this row's uid as the current level, then either opens its children as the
            // new list or returns the row as the result when it has none.
            arrowView.setOnClickListener { view ->
                currentParentUid = uid
                subCategories?.let {
                    if (it.isNotEmpty()) {
                        findViewById<ImageView>(ViewIds.back_iv).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.title_tv).text = category.sdkCategory.name
                        categoryOptions = ArrayList(it)
                        findViewById<ListView>(ViewIds.item_ls).adapter = CategoryAdapter()
                        currentParent = category
                        updateSearchVisibility()
                    } else {
                        val result = Intent()
                        result.putExtra("categorySelected", category)
                        setResult(RESULT_OK, result)
                        finish()
                    }
                } ?: run {
                    val result = Intent()
                    result.putExtra("categorySelected", category)
                    setResult(RESULT_OK, result)
                    finish()
                }
            }

            // The arrow appears only for rows with children while no keyword is entered, so during
            // a search every row is a flat pick.
            if (subCategories?.size ?: 0 > 0 && TextUtils.isEmpty(searchKeyword)) {
                arrowView.visibility = View.VISIBLE
                checkView.visibility = View.GONE

                val selected = selectedCategory
                // Compares by uid, so a parent that is itself the selected category gets the
                // "selected" subtitle.
                if (selected?.sdkCategory != null && category.sdkCategory.uid == selected.sdkCategory.uid) {
                    subcategoryView.text = getString(R.string.has_select_category, category.sdkCategory.name)
                } else {
                    // Mark categories that lie on the path to the selected one
                    for ((key, _) in categoryMap) {
                        // Marks ancestors of the selection by matching the row against the keys
                        // gathered by cacheParentCategories.
                        if (category == key) {
                            subcategoryView.text = getString(R.string.has_select_category, category.sdkCategory.name)
                            break
                        }
                    }
                }
            } else {
                arrowView.visibility = View.GONE

                // Leaf rows get a visible, activated check mark only when they equal the caller's
                // selection.
                if (category == selectedCategory) {
                    checkView.visibility = View.VISIBLE
                    checkView.isActivated = true
                } else {
                    checkView.visibility = View.GONE
                }
            }
        }
    }
}
