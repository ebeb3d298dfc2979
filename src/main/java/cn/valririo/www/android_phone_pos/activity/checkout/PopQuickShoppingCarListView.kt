/*
 * Extends the quick cart list so that, after the base onQuickCarDone runs, the owning activity's
 * cart helper refreshes through updateShoppingCar.
 */
package cn.valririo.www.android_phone_pos.activity.checkout

import android.view.View

import shoppingcar.QuickShoppingCarList

class PopQuickShoppingCarListView(
    private val owner: PopQuickShoppingCarListActivity,
    rootView: View
) : QuickShoppingCarList(owner, rootView) {
    override fun onQuickCarDone() {
        super.onQuickCarDone()

        val funExt = owner.shoppingCarFunExt
        funExt.updateShoppingCar()
    }
}
