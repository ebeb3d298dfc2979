/*
 * Province extends Area with a list of its cities.
 */
package cn.valririo.www.mo;

import java.util.ArrayList;

/** A province with its cities. */
public class Province extends Area {
    /**
     * Starts empty, not null; the getter returns this same list, so a caller's additions change
     * the province itself.
     */
    private ArrayList<City> cities = new ArrayList<>();

    public ArrayList<City> getCities() {
        return cities;
    }

    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }
}
