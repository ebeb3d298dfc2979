/*
 * Runs the refund and exchange screen: a category list, a product list, running refund and
 * exchange totals, and a checkout entry. When the view is created it registers on the Otto bus,
 * switches the shared selling manager into refund selling, and posts a click on the first
 * category. Category clicks route through loadCategory, and subcategory picks through
 * categoryListener, to fill the product list with one of several adapters. RefreshEvent type 19
 * redraws the totals and every adapter. Leaving through the back icon, the back key or a
 * successful checkout result goes through exitFragment, which returns the selling manager to
 * normal selling.
 */
package cn.valririo.www.android_phone_pos.activity.main.refund

import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.checkout.SellingManager
import app.checkout.payment.CartUtils
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.main.CategoryAdapter
import cn.valririo.www.android_phone_pos.activity.main.MainActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCategoryOption
import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession
import com.squareup.otto.Subscribe
import adapter.ComboGroupAdapter
import extBarcodeMap.LocalPrinterDao
import adapter.ProductCursorAdapter
import adapter.ProductListAdapter
import log.Logger
import popup.SubcategoryPopup
import app.repo.ProductDao
import feature.ProductViewSetting
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import app.ids.ViewIds

class RefundModeFragment : BaseFragment() {
    /**
     * Inflated by initFooterView. It must run before updateFooter, which removes and re-adds this
     * single footer instance on the product list.
     */
    private lateinit var footerView: View
    private lateinit var footViewTv: TextView
    /**
     * Kept so the menu's click handler can dismiss the popup after dispatching an action.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Each adapter is replaced whenever a category loads; onRefreshEvent notifies any that has
     * been created.
     */
    private var categoryAdapter: CategoryAdapter? = null
    private var comboAdapter: ComboGroupAdapter? = null
    private var cursorAdapter: ProductCursorAdapter? = null
    private var productAdapter: ProductListAdapter? = null

    /**
     * Supplies the click listeners and holds the current category option. It is assigned only near
     * the end of onViewCreated, so every code path that uses it must run after that point.
     */
    private lateinit var mainListClicker: LocalPrinterDao
    private val dataManager = ProductDao.getInstance()
    /**
     * The product cursor owned by this fragment. clearCursor detaches it from the list and closes
     * it, and onDestroyView calls clearCursor.
     */
    private var cursor: Cursor? = null
    private var selectedCategory: SdkCategoryOption? = null


    /**
     * Applies only while the product list is visible. The footer is removed first so that it never
     * appears twice, then re-added with a message based on the adapter's row count.
     */
    private fun updateFooter() {
        if (requireView().findViewById<ListView>(ViewIds.product_ls).visibility == View.VISIBLE) {
            val productListView = requireView().findViewById<ListView>(ViewIds.product_ls)
            productListView.removeFooterView(footerView)
            // With zero rows the footer reads as an empty-category message; otherwise it marks the
            // end of the list. The last argument passed to addListFooter differs between the two
            // cases.
            if (productListView.adapter.count == 0) {
                footViewTv.setText(R.string.category_no_product)
                ResourceUtil.addListFooter(productListView, 60, footerView, false)
            } else {
                footViewTv.setText(R.string.list_end)
                ResourceUtil.addListFooter(productListView, 60, footerView, true)
            }
        }
    }

