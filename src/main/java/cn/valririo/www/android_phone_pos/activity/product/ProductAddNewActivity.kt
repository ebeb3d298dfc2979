/*
 * Adds a new product through one of two fragments, single or multi, shown under tab buttons in the
 * same container. onCreate reads the optional barcode, wires the views and clicks the single tab,
 * which creates the first fragment; later tab clicks create each fragment once and then only hide
 * and show them. Saving and activity results are forwarded to whichever fragment matches
 * singleMode. A fragment reporting success through ProductAddListener ends this screen with
 * RESULT_OK and the new SdkProduct under "sdkProduct".
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.config.AppConfig
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.vo.SdkProduct
import app.ids.ViewIds
import log.Logger
import me.grantland.widget.AutofitTextView

class ProductAddNewActivity : BaseActivity(), View.OnClickListener {
    /**
     * Optional barcode from the launching intent; only the single fragment receives it, as the
     * "prebarcode" argument.
     */
    private var barcode: String? = null
    /**
     * Decides which fragment receives save calls and activity results, and which tab is
     * highlighted.
     */
    private var singleMode = true
    private var singleFragment: SingleProductAddFragment? = null
    private var multiFragment: MultiProductAddFragment? = null
    /**
     * The fragment currently visible in content_ll; showFragment hides it before showing another.
     */
    private var currentFragment: BaseFragment? = null

    private fun initFromIntent() {
        if (intent != null) {
            barcode = intent.getStringExtra("barcode")
        }
        scannerEnabled = true
        focusKeyCode = 1
    }

    private fun initViews() {
        (findCachedView(ViewIds.title_tv) as AutofitTextView).setText(R.string.menu_product_add)

        (findCachedView(ViewIds.right_tv) as TextView).setText(R.string.save)
        (findCachedView(ViewIds.right_tv) as TextView).isClickable = true
        (findCachedView(ViewIds.right_tv) as TextView).setOnClickListener(this)

        // The banner row shows when either AI or banner support is enabled.
        if (DeviceUtil.isAiEnabled() || DeviceUtil.isBannerEnabled()) {
            (findCachedView(ViewIds.banner_ll) as LinearLayout).visibility = View.VISIBLE
        } else {
            (findCachedView(ViewIds.banner_ll) as LinearLayout).visibility = View.GONE
        }

        updateModeTabs()

        (findCachedView(ViewIds.single_color_tv) as TextView).setOnClickListener(this)
        (findCachedView(ViewIds.multi_color_tv) as TextView).setOnClickListener(this)
        (findCachedView(ViewIds.ai_add_ll) as LinearLayout).setOnClickListener(this)
    }

    /**
     * Returns the saved product to the caller and closes; both fragments' listeners end here.
     */
    private fun finishWithProduct(sdkProduct: SdkProduct) {
        val data = Intent()
        data.putExtra("sdkProduct", sdkProduct)
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * Save only reaches the fragment for the current mode; if that fragment has not been created,
     * nothing happens.
     */
    private fun submitCurrentFragment() {
        if (singleMode) {
            if (singleFragment != null) {
                singleFragment!!.save()
            }
        } else {
            if (multiFragment != null) {
                multiFragment!!.save()
            }
        }
    }

    /**
     * The AI entry is always hidden in single mode and shown in multi mode only when AI is
     * enabled.
     */
    private fun updateModeTabs() {
        if (singleMode) {
            (findCachedView(ViewIds.single_color_tv) as TextView).isActivated = true
            (findCachedView(ViewIds.single_color_indicator) as View).visibility = View.VISIBLE
            (findCachedView(ViewIds.multi_color_tv) as TextView).isActivated = false
            (findCachedView(ViewIds.multi_color_indicator) as View).visibility = View.GONE
            (findCachedView(ViewIds.ai_add_ll) as LinearLayout).visibility = View.GONE
        } else {
            (findCachedView(ViewIds.single_color_tv) as TextView).isActivated = false
            (findCachedView(ViewIds.single_color_indicator) as View).visibility = View.GONE
            (findCachedView(ViewIds.multi_color_tv) as TextView).isActivated = true
            (findCachedView(ViewIds.multi_color_indicator) as View).visibility = View.VISIBLE

            if (DeviceUtil.isAiEnabled()) {
                (findCachedView(ViewIds.ai_add_ll) as LinearLayout).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The first time a fragment is shown it is added to content_ll, tagged with its class name,
     * after hiding the previous one; afterwards the current one is hidden and the target shown.
     * Clicking the already active tab hides and shows the same fragment in one transaction,
     * leaving it visible. commitAllowingStateLoss does not throw if this runs after state is
     * saved, but such a transaction is not kept across a restore.
     */
    private fun showFragment(targetFragment: BaseFragment) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        if (!targetFragment.isAdded) {
            if (currentFragment != null) {
                transaction.hide(currentFragment!!)
            }
            transaction.add(R.id.content_ll, targetFragment, targetFragment.javaClass.simpleName).commitAllowingStateLoss()
        } else {
            transaction.hide(currentFragment!!).show(targetFragment).commitAllowingStateLoss()
        }
        currentFragment = targetFragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results go only to the fragment for the current mode, after the base class has handled
        // them.
        if (singleMode) {
            if (singleFragment != null) {
                singleFragment!!.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            if (multiFragment != null) {
                multiFragment!!.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.right_tv -> {
                submitCurrentFragment()
            }
            R.id.single_color_tv -> {
                singleMode = true
                updateModeTabs()
                // Fragments are built on the first click of their tab and then reused, so
                // switching tabs keeps what was entered; the listener is attached once at
                // creation.
                if (singleFragment == null) {
                    singleFragment = SingleProductAddFragment()
                    if (barcode != null) {
                        val bundle = Bundle()
                        bundle.putString("prebarcode", barcode)
                        singleFragment!!.arguments = bundle
                    }
                    singleFragment!!.setProductAddListener(object : ProductAddListener {
                        override fun onProductAdded(product: SdkProduct) {
                            Logger.debug("dev", "product =====add _success!!!!!!!")
                            finishWithProduct(product)
                        }
                    })
                }
                showFragment(singleFragment!!)
            }
            R.id.multi_color_tv -> {
                singleMode = false
                updateModeTabs()
                if (multiFragment == null) {
                    multiFragment = MultiProductAddFragment()
                    multiFragment!!.setProductAddListener(object : ProductAddListener {
                        override fun onProductAdded(product: SdkProduct) {
                            Logger.debug("dev", "product =====add _success!!!!!!!")
                            finishWithProduct(product)
                        }
                    })
                }
                showFragment(multiFragment!!)
            }
            R.id.ai_add_ll -> {
                // The AI entry opens a separate screen without waiting for a result.
                val intent = Intent(this, ProductAddUseAiActivity::class.java)
                startActivity(intent)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clothing_product_add)
        registerBus()

        initFromIntent()
        // initViews must run before the tab is clicked below, since that click goes through
        // onClick to create and show the first fragment.
        initViews()

        if (savedInstanceState != null) {
            restoreFragments()
        }
        if (singleMode) {
            (findCachedView(ViewIds.single_color_tv) as TextView).performClick()
        } else {
            (findCachedView(ViewIds.multi_color_tv) as TextView).performClick()
        }
    }

    private fun restoreFragments() {
        singleFragment = supportFragmentManager.findFragmentByTag(SingleProductAddFragment::class.java.simpleName) as SingleProductAddFragment?
        multiFragment = supportFragmentManager.findFragmentByTag(MultiProductAddFragment::class.java.simpleName) as MultiProductAddFragment?
        val listener = object : ProductAddListener {
            override fun onProductAdded(sdkProduct: SdkProduct) {
                finishWithProduct(sdkProduct)
            }
        }
        singleFragment?.setProductAddListener(listener)
        multiFragment?.setProductAddListener(listener)
        currentFragment = if (multiFragment?.isHidden == false) multiFragment else singleFragment
        singleMode = currentFragment == null || currentFragment !== multiFragment
    }

    override fun onTitleLeftClick(v: View?) {
        ClickUtil.hideKeyboard(v)
        super.onTitleLeftClick(v)
    }

    /**
     * Asks for confirmation in a warning dialog; the edit permission is checked only on confirm,
     * showing a no-auth toast instead of opening the edit screen. Cancel and dismiss do nothing.
     */
    fun editProduct(product: Product) {
        val warningDf = WarningDialogFragment.newInstance(
            R.string.edit_product_warning
        )
        warningDf.setPositiveText(getString(R.string.edit))
        warningDf.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                if (!AppConfig.canEditProduct) {
                    showToast(getString(R.string.has_no_auth))
                    return
                }
                ActivityNavigator.goEditProduct(activeActivity, product)
            }

            override fun onCancel() {}

            override fun onDismiss() {}
        })
        warningDf.show(activeActivity)
    }

    /**
     * Callback both fragments use to report a saved product; this activity's implementations end
     * with finishWithProduct.
     */
    interface ProductAddListener {
        fun onProductAdded(sdkProduct: SdkProduct)
    }

    /**
     * Caches looked-up views by id so repeated findCachedView calls skip findViewById.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * The return inside getOrPut leaves the whole function when findViewById yields null, so
     * missing views are never cached.
     */
    fun findCachedView(viewId: Int): View? {
        return viewCache.getOrPut(viewId) {
            findViewById(viewId) ?: return null
        }
    }

    companion object
}
