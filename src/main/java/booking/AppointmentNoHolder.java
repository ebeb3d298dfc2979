package booking;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.settings.LocationRecorder;
import cn.valririo.www.mo.appointment.SaveAppointmentNoData;

/**
 * The number offered for the next new appointment: the day ("yyMMdd") and its count of appointments saved with
 * their offered number (kept in the settings "appointmentNoDay" and "appointmentNoSeq"), e.g. 2612170003. A new
 * appointment takes the number; saved with it, the number is consumed (the count moves on); else it is given back
 * and offered again.
 */
public class AppointmentNoHolder {
    private static SaveAppointmentNoData taken;

    private static String today() {
        return new SimpleDateFormat("yyMMdd", Locale.ROOT).format(new Date());
    }

    private static int savedToday() {
        return today().equals(LocationRecorder.getString("appointmentNoDay", "")) ?
                Integer.parseInt(LocationRecorder.getString("appointmentNoSeq", "0")) : 0;
    }

    public static synchronized SaveAppointmentNoData take() {
        taken = new SaveAppointmentNoData();
        taken.setAppointmentNo(today() + String.format(Locale.ROOT, "%04d", savedToday() + 1));
        return taken;
    }

    public static synchronized void consume() {
        if (taken == null) {
            return;
        }
        int count = savedToday() + 1;
        LocationRecorder.putString("appointmentNoDay", today());
        LocationRecorder.putString("appointmentNoSeq", String.valueOf(count));
        taken = null;
    }

    public static synchronized void giveBack() {
        taken = null;
    }
}
