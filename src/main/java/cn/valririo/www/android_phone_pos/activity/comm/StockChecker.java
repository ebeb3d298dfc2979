package cn.valririo.www.android_phone_pos.activity.comm;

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
}
