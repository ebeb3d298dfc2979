package handler;

import cn.valririo.www.android_phone_pos.activity.comm.ProductResultHandler;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.mo.Product;
import listener.ProductActionListener;

/**
 * Hands each picked product to the listener the screen set, which decides where it goes; without
 * a listener the product is dropped.
 */
public class SalesProductHandler implements ProductResultHandler {
    private final BaseActivity activity;
    private ProductActionListener listener;

    public SalesProductHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void addProduct(Product product) {
        if (listener != null) {
            listener.onProductResult(product);
        }
    }

    @Override
    public void setProductListener(ProductActionListener listener) {
        this.listener = listener;
    }
}
