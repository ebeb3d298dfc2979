package callback;

import cn.valririo.www.mo.Product;

/**
 * Told when a product found by a search went into the cart.
 */
public class ProductCallback {
    /** A product went into the cart. */
    public void onProductAdded(Product product) {
    }
}
