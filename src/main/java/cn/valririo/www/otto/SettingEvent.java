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

    /** The setting's slot (e.g. the printer slot a cloud printer was added to). */
    private long uid;
    /** The setting's new value as shown. */
    private String valueString;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }
}