    /**
     * Handles a choice made in the subcategory popup by showing a "parent > child" header above
     * the product list, then loading the child's products.
     */
    private val categoryListener: SubcategoryPopup = object : SubcategoryPopup() {
        override fun onSubcategorySelected(parentCategoryName: String, childCategoryOption: SdkCategoryOption) {
            val categoryName = getCategoryName(childCategoryOption)
            requireView().findViewById<TextView>(ViewIds.product_ls_header_tv).setText("$parentCategoryName > $categoryName")
            requireView().findViewById<TextView>(ViewIds.product_ls_header_tv).visibility = View.VISIBLE

            // Posting makes the load run after the header change has been queued, instead of
            // inside the popup's selection callback.
            requireView().findViewById<TextView>(ViewIds.product_ls_header_tv).post {
                applyChildCategory(childCategoryOption)
            }
        }

        private fun applyChildCategory(childCategoryOption: SdkCategoryOption) {
            // A child whose parent uid is -998 belongs to the combo-group category, so combo
            // groups for that child's categoryUid are loaded instead of products.
            if (childCategoryOption.sdkCategory.parentUid == -998L) {
                UserSession.sellingManager.comboGroups = UserSession.sellingManager.getComboGroups(true, childCategoryOption.categoryUid, null)
                comboAdapter = ComboGroupAdapter(requireActivity(), UserSession.sellingManager.comboGroups, mainListClicker.getComboClickListener())
                requireView().findViewById<ListView>(ViewIds.product_ls).adapter = comboAdapter
            } else {
                selectCategory(childCategoryOption)
            }
            updateFooter()
        }
    }

    /**
     * Undoes what onViewCreated set up: it restores the status bar color, refreshes the main panel
     * and puts sell type 1 back before popping the fragment.
     */
    private fun exitFragment() {
        ClickUtil.setStatusBarColor(requireActivity(), deadline.statebutton.R.color.colorPrimaryDark)
        (requireActivity() as? MainActivity)?.refreshPanel()
        UserSession.sellingManager.sellType = 1
        UserSession.sellingManager.isWarehouseMode = false
        // The sale's cart set aside on entry comes back.
        UserSession.sellingManager.restoreCart(true)
        // This runs last, so the cart and sell type are restored before the fragment is removed.
        requireActivity().onBackPressed()
    }

    /**
     * Stores the tapped category option on mainListClicker first, because the combo, product and
     * cursor listeners and queryProductCursor read it back from there.
     */
    private fun loadCategory(ctgPosition: Int) {
        mainListClicker.setCategoryOption(UserSession.categoryOptions[ctgPosition])
        val target = mainListClicker.getCategoryOption()
        val categoryUid = target.sdkCategory.uid

        // Negative uids mark the special categories: combo groups, cached products and child products
        when (categoryUid) {
            -998L -> {
                // Passing 0L here, unlike the child path that passes a categoryUid, requests combo
                // groups without a child category filter.
                UserSession.sellingManager.comboGroups = UserSession.sellingManager.getComboGroups(true, 0L, null)
                comboAdapter = ComboGroupAdapter(requireActivity(), UserSession.sellingManager.comboGroups, mainListClicker.getComboClickListener())
                requireView().findViewById<ListView>(ViewIds.product_ls).adapter = comboAdapter
            }

            -997L -> {
                // The product list is stored on the selling manager as passProductCache before the
                // adapter wraps it.
                UserSession.sellingManager.passProductCache = dataManager.getPassProducts()
                productAdapter = ProductListAdapter(requireActivity(), UserSession.sellingManager.passProductCache, mainListClicker.getProductClickListener())
                requireView().findViewById<ListView>(ViewIds.product_ls).adapter = productAdapter
            }

            -996L -> loadChildProducts(mainListClicker.getCategoryOption())
            else -> {
                // Any other uid is an ordinary category. The old cursor is closed before a new one
                // is queried, so each load leaves only one cursor open.
                clearCursor()
                queryProductCursor()
                cursorAdapter = ProductCursorAdapter(requireActivity(), cursor, false)
                cursorAdapter!!.setItemListener(mainListClicker.getCursorClickListener())
                requireView().findViewById<ListView>(ViewIds.product_ls).adapter = cursorAdapter
            }
        }
    }

    /**
     * Builds a single-element uid list from the option stored on mainListClicker. For example, a
     * category with uid 12 queries [12], capped at 200 rows.
     */
    private fun queryProductCursor() {
        val targetCategories = ArrayList<Long>().apply {
            add(mainListClicker.getCategoryOption().sdkCategory.uid)
        }
        cursor = dataManager.queryCursorLimited(targetCategories, 200)
    }

