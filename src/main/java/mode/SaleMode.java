package mode;

import cn.valririo.www.mo.Product;

/**
 * One mode of the sale screen (selling, refund, stock count, discard, flow in/out, hang add ...):
 * what entering it shows, what a scanned or picked product does, and what confirming and leaving
 * do. A mode overrides only the steps it handles.
 */
public interface SaleMode {

    /** Sets the screen up for this mode. */
    void enterMode();

    /** The mode's confirm button (checkout, commit the count, the flow ...). */
    void confirm();

    /** Whether the screen may leave this mode now. */
    default boolean canExit() {
        return true;
    }

    /**
     * A product scanned, searched or tapped while in this mode. A mode that writes this step as
     * onProductClick gets it there (the same step under its other name).
     */
    default void addProduct(Product product) {
        onProductClick(product);
    }

    /** The same step as addProduct, in the modes that write it under this name. */
    default void onProductClick(Product product) {
    }

    /** Called after a product went into this mode's list. */
    default void onProductAdded(Product product) {
    }

    /** Back pressed; true when the mode handled it. */
    default boolean onBack() {
        return false;
    }
}
