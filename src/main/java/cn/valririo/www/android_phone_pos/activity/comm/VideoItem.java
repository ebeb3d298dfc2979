/*
 * Plain holder of four fields with getters, setters and no checks; whoever fills it decides their
 * values. VideoAdapter reads the name, duration and thumbnail, while the path is kept for the
 * caller.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.graphics.Bitmap;

/** A video that can be played as the ad: its name, length ("mm:ss"), file and thumbnail. */
public class VideoItem {
    private String name;
    private String duration;
    private String path;
    /**
     * A decoded Bitmap, so each item keeps its thumbnail's pixels in memory for as long as the
     * item is referenced.
     */
    private Bitmap thumbnail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String toString() {
        // Leaves out the thumbnail; unset fields print as "null", e.g. "null null null" for a
        // fresh item.
        return name + " " + duration + " " + path;
    }
}
