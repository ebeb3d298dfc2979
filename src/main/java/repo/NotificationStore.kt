package repo

import cn.garravan.valririo.sync.entity.SyncNotification

/** The head office's messages received while the app runs, newest last; unread until read. */
class NotificationStore private constructor() {
    companion object {
        private val INSTANCE = NotificationStore()

        @JvmStatic
        fun getInstance(): NotificationStore = INSTANCE
    }

    private val notifications = LinkedHashMap<Long, SyncNotification>()
    private val read = HashSet<Long>()

    /** Keeps the message; one received again replaces the earlier copy. */
    fun add(notification: SyncNotification) {
        notifications[notification.uid] = notification
    }

    fun markRead(uid: Long) {
        read.add(uid)
    }

    fun isRead(uid: Long): Boolean = uid in read

    /** The messages kept, newest first. */
    fun all(): List<SyncNotification> = notifications.values.reversed()

    fun unreadCount(): Int = notifications.keys.count { it !in read }
}
