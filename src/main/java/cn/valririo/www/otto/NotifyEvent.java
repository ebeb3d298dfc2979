package cn.valririo.www.otto;

/** A pushed notice (type 0: kitchen dishes were served). */
public class NotifyEvent {

    private final int type;

    public NotifyEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
