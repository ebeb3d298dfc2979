package sale

/** Switches of the sale screens kept while the app runs. */
object FeatureFlags {
    /** Set while number input is locked (a payment is being taken); the input pop-ups ignore keys. */
    @JvmField
    var inputLocked: Boolean = false
}
