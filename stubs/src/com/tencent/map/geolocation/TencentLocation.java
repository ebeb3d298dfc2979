/*
 * Stand-in for the Tencent location SDK's fix (com.tencent.map.geolocation; see TencentLocationManager): only what
 * the app reads.
 */
package com.tencent.map.geolocation;

public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    String getAddress();

    String getName();

    String getTown();

    String getVillage();

    String getStreet();

    String getStreetNo();
}
