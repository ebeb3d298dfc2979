package listener;

import cn.valririo.www.mo.Product;

/**
 * Told of a product a screen picked: onProductResult with the product as picked, onAdd to put it
 * into the sale.
 */
public interface ProductActionListener {
    void onAdd(Product product);

    void onProductResult(Product product);
}
