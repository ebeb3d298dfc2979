/*
 * Lets the user pick product categories for label printing from a filterable, checkable category
 * tree, then passes the uids of chosen categories that have products to
 * LabelPrintCategoryProductActivity. onCreate loads the top-level options and their product
 * counts, then initViews builds the tree through filterCategories, and buildTree caches each
 * category's children in categoryChildren along the way. Row clicks and the select-all row change
 * selectedOptions and the node check states, and keep two maps in step: ctgCount holds each
 * category's own product count, and ctgCheckedCount holds the checked count shown on parent rows.
 * Each keystroke rebuilds the tree and replaces the adapter, while selectedOptions survives so
 * rebuilt nodes keep their checks.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DensityUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.PinyinUtil
import cn.valririo.www.vo.SdkCategoryOption

import com.niuedu.ListTreeAdapter

import app.config.UserSession
import app.repo.CategoryDao
import app.repo.ProductDao
import app.ui.ActivityNavigator
import app.ui.ResourceUtil

import tree.TreeNodeFactory
import tree.TreeNode

import app.ids.ViewIds

import java.util.Locale

/**
 * 标签打印 - 选择分类 (activity_label_print_category)
 */
class LabelPrintCategoryActivity : BaseActivity() {

    /** 分类树 */
    private lateinit var listTree: TreeNodeFactory<SdkCategoryOption>

    /** 分类树RecyclerView的适配器 */
    private lateinit var ctgTreeAdapter: CtgTreeAdapter

    /** 全部分类选项（默认） */
    private lateinit var defaultOptions: MutableList<SdkCategoryOption>

    /** 父分类id -> 子分类列表 缓存 */
    private val categoryChildren = HashMap<Long, List<SdkCategoryOption>>(8)

    /** 已选中的分类列表 */
    private val selectedOptions = ArrayList<SdkCategoryOption>()

    /** 分类id -> 分类商品数量 */
    private lateinit var ctgCount: HashMap<Long, Long>

    /** 分类id -> 已选商品数量（含子分类） */
    private lateinit var ctgCheckedCount: HashMap<Long, Long>

    /** 商品总数 */
    private var totalCount = 0L

    /** 递归深度（防护） */
    private var searchDepth = 0

    /**
     * Shared category DAO; buildTree asks it for each category's direct children.
     */
    private val categoryManager = CategoryDao.getInstance()

    /**
     * Request code compared in onActivityResult; a RESULT_OK reply for it clears the whole
     * selection.
     */
    private val P_CATEGORY_F = 346

