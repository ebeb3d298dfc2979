package cn.valririo.www.android_phone_pos.activity.comm;

import cn.valririo.www.mo.Product;
import listener.ProductActionListener;

/**
 * Where a product picked on a search screen goes: the sale's cart (CartHelper) or a listener the
 * screen sets (SalesProductHandler).
 */
public interface ProductResultHandler {
    void addProduct(Product product);

    void setProductListener(ProductActionListener listener);
}
