package booking;

import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import callback.ApiCallback;
import cn.valririo.www.mo.Appointment;

/** Deletes an appointment on the service when the ticket it was paid with is reversed (request type 4). */
public class PaymentCanceler {

    public static void cancel(android.app.Activity activity, Appointment appointment, ApiCallback callback) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("appointmentUid", appointment.getUid());
        net.ApiClient.post(ApiConfig.buildUrl("pos/v1/appointment/delete"), activity, body, null, 4, callback);
    }
}
