package cn.valririo.www.otto;

/**
 * Web orders changed.
 */
public class WebOrderEvent {
    /** 0 a new web order arrived. */
    private final int type;

    public WebOrderEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
