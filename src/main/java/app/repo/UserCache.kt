package app.repo

import app.settings.LocationRecorder
import cn.valririo.www.vo.SdkUser
import com.google.gson.Gson

/** The signed-in user's information as the service last gave it, kept for signing in offline. */
object UserCache {
    @JvmField
    val instance: UserCache = this

    private const val KEY = "cachedUser"

    fun save(user: SdkUser?) {
        LocationRecorder.putString(KEY, if (user == null) "" else Gson().toJson(user))
    }

    fun load(): SdkUser? {
        val json = LocationRecorder.getString(KEY, "")
        return if (json.isNullOrEmpty()) null else Gson().fromJson(json, SdkUser::class.java)
    }
}
