package repo

import cn.valririo.www.mo.Appointment

/** The appointments handed to the checkout on this device, by uid (the last one saved for each). */
class AppointmentRepository private constructor() {
    private val appointments = HashMap<Long, Appointment>()

    fun save(appointment: Appointment?) {
        if (appointment != null) appointments[appointment.uid] = appointment
    }

    companion object {
        private val INSTANCE = AppointmentRepository()

        @JvmStatic
        fun instance(): AppointmentRepository = INSTANCE
    }
}
