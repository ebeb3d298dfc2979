package cn.valririo.www.otto

/** An appointment was added (type 0), changed (1, with its uid) or cancelled (2) on this device. */
class AppointmentEvent(val type: Int, val appointmentUid: Long = 0)
