package cn.valririo.www.util;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;

/**
 * Warns when a product sold is short of stock.
 */
public class StockAlertUtil {
    /** Tells the cashier a product is short of stock: a warning tone and a message. */
    public static void alert() {
        ClickUtil.notifyFailure();
        ManagerApp.getInstance().showMessage(ManagerApp.getInstance().getString(R.string.stock_not_enough));
    }
}
