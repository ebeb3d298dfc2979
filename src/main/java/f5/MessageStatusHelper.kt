package f5

import app.config.UserSession
import app.repo.ProductScheduleCache
import message.MessageCounter

/** Recounts the message centre's unread counts once messages were looked at. */
object MessageStatusHelper {
    /** The product price schedules were looked at: none is left to see; the badge counts are redone. */
    @JvmStatic
    fun refresh() {
        ProductScheduleCache.instance().markSeen()
        UserSession.messageCounts.msgProductPriceScheduleCount = ProductScheduleCache.instance().unseenCount()
        MessageCounter.updateAllCounts()
    }

    /** A system message was read: the badge counts are redone. */
    @JvmStatic
    fun markViewed() {
        MessageCounter.updateAllCounts()
    }
}
