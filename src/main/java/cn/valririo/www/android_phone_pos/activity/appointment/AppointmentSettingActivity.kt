package cn.valririo.www.android_phone_pos.activity.appointment

import android.os.Bundle
import android.widget.CompoundButton
import android.widget.TextView
import app.settings.AppSettings
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R

/**
 * The appointment settings, opened from the appointment list: whether an appointment must have a remark
 * and whether its pictures are uploaded. Each switch is kept at once.
 */
class AppointmentSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appointment_setting)
        findViewById<TextView>(R.id.title_tv).setText(R.string.appointment_setting)
        findViewById<android.view.View>(R.id.left_iv).setOnClickListener { finish() }

        findViewById<CompoundButton>(R.id.remark_require_cb).apply {
            isChecked = AppSettings.isAppointmentRemarkRequire()
            setOnCheckedChangeListener { _, checked -> AppSettings.setAppointmentRemarkRequire(checked) }
        }
        findViewById<CompoundButton>(R.id.upload_picture_cb).apply {
            isChecked = AppSettings.isAppointmentUploadPicture()
            setOnCheckedChangeListener { _, checked -> AppSettings.setAppointmentUploadPicture(checked) }
        }
    }
}
