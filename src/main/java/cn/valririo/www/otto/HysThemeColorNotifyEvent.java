package cn.valririo.www.otto;

/** Tells the kiosk screens the theme colour changed (type "ThemeColorNotify"). */
public class HysThemeColorNotifyEvent {
    private String type;

    public HysThemeColorNotifyEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
