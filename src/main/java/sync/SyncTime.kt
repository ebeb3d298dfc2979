package sync

/** When the collecting screens last updated the store's stock (milliseconds; 0: not since the start). */
object SyncTime {
    @JvmField
    var lastUpdateTime = 0L
}
