package cn.valririo.www.mo;

/** A page of appointments as the service answers the list's query, with the page's size. */
public class AppointmentByPageRespond {
    private Appointment[] appointments;
    private int pageSize;

    public Appointment[] getAppointments() {
        return appointments;
    }

    public int getPageSize() {
        return pageSize;
    }
}