    /**
     * View id to View memo that findViewCached fills, kept in insertion order.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == P_CATEGORY_F && resultCode == Activity.RESULT_OK) {
            resetSelection()
        }
    }

    /**
     * initCategoryData must run before initViews, because the first tree build and the count label
     * read defaultOptions and totalCount.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_label_print_category)

        initCategoryData()
        initViews()
    }
    private fun initCategoryData() {
        // Only the top-level options are loaded here; deeper levels are fetched lazily by
        // buildTree and cached in categoryChildren.
        defaultOptions = UserSession.sellingManager.getCategoryOptionsSimple(false, false)
        ctgCount = HashMap(defaultOptions.size)
        ctgCheckedCount = HashMap(defaultOptions.size + 1)

        for (option in defaultOptions) {
            // The option whose uid is -999 is counted with getAllCount(true) instead of by
            // category, and that count is added to totalCount like any other.
            val productCount = if (option.categoryUid != -999L) {
                ProductDao.getInstance().countByCategory(option.categoryUid)
            } else {
                ProductDao.getInstance().getAllCount(true)
            }

            ctgCount[option.categoryUid] = productCount
            totalCount += productCount
        }

        // Overwrites the -999 entry with the running total, e.g. options counted 4, 6 and 10 (the
        // -999 one) leave ctgCount[-999] = 20. The checked map is still empty at this point, so
        // its -999 entry starts at 0.
        ctgCount[-999L] = totalCount
        ctgCheckedCount[-999L] = ctgCheckedCount.values.sum()
    }

    /**
     * 递归构建(过滤)分类树结构
     */
    private fun buildTree(
        categoryOptions: MutableList<SdkCategoryOption>,
        listTree: TreeNodeFactory<SdkCategoryOption>,
        fatherNode: TreeNode<SdkCategoryOption>?,
        searchKeyword: String,
        parentCtgName: String
    ): Boolean {
        // 该属性主要表示级联调用的递归次数
        searchDepth++

        var contains = false
        // Returns true only if an option at this level matches; matches deeper down only decide
        // whether that option's node is expanded.
        for (node in categoryOptions) {
            // showName is reset on every build, so a name prefixed by an earlier search does not
            // leak into the next one.
            node.showName = node.geteShopDisplayName()
            var cascadeCtgName = parentCtgName
            var treeNode: TreeNode<SdkCategoryOption>? = null

            // A non-matching option gets no node, but its children are still searched below and
            // attached to the nearest matching ancestor, or to the root.
            if (matchesKeyword(node, searchKeyword)) {
                if (cascadeCtgName != "") {
                    // 只有到了二级分类才会进入这段逻辑
                    if (fatherNode == null) {
                        // No matching ancestor exists, so the whole path is shown: searching "tea"
                        // under an unmatched "Drinks" gives "Drinks/Tea".
                        node.showName = "$cascadeCtgName${node.geteShopDisplayName()}"
                    } else if (node.categoryUid != fatherNode.data.categoryUid) {
                        // The father's own name is stripped from the front of the path so that
                        // only unmatched levels between father and child stay. With an empty
                        // keyword, "Food/" minus "Food/" leaves "", so the child "Tea" shows as
                        // just "Tea".
                        cascadeCtgName = cascadeCtgName.replaceFirst("${fatherNode.data.geteShopDisplayName()}/", "")
                        node.showName = "$cascadeCtgName${node.geteShopDisplayName()}"
                    }
                }

                // The layout id passed here is what onCreateNodeView later inflates.
                treeNode = listTree.createNode(fatherNode, node, R.layout.adapter_label_print_ctg_select)
                // Selection is kept outside the tree, so a node rebuilt after a keyword change
                // comes back checked if its option was chosen before.
                if (selectedOptions.contains(node)) {
                    treeNode.setCheckState(1)
                }

                contains = true
            }

            cascadeCtgName = "$cascadeCtgName${node.geteShopDisplayName()}/"  // 每个sdkCategory都是独立子递归的 所以直接修改原字符串不会影响下次循环使用
            // searchDepth counts calls since the last reset. A non-empty child list resets it to 0
            // right before recursing, so it measures calls since the last category with children,
            // not the absolute level.
            if (searchDepth < 4) {

                // Children are fetched for every option, matched or not. The resulting cache is
                // what collectDescendants, getCategoryCount and the three-level loops read, so
                // categories never reached here count as leaves there.
                val list = categoryManager.getChildCategories(node.categoryUid, false, false).toMutableList()
                if (list != null && list.size > 0) {
                    searchDepth = 0
                    categoryChildren[node.categoryUid] = list

                    // Children hang under this option's node when it matched; otherwise they hang
                    // under the current father, which flattens unmatched levels.
                    var result = buildTree(
                        list,
                        listTree,
                        treeNode ?: fatherNode,
                        searchKeyword,
                        cascadeCtgName
                    )

                    // 子分类中有匹配项时展开
                    treeNode?.run {
                        setExpanded(result)
                    }
                }
                else {
                    treeNode?.run {
                        // 叶子分组默认折叠
                        setExpanded(false)
                    }
                }
            } else {
                treeNode?.run {
                    // 叶子分组默认折叠
                    setExpanded(false)
                }
            }
        }

        return contains
    }
    /**
     * 重置树形结构数据
     */
    private fun rebuildTree(searchKeyword: String) {
        // A fresh factory is created on every call, so nodes from the previous keyword are
        // discarded along with their check and expand states.
        listTree = TreeNodeFactory<SdkCategoryOption>()
        buildTree(
            defaultOptions,
            listTree,
            null,
            searchKeyword,
            ""
        )
    }
    /**
     * 设置控件列表，获取数据
     */
    private fun initViews() {
        // The layout manager and divider are set before filterCategories, which only attaches a
        // new adapter.
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        (findViewCached(ViewIds.ctg_rv)as RecyclerView).layoutManager = linearLayoutManager
        (findViewCached(ViewIds.ctg_rv)as RecyclerView).addItemDecoration(
            RecyclerViewItemDecoration(
                ResourceUtil.getColor(R.color.gray07),
                DensityUtil.dp2px(this, 1f),
                0
            )
        )
        // The first build with an empty keyword matches every option; it also initializes listTree
        // and ctgTreeAdapter, which resetSelection and toggleSelectAll use.
        filterCategories("")
        val activity = this
        (findViewCached(ViewIds.clear_iv)as ImageView).setOnClickListener { view -> clearKeyword(activity, view) }
        (findViewCached(ViewIds.all_ctg_ll)as LinearLayout).setOnClickListener { view -> onAllCtgClicked(activity, view) }
        (findViewCached(ViewIds.num_tv)as TextView).text = "$totalCount"

        (findViewCached(ViewIds.keyword_et)as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            // Every edit rebuilds the whole tree and adapter. The select-all row is hidden while a
            // keyword is present, so select all only applies to the unfiltered tree.
            override fun afterTextChanged(editable: Editable) {
                filterByKeyword(activity, editable.toString())
                if (editable.isNotEmpty()) {
                    (findViewCached(ViewIds.clear_iv)as ImageView).visibility = View.VISIBLE
                    (findViewCached(ViewIds.all_ctg_ll)as LinearLayout).visibility = View.GONE
                } else {
                    (findViewCached(ViewIds.clear_iv)as ImageView).visibility = View.INVISIBLE
                    (findViewCached(ViewIds.all_ctg_ll)as LinearLayout).visibility = View.VISIBLE
                }
            }
        })
        (findViewCached(ViewIds.info_tv)as TextView).text = getString(R.string.brand_check_select_info, 0, 0)
        (findViewCached(ViewIds.confirm_tv)as TextView).setOnClickListener { view -> onConfirmClicked(activity, view) }
    }
    /**
     * 确认选择的分类
     */
    private fun confirmSelection() {
        // Example: chosen A (5 products) and B (0) give a total of 5, so only A's uid is sent. A
        // total of 0 shows the no-product toast and stays on this screen.
        if (ListUtil.isNotEmpty(selectedOptions)) {
            var count: Long = 0
            for (option in selectedOptions) {
                // The fallback query result is not stored in ctgCount here, unlike
                // getCategoryCount.
                count += ctgCount[option.categoryUid] ?: ProductDao.getInstance().countByCategory(option.categoryUid)
            }
            if (count == 0L) {
                showToastById(R.string.ctg_has_no_product)
                return
            }

            // Only uids are sent, as an ArrayList<Long> under the "category" extra.
            val selectedOptionList = ArrayList<Long>(selectedOptions.size)
            for (option in selectedOptions) {
                val productCount = ctgCount[option.categoryUid] ?: ProductDao.getInstance().countByCategory(option.categoryUid)

                if (productCount > 0) {
                    selectedOptionList.add(option.categoryUid)
                }
            }

            // Checked once more after the per-category filter; when it is empty the next screen is
            // not started.
            if (selectedOptionList.isEmpty()) {
                showToastById(R.string.ctg_has_no_product)
                return
            }

            val intent = ActivityNavigator.intentFor(this, LabelPrintCategoryProductActivity::class.java)
            intent.putExtra("category", selectedOptionList)
            ActivityNavigator.start(this, intent)
            return
        }

        // Reached only when nothing is selected.
        showToastById(R.string.choose_ctg_first)
    }
    /**
     * 重置选择
     */
    private fun resetSelection() {

        // 重置搜索
        (findViewCached(ViewIds.keyword_et)as EditText).setText("")

        // 重置选中分类
        selectedOptions.clear()

        // 恢复所有节点
        for (index in 0 until listTree.planeSize) {
            // Runs over the tree rebuilt by the keyword reset, whose nodes were checked from
            // selectedOptions before the clear just above, so every node must be unchecked again
            // here.
            val treeNode = listTree.getNodeByPlaneIndex(index)

            treeNode.setCheckState(0)
            // Pushes the unchecked state down to the node's subtree in the factory.
            listTree.updateSubtreeState(index, false)
        }

        // Only check states and selectedOptions are reset here; ctgCheckedCount entries are left
        // as they were.
        ctgTreeAdapter.notifyDataSetChanged()
        updateSelectionInfo()
    }

    /**
     * 将给定的分类以及它的所有子分类都从selectedOptions列表中移除
     *
     * @param currentCategoryOption 需要移除的分类
     */
    private fun removeSelected(currentCategoryOption: SdkCategoryOption) {
        // 移除所有子孙分类
        selectedOptions.removeAll(collectDescendants(currentCategoryOption))
        // 移除当前分类
        selectedOptions.remove(currentCategoryOption)
    }

    /**
     * 收集给定分类的所有子孙分类
     *
     * @param currentCategoryOption 需要收集子孙分类的分类
     * @return 子孙分类的列表
     */
    private fun collectDescendants(currentCategoryOption: SdkCategoryOption): ArrayList<SdkCategoryOption> {
        // 创建结果列表
        val result = ArrayList<SdkCategoryOption>()

        // 获取当前分类的所有直接子分类
        val list = categoryChildren[currentCategoryOption.categoryUid].orEmpty()

        // 如果存在直接子分类
        if (list.isNotEmpty()) {
            // 将直接子分类添加到结果列表中
            result.addAll(list)

            // 遍历每个直接子分类
            for (option in list) {
                // 递归收集子分类的子孙分类，并将结果添加到结果列表中
                result.addAll(collectDescendants(option))
            }
        }

        // 返回结果列表
        return result
    }
    /**
     * 根据关键字过滤分类列表
     *
     * @param keyword 关键字，用于过滤分类列表
     */
    private fun filterCategories(keyword: String) {
        // 重建树
        rebuildTree(keyword)

        // An empty flat list means no category and no descendant matched the keyword.
        if (listTree.planeSize == 0) {
            showToastById( R.string.search_ctg_not_found)
        }

        // 创建一个分类树适配器，用于展示分类列表
        ctgTreeAdapter = CtgTreeAdapter(listTree)

        // 为分类列表设置适配器
        val brandList = findViewCached(ViewIds.ctg_rv) as RecyclerView
        // Replacing the adapter refreshes the list, so no notify call is needed after a rebuild.
        brandList.adapter = ctgTreeAdapter
    }

    /**
     * 根据关键字匹配分类名称或拼音首字母，进行过滤
     */
    private fun matchesKeyword(sdkCategoryOption: SdkCategoryOption, searchKeyword: String): Boolean {
        // An empty keyword matches everything. The keyword is lowercased but the raw name is not,
        // so the name test is case-sensitive for upper-case names, while the first-letter pinyin
        // test is case-insensitive: "YL" and "yl" both become "yl".
        return searchKeyword == "" || sdkCategoryOption.sdkCategory.name.contains(searchKeyword.lowercase(Locale.getDefault()))
                || PinyinUtil.converterToFirstSpell(sdkCategoryOption.sdkCategory.name).lowercase(Locale.getDefault()).contains(searchKeyword.lowercase(Locale.getDefault()))
    }

    /**
     * 切换全选/取消全选状态
     */
    private fun toggleSelectAll() {
        // The row's activated state means fully selected, so clicking it when fully selected
        // clears the selection, and any other state selects all.
        val checked = !(findViewCached(ViewIds.all_select_iv)!! as ImageView).isActivated

        if (checked) {
            selectedOptions.clear()
            // Only the top-level options are added; descendants are covered by the checked nodes
            // and by the full counts that binding writes while the select-all icon is activated.
            selectedOptions.addAll(defaultOptions)

            for (index in 0 until listTree.planeSize) {
                val treeNode = listTree.getNodeByPlaneIndex(index)

                treeNode.setCheckState(1)
                listTree.updateSubtreeState(index, true)
            }
        } else {
            selectedOptions.clear()

            for (index in 0 until listTree.planeSize) {
                val treeNode = listTree.getNodeByPlaneIndex(index)

                treeNode.setCheckState(0)
                listTree.updateSubtreeState(index, false)
            }
        }

        // updateSelectionInfo then sets the select-all icon to activated, because the selection
        // now equals defaultOptions.
        ctgTreeAdapter.notifyDataSetChanged()
        updateSelectionInfo()
    }

    /**
     * 向上递归更新选中计数
     * 查询父节点的所有直接子节点，
     * 如果子节点被选中，则累加其商品数量到父节点的选中计数中；
     * 如果子节点未被选中但其有记录的选中计数，则直接累加该计数到父节点的选中计数中。
     * 最后，将更新后的父节点选中计数记录到全局状态中，并递归调用以处理父节点的上层节点
     */
    private fun updateParentCounts(fatherNode: TreeNode<SdkCategoryOption>) {
        // 获取当前节点的父节点
        val parent = fatherNode.parent ?: return

        // 初始化父节点的选中计数
        var checkedTotal: Long = 0

        // 遍历父节点的所有子节点
        for (childNode in listTree.getNodeChildren(parent)!!) {
            // 如果子节点被选中
            if (childNode.checkState == 1) {
                // 获取子节点的分类商品数量，如果没有记录则从数据库获取
                val productCount = ctgCount[childNode.data.categoryUid]
                    ?: ProductDao.getInstance().countByCategory(childNode.data.categoryUid)
                    .also { ctgCount[childNode.data.categoryUid] = it }

                // 累加子节点的商品数量到父节点的选中计数
                checkedTotal += productCount
            } else if (ctgCheckedCount[childNode.data.categoryUid] != null) {
                // 如果子节点未被选中但有记录的选中计数，则直接累加
                checkedTotal += ctgCheckedCount[childNode.data.categoryUid]!!
            }
        }

        // 更新父节点的选中计数
        ctgCheckedCount[parent.data.categoryUid] = checkedTotal

        // 递归调用处理父节点的父节点
        updateParentCounts(parent)
    }

    /**
     * 更新选中分类的子分类的计数
     */
    private fun updateCheckedChildren(fatherNode: TreeNode<SdkCategoryOption>, currentCategoryOption: SdkCategoryOption) {
        // Goes at most three levels below the clicked category. Leaves are skipped because their
        // rows show their own count and keep no checked-count entry.
        val list  = categoryChildren[currentCategoryOption.categoryUid].orEmpty()
        for (option in list) {
            if (categoryChildren[option.categoryUid].orEmpty().isNotEmpty()) {
                // The clicked node is passed rather than a node for this option, so the subtree
                // sum in getCategoryCount depends on the clicked node having children.
                val categoryCount = getCategoryCount(fatherNode, option)
                ctgCheckedCount[option.categoryUid] = categoryCount

                for (option2 in categoryChildren[option.categoryUid].orEmpty()) {
                    if (categoryChildren[option2.categoryUid].orEmpty().isNotEmpty()) {
                        val categoryCount2 = getCategoryCount(fatherNode, option2)
                        ctgCheckedCount[option2.categoryUid] = categoryCount2

                        for (option3 in categoryChildren[option2.categoryUid].orEmpty()) {
                            if (categoryChildren[option3.categoryUid].orEmpty().isNotEmpty()) {
                                val categoryCount3 = getCategoryCount(fatherNode, option3)
                                ctgCheckedCount[option3.categoryUid] = categoryCount3
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * 向上递归减少选中过后父分类上记录的选中计数
     */
    private fun subtractCheckedCount(fatherNode: TreeNode<SdkCategoryOption>, checkedCnt: Long) {
        // Every ancestor up to the root loses the same amount, e.g. parent 10 and grandparent 20
        // minus 4 become 6 and 16. An ancestor with no entry is set to 0 instead of going
        // negative.
        val parentNode = fatherNode.parent
        if (parentNode != null) {
            val parentOption = parentNode.data
            if (ctgCheckedCount[parentOption.categoryUid] != null) {
                ctgCheckedCount[parentOption.categoryUid] =
                    ctgCheckedCount[parentOption.categoryUid]!! - checkedCnt
            } else {
                ctgCheckedCount[parentOption.categoryUid] = 0L
            }

            subtractCheckedCount(parentNode, checkedCnt)
        }
    }
    /**
     * 重置选中分类的子分类查询后在内存中的记录数值（清0）
     */
    private fun clearDescendantCounts(currentCategoryOption: SdkCategoryOption) {
        // Mirrors the three-level walk of updateCheckedChildren and zeroes the same non-leaf
        // descendants.
        val list  = categoryChildren[currentCategoryOption.categoryUid].orEmpty()
        for (option in list) {
            if (categoryChildren[option.categoryUid].orEmpty().isNotEmpty()) {
                ctgCheckedCount[option.categoryUid] = 0L

                for (option2 in categoryChildren[option.categoryUid].orEmpty()) {
                    if (categoryChildren[option2.categoryUid].orEmpty().isNotEmpty()) {
                        ctgCheckedCount[option2.categoryUid] = 0L

                        for (option3 in categoryChildren[option2.categoryUid].orEmpty()) {
                            if (categoryChildren[option3.categoryUid].orEmpty().isNotEmpty()) {
                                ctgCheckedCount[option3.categoryUid] = 0L
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * 更新选中分类提示信息
     */
    fun updateSelectionInfo() {
        // Sums each selected option's own product count, with the same uncached fallback query as
        // confirmSelection.
        var count: Long = 0
        for (option in selectedOptions) {
            count += ctgCount[option.categoryUid] ?: ProductDao.getInstance().countByCategory(option.categoryUid)

        }

        (findViewCached(ViewIds.info_tv)!! as TextView).text = getString(
            R.string.ctg_check_select_info,
            selectedOptions.size,
            count.toInt()
        )

        (findViewCached(ViewIds.all_select_iv)!! as ImageView).isActivated = false
        (findViewCached(ViewIds.all_select_iv)!! as ImageView).isSelected = false

        if (selectedOptions.isNotEmpty()) {
            val selectedOptionCount = selectedOptions.size

            // The fully selected state needs exactly the top-level list: same size and every
            // top-level option present.
            if (selectedOptionCount == defaultOptions.size && selectedOptions.containsAll(defaultOptions)) {
                (findViewCached(ViewIds.all_select_iv)!! as ImageView).isActivated = true
            } else {
                (findViewCached(ViewIds.all_select_iv)!! as ImageView).isSelected = true
            }
        }
    }

    /**
     * Binds the flat list of visible nodes from the factory. Bind and click handling both read and
     * write the activity's selection and count maps.
     */
    inner class CtgTreeAdapter(tree: TreeNodeFactory<SdkCategoryOption>) :
        ListTreeAdapter<CtgTreeAdapter.BaseViewHolder, SdkCategoryOption>(tree) {
        override fun onCreateNodeView(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
            // viewType is used directly as a layout resource id.
            val view: View = LayoutInflater.from(this@LabelPrintCategoryActivity).inflate(viewType, viewGroup, false)
            return TreeViewHolder(view)
        }

        override fun onBindNodeViewHolder(viewHoler: BaseViewHolder, index: Int) {
            val treeNode = (tree as TreeNodeFactory<SdkCategoryOption>).getNodeByPlaneIndex(index)
            val retailCategory = treeNode!!.data
            val viewHolder = viewHoler as TreeViewHolder

            viewHolder.nameView.text = retailCategory.showName
            val currentCategoryUid = retailCategory.categoryUid

            val categoryProductCount = getCategoryCountOf(this@LabelPrintCategoryActivity, treeNode, retailCategory)

            // Holders are recycled, so every state flag is cleared before this row's states are
            // applied.
            viewHolder.itemView.isActivated = false
            viewHolder.itemView.isSelected = false
            viewHolder.nameView.isSelected = false
            viewHolder.numView.isSelected = false

            if (treeNode.childCount > 0) {
                // While select all is active, every parent row records its full subtree count as
                // checked. When nothing is selected, it records 0, which wipes any stale partial
                // count.
                if ((findViewCached(ViewIds.all_select_iv)!! as ImageView).isActivated) {
                    getCheckedCounts(this@LabelPrintCategoryActivity)[currentCategoryUid] = categoryProductCount
                } else if (!(findViewCached(ViewIds.all_select_iv)!! as ImageView).isActivated && !(findViewCached(ViewIds.all_select_iv)!! as ImageView).isSelected) {
                    getCheckedCounts(this@LabelPrintCategoryActivity)[currentCategoryUid] = 0L
                }

                if (getCheckedCounts(this@LabelPrintCategoryActivity)[currentCategoryUid] != null && getCheckedCounts(this@LabelPrintCategoryActivity)[currentCategoryUid]!! > 0L) {
                    val categoryProductCount2 = getCheckedCounts(this@LabelPrintCategoryActivity)[currentCategoryUid]

                    // A checked count different from the full count means the category is partly
                    // chosen; an equal one marks it fully chosen and checks its node during
                    // binding.
                    if (categoryProductCount2 == null || categoryProductCount2 != categoryProductCount) {
                        viewHolder.itemView.isSelected = true
                    } else {
                        viewHolder.itemView.isActivated = true
                        treeNode.setCheckState(1)
                    }

                    viewHolder.nameView.isSelected = true
                    viewHolder.numView.isSelected = true
                }
            }

            if (treeNode.checkState == 1) {
                if (treeNode.childCount > 0) {
                    val categoryProductCount2 = getCheckedCounts(this@LabelPrintCategoryActivity)[currentCategoryUid]

                    // A checked parent whose checked count and full count are both 0 has nothing
                    // to compare, so it is shown as fully chosen.
                    if (categoryProductCount2 != null && categoryProductCount2 == 0L && categoryProductCount == 0L) {
                        viewHolder.itemView.isActivated = true
                    }
                } else {
                    viewHolder.itemView.isActivated = true
                }

                viewHolder.nameView.isSelected = true
                viewHolder.numView.isSelected = true
            }

            // Parents show checked over total, e.g. "3/10"; leaves show only their own count.
            viewHolder.numView.text = if (treeNode.childCount > 0) {
                (getCheckedCounts(this@LabelPrintCategoryActivity)[currentCategoryUid]
                    ?: 0L).toString() + "/" + categoryProductCount
            } else {
                categoryProductCount.toString()
            }
        }

        /**
         * 分类树列表item的容器
         */
        open inner class BaseViewHolder(itemView: View) : ListTreeViewHolder(itemView)

        /**
         * 分类树列表item的容器
         */
        inner class TreeViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val nameView: TextView
            val numView: TextView
            private val selectView: ImageView

            /**
             * Handles a row tap by toggling that category and updating the selection and both
             * count maps.
             */
            private fun onItemClicked(activity: LabelPrintCategoryActivity, holder: TreeViewHolder, adapter: CtgTreeAdapter, view: View?) {
                ClickUtil.hideKeyboard(activity.findViewCached(ViewIds.keyword_et)!! as EditText)

                // The holder's adapter position is the node's flat index in the factory.
                val index = holder.adapterPosition
                val fatherNode = (adapter.tree as TreeNodeFactory<SdkCategoryOption>).getNodeByPlaneIndex(index)

                // 点击改变当前选中的分组状态
                fatherNode!!.setCheckState( if (fatherNode.checkState == 0) 1 else 0)
                (adapter.tree as TreeNodeFactory<SdkCategoryOption>).updateSubtreeState(index, fatherNode.checkState == 1)
                val currentCategoryOption = fatherNode.data
                val isChecked = fatherNode.checkState

                // 选中逻辑
                if (isChecked == 1) {
                    // Adds the category and up to three cached levels of descendants. addSelected
                    // skips options already present, so overlapping picks do not duplicate
                    // entries.
                    addSelectedOption(activity, currentCategoryOption)

                    for (childOption in getChildrenMap(activity).get(currentCategoryOption.categoryUid).orEmpty()) {
                        addSelectedOption(activity, childOption)

                        for (grandChildOption in getChildrenMap(activity).get(childOption.categoryUid).orEmpty()) {
                            addSelectedOption(activity, grandChildOption)

                            for (greatGrandChildOption in getChildrenMap(activity).get(grandChildOption.categoryUid).orEmpty()) {
                                addSelectedOption(activity, greatGrandChildOption)
                            }
                        }
                    }

                    // The clicked category's own checked count is set before updateParentCounts,
                    // because that method totals this node's siblings from their recorded counts.
                    getCheckedCounts(activity)[currentCategoryOption.categoryUid] = getCategoryCountOf(activity, fatherNode, currentCategoryOption)

                    updateCheckedChildrenOf(activity, fatherNode, currentCategoryOption)
                    updateParentCountsOf(activity, fatherNode)
                } else {    // 取消选中
                    removeSelectedOption(activity, currentCategoryOption)
                    // Ancestors lose the full subtree count of this category, not its previously
                    // recorded checked count.
                    subtractCheckedCountOf(activity, fatherNode, getCategoryCountOf(activity, fatherNode, currentCategoryOption))
                    clearDescendantCountsOf(activity, currentCategoryOption)
                    getCheckedCounts(activity)[currentCategoryOption.categoryUid] = 0L
                }

                // The whole list is rebound, because ancestor and descendant rows change along
                // with the tapped one.
                activity.updateSelectionInfo()
                adapter.notifyDataSetChanged()
            }

            init {
                nameView = itemView.findViewById<View>(R.id.ctg_tv) as TextView
                numView = itemView.findViewById<View>(R.id.num_tv) as TextView
                selectView = itemView.findViewById<View>(R.id.select_iv) as ImageView
                val activity = this@LabelPrintCategoryActivity
                val holder = this

                // Listener wiring; the static helper receives the holder so it can read the live
                // adapter position.
                itemView.setOnClickListener { view -> onItemClicked(activity, holder, this@CtgTreeAdapter, view) }
            }
        }
    }

    /**
     * Keeps selectedOptions free of duplicates as judged by contains.
     */
    private fun addSelected(option: SdkCategoryOption) {
        if (!selectedOptions.contains(option)) {
            selectedOptions.add(option)
        }
    }

    private fun addIfAbsent(options: MutableList<SdkCategoryOption>, option: SdkCategoryOption) {
        if (!options.contains(option)) {
            options.add(option)
        }
    }

    /**
     * 当前分类下的商品数量
     * 缓存中有就用，没有再查询并填充
     */
    private fun getCategoryCount(fatherNode: TreeNode<SdkCategoryOption>, currentCategoryOption: SdkCategoryOption): Long {
        // Uses the cached own count, querying only on a miss; the -999 uid is counted with
        // getAllCount(true). The result is cached either way.
        var categoryProductCount: Long = ctgCount[currentCategoryOption.categoryUid]
            ?: if (currentCategoryOption.categoryUid != -999L) {
                ProductDao.getInstance().countByCategory(currentCategoryOption.categoryUid)
            } else {
                ProductDao.getInstance().getAllCount(true)
            }

        ctgCount[currentCategoryOption.categoryUid] = categoryProductCount
        // 存在子分类的数量展示需要将所有层级的数量都统计进来
        if (fatherNode.childCount > 0) {
            categoryProductCount = 0
            val uniqueCategories: MutableList<SdkCategoryOption> = ArrayList()
            addIfAbsent(uniqueCategories, currentCategoryOption)
            val firstLevelChildren: List<SdkCategoryOption> = categoryChildren[currentCategoryOption.categoryUid].orEmpty()
            for (child in firstLevelChildren) {
                addIfAbsent(uniqueCategories, child)
                val secondLevelChildren: List<SdkCategoryOption> = categoryChildren[child.categoryUid].orEmpty()
                for (secondChild in secondLevelChildren) {
                    addIfAbsent(uniqueCategories, secondChild)
                    val thirdLevelChildren: List<SdkCategoryOption> = categoryChildren[secondChild.categoryUid].orEmpty()
                    for (thirdChild in thirdLevelChildren) {
                        addIfAbsent(uniqueCategories, thirdChild)
                    }
                }
            }

            for (category in uniqueCategories) {
                // Descendant counts found missing here are queried but not cached.
                categoryProductCount += ctgCount[category.categoryUid] ?: ProductDao.getInstance().countByCategory(category.categoryUid)
            }
        }
        return categoryProductCount
    }

    /**
     * Memoizes findViewById by id. A null result is not stored, so a missing view is looked up
     * again on each call.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) viewCache[id] = view
        }
        return view
    }

    /**
     * Static helpers that take the activity as their first argument and forward to its private
     * members, for use by listeners and the inner holder.
     */
    companion object {
        /**
         * 点击清空搜索关键字
         */
        private fun clearKeyword(currentCategoryOption: LabelPrintCategoryActivity, view: View?) {
            (currentCategoryOption.findViewCached(ViewIds.keyword_et)!!as EditText).setText("")
        }

        /**
         * 点击全选
         */
        private fun onAllCtgClicked(currentCategoryOption: LabelPrintCategoryActivity, view: View?) {
            // Hides the keyboard before toggle, since the keyword field may still have focus.
            ClickUtil.hideKeyboard(currentCategoryOption.findViewCached(ViewIds.keyword_et)!! as EditText)
            currentCategoryOption.toggleSelectAll()
        }

        /**
         * 点击确定按钮，选择分类完毕
         */
        private fun onConfirmClicked(currentCategoryOption: LabelPrintCategoryActivity, view: View?) {
            // Same keyboard dismissal before validating and leaving with the chosen categories.
            ClickUtil.hideKeyboard(currentCategoryOption.findViewCached(ViewIds.keyword_et)!! as EditText)
            currentCategoryOption.confirmSelection()
        }

        private fun addSelectedOption(currentCategoryOption: LabelPrintCategoryActivity, sdkCategoryOption: SdkCategoryOption) {
            currentCategoryOption.addSelected(sdkCategoryOption)
        }

        /**
         * Gives the bind and click code direct access to the mutable checked-count map, so writes
         * there change the activity's state.
         */
        private fun getCheckedCounts(currentCategory: LabelPrintCategoryActivity): HashMap<Long, Long> = currentCategory.ctgCheckedCount
        private fun getCategoryCountOf(currentCategoryOption: LabelPrintCategoryActivity, node: TreeNode<SdkCategoryOption>, option2: SdkCategoryOption): Long {
            return currentCategoryOption.getCategoryCount(node, option2)
        }

        private fun getChildrenMap(currentCategoryOption: LabelPrintCategoryActivity): HashMap<Long, List<SdkCategoryOption>> {
            return currentCategoryOption.categoryChildren
        }

        private fun removeSelectedOption(currentCategoryOption: LabelPrintCategoryActivity, sdkCategoryOption: SdkCategoryOption) {
            currentCategoryOption.removeSelected(sdkCategoryOption)
        }

        /**
         * Called on every keyword edit; rebuilds the tree and replaces the adapter.
         */
        private fun filterByKeyword(currentCategoryOption: LabelPrintCategoryActivity, keyword: String) {
            currentCategoryOption.filterCategories(keyword)
        }

        private fun updateParentCountsOf(currentCategoryOption: LabelPrintCategoryActivity, fatherNode: TreeNode<SdkCategoryOption>) {
            currentCategoryOption.updateParentCounts(fatherNode)
        }

        private fun updateCheckedChildrenOf(currentCategoryOption: LabelPrintCategoryActivity, fatherNode: TreeNode<SdkCategoryOption>, currentCategoryOption2: SdkCategoryOption) {
            currentCategoryOption.updateCheckedChildren(fatherNode, currentCategoryOption2)
        }

        /**
         * Used on uncheck with the category's full subtree count.
         */
        private fun subtractCheckedCountOf(currentCategoryOption: LabelPrintCategoryActivity, fatherNode: TreeNode<SdkCategoryOption>, checkedCnt: Long) {
            currentCategoryOption.subtractCheckedCount(fatherNode, checkedCnt)
        }

        private fun clearDescendantCountsOf(currentCategoryOption: LabelPrintCategoryActivity, currentCategoryOption2: SdkCategoryOption) {
            currentCategoryOption.clearDescendantCounts(currentCategoryOption2)
        }
    }
}
