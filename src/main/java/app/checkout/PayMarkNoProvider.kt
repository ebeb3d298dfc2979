package app.checkout

import cn.valririo.www.util.DateUtil2

/**
 * The mark number (serial) handed to the customer with the ticket: counts up from 1 each day;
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
        if (today != day) {
            day = today
            seq = 0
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
