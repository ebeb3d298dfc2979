package cn.valririo.www.hostclient.objects;

/**
 * How the dishes of a combo are shown in an order: merged into the combo line, or split into
 * their own lines.
 */
public enum ComboShowType {
    TYPE_MERGE(0),
    TYPE_SPLIT(1);

    private final int type;

    ComboShowType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The type stored under this value; any other value (such as -1, nothing stored) is
     * TYPE_MERGE.
     */
    public static ComboShowType getComboShowType(int type) {
        for (ComboShowType showType : values()) {
            if (showType.type == type) {
                return showType;
            }
        }
        return TYPE_MERGE;
    }
}
