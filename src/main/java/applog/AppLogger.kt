package applog

import log.Logger

/** The app's log under the name the checkout uses; it writes through log.Logger. */
class AppLogger private constructor() {
    /** One log line under the tag: the parts one after another. */
    fun log(tag: String?, vararg parts: Any?) {
        Logger.log(tag, parts.joinToString(""))
    }

    companion object {
        private val INSTANCE = AppLogger()

        @JvmStatic
        fun getInstance(): AppLogger = INSTANCE

        @JvmStatic
        fun instance(): AppLogger = INSTANCE

        /** The same line through the one logger (Kotlin callers; Java ones use getInstance()). */
        fun log(tag: String?, vararg parts: Any?) = INSTANCE.log(tag, *parts)
    }
}
