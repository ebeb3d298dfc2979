package cn.valririo.www.mo;

/** One choice of the kiosk's choice pop-up: its id, icon, name and the hint under it. */
public class HysChooseType {
    private final int id;
    private final int icon;
    private final String name;
    private final String subName;

    public HysChooseType(int id, int icon, String name, String subName) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.subName = subName;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getSubName() {
        return subName;
    }
}
