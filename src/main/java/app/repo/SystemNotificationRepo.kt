package app.repo

import cn.garravan.valririo.sync.entity.SyncNotification
import repo.NotificationStore

/** The head office's messages for the message centre, each with its read status (0 unread, 1 read). */
class SystemNotificationRepo private constructor() {
    companion object {
        private val INSTANCE = SystemNotificationRepo()

        @JvmStatic
        fun instance(): SystemNotificationRepo = INSTANCE
    }

    fun searchDatas(): ArrayList<SyncNotification> {
        val store = NotificationStore.getInstance()
        val list = ArrayList<SyncNotification>()
        for (n in store.all()) {
            n.status = if (store.isRead(n.uid)) 1 else 0
            list.add(n)
        }
        return list
    }

    /** Sets the message's status; 1 marks it read. */
    fun markRead(uid: Long, status: Int) {
        if (status == 1) NotificationStore.getInstance().markRead(uid)
    }
}
