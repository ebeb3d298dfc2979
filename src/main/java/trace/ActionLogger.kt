package trace

import log.Logger

/** Records the user's checkout actions in the log. */
object ActionLogger {
    @JvmStatic
    fun record(action: String?) {
        Logger.log("action", action)
    }
}
