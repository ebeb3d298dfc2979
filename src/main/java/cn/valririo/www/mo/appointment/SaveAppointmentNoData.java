package cn.valririo.www.mo.appointment;

import java.io.Serializable;

/**
 * An appointment number kept while an appointment is being entered.
 */
public class SaveAppointmentNoData implements Serializable {
    private String appointmentNo;

    public String getAppointmentNo() {
        return appointmentNo;
    }

    public void setAppointmentNo(String appointmentNo) {
        this.appointmentNo = appointmentNo;
    }
}
