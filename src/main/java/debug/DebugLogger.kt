package debug

/** Debug lines of the checkout; written through DebugLog. */
object DebugLogger {
    @JvmStatic
    fun log(msg: String?) {
        DebugLog.debug(msg)
    }
}
