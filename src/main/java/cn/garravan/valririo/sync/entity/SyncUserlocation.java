/*
 * Stores the shop's uid and map coordinates, passing each through its getter and setter unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** The shop's place on the map (table userlocation). */
public class SyncUserlocation implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    /**
     * Primitive doubles, so an unset location reads 0.0, 0.0 rather than missing.
     */
    private double latitude;
    private double longitude;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
