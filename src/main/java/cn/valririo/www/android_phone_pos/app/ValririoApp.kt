package cn.valririo.www.android_phone_pos.app

import app.ui.BuildInfo
import log.Logger

/** The app's debug facts and its log, for the test screens. */
object ValririoApp {
    /** What this build and device are (BuildInfo), one fact a line. */
    @JvmStatic
    fun getDebugInfo(): String = BuildInfo.instance.describe()

    @JvmStatic
    fun log(msg: String) {
        Logger.log(msg)
    }
}
