/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation:TencentLocationSdk-openplatform, served, but its
 * work runs in its native library and a packed component that load on an Android device only): the fixes come from
 * the device's own location service (android.location.LocationManager) at the request's interval. It gives a
 * position only; the address parts, which the SDK looks up online, are empty.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;

public final class TencentLocationManager {
    private static TencentLocationManager instance;
    private static boolean userAgreePrivacy;

    private final LocationManager manager;
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();

    private TencentLocationManager(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) instance = new TencentLocationManager(context);
        return instance;
    }

    /** The user's consent to the privacy policy: no fix is asked for without it. */
    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    /** 0 when the listener is registered; 1 when the device can give no fix (no consent, no permission). */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        if (!userAgreePrivacy) return 1;
        removeUpdates(listener);
        LocationListener forward = location -> listener.onLocationChanged(new Fix(location), 0, "OK");
        try {
            for (String provider : manager.getAllProviders()) {
                if (provider.equals(LocationManager.NETWORK_PROVIDER)
                        || request.isAllowGPS() && provider.equals(LocationManager.GPS_PROVIDER)) {
                    manager.requestLocationUpdates(provider, request.getInterval(), 0f, forward, looper);
                }
            }
        } catch (SecurityException e) {
            manager.removeUpdates(forward);
            return 1;
        }
        listeners.put(listener, forward);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener forward = listeners.remove(listener);
        if (forward != null) manager.removeUpdates(forward);
    }

    private static final class Fix implements TencentLocation {
        private final Location location;

        Fix(Location location) {
            this.location = location;
        }

        @Override public double getLatitude() { return location.getLatitude(); }
        @Override public double getLongitude() { return location.getLongitude(); }
        @Override public String getAddress() { return ""; }
        @Override public String getName() { return ""; }
        @Override public String getTown() { return ""; }
        @Override public String getVillage() { return ""; }
        @Override public String getStreet() { return ""; }
        @Override public String getStreetNo() { return ""; }
    }
}
