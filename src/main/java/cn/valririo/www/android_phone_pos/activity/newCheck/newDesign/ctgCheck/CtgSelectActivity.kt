/*
 * Shows a tree of stock-taking categories, lets the user check categories, and passes the choice
 * to the next screen. onCreate reads planType and ONLY_CATEGORY from the intent, then
 * setupRecyclerView builds listTree through loadCategoryData and attaches CtgTreeAdapter. Taps on
 * rows and on the select-all control go through selectNode and unselectNode, which set each
 * TreeNode's checkState and recurse into children. addCategory and removeCategory keep
 * selectedCategories in step, and selectedOptions tracks options picked directly. updateSelectInfo
 * sums StockTakingManager.categoryCounts for the summary line, and confirmSelection drops
 * categories without products before navigating.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.StockRefreshEvent
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCategoryOption

import com.niuedu.ListTreeAdapter

import app.stocktaking.StockTakingManager
import app.ui.ActivityNavigator
import app.config.UserSession

import java.io.Serializable

import jc.CategoryTree
import tree.TreeNode

import me.grantland.widget.AutofitTextView

import com.squareup.otto.Subscribe

class CtgSelectActivity : BaseActivity(), View.OnClickListener {
    /**
     * Built by loadCategoryData; it must exist before the adapter is created and before any select
     * or restore call walks it.
     */
    private lateinit var listTree: CategoryTree<SdkCategoryOption>
    private lateinit var ctgTreeAdapter: CtgTreeAdapter
    /**
     * Taken from the ONLY_CATEGORY extra; it switches on restoring a passed-in selection and makes
     * confirmSelection open StockAddActivity.
     */
    private var onlyCategory = false
    /**
     * Every checked category, including descendants added by selectChildren; it feeds the summary
     * text and confirmSelection.
     */
    private var selectedCategories: MutableList<SdkCategoryOption> = ArrayList()
    private lateinit var categoryOptions: List<SdkCategoryOption>
    /**
     * Holds only options tapped directly, or the whole StockTakingManager.categoryOptions list
     * after select-all; the plan-type-3 path passes it on instead of selectedCategories.
     */
    private var selectedOptions: MutableList<SdkCategoryOption> = ArrayList()
    /**
     * Stays -9999 when the intent has no planType; the value 3 turns on child-plan sorting,
     * filtering and the row-toggle guard.
     */
    private var planType = -9999

    companion object

    /**
     * addCategory returns true in every case, so the node always starts checked. A leaf whose
     * product count is exactly 0 is then unchecked and removed with a toast; a leaf with no count
     * entry stays selected, and a parent recurses into its children.
     */
    fun selectNode(node: TreeNode<SdkCategoryOption>) {
        val option = node.data
        val opt = addCategory(option)
        node.checkState = if (opt) 1 else 0
        val childOptions = StockTakingManager.childCategoryOptions[option.categoryUid]
        if (childOptions == null || childOptions.isEmpty()) {
            val productCnt = StockTakingManager.categoryCounts[option.categoryUid]
            if (productCnt != null && productCnt == 0L) {
                showToastById(R.string.ctg_has_no_product)
                node.checkState = 0
                removeCategory(option)
            }
        } else {
            selectChildren(node, childOptions)
        }
    }

    /**
     * The activated state of select_all_iv is flipped and used as the new mode, so the image shows
     * the current state. Only the planeSize nodes currently in the flattened tree are visited.
     */
    private fun toggleSelectAll() {
        val selected = !findViewById<ImageView>(R.id.select_all_iv).isActivated
        findViewById<ImageView>(R.id.select_all_iv).isActivated = selected
        if (selected) {
            for (i in 0 until listTree.planeSize) {
                selectNode(listTree.getNodeByPlaneIndex(i))
            }
            // selectedOptions is replaced by the full list only when StockTakingManager has one;
            // otherwise it is left as it was.
            val options = StockTakingManager.categoryOptions
            if (options != null) {
                selectedOptions.clear()
                selectedOptions.addAll(options)
            }
        } else {
            // unselectNode only clears check marks, so removeCategory is called as well to drop
            // each node and its descendants from selectedCategories.
            for (position in 0 until listTree.planeSize) {
                val node = listTree.getNodeByPlaneIndex(position)
                unselectNode(node)
                removeCategory(node.data)
            }
            selectedOptions.clear()
        }
        // A full refresh is used because any number of rows may have changed.
        ctgTreeAdapter.notifyDataSetChanged()
        updateSelectInfo()
    }

    /**
     * Only clears checkState down the subtree; callers must call removeCategory themselves to
     * update selectedCategories.
     */
    fun unselectNode(node: TreeNode<SdkCategoryOption>) {
        val option = node.data
        node.checkState = 0
        val childOptions = StockTakingManager.childCategoryOptions[option.categoryUid]
        if (childOptions != null && !childOptions.isEmpty()) {
            unselectChildren(node, childOptions)
        }
    }

    /**
     * childOptions and the tree's children are matched by position, so the tree's child order must
     * equal the order in childCategoryOptions. Unlike selectNode, zero-product children are not
     * unchecked here.
     */
    private fun selectChildren(node: TreeNode<SdkCategoryOption>, childOptions: List<SdkCategoryOption>) {
        val children = listTree.getNodeChildren(node)
        var index = 0
        for (childOption in childOptions) {
            val option = addCategory(childOption)
            children[index].checkState = if (option) 1 else 0
            val subOptions = StockTakingManager.childCategoryOptions[childOption.categoryUid]
            if (subOptions != null && !subOptions.isEmpty()) {
                selectChildren(children[index], subOptions)
            }
            index++
        }
    }

    /**
     * Clears checks down the subtree using the same positional match between childOptions and tree
     * children as selectChildren.
     */
    private fun unselectChildren(node: TreeNode<SdkCategoryOption>, childOptions: List<SdkCategoryOption>) {
        val children = listTree.getNodeChildren(node)
        var index = 0
        for (option in childOptions) {
            children[index].checkState = 0
            val subOptions = StockTakingManager.childCategoryOptions[option.categoryUid]
            if (subOptions != null && !subOptions.isEmpty()) {
                unselectChildren(children[index], subOptions)
            }
            index++
        }
    }

    /**
     * Also called from onActivityResult to rebuild the tree, so it resets
     * StockTakingManager.rootCategoryOptions before loading. The info line starts at 0 and 0 until
     * updateSelectInfo replaces it.
     */
    private fun setupRecyclerView() {
        StockTakingManager.rootCategoryOptions = ArrayList()
        loadCategoryData()
        ctgTreeAdapter = CtgTreeAdapter(listTree)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.lv).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.lv).addItemDecoration(RecyclerViewItemDecoration(1, 0))
        val recyclerView = findViewById<RecyclerView>(R.id.lv)
        val adapter = ctgTreeAdapter
        recyclerView.adapter = adapter
        val infoTv = findViewById<TextView>(R.id.info_tv)
        val message = getString(R.string.brand_check_select_info, 0, 0)
        infoTv.text = message
    }

    // Moves categories covered by child plans to the end: status 1 first, then status 20.
    private fun sortByPlanStatus() {
        // Example: options [A, B, C], a status-20 child plan covering A and a status-1 plan
        // covering B give [C, B, A].
        if (planType != 3) return
        val result = ArrayList<SdkCategoryOption>(categoryOptions)
        val processingCategories = ArrayList<SdkCategoryOption>(20)
        val completedCategories = ArrayList<SdkCategoryOption>(20)
        val childPlans = StockTakingManager.currentPlan.childrenPlans
        if (ListUtil.isNotEmpty(childPlans)) {
            for (childPlan in childPlans) {
                val scopes = childPlan.scopes
                if (!ListUtil.isNotEmpty(scopes)) continue
                for (scope in scopes) {
                    for (option in categoryOptions) {
                        if (option.sdkCategory.uid == scope.entityKey) {
                            // The break stops at the first option whose sdkCategory uid matches
                            // the scope's entityKey.
                            if (childPlan.status == 1) completedCategories.add(option) else if (childPlan.status == 20) processingCategories.add(option)
                            break
                        }
                    }
                }
            }
        }
        // Removing and re-adding moves the matched options to the tail while the rest keep their
        // order.
        result.removeAll(completedCategories)
        result.removeAll(processingCategories)
        result.addAll(completedCategories)
        result.addAll(processingCategories)
        categoryOptions = result
    }

    private fun loadCategoryData() {
        // sortByPlanStatus reorders this list in place before the tree is built from it.
        categoryOptions = UserSession.appConfigHolder.getCategoryOptions(false, false, false)
        sortByPlanStatus()
        listTree = CategoryTree<SdkCategoryOption>()
        val categoryOptions = categoryOptions
        // For plan type 3 the entityKey of every scope of every child plan is passed to
        // buildCategoryTree as deletedEntityKeys; other plan types build with
        // buildCategoryTreeToDepth starting at 0.
        if (planType == 3) {
            val deletedEntityKeys = ArrayList<Long>()
            val childPlans = StockTakingManager.currentPlan.childrenPlans
            if (ListUtil.isNotEmpty(childPlans)) {
                for (childPlan in childPlans) {
                    val scopes = childPlan.scopes
                    if (ListUtil.isNotEmpty(scopes)) {
                        for (scope in scopes) {
                            deletedEntityKeys.add(scope.entityKey)
                        }
                    }
                }
            }
            StockTakingManager.buildCategoryTree(categoryOptions, listTree, null, deletedEntityKeys)
        } else {
            StockTakingManager.buildCategoryTreeToDepth(0, categoryOptions, listTree, null)
        }
    }

    /**
     * Each level's children come before their own subtrees: if A has children B and C, and B has
     * child D, the result is [B, C, D]. A leaf gives an empty list.
     */
    fun collectDescendants(categoryOption: SdkCategoryOption): ArrayList<SdkCategoryOption> {
        val descendants = ArrayList<SdkCategoryOption>()
        val childOptions = StockTakingManager.childCategoryOptions[categoryOption.categoryUid]
        if (childOptions != null && !childOptions.isEmpty()) {
            descendants.addAll(childOptions)
            for (childOption in childOptions) {
                descendants.addAll(collectDescendants(childOption))
            }
        }
        return descendants
    }

    /**
     * Removes the whole subtree from selectedCategories, not only the given option.
     */
    fun removeCategory(categoryOption: SdkCategoryOption) {
        val descendants = collectDescendants(categoryOption)
        selectedCategories.removeAll(descendants)
        selectedCategories.remove(categoryOption)
    }

    /**
     * The contains check keeps each category in the list once, so the count and total in
     * updateSelectInfo are not inflated.
     */
    fun addCategory(categoryOption: SdkCategoryOption): Boolean {
        if (!selectedCategories.contains(categoryOption)) selectedCategories.add(categoryOption)
        return true
    }

    /**
     * Iterates over a copy because selectNode adds to and removes from selectedCategories, which
     * is the list passed in from onCreate. Each flattened node and its direct children are matched
     * by categoryUid.
     */
    private fun restoreSelection(selectedCtg: MutableList<SdkCategoryOption>) {
        val planeSize = listTree.planeSize
        for (i in 0 until planeSize) {
            for (categoryOption in ArrayList(selectedCtg)) {
                if (categoryOption.categoryUid == listTree.getNodeByPlaneIndex(i).data.categoryUid) selectNode(listTree.getNodeByPlaneIndex(i))
                val children = listTree.getNodeChildren(listTree.getNodeByPlaneIndex(i))
                if (!children.isEmpty()) {
                    for (node in listTree.getNodeChildren(listTree.getNodeByPlaneIndex(i))) {
                        if (node.data.categoryUid == categoryOption.categoryUid) selectNode(node)
                    }
                }
            }
        }
        ctgTreeAdapter.notifyDataSetChanged()
        updateSelectInfo()
    }

    /**
     * Categories missing from categoryCounts add 0; the Long total is narrowed to Int for the
     * string format.
     */
    fun updateSelectInfo() {
        var totalProductCount = 0L
        for (category in selectedCategories) {
            totalProductCount += StockTakingManager.categoryCounts[category.categoryUid] ?: 0L
        }
        val infoText = getString(R.string.ctg_check_select_info, selectedCategories.size, totalProductCount.toInt())
        findViewById<TextView>(R.id.info_tv).text = infoText
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Success closes this screen and passes OK back to the caller.
        if (requestCode == 263) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                finish()
            }
        } else if (requestCode == 186) {
            // -1 equals RESULT_OK; 6012 is forwarded to the caller unchanged; 1 shows a duplicate
            // toast, clears both selection lists and rebuilds the tree from scratch.
            when (resultCode) {
                -1 -> {
                    setResult(RESULT_OK)
                    finish()
                }
                6012 -> {
                    setResult(6012)
                    finish()
                }
                1 -> {
                    showToastById(R.string.subproject_create_ctg_duplicated)
                    selectedCategories.clear()
                    selectedOptions.clear()
                    setupRecyclerView()
                }
            }
        }
    }

    /**
     * The select-all image and its label both toggle; the create button confirms.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.create_btn) {
            confirmSelection()
        } else if (id == R.id.select_all_iv || id == R.id.select_all_tv) {
            toggleSelectAll()
        }
    }

    /**
     * Requires at least one selected category and a positive total count before anything is
     * opened.
     */
    private fun confirmSelection() {
        if (ListUtil.isNotEmpty(selectedCategories)) {
            var totalProductCount = 0L
            for (category in selectedCategories) {
                totalProductCount += StockTakingManager.categoryCounts[category.categoryUid] ?: 0L
            }
            if (totalProductCount == 0L) {
                showToastById(R.string.ctg_has_no_product)
                return
            }
            // Keeps only categories with a count above zero; a category missing from
            // categoryCounts is dropped.
            val filteredCategories = ArrayList<SdkCategoryOption>(selectedCategories.size)
            for (category in selectedCategories) {
                val count = StockTakingManager.categoryCounts[category.categoryUid]
                if (count != null && count > 0L) {
                    filteredCategories.add(category)
                }
            }
            if (filteredCategories.isEmpty()) {
                showToastById(R.string.ctg_has_no_product)
            } else if (onlyCategory) {
                val intent = ActivityNavigator.intentFor(this.activeActivity, "activity.customer.StockAddActivity")
                intent.putExtra("StockType", 2)
                // This path passes the full selectedCategories list, not the filtered one.
                intent.putExtra("selectCtg", selectedCategories as Serializable)
                startActivity(intent)
            } else {
                // The filtered list is handed over through a static field on
                // CtgCheckCreateConfirmActivity before navigating.
                CtgCheckCreateConfirmActivity.hasProductCtgs = filteredCategories
                if (planType == 3) {
                    StockTakingManager.loadCategoryData(planType, selectedOptions)
                    ActivityNavigator.openPlanWithOptions(this, selectedOptions, intent.getStringExtra("PLAN_NAME"))
                } else {
                    // planType is read from the intent again here, with the same -9999 default as
                    // in onCreate.
                    ActivityNavigator.openPlanWithType(this, intent.getIntExtra("planType", -9999), intent.getStringExtra("PLAN_NAME"))
                }
            }
        } else {
            showToastById(R.string.choose_ctg_first)
        }
    }

    /**
     * Any StockRefreshEvent posted on the bus closes this screen; the subscription exists because
     * onCreate calls registerBus.
     */
    @Subscribe
    fun onStockRefreshEvent(event: StockRefreshEvent?) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tree_select)
        ButterKnife.bind(this)
        registerBus()
        // Must be read before setupRecyclerView, because loadCategoryData branches on planType.
        planType = intent.getIntExtra("planType", -9999)
        findViewById<View>(R.id.title_bar).findViewById<AutofitTextView>(R.id.title_tv).setText(R.string.ctg_check_ctg_choose_titile)
        onlyCategory = intent.getBooleanExtra("ONLY_CATEGORY", false)
        setupRecyclerView()
        if (onlyCategory) {
            // In ONLY_CATEGORY mode the SELECTED_CATEGORY extra is expected to hold the earlier
            // selection as a list. Restoring runs after setupRecyclerView, because it needs
            // listTree and the adapter.
            val selectedCategories = intent.getSerializableExtra("SELECTED_CATEGORY") as ArrayList<SdkCategoryOption>
            if (!selectedCategories.isEmpty()) {
                this.selectedCategories.addAll(selectedCategories)
            }
            restoreSelection(this.selectedCategories)
        }
        findViewById<TextView>(R.id.create_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.select_all_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.select_all_tv).setOnClickListener(this)
    }

    inner class CtgTreeAdapter(tree: CategoryTree<SdkCategoryOption>) : ListTreeAdapter<CtgTreeAdapter.BaseViewHolder, SdkCategoryOption>(tree) {
        /**
         * The viewType is passed straight to inflate as a layout resource id.
         */
        override fun onCreateNodeView(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            val view = LayoutInflater.from(parent!!.context).inflate(viewType, parent, false)
            return TreeViewHolder(view)
        }

        /**
         * Rows with no count entry show 0; the check image is active only when checkState is 1.
         */
        override fun onBindNodeViewHolder(viewHoler: BaseViewHolder?, position: Int) {
            val node = tree.getNodeByPlaneIndex(position)
            val categoryOption = node.data as SdkCategoryOption
            val holder = viewHoler as TreeViewHolder
            holder.getCtgNameTv().text = categoryOption.geteShopDisplayName()
            holder.getProductCntTv().text = (StockTakingManager.categoryCounts[categoryOption.categoryUid] ?: 0L).toString()
            holder.getCheckIv().isActivated = node.checkState == 1
        }

        open inner class BaseViewHolder(itemView: View) : ListTreeViewHolder(itemView)

        inner class TreeViewHolder(itemView: View) : BaseViewHolder(itemView) {
            private val ctgNameTv: TextView = itemView.findViewById(R.id.ctg_name_tv)
            private val productCntTv: TextView = itemView.findViewById(R.id.product_cnt_tv)
            private val checkIv: ImageView = itemView.findViewById(R.id.check_iv)

            /**
             * The tree is locked for the duration of an expand or collapse, and onItemClick
             * ignores taps while it is locked.
             */
            override fun onToggleStart() {
                listTree.setLocked(true)
            }

            override fun onToggleEnd() {
                listTree.setLocked(false)
            }

            /**
             * A tap on an unchecked row selects its subtree; a tap on a checked row clears the
             * subtree and removes it from both selection lists.
             */
            private fun onItemClick(adapter: CtgTreeAdapter, view: View?) {
                if (listTree.isLocked) return
                val position = adapterPosition
                val node = adapter.tree.getNodeByPlaneIndex(position) as TreeNode<SdkCategoryOption>
                // In plan type 3 a selected child of a selected parent cannot be toggled on its own
                if (planType == 3 && node.checkState == 1 && node.parent != null && node.parent.checkState == 1) return
                val categoryOption = node.data
                if (node.checkState == 0) {
                    selectNode(node)
                    if (!selectedOptions.contains(categoryOption)) {
                        selectedOptions.add(categoryOption)
                    }
                } else {
                    node.checkState = 0
                    unselectNode(node)
                    removeCategory(categoryOption)
                    selectedOptions.remove(categoryOption)
                }
                // updateSubtreeState returns a number used with +1 as the item count, so the
                // tapped row itself is included in the redrawn range.
                adapter.notifyItemRangeChanged(position, adapter.tree.updateSubtreeState(position, node.checkState == 1) + 1)
                updateSelectInfo()
            }

            init {
                // Every row view gets its click listener when the holder is created, bound to the
                // enclosing adapter.
                itemView.setOnClickListener { onItemClick(this@CtgTreeAdapter, it) }
            }

            fun getCtgNameTv(): TextView = ctgNameTv

            fun getProductCntTv(): TextView = productCntTv

            fun getCheckIv(): ImageView = checkIv
        }
    }
}
