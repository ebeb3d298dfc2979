package cn.valririo.www.android_phone_pos.activity.main;

import app.config.UserSession;
import cn.valririo.www.mo.Product;
import mode.SaleMode;

/**
 * Sale screen mode adding to the held order of a table (sell type 6).
 */
public class HangTableMode implements SaleMode {
    @Override
    public void enterMode() {
        UserSession.sellingManager.sellType = 6;
    }

    /** A product goes into the cart of the table's held order. */
    @Override
    public void addProduct(Product product) {
        UserSession.sellingManager.addProduct(product);
    }

    @Override
    public void confirm() {
    }
}
