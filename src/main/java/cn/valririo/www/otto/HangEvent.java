package cn.valririo.www.otto;

/**
 * A held (hang) order changed; the sale screen's cart panel refreshes on it.
 */
public class HangEvent {
    /** What happened to the held order: 0 held, 1 taken back, 2 deleted. */
    private final int type;

    public HangEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