    /**
     * Inflates the footer with the product list as parent but without attaching it, so layout
     * params resolve while the list stays unchanged until updateFooter adds it.
     */
    private fun initFooterView() {
        val inflater = requireActivity().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val productListView = requireView().findViewById<ListView>(ViewIds.product_ls)
        footerView = inflater.inflate(R.layout.list_footer, productListView, false)
        footViewTv = footerView.findViewById(R.id.tv)
    }

    private fun clearCursor() {
        val productListView = requireView().findViewById<ListView>(ViewIds.product_ls)
        // The adapter is detached before the cursor closes, so the list never reads from a closed
        // cursor.
        productListView.setAdapter(null)
        // The reference is cleared only when this call closes the cursor; a cursor that is already
        // closed stays assigned.
        cursor?.let {
            if (!it.isClosed) {
                it.close()
                cursor = null
            }
        }
    }

    /**
     * Asks for confirmation only when the sale state's salingPlus list has entries; with an empty
     * list it exits at once.
     */
    private fun handleBackRequest() {
        if (UserSession.sellingManager.state.salingPlus.isNotEmpty()) {
            val dialog: BaseDialogFragment = SimpleWarningDialogFragment.ofResource(R.string.billing_back)
            dialog.setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onConfirm(data: Intent?) {
                    exitFragment()
                }

                // Cancelling or closing the dialog keeps the user in refund mode.
                override fun onCancel() {}
                override fun onClose() {}
            })
            dialog.show(this)
        } else {
            exitFragment()
        }
    }

    /**
     * Loads a subcategory's products through a cursor, or falls back to the first top-level
     * category.
     */
    private fun selectCategory(categoryOption: SdkCategoryOption) {
        // Only a categoryUid of exactly 0L takes the fallback. Null or any other value, such as
        // 5L, loads that category.
        if (categoryOption.categoryUid == null || categoryOption.categoryUid != 0L) {
            selectedCategory = categoryOption
            mainListClicker.setCategoryOption(selectedCategory!!)
            clearCursor()
            queryProductCursor()
            cursorAdapter = ProductCursorAdapter(requireActivity(), cursor, false)
            cursorAdapter!!.setItemListener(mainListClicker.getCursorClickListener())
            requireView().findViewById<ListView>(ViewIds.product_ls).adapter = cursorAdapter
        } else {
            selectedCategory = UserSession.categoryOptions[0]
            // Simulates a tap on category row 0, so the fallback runs through the same item-click
            // handler as a real tap.
            requireView().findViewById<ListView>(ViewIds.ctg_ls).performItemClick(null, 0, 0L)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_refund_mode, container, false)
        onRootViewInflated()
        return rootView
    }

    /**
     * Called by Otto for posted RefreshEvents while the fragment is registered, which lasts from
     * onViewCreated until onDestroyView.
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        Logger.debug("RefundModeActivity onCalculateEvent")
        // Events of any other type are ignored. Type 19 redraws the totals and every adapter that
        // exists.
        if (event.type == 19) {
            refreshTotals()
            categoryAdapter?.notifyDataSetChanged()
            comboAdapter?.notifyDataSetChanged()
            cursorAdapter?.notifyDataSetChanged()
            productAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The back key is consumed here (returning true), so the confirm-or-exit path replaces default
     * back handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackRequest()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration is paired with unregister in onDestroyView. Without that pairing the bus
        // would keep calling a fragment whose view is gone.
        BusProvider.getInstance().register(this)
        UserSession.sellingManager.sellType = 2
        // The refund mode's lines become the sale's lines: the cart in progress is set aside.
        UserSession.sellingManager.resetAll(true)

        // This must precede any updateFooter call, including the one from the posted
        // first-category click.
        initFooterView()

        requireView().findViewById<ImageView>(ViewIds.back_iv).setOnClickListener { handleBackRequest() }

        requireView().findViewById<RadioGroup>(ViewIds.select_rg).setOnCheckedChangeListener { _, checkedId ->
            if (SellingManager.isCalculating) {
                return@setOnCheckedChangeListener
            }
            // Switches made faster than ClickUtil allows for this key are dropped, as are switches
            // made while SellingManager is calculating.
            if (ClickUtil.isFastDoubleClick("退换货模式")) {
                return@setOnCheckedChangeListener
            }

            // Refund uses the refund colors and turns warehouse mode off; exchange uses the
            // primary colors and turns it on. Both then recalculate the cart and redraw the
            // category and cursor adapters.
            if (checkedId == R.id.refund_rb) {
                ClickUtil.setStatusBarColor(requireActivity(), R.color.colorRefundDarkNew)
                requireView().findViewById<RelativeLayout>(ViewIds.title_bar).setBackgroundColor(ResourceUtil.getColor(R.color.colorRefundNew))
                UserSession.sellingManager.isWarehouseMode = false
                CartUtils.recalculate()
                categoryAdapter?.notifyDataSetChanged()
                cursorAdapter?.notifyDataSetChanged()
            } else if (checkedId == R.id.exchange_rb) {
                ClickUtil.setStatusBarColor(requireActivity(), deadline.statebutton.R.color.colorPrimaryDark)
                requireView().findViewById<RelativeLayout>(ViewIds.title_bar).setBackgroundColor(ResourceUtil.getColor(deadline.statebutton.R.color.colorPrimary))
                UserSession.sellingManager.isWarehouseMode = true
                CartUtils.recalculate()
                categoryAdapter?.notifyDataSetChanged()
                cursorAdapter?.notifyDataSetChanged()
            }
        }

        // Opens search with the fixed arguments -999L and 1000.
        requireView().findViewById<ImageView>(ViewIds.search_iv).setOnClickListener { ActivityNavigator.toSearch(requireActivity(), -999L, 1000) }

        requireView().findViewById<ImageView>(ViewIds.more_iv).setOnClickListener { showMoreMenu() }

        // Rejects taps when the category list is empty or the position is past its end, since rows
        // and categoryOptions may differ in size.
        requireView().findViewById<ListView>(ViewIds.ctg_ls).setOnItemClickListener { _, view, i, _ ->
            Logger.debug("ctgLs position = $i")

            if (ListUtil.isEmpty(UserSession.categoryOptions)) {
                return@setOnItemClickListener
            }
            if (i >= UserSession.categoryOptions.size) {
                return@setOnItemClickListener
            }

            val categoryOption = UserSession.categoryOptions[i]
            val childCategories = UserSession.subcategoryOptions[categoryOption.sdkCategory.uid]
            requireView().findViewById<TextView>(ViewIds.product_ls_header_tv).visibility = View.GONE
            // When the category has subcategories the popup opens, anchored at the tapped row. The
            // parent category's products still load underneath it right away.
            if (childCategories != null && childCategories.isNotEmpty()) {
                Logger.debug("showSubcategoryPop")
                categoryListener.show(requireActivity(), view, categoryOption, childCategories)
            }
            // The selection is marked before loading, so the highlighted row matches what the
            // product list shows.
            categoryAdapter!!.setSelectedPosition(i)
            loadCategory(i)
            updateFooter()
        }

        // The row id l is passed as the product uid. In run mode 4, or when the host is not a
        // MainActivity, tapping a product does nothing.
        requireView().findViewById<ListView>(ViewIds.product_ls).setOnItemClickListener { _, _, i, l ->
            Logger.debug("product_ls onItemClick = $i")
            if (AppConfig.runMode != 4) {
                val activity = requireActivity()
                val mainActivity = activity as? MainActivity
                mainActivity?.addProductByUid(l, null, null)
            }
        }

        // Checkout opens only while the checkout view is activated.
        requireView().findViewById<TextView>(ViewIds.checkout_tv).setOnClickListener {
            if (requireView().findViewById<TextView>(ViewIds.checkout_tv).isActivated) {
                ActivityNavigator.toRefundCheckout(this)
            }
        }

        categoryAdapter = CategoryAdapter(requireActivity())
        requireView().findViewById<ListView>(ViewIds.ctg_ls).adapter = categoryAdapter
        // The first-category click is posted, so it runs after mainListClicker is assigned below;
        // a direct call here would reach an uninitialized lateinit.
        if (UserSession.categoryOptions.size > 0) {
            requireView().findViewById<ListView>(ViewIds.ctg_ls).post {
                requireView().findViewById<ListView>(ViewIds.ctg_ls).performItemClick(null, 0, 0L)
            }
        }

        // The cast requires the host activity to be a MainActivity.
        mainListClicker = LocalPrinterDao(requireActivity() as MainActivity)
        mainListClicker.init()

        // Clicking the refund button starts the screen in refund mode through the same listener
        // that a user tap would trigger.
        requireView().findViewById<RadioButton>(ViewIds.refund_rb).performClick()
    }

    /**
     * Unregisters before closing the cursor, so no refresh event can redraw adapters during
     * teardown.
     */
    override fun onDestroyView() {
        BusProvider.getInstance().unregister(this)
        clearCursor()
        super.onDestroyView()
    }

    /**
     * Shows a small dropdown menu under the more icon with customer and no-code entries, and dims
     * the screen while it is open.
     */
    private fun showMoreMenu() {
        val container = requireActivity().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val menuView = container.inflate(R.layout.pop_refund_menu, rootView as ViewGroup, false)

        val customerTv = menuView.findViewById<TextView>(R.id.customer_login_tv)
        val appointmentTv = menuView.findViewById<TextView>(R.id.no_code_tv)

        // The first entry shows the current customer's name when one is set, and the login label
        // otherwise.
        val customer = UserSession.sellingManager.state.customer
        customerTv.text = if (customer != null) customer.name else getString(R.string.customer_login)

        // One shared handler dispatches by view id to MainActivity, then dismisses the popup
        // whichever entry was tapped.
        val clickHandler = View.OnClickListener { view ->
            when (view.id) {
                R.id.customer_login_tv -> (requireActivity() as MainActivity).goToCustomerDetail()
                R.id.no_code_tv -> (requireActivity() as MainActivity).onAddAppointmentProduct()
            }
            popupWindow?.let { if (it.isShowing) it.dismiss() }
        }

        customerTv.setOnClickListener(clickHandler)
        appointmentTv.setOnClickListener(clickHandler)

        // Both sizes are -2, which is WRAP_CONTENT. The transparent background, outside-touchable
        // flag and focusable flag let a tap outside close the popup and trigger the dismiss
        // listener.
        popupWindow = PopupWindow(menuView, -2, -2).apply {
            setBackgroundDrawable(ColorDrawable(0))
            isOutsideTouchable = true
            isFocusable = true
            elevation = 10.0f
            showAsDropDown(requireView().findViewById<ImageView>(ViewIds.more_iv), -10, -25)
        }

        (requireActivity() as MainActivity).setScreenBrightness(0.2f)
        // Brightness goes back to 1.0 on every dismissal, whether caused by a menu entry or an
        // outside tap.
        popupWindow!!.setOnDismissListener { (requireActivity() as MainActivity).setScreenBrightness(1.0f) }
    }

    /**
     * Loads products by the option's parent uid, and only in list mode. Outside list mode the
     * cursor is cleared and the list is left without an adapter.
     */
    private fun loadChildProducts(categoryOption: SdkCategoryOption) {
        if (categoryOption.sdkCategory != null) {
            clearCursor()
            if (ProductViewSetting.instance.isListMode()) {
                cursor = dataManager.queryChildCursor(categoryOption.sdkCategory.parentUid)
                cursorAdapter = ProductCursorAdapter(requireActivity(), cursor, false)
                cursorAdapter!!.setItemListener(mainListClicker.getCursorClickListener())
                requireView().findViewById<ListView>(ViewIds.product_ls).adapter = cursorAdapter
            }
        }
    }


    /**
     * Fills the refund and exchange rows from the sale state's temporary quantities and amounts,
     * and activates checkout when either quantity is positive.
     */
    private fun refreshTotals() {
        val sellingData = UserSession.sellingManager.state
        val refundQuantity = sellingData.tempReturnQty
        val refundAmount = sellingData.tempReturnAmount
        val exchangeQuantity = sellingData.tempExchangeQty
        val exchangeAmount = sellingData.tempExchangeAmount
        // When both quantities are positive, each row shows only its count. For example, 2
        // refunded and 1 exchanged display "2 件" and "1 件" with no amounts.
        val isMixedMode = refundQuantity.signum() > 0 && exchangeQuantity.signum() > 0

        // Example: 3 refunded and 0 exchanged gives an activated refund row showing 3 with its
        // amount, and a hidden exchange row.
        requireView().findViewById<RelativeLayout>(ViewIds.refund_rl).isActivated = refundQuantity.signum() > 0
        if (refundQuantity.signum() > 0) {
            val refundText = if (isMixedMode) {
                "${DecimalUtil.format(refundQuantity)} 件"
            } else {
                "${DecimalUtil.format(refundQuantity)} 件 ${CurrencyConfig.symbol}${DecimalUtil.format(refundAmount)}"
            }
            requireView().findViewById<TextView>(ViewIds.refund_info_tv).text = refundText
            requireView().findViewById<RelativeLayout>(ViewIds.refund_rl).visibility = View.VISIBLE
        } else {
            // With no refund quantity, the refund row hides when an exchange exists. When both are
            // zero it stays visible with a zero count and amount.
            requireView().findViewById<RelativeLayout>(ViewIds.refund_rl).visibility =
                if (exchangeQuantity.signum() > 0) {
                    View.GONE
                } else {
                    requireView().findViewById<TextView>(ViewIds.refund_info_tv).text =
                        "0 件 ${CurrencyConfig.symbol}0"
                    View.VISIBLE
                }
        }

        requireView().findViewById<RelativeLayout>(ViewIds.exchange_rl).isActivated = exchangeQuantity.signum() > 0
        if (exchangeQuantity.signum() > 0) {
            val exchangeText = if (isMixedMode) {
                "${DecimalUtil.format(exchangeQuantity)} 件"
            } else {
                "${DecimalUtil.format(exchangeQuantity)} 件 ${CurrencyConfig.symbol}${DecimalUtil.format(exchangeAmount)}"
            }
            requireView().findViewById<TextView>(ViewIds.exchange_info_tv).text = exchangeText
            requireView().findViewById<RelativeLayout>(ViewIds.exchange_rl).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(ViewIds.exchange_rl).visibility = View.GONE
        }

        // Checkout activates on either positive quantity. Two zeros leave it inactive, so the
        // checkout click does nothing.
        requireView().findViewById<RelativeLayout>(ViewIds.checkout_ll).isActivated =
            refundQuantity.signum() > 0 || exchangeQuantity.signum() > 0
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 349 is handled here; every other request code goes to the superclass.
        if (requestCode == 349) {
            when (resultCode) {
                // A successful result leaves refund mode and restores the saved cart, while
                // RESULT_FIRST_USER only refreshes the main panel.
                android.app.Activity.RESULT_OK -> exitFragment()
                android.app.Activity.RESULT_FIRST_USER -> (requireActivity() as? MainActivity)?.refreshPanel()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /**
         * A factory with no arguments; the fragment reads everything it needs from UserSession.
         */
        @JvmStatic
        fun newInstance(): RefundModeFragment = RefundModeFragment()
    }

}
