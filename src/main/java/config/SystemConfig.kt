package config

/** The app's settings of the appointment list: the status it starts filtered by (index into its status labels). */
class SystemConfig private constructor() {
    val settings = Settings()

    class Settings {
        var statusIndex = 1
    }

    companion object {
        @JvmField
        val instance = SystemConfig()
    }
}
