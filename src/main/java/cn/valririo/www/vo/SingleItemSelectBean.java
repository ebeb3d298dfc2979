package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * One row of a single-choice list.
 */
public class SingleItemSelectBean implements Serializable {
    /** The item's icon (a drawable resource), 0 for none. */
    private int iconRes;
    private String name;

    public SingleItemSelectBean(String name) {
        this.name = name;
    }

    public SingleItemSelectBean(int iconRes, String name) {
        this.iconRes = iconRes;
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }
}
