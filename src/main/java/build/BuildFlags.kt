package build

/** What this build of the app carries. */
object BuildFlags {
    /** Whether third-party (member) payments are built in; this edition has none. */
    @JvmField
    val HAS_THIRD_PARTY_PAY: Boolean = false
}
