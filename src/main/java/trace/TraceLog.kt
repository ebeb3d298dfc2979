package trace

import log.Logger

/** Trace lines of the payment flow; written through log.Logger. */
object TraceLog {
    @JvmStatic
    fun log(msg: String?) {
        Logger.log(msg)
    }

    @JvmStatic
    fun debug(tag: String?, msg: String?) {
        Logger.debug(tag, msg)
    }
}
