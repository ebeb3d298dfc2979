package cn.valririo.www.android_phone_pos.activity.checkout;

import android.content.Intent;

import app.checkout.SellingManager;
import app.config.UserSession;
import cart.ShoppingCarFunExt;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;

/**
 * The cart screen's checkout and hang: starts the checkout of the cart as the sale screen does
 * (ShoppingCarFunExt), tells the list to show the cart again when it changed (RefreshEvent 19) and
 * closes the screen once the cart was paid or held away.
 */
public class ShoppingCarFunActivity extends BaseActivity {
    /** Set when the screen opened to check out at once (a held order that changed). */
    protected boolean hangCheckout;
    /** What the hang button holds the cart as (passed on to the hang screen). */
    protected int pickType;

    private final ShoppingCarFunExt checkoutController = new ShoppingCarFunExt(this) {
        @Override
        public void onCartChanged(boolean empty) {
            if (empty) {
                finish();
                return;
            }
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(19);
            BusProvider.getInstance().post(refreshEvent);
        }

        @Override
        public void onCheckoutBack() {
            reset();
        }
    };

    /** Checks the cart out: refused while empty or while a line lacks its serial numbers. */
    protected void startCheckout() {
        if (UserSession.sellingManager.state.products.isEmpty()) {
            showToastById(R.string.car_empty);
            return;
        }
        Product sp = SellingManager.findProductWithSn();
        if (sp != null) {
            WarningDialogFragment.newInstance(getString(R.string.product_sn_qty_error, sp.getSdkProduct().getName())).show(this);
        } else if (!checkoutController.isRunning()) {
            checkoutController.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        checkoutController.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ShoppingCarFunExt.REQUEST_CHECKOUT && resultCode == RESULT_OK) {
            onCheckoutComplete();
        }
    }

    /** The cart was paid. */
    public void onCheckoutComplete() {
    }

    public void onHangEvent(HangEvent event) {
        checkoutController.onHangEvent(event);
    }

    public void onLoadingEvent(LoadingEvent event) {
        checkoutController.onLoadingEvent(event);
    }
}
