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

    /**
     * The warning before a stock out is committed: the names of its lines that go beyond the stock
     * known for their product (products that keep stock only); empty when there are none.
     */
    public static String getLimitMessage() {
        StringBuilder names = new StringBuilder();
        for (cn.valririo.www.mo.Product product : app.config.UserSession.sellingManager.tempProducts) {
            SdkProduct sdkProduct = product.getSdkProduct();
            BigDecimal stock = sdkProduct.getStock();
            if (sdkProduct.getNoStock() == 0 && stock != null && product.getQty() != null && product.getQty().compareTo(stock) > 0) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(sdkProduct.getName());
            }
        }
        return names.length() == 0 ? "" : ManagerApp.getInstance().getString(R.string.flow_out_over_stock, names.toString());
    }
    /**
     * The quantity check of a stock-flow line: only a flow taking stock out (flow type 4) is held
     * to the stock known for the product; a stock in takes any quantity.
     */
    public static boolean checkQty(BigDecimal qty, SdkProduct sdkProduct) {
        return app.config.UserSession.sellingManager.sellType != 4 || checkLimit(qty, sdkProduct);
    }

    /**
     * Whether an outbound line stays within the stock known for its product (products that keep
     * stock only); with showMessage false the caller tells the refusal.
     */
    public static boolean checkOutboundQty(BigDecimal qty, SdkProduct sdkProduct, boolean showMessage) {
        if (showMessage) {
            return checkLimit(qty, sdkProduct);
        }
        BigDecimal stock = sdkProduct.getStock();
        return sdkProduct.getNoStock() != 0 || stock == null || qty.compareTo(stock) <= 0;
    }
}
