package app.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager

/** This device's place, and distances on the map. */
object LocationHelper {

    /**
     * Gives the callback the device's latest known place (latitude, longitude), or (-1, -1) when
     * none is known.
     */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun requestSingleLocation(activity: Activity, callback: (Pair<Double, Double>) -> Unit) {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        var best: Location? = null
        try {
            for (provider in manager?.getProviders(true) ?: emptyList()) {
                val location = manager?.getLastKnownLocation(provider) ?: continue
                if (best == null || location.time > best.time) best = location
            }
        } catch (e: SecurityException) {
            best = null
        }
        callback(if (best == null) Pair(-1.0, -1.0) else Pair(best.latitude, best.longitude))
    }

    /** The distance in metres between two places. */
    @JvmStatic
    fun distanceBetween(latitude1: Double, longitude1: Double, latitude2: Double, longitude2: Double): Float {
        val result = FloatArray(1)
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, result)
        return result[0]
    }
}
