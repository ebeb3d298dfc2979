package addflow;

import cn.valririo.www.mo.Product;

/**
 * Told when a product went into the cart; screens extend it for what they show then.
 */
public class ProductAddCallback {
    /** A product went into the cart. */
    public void onProductAdded(Product product) {
    }
}
