/*
 * Shows a quick shopping cart in a pop-up activity and hands nearly all of its behaviour to two
 * helpers created in onCreate. One is a PopQuickShoppingCarListView built on the root_cl view, and
 * the other is a ShoppingCarFunExt whose checkout-done hook returns RESULT_OK and finishes. Otto
 * bus events and activity results are forwarded to these helpers, and both lateinit fields are
 * read by every forwarding method.
 */
package cn.valririo.www.android_phone_pos.activity.checkout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.HangEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.RefreshEvent

import app.config.AppConfig

import com.squareup.otto.Subscribe

import shoppingcar.QuickShoppingCarList
import cart.ShoppingCarFunExt

open class PopQuickShoppingCarListActivity : PopBaseActivity() {
    private val layoutId = R.layout.pop_quick_shopping_car

    private lateinit var quickShoppingCarList: QuickShoppingCarList

    /**
     * Internal so that PopQuickShoppingCarListView can reach it through its owner and refresh the
     * cart.
     */
    internal lateinit var shoppingCarFunExt: ShoppingCarFunExt

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The cart helper sees each result before the list does.
        shoppingCarFunExt.onActivityResult(requestCode, resultCode, data)
        quickShoppingCarList.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe
    fun onHangEvent(event: HangEvent) {
        shoppingCarFunExt.onHangEvent(event)
    }

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        shoppingCarFunExt.onLoadingEvent(event)
    }

    @Subscribe
    open fun onCaculateEvent(event: RefreshEvent) {
        quickShoppingCarList.onCaculateEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        butterknife.ButterKnife.bind(this)
        registerBus()
        val rootView = findViewById<View>(cn.valririo.www.android_phone_pos.warehouseJob.R.id.root_cl)
        quickShoppingCarList = PopQuickShoppingCarListView(this, rootView)
        shoppingCarFunExt = object : ShoppingCarFunExt(this) {
            // Left empty, so clear requests through this helper do nothing on this screen.
            override fun clearShoppingCar(needClearCustomer: Boolean) {}
            override fun onCheckoutDone() {
                this@PopQuickShoppingCarListActivity.setResult(Activity.RESULT_OK)
                this@PopQuickShoppingCarListActivity.finish()
            }
        }
        // Runs after both helpers exist, since the list view reads shoppingCarFunExt from this
        // activity.
        quickShoppingCarList.onCreate(savedInstanceState)
    }

    override fun handleBack(): Boolean {
        // The return value is whatever the list reports for the back action.
        return quickShoppingCarList.handleBack()
    }

    override fun onResume() {
        super.onResume()
        // The settings are reapplied on every resume, but only when appMode is 4.
        if (AppConfig.appMode == 4) {
            getImmersiveDecorView()
        }
    }

    override fun finish() {
        super.finish()
        // The slide animation runs on every finish, including the one after checkout.
        overridePendingTransition(
            cn.valririo.www.android_phone_pos.warehouseJob.R.anim.slide_top_to_bottom,
            cn.valririo.www.android_phone_pos.warehouseJob.R.anim.slide_top_out_bottom
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object
}
