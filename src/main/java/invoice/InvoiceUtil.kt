package invoice

import android.content.Context
import cn.valririo.www.app.ManagerApp

/**
 * The Taiwan invoice numbers booked for this device (a JSON answer of the invoice service) and
 * the sequence of the next number to use, kept in the app's preferences.
 */
object InvoiceUtil {
    private const val PREFS = "tw_invoice"

    private fun prefs() = ManagerApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun getBookingJson(): String? = prefs().getString("booking", null)

    @JvmStatic
    fun getSequenceNumber(): String = prefs().getString("sequence", "0") ?: "0"

    @JvmStatic
    fun setSequenceNumber(number: String) {
        prefs().edit().putString("sequence", number).apply()
    }

    @JvmStatic
    fun updateSequenceNumber(number: String) {
        setSequenceNumber(number)
    }

    @JvmStatic
    fun saveBookingJson(json: String?) {
        prefs().edit().putString("booking", json).apply()
    }

    /** Whether the last invoice was uploaded ("1") or not ("0"). */
    @JvmStatic
    fun saveInvoiceStatus(status: String) {
        prefs().edit().putString("status", status).apply()
    }
}
