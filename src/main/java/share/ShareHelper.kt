package share

import android.app.Activity
import android.content.Intent
import api.ApiConfig

/** Shares through the system's share sheet. */
class ShareHelper {

    /** The address of an appointment's page for its customer. */
    fun buildShareCode(appointmentUid: Long): String = ApiConfig.getHost() + "appointment/share?uid=" + appointmentUid

    /** Offers the text to the apps that take plain text. */
    fun share(activity: Activity, text: String?) = shareText(activity, text)

    companion object {
        @JvmField
        val instance = ShareHelper()

        /** Offers the text to the apps that take plain text. */
        @JvmStatic
        fun shareText(activity: Activity, text: String?) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, text)
            activity.startActivity(Intent.createChooser(intent, null))
        }
    }
}
