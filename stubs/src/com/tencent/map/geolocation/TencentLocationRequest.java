/*
 * Stand-in for the Tencent location SDK's request (com.tencent.map.geolocation; see TencentLocationManager): the
 * settings the app gives. The interval and whether GPS may be used choose the device's providers; the rest are kept.
 */
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
    private long interval = 10000;
    private int requestLevel;
    private boolean allowGPS = true;
    private boolean allowDirection;
    private boolean indoorLocationMode;
    private int locMode;
    private boolean gpsFirst;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public long getInterval() { return interval; }

    public void setInterval(long interval) { this.interval = interval; }

    public int getRequestLevel() { return requestLevel; }

    public void setRequestLevel(int requestLevel) { this.requestLevel = requestLevel; }

    public boolean isAllowGPS() { return allowGPS; }

    public void setAllowGPS(boolean allowGPS) { this.allowGPS = allowGPS; }

    public boolean isAllowDirection() { return allowDirection; }

    public void setAllowDirection(boolean allowDirection) { this.allowDirection = allowDirection; }

    public boolean isIndoorLocationMode() { return indoorLocationMode; }

    public void setIndoorLocationMode(boolean indoorLocationMode) { this.indoorLocationMode = indoorLocationMode; }

    public int getLocMode() { return locMode; }

    public void setLocMode(int locMode) { this.locMode = locMode; }

    public boolean isGpsFirst() { return gpsFirst; }

    public void setGpsFirst(boolean gpsFirst) { this.gpsFirst = gpsFirst; }
}
