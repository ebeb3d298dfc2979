package cn.valririo.www.otto;

/** Tells a kiosk combo screen its choice changed (the type is the screen's tag). */
public class HysCoverNotifyEvent {
    private String type;

    public HysCoverNotifyEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
