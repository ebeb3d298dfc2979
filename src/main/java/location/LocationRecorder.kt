package location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import app.settings.AppSettings

/** Keeps where the device was last seen, for the data the app reports. */
class LocationRecorder {

    companion object {
        private val INSTANCE = LocationRecorder()

        @JvmStatic
        fun getInstance(): LocationRecorder = INSTANCE
        /** The message of a request the user cancelled. */
        const val ERROR_CANCEL = "cancel"

        /** Stores the last known position of any provider; nothing when location is not allowed or unknown. */
        @JvmStatic
        fun record(context: Context) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            ) return
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return
            for (provider in manager.getProviders(true)) {
                val location = manager.getLastKnownLocation(provider) ?: continue
                AppSettings.setLastLocation(location.latitude, location.longitude)
                return
            }
        }
        /**
         * Whether an online order checked out at the service is still to be paid on this device: 0 yes (the
         * service accepted the checkout, or refused it without the order having changed elsewhere), 1 no.
         */
        @JvmStatic
        fun getPayState(success: Boolean, result: cn.valririo.www.vo.OrderStateResult?): Int {
            if (success) return 0
            return if (result != null && result.isDirty == 0) 0 else 1
        }
    }

    /** Whether a tag read is a location tag this recorder keeps (no location tags are set up: none is). */
    fun handle(tagId: String?): Boolean = false

    /** Stores a position fix and its address (the map SDK's location listener). */
    fun record(latitude: Double, longitude: Double, address: String) {
        AppSettings.setLastLocation(latitude, longitude)
        AppSettings.setLastAddress(address)
    }
}
