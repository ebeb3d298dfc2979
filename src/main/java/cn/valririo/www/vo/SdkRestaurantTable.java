package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A restaurant table. showState: 0 free, 1 and 2 in use, 3 combined with another.
 */
public class SdkRestaurantTable implements Serializable {
    private long uid;
    private String name;
    private String number;
    private String restaurantAreaName;
    private int showState;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public void setRestaurantAreaName(String restaurantAreaName) {
        this.restaurantAreaName = restaurantAreaName;
    }

    public int getShowState() {
        return showState;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }
}
