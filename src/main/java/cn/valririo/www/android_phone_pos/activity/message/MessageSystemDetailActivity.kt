/*
 * Displays a single system notification passed in the launching Intent and lets the user request a
 * printout of it. onCreate must read the notification before onFirstWindowFocus uses the lateinit
 * field. Printing is only requested by posting an event, and whichever subscriber handles it does
 * the work.
 */
package cn.valririo.www.android_phone_pos.activity.message

import android.os.Bundle
import cn.garravan.valririo.sync.entity.SyncNotification
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hardware.printer.oject.SystemNotificationPrintEvent
import f5.MessageStatusHelper
import app.config.EventBusHolder
import kotlinx.android.synthetic.main.activity_message_system_detail.*
import app.repo.SystemNotificationRepo

class MessageSystemDetailActivity : BaseActivity() {
    private lateinit var notification: SyncNotification

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_system_detail)
        // A missing extra or one of another type makes this cast throw, so the activity cannot
        // open without a SyncNotification under "data".
        notification = intent.getSerializableExtra("data") as SyncNotification
    }

    override fun onFirstWindowFocus(): Boolean {
        // The notification is marked read and the message status is updated before any text is
        // shown.
        SystemNotificationRepo.instance().markRead(notification.uid, 1)
        MessageStatusHelper.markViewed()

        msg_title_tv.text = notification.title
        date_time_tv.text = notification.createdDatetime
        msg_tv.text = notification.message
        // Every tap posts a new print event. The toast appears right away, not after the print
        // finishes.
        print_tv.setOnClickListener {
            EventBusHolder.eventBus.post(SystemNotificationPrintEvent(notification))
            showToastById(R.string.request_print)
        }
        return super.onFirstWindowFocus()
    }
}
