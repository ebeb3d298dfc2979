package cn.valririo.www.otto;

/** A setting changed on a settings screen; the type tells which (41 Bluetooth devices, 64 cloud printers ...). */
public class SettingEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
