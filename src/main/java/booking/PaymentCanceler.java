package booking;

import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import callback.ApiCallback;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Appointment;

/** Deletes an appointment on the service when the ticket it was paid with is reversed (request type 4). */
public class PaymentCanceler {

    public static void cancel(android.app.Activity activity, Appointment appointment, ApiCallback callback) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("appointmentUid", appointment.getUid());
        body.put("requestType", 4);
        ManagerApp.getRequestQueue().add(new ApiRequest<Object>(ApiConfig.buildUrl("pos/v1/appointment/delete"), body, null,
                "appointmentDelete", callback));
    }
}
