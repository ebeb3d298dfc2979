/*
 * Runnable that holds one appointment's data (the counter, the owning activity, a start time,
 * picture paths, customer, date, time, duration, service and price). When run, it passes every
 * field unchanged and in constructor order to BakeAppointmentAddActivity.UploadSubmitTask.submit.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import java.math.BigDecimal
import kotlin.jvm.internal.Ref

class BakeAppointmentRunnable(val counter: Ref.IntRef,
     val activity: BakeAppointmentAddActivity, val startTime: Long, val pictures: ArrayList<String>, val customerName: String,
     val customerPhone: String, val serviceDate: String,
        val serviceTime: String, val duration: Int,
        val serviceName: String, val price: BigDecimal) : Runnable {

    @SuppressWarnings("deprecation")
    override fun run() {
        BakeAppointmentAddActivity.UploadSubmitTask.submit(counter, activity, startTime, pictures, customerName, customerPhone, serviceDate, serviceTime, duration, serviceName, price)
    }
}
