package app.api;

import java.math.BigDecimal;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkProduct;

/**
 * The limits on how much of a product may leave the store.
 */
public class ProductLimitChecker {
    /**
     * Whether this quantity of the product may leave the store: a product that keeps stock
     * (noStock 0) cannot go out beyond the stock known for it; a refusal is told to the cashier.
     */
    public static boolean checkLimit(BigDecimal qty, SdkProduct sdkProduct) {
        BigDecimal stock = sdkProduct.getStock();
        if (sdkProduct.getNoStock() == 0 && stock != null && qty.compareTo(stock) > 0) {
            ManagerApp.getInstance().showMessage(ManagerApp.getInstance().getString(R.string.stock_not_enough));
            return false;
        }
        return true;
    }
}
