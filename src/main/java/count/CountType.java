package count;

/**
 * The kinds of counting. The counting screen (CountMainActivity) knows two: 1 one product handed to it, 2 the
 * products it finds; the sale screen's count hands no product, so its kind is the second.
 */
public enum CountType {
    DEFAULT(2);

    private final int value;

    CountType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
