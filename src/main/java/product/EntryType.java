package product;

/**
 * How a product screen was entered.
 */
public enum EntryType {
    /** A product bound to the cashier. */
    BOUND(1);

    private final int code;

    EntryType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
