package shoppingcar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.config.CurrencyConfig
import app.config.UserSession
import app.ui.ActivityNavigator
import cart.ShoppingCarFunExt
import cn.valririo.www.android_phone_pos.activity.checkout.ShoppingCarListAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil2

import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity

/**
 * A cart list laid into a screen (the quick cart pop-up, the sale's scan page): the cart's lines,
 * their count and amount, a clear and a checkout button. The host hands it its results and the
 * cart's refresh events; subclasses say what back, the checkout button and a result do besides.
 */
open class QuickShoppingCarList(protected val hostActivity: BaseActivity, private val rootView: View) {
    private lateinit var dataLs: ListView
    private lateinit var amountTv: TextView
    private lateinit var qtyTv: TextView

    open fun onCreate(savedInstanceState: Bundle?) {
        dataLs = rootView.findViewById(R.id.data_ls)
        amountTv = rootView.findViewById(R.id.amount_tv)
        qtyTv = rootView.findViewById(R.id.all_qty_tv)
        // 1: the cart is to be cleared, as the cart pop-up answers its clear button.
        rootView.findViewById<View>(R.id.clear_tv).setOnClickListener { onResult(1) }
        rootView.findViewById<View>(R.id.checkout_btn).setOnClickListener {
            if (!ClickUtil.isFastClick()) click()
        }
        init()
    }

    /** Shows the cart as it is now. */
    fun init() {
        dataLs.adapter = ShoppingCarListAdapter(hostActivity)
        amountTv.text = CurrencyConfig.symbol + NumberUtil2.formatAmount(UserSession.sellingManager.state.amount)
        qtyTv.text = NumberUtil2.formatAmount(UserSession.sellingManager.state.qty)
    }

    open fun onCaculateEvent(event: RefreshEvent) {
        if (event.type == 19) init()
    }

    /** The checkout button: the cart goes to the checkout screen (refused while empty). */
    open fun click() {
        if (UserSession.sellingManager.state.products.isEmpty()) {
            hostActivity.showToastById(R.string.car_empty)
            return
        }
        hostActivity.startActivityForResult(
            ActivityNavigator.intentFor(hostActivity, CheckoutNewActivity::class.java),
            ShoppingCarFunExt.REQUEST_CHECKOUT
        )
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ShoppingCarFunExt.REQUEST_CHECKOUT && resultCode == Activity.RESULT_OK) {
            onQuickCarDone()
        }
    }

    /** The cart was checked out: the list shows it again. */
    open fun onQuickCarDone() {
        init()
    }

    /** Back: the list closes (onBack); false lets the host go back as it does. */
    fun handleBack(): Boolean {
        onBack()
        return false
    }

    /** The list is closed without a change (RESULT_CANCELED, as the cart pop-up's). */
    open fun onBack() {
        hostActivity.setResult(Activity.RESULT_CANCELED)
    }

    /** Hands a result to the host: its screen closes with it. */
    open fun onResult(code: Int) {
        hostActivity.setResult(code)
        hostActivity.finish()
    }
}
