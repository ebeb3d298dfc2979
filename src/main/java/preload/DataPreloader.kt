package preload

import app.config.UserSession

/** Loads what the screens read from memory after the account's data is in the local database. */
object DataPreloader {

    @JvmStatic
    fun preload() {
        UserSession.sellingManager.loadCategories(true)
    }
}
