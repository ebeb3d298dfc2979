package cn.valririo.www.otto;

import cn.valririo.www.mo.Product;

/** A product the AI recognition counted. */
public class AiCheckEvent {

    private final Product product;

    public AiCheckEvent(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }
}
