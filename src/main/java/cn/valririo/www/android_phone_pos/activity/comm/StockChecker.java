package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import java.math.BigDecimal;

import app.config.UserSession;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;

/**
 * Checks a product against stock before it is added.
 */
public class StockChecker {

    /**
     * Called with the product once its quantity is confirmed.
     */
    public interface OnConfirmListener {
        void onConfirm(Product product);
    }

    private final Activity activity;
    private final OnConfirmListener listener;

    public StockChecker(Activity activity, OnConfirmListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Called when the stock is short of qty. With selling below zero stock forbidden (the
     * stockBelowZero option 1) returns false; otherwise asks the cashier whether to go on, and
     * hands the product to the listener on OK.
     */
    public boolean checkStock(Product product, BigDecimal qty) {
        SyncUserOption option = UserSession.userOption;
        if (option != null && option.getStockBelowZero() != null && option.getStockBelowZero() == 1) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.out_of_stock_continue)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> listener.onConfirm(product))
                .show();
        return true;
    }

    /** Whether stock is checked at all (the takeout list turns it off while it is open). */
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Puts the checking back on or off after a screen that changed it; why says who asked (for the log). */
    public void restore(boolean enabled, String why) {
        log.Logger.debug("StockChecker", "restore " + enabled + " by " + why);
        this.enabled = enabled;
    }
}
