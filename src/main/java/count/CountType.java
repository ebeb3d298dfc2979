package count;

/**
 * The kinds of counting.
 */
public enum CountType {
    DEFAULT(0);

    private final int value;

    CountType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
