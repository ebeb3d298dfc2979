package store

import app.settings.AppSettings
import cn.valririo.www.vo.SdkUser

/** The store (the account's user record) as saved at sign-in. */
object StoreLoader {

    @JvmStatic
    fun load(): SdkUser? = AppSettings.getSdkUser()
}
