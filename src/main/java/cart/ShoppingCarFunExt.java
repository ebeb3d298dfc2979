package cart;

import android.content.Intent;

import app.config.UserSession;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;

import cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentAddActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;

/**
 * The sale screen's cart panel and the checkout it starts: tells the screen when the cart changed and when the checkout came back.
 */
public abstract class ShoppingCarFunExt {
    /** The request code the checkout screen is started with. */
    public static final int REQUEST_CHECKOUT = 15;

    protected final BaseActivity activity;
    private boolean running;
    private boolean carShowing;

    public ShoppingCarFunExt(BaseActivity activity) {
        this.activity = activity;
    }

    /** The cart changed; empty when it holds no line any more. */
    public void onCartChanged(boolean empty) {
    }

    /** The checkout screen came back. */
    public void onCheckoutBack() {
    }

    /** The checkout came back paid. */
    public void onCheckoutDone() {
    }

    /** Empties the cart; a screen that never empties it does nothing here. */
    public void clearShoppingCar(boolean needClearCustomer) {
        clear();
        onCleared(needClearCustomer);
    }

    /** The cart was emptied (and the member with it when asked). */
    protected void onCleared(boolean needClearCustomer) {
    }

    /** Tells the screen what the cart holds now. */
    public void updateShoppingCar() {
        refresh();
    }

    /** Whether a checkout is under way. */
    public boolean isRunning() {
        return running;
    }

    /**
     * Opens the checkout screen for the cart. An appointment's products (sell type 13) go to the appointment's
     * form instead, under the checkout's request: its RESULT_OK (saved) ends the sale there as a paid checkout does.
     */
    public void start() {
        if (UserSession.sellingManager.sellType == 13) {
            activity.startActivityForResult(ActivityNavigator.intentFor(activity, BakeAppointmentAddActivity.class), REQUEST_CHECKOUT);
            return;
        }
        running = true;
        activity.startActivityForResult(ActivityNavigator.intentFor(activity, CheckoutNewActivity.class), REQUEST_CHECKOUT);
    }

    /** Whether the cart screen is in front. */
    public boolean isCarShowing() {
        return carShowing;
    }

    public void setCarShowing(boolean carShowing) {
        this.carShowing = carShowing;
    }

    /** The checkout is over: nothing is under way any more. */
    public void reset() {
        running = false;
    }

    /**
     * Resets the panel and tells the screen what the cart holds now; the sale screen calls it with false
     * right after it cleared the sale (a cleared cart answered by the cart screen), which must show too.
     */
    public void refresh(boolean notify) {
        reset();
        onCartChanged(UserSession.sellingManager.state.products.isEmpty());
    }

    public void refresh() {
        refresh(true);
    }

    /** Empties the cart and tells the screen. */
    public void clear() {
        UserSession.sellingManager.resetCart();
        refresh();
    }

    public void clearCar() {
        clear();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHECKOUT) {
            running = false;
            onCheckoutBack();
            if (resultCode == android.app.Activity.RESULT_OK) {
                onCheckoutDone();
            }
        }
    }

    public void onHangEvent(HangEvent event) {
        refresh();
    }

    /** A loading event ended: the checkout is no longer waiting. */
    public void onLoadingEvent(LoadingEvent event) {
        if (!activity.isActive()) {
            running = false;
        }
    }
}
