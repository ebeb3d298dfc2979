/*
 * A serializable bean of an area's uid, name, fee label and table list, with plain getters and
 * setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A dining area of the store and its tables.
 */
public class SdkRestaurantArea implements Serializable {
    private long uid;
    private String name;
    private String seatingFeeName;
    /**
     * The list stays null until set. The setter stores the caller's list itself, so later changes
     * to that list show through this area.
     */
    private List<SdkRestaurantTable> sdkRestaurantTables;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeatingFeeName() {
        return seatingFeeName;
    }

    public void setSeatingFeeName(String seatingFeeName) {
        this.seatingFeeName = seatingFeeName;
    }

    /**
     * Returns that same stored list, not a copy.
     */
    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }
}
