package cn.valririo.www.android_phone_pos.activity.main;

import app.config.UserSession;
import cn.valririo.www.mo.Product;
import mode.SaleMode;

/**
 * Sale screen mode that picks products for a stock count (sell type 3): scanned products are listed, not sold.
 */
public class CheckSelectMode implements SaleMode {
    @Override
    public void enterMode() {
        UserSession.sellingManager.sellType = 3;
        UserSession.sellingManager.tempProducts.clear();
    }

    /** A product scanned or picked goes into the list of products to count (once). */
    @Override
    public void addProduct(Product product) {
        if (!UserSession.sellingManager.tempProducts.contains(product)) {
            UserSession.sellingManager.tempProducts.add(product);
        }
    }

    @Override
    public void confirm() {
    }

    @Override
    public boolean canExit() {
        UserSession.sellingManager.tempProducts.clear();
        return true;
    }
}
