package app.config

/**
 * One map shared across the process. HashMap is not synchronized.
 */
object IntIntCache {
    // Generic int-to-int memory cache
    val cache: HashMap<Int, Int> = HashMap(64)
}
