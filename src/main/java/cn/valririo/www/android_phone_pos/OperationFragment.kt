/*
 * Shows a grid of operation entries, hides or shows them by two VIP privilege flags and per-button
 * cashier authorizations, and on tap opens a web page or a native product screen. Most web entries
 * are built from a region-specific base URL plus the store account and cashier job number.
 * refreshButtonVisibility runs once after the view is created and again whenever
 * VipPrivilegeManager calls the listener, which is registered in onViewCreated and removed in
 * onDestroyView. Editing products must pass a config flag, a network check, and either one of two
 * cashier authorizations or an authorization dialog before category selection opens.
 */
package cn.valririo.www.android_phone_pos

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import api.ApiConfig
import app.navigation.VipPrivilegeManager
import app.settings.AppSettings
import app.settings.NetworkUtil
import app.ui.ActivityNavigator
import app.web.WebLauncher
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.databinding.FragmentOperationBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.vo.SdkCashier
import app.config.AppConfig
import app.config.UserSession

import cn.valririo.www.android_phone_pos.activity.product.ChooseProductCategoryActivity

class OperationFragment : BaseFragment(), View.OnClickListener {
    /**
     * A value of -1 means the area is not resolved yet. getBaseUrl fills it on first use and then
     * keeps it for the life of this fragment instance, so later changes to the dispatch configs
     * are not picked up.
     */
    private var areaId = -1
    /**
     * Stays uninitialized when onCreateView returns early, which is why refreshButtonVisibility
     * checks isInitialized before touching it.
     */
    lateinit var binding: FragmentOperationBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (blockingLoading) return null
        binding = FragmentOperationBinding.inflate(layoutInflater, container, false)
        rootView = binding.root
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.billCreditingLl.setOnClickListener(this)
        binding.saleBillingLl.setOnClickListener(this)
        binding.addNewProductLl.setOnClickListener(this)
        binding.addCustomerLl.setOnClickListener(this)
        binding.purchaseNewLl.setOnClickListener(this)
        binding.purchaseHistoryLl.setOnClickListener(this)
        binding.saleHistoryLl.setOnClickListener(this)
        binding.saleReturnLl.setOnClickListener(this)
        binding.saleReturnHistoryLl.setOnClickListener(this)
        binding.editProductLl.setOnClickListener(this)
        binding.customersVisitLl.setOnClickListener(this)
        binding.addBigCustomerLl.setOnClickListener(this)
        binding.reviewBigCustomerLl.setOnClickListener(this)
        binding.saleRankingLl.setOnClickListener(this)
        // Registration happens on each view creation and is paired with removal in onDestroyView,
        // so callbacks stop once the view is gone.
        VipPrivilegeManager.addOnChangedListener(privilegeListener)
        refreshButtonVisibility()
    }

    /**
     * Held in a property so the same lambda instance goes to both add and remove. A lambda created
     * inline at each call would be a different object and would not match on removal.
     */
    private val privilegeListener: () -> Unit = { refreshButtonVisibility() }

    override fun onDestroyView() {
        VipPrivilegeManager.removeOnChangedListener(privilegeListener)
        super.onDestroyView()
    }

        fun refreshButtonVisibility() {
            // Returns early when the view was never inflated, for example after onCreateView
            // returned null while blockingLoading was set.
            if (!::binding.isInitialized) return
            val manager = VipPrivilegeManager
            val purchaseAllowed = manager.isVip1801Enabled()
            val financeAllowed = manager.isVip5600Enabled()

            // Section containers follow only the privilege flag, while individual buttons also
            // check cashier authorization through computeVisibility. A section can therefore be
            // visible while all of its buttons are hidden.
            binding.purchaseFunLl.visibility = if (purchaseAllowed) View.VISIBLE else View.GONE
            binding.purchaseNewLl.visibility = computeVisibility(purchaseAllowed, 1743150784765100011L)
            binding.purchaseHistoryLl.visibility = computeVisibility(purchaseAllowed, 1743150784765100020L)

            binding.saleFunLl.visibility = if (financeAllowed) View.VISIBLE else View.GONE
            binding.saleBillingLl.visibility = computeVisibility(financeAllowed, 1743150784765100012L)
            binding.saleHistoryLl.visibility = computeVisibility(financeAllowed, 1743150784765100013L)
            binding.saleReturnLl.visibility = computeVisibility(financeAllowed, 1743150784765100014L)
            binding.saleReturnHistoryLl.visibility = computeVisibility(financeAllowed, 1743150784765100015L)
            // Sale ranking, like the section rows and the big-customer buttons below, ignores
            // cashier authorization and follows only the finance flag.
            binding.saleRankingLl.visibility = if (financeAllowed) View.VISIBLE else View.GONE
            binding.capitalFunLl.visibility = if (financeAllowed) View.VISIBLE else View.GONE
            binding.billCreditingLl.visibility = computeVisibility(financeAllowed, 1743150784765100016L)
            binding.visitFunLl.visibility = if (financeAllowed) View.VISIBLE else View.GONE
            binding.customersVisitLl.visibility = computeVisibility(financeAllowed, 1751442182705122356L)

            // Passing true means no privilege flag applies, so only a disabled cashier
            // authorization can hide the product buttons.
            binding.addNewProductLl.visibility = computeVisibility(true, 1743150784765100017L)
            binding.editProductLl.visibility = computeVisibility(true, 1743150784765100021L)

            binding.customerFunRowLl.visibility = if (financeAllowed) View.VISIBLE else View.GONE
            binding.addCustomerLl.visibility = computeVisibility(financeAllowed, 1743150784765100018L)
            binding.bigCustomerFunRowLl.visibility = if (financeAllowed) View.VISIBLE else View.GONE
            binding.addBigCustomerLl.visibility = if (financeAllowed) View.VISIBLE else View.GONE
            binding.reviewBigCustomerLl.visibility = if (financeAllowed) View.VISIBLE else View.GONE
        }

    /**
     * A button is hidden when its parent flag is off, or when the cashier has an authorization
     * record for buttonId with enable equal to 0. A missing record leaves the button visible.
     * Example: parentAllowed true with no record gives VISIBLE; with a record whose enable is 0
     * gives GONE; parentAllowed false gives GONE whatever the record says.
     */
    private fun computeVisibility(parentAllowed: Boolean, buttonId: Long): Int {
        val auth = UserSession.cashierData.loginCashier.getAuth(buttonId)
        val blocked = !parentAllowed || (auth != null && auth.enable == 0)
        return if (blocked) View.GONE else View.VISIBLE
    }


    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.bill_crediting_ll -> {
                // Each web entry appends a path, the store account, the cashier job number and
                // source=webview to the base URL. Paths that already carry a query parameter start
                // the account parameter with an ampersand instead of a question mark.
                val url = StringBuilder(getBaseUrl())
                    .append("/EnterpriseStorePrH5/Refound/EnterpriseList")
                    .append("?account=" + UserSession.ticketStore.account)
                    .append("&cashierJobNumber=" + UserSession.cashierData.loginCashier.jobNumber)
                    .append("&source=webview")
                WebLauncher.getInstance().openUrl(activity, url.toString())
            }
            R.id.sale_billing_ll -> {
                val url = StringBuilder(getBaseUrl())
                    .append("/EnterpriseStorePrH5/Order/SelectOrderBaseInfo")
                    .append("?account=" + UserSession.ticketStore.account)
                    .append("&cashierJobNumber=" + UserSession.cashierData.loginCashier.jobNumber)
                    .append("&source=webview")
                WebLauncher.getInstance().openUrl(activity, url.toString())
            }
            R.id.add_new_product_ll -> ActivityNavigator.startAddProduct(activity, null)
            R.id.edit_product_ll -> {
                // The checks run in order: the config flag first, then connectivity, then cashier
                // authorization, so an offline device with the flag off still gets the
                // no-permission toast.
                if (!AppConfig.editProductEnabled) {
                    showToast(getString(R.string.has_no_auth))
                } else {
                    if (!NetworkUtil.isConnected()) {
                        NetWarningDialogFragment.newInstance()
                            .show(this)
                    } else {
                        // Either authorization lets the login cashier act as the authorizing
                        // cashier directly. Otherwise the dialog asks for authorization against
                        // the first ID only.
                        if (UserSession.cashierData.loginCashier.hasAuth(1393235727077015344L) || UserSession.cashierData.loginCashier.hasAuth(1729131265476450664L)) {
                            UserSession.cashierData.authCashier = UserSession.cashierData.loginCashier
                            openProductCategory()
                        } else {
                            val f = AuthDialogFragment.newInstance(1393235727077015344L)
                            f.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                                override fun onAuthorized(cashier: SdkCashier) {
                                    // The cashier returned by the dialog becomes the session's
                                    // authorizing cashier, which may differ from the login
                                    // cashier.
                                    UserSession.cashierData.authCashier = cashier
                                    openProductCategory()
                                }

                                // Cancelling leaves authCashier unchanged and opens nothing.
                                override fun onCancel() {}
                            })
                            f.show(this)
                        }
                    }
                }
            }
            R.id.add_customer_ll -> {
                val url = StringBuilder(getBaseUrl())
                    .append("/EnterpriseStorePrH5/Enterprise/List")
                    .append("?account=" + UserSession.ticketStore.account)
                    .append("&cashierJobNumber=" + UserSession.cashierData.loginCashier.jobNumber)
                    .append("&source=webview")
                WebLauncher.getInstance().openUrl(activity, url.toString())
            }
            R.id.add_big_customer_ll -> {
                val url = StringBuilder(getBaseUrl())
                    .append("/EnterpriseStorePrH5/Enterprise/RegisterGuide")
                    .append("?account=" + UserSession.ticketStore.account)
                    .append("&cashierJobNumber=" + UserSession.cashierData.loginCashier.jobNumber)
                    .append("&source=webview")
                WebLauncher.getInstance().openUrl(activity, url.toString())
            }
            R.id.review_big_customer_ll -> {
                val url = StringBuilder(getBaseUrl())
                    .append("/EnterpriseStorePrH5/Enterprise/List?auditStatus=0")
                    .append("&account=" + UserSession.ticketStore.account)
                    .append("&cashierJobNumber=" + UserSession.cashierData.loginCashier.jobNumber)
                    .append("&source=webview")
                WebLauncher.getInstance().openUrl(activity, url.toString())
            }
            R.id.sale_ranking_ll -> {
                val url = StringBuilder(getBaseUrl())
                    .append("/EnterpriseStorePrH5/Report/Ranking")
                    .append("?account=" + UserSession.ticketStore.account)
                    .append("&cashierJobNumber=" + UserSession.cashierData.loginCashier.jobNumber)
                    .append("&source=webview")
                WebLauncher.getInstance().openUrl(activity, url.toString())
            }
            R.id.purchase_new_ll -> {
                val url = StringBuilder(getBaseUrl())
                    .append("/ChainStoreSupplyH5/ProductPurchase/AddProductPurchase")
                    .append("?account=" + UserSession.ticketStore.account)
                    .append("&cashierJobNumber=" + UserSession.cashierData.loginCashier.jobNumber)
                    .append("&source=webview")
                WebLauncher.getInstance().openUrl(activity, url.toString())
            }
            R.id.purchase_history_ll -> {
                // Unlike the other web entries, this one skips getBaseUrl and uses ApiConfig.host
                // with an OAuthLogin path. The path passes the account and job number joined by a
                // colon, with the target page as ReturnUrl.
                val url = ApiConfig.host + "account/OAuthLogin?login=" + UserSession.ticketStore.account + ":" + UserSession.cashierData.loginCashier.jobNumber + "&ReturnUrl=/ChainStoreSupplyH5/ProductPurchase/ProductPurchaseList"
                WebLauncher.getInstance().openUrl(activity, url)
            }
            R.id.sale_return_ll -> {
                val url = StringBuilder(getBaseUrl())
                    .append("/EnterpriseStorePrH5/ReturnOrder/Edit")
                    .append("?account=" + UserSession.ticketStore.account)
                    .append("&cashierJobNumber=" + UserSession.cashierData.loginCashier.jobNumber)
                    .append("&source=webview")
                WebLauncher.getInstance().openUrl(activity, url.toString())
            }
            R.id.sale_return_history_ll -> {
                val url = StringBuilder(getBaseUrl())
                    .append("/EnterpriseStorePrH5/Order/OrderList?orderType=1")
                    .append("&account=" + UserSession.ticketStore.account)
                    .append("&cashierJobNumber=" + UserSession.cashierData.loginCashier.jobNumber)
                    .append("&source=webview")
                WebLauncher.getInstance().openUrl(activity, url.toString())
            }
            R.id.sale_history_ll -> {
                val url = StringBuilder(getBaseUrl())
                    .append("/EnterpriseStorePrH5/Order/OrderList?orderType=0")
                    .append("&account=" + UserSession.ticketStore.account)
                    .append("&cashierJobNumber=" + UserSession.cashierData.loginCashier.jobNumber)
                    .append("&source=webview")
                WebLauncher.getInstance().openUrl(activity, url.toString())
            }
            R.id.customers_visit_ll -> {
                val url = StringBuilder(getBaseUrl())
                    .append("/EnterpriseStorePrH5/Visit/List")
                    .append("?account=" + UserSession.ticketStore.account)
                    .append("&cashierJobNumber=" + UserSession.cashierData.loginCashier.jobNumber)
                    .append("&source=webview")
                WebLauncher.getInstance().openUrl(activity, url.toString())
            }
        }
    }

    private fun openProductCategory() {
        // Sets the shared operation mode, then starts the category screen through the host
        // activity with request code 10086. The result is therefore delivered to the activity's
        // onActivityResult, not to this fragment's.
        UserSession.appConfigHolder.operationMode = 16
        val intent = ActivityNavigator.intentFor(requireActivity(), ChooseProductCategoryActivity::class.java)
        intent.putExtra("target", 2)
        requireActivity().startActivityForResult(intent, 10086)
    }

    // Falls back to area 2 when no area domain config is available
    fun getBaseUrl(): String {
        if (areaId == -1) {
            // Uses the area ID from the first dispatch config only; a null or empty list leaves
            // the value at -1.
            val configs = AppSettings.getDispatchConfigs()
            if (configs != null && configs.isNotEmpty()) {
                areaId = configs[0].areaid
            }
        }
        // A first config whose area ID is itself -1 also falls through to this default.
        if (areaId == -1) {
            areaId = 2
        }
        // Area 1 maps to the unnumbered host, and any other area inserts its number after the beta
        // prefix. For example, area 3 yields the beta3 host and the default area yields beta2.
        return if (areaId == 1) {
            "https://beta.storehost.example"
        } else {
            "https://beta" + areaId + ".storehost.example"
        }
    }

    companion object {
        @JvmStatic
        fun create(): OperationFragment = OperationFragment()
    }
}
