/*
 * Puts the sale screen into a plain sale: entering sets the shared selling manager's sell type to
 * 1, products go straight into its cart, and confirm does nothing.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import app.config.UserSession;
import cn.valririo.www.mo.Product;
import mode.SaleMode;

/**
 * Sale screen mode of main mode 4: a plain sale.
 */
public class AlternativeMainMode implements SaleMode {
    @Override
    public void enterMode() {
        UserSession.sellingManager.sellType = 1;
    }

    @Override
    public void addProduct(Product product) {
        UserSession.sellingManager.addProduct(product);
    }

    @Override
    public void confirm() {
    }
}
