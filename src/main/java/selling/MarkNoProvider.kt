package selling

/** Mark numbers (the number handed to the customer) taken by the open screens, by tag. */
object MarkNoProvider {
    private val taken = HashMap<String, String>()

    @JvmStatic
    fun take(tag: String, markNo: String) {
        taken[tag] = markNo
    }

    /** Gives back the mark number the screen with this tag took, if any. */
    @JvmStatic
    fun release(tag: String?) {
        taken.remove(tag)
    }
}
