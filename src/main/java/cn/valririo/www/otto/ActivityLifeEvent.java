package cn.valririo.www.otto;

/**
 * A screen's life-cycle step on the bus: type 1 and 2 (a screen or dialog came up over the
 * current one) lock scanning on the warehouse screens, type 0 (it went away) unlocks it.
 */
public class ActivityLifeEvent {
    private int type;

    public ActivityLifeEvent() {
    }

    public ActivityLifeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
