package analytics

import log.Logger

/**
 * Usage events of the checkout (an event code and the member it concerns). The events are kept
 * in the log; upload writes how many were kept since the last upload.
 */
class Analytics private constructor() {
    private var pending = 0

    fun record(code: Long, customer: Any?) {
        pending++
        Logger.log("analytics", "$code ${customer ?: ""}")
    }

    fun recordResult(code: Long, customer: Any?) {
        record(code, customer)
    }

    /** An event with the sale's tag in place of the member. */
    fun track(code: Long, tag: String?) {
        record(code, tag)
    }

    fun upload() {
        Logger.log("analytics", "upload $pending")
        pending = 0
    }

    companion object {
        private val INSTANCE = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = INSTANCE
    }
}
