package cn.valririo.www.android_phone_pos.activity.comm;

import java.util.ArrayList;
import java.util.List;

import addflow.ProductAddCallback;
import listener.ProductActionListener;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.mo.Product;

/**
 * Puts products into the cart of the sale screen and tells its listeners.
 */
public class CartHelper implements ProductResultHandler {
    private static CartHelper instance;

    private final List<ProductAddCallback> listeners = new ArrayList<>();

    private CartHelper() {
    }

    /** The cart helper of the sale screen; a new screen replaces the listeners of the old one. */
    public static CartHelper getInstance(BaseActivity activity) {
        if (instance == null) {
            instance = new CartHelper();
        }
        instance.listeners.clear();
        return instance;
    }

    public void addListener(ProductAddCallback listener) {
        listeners.add(listener);
    }

    /** Puts the product into the current sale's cart and tells the listeners. */
    public void addProduct(Product product) {
        UserSession.sellingManager.addProduct(product);
        for (ProductAddCallback listener : listeners) {
            listener.onProductAdded(product);
        }
        if (actionListener != null) {
            actionListener.onProductResult(product);
        }
    }

    /** A product picked on the screen: the same as addProduct. */
    public void add(Product product) {
        addProduct(product);
    }

    private ProductActionListener actionListener;

    /** The cart helper a search screen puts its picked products into (the sale screen's). */
    public static CartHelper create(BaseActivity activity) {
        if (instance == null) {
            instance = new CartHelper();
        }
        return instance;
    }

    /** Told of each product put into the cart. */
    @Override
    public void setProductListener(ProductActionListener listener) {
        actionListener = listener;
    }
}
