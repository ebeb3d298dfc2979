package app.checkout

import app.settings.AppSettings
import cn.valririo.www.util.DateUtil2

/**
 * The mark number (serial) handed to the customer with the ticket: counts up each day within the
 * order settings' smallest and largest;
 * a web order keeps the tail of its own order number.
 */
object PayMarkNoProvider {
    private var day: String? = null
    private var seq = 0
    private var current: String? = null

    /** The next mark number (returns use a leading R). */
    @JvmStatic
    fun generateMarkNo(isReturn: Boolean, prefix: String?, webOrderNo: String?): String {
        val no = if (!webOrderNo.isNullOrEmpty()) webOrderNo.takeLast(4) else nextMarkNo()
        current = (prefix ?: "") + (if (isReturn) "R" else "") + no
        return current!!
    }

    @JvmStatic
    fun nextMarkNo(): String {
        val today = DateUtil2.getDateStr()
        val min = AppSettings.getMinMarkNo()
        // each day, and past the order settings' largest, the count starts again at the smallest
        if (today != day || seq < min - 1 || seq >= AppSettings.getMaxMarkNo()) {
            day = today
            seq = min - 1
        }
        seq++
        return seq.toString()
    }

    /** The mark number last handed out (the next one, counted now, when none was). */
    @JvmStatic
    fun getMarkNo(): String = current ?: nextMarkNo().also { current = it }

    /** Forgets the number held, so the next one is counted again. */
    @JvmStatic
    fun resetMarkNo() {
        current = null
    }

    /** Counts the next number and holds it. */
    @JvmStatic
    fun refreshMarkNo() {
        current = nextMarkNo()
    }
}
