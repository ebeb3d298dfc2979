/*
 * Adds a county list to an area; the list starts empty, so getCounties returns null only after
 * setCounties(null).
 */
package cn.valririo.www.mo;

import java.util.ArrayList;

/** A city with its counties. */
public class City extends Area {
    private ArrayList<County> counties = new ArrayList<>();

    public ArrayList<County> getCounties() {
        return counties;
    }

    public void setCounties(ArrayList<County> counties) {
        this.counties = counties;
    }
}
