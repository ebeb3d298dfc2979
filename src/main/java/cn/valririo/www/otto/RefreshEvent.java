package cn.valririo.www.otto;

/** Asks the screens showing data to load it again; the type tells which data changed (59: a data sync). */
public class RefreshEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
