package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The appointments the app makes and changes (table appointments, as the list's queryByPage reads it) and
 * the bakery kitchen displays (table kdsBakeClients: clientNo, storeCompany, userId; what is sent to them is kept in
 * kdsBakePrints).
 * - pos/v1/appointment/add: a new appointment ("appointment": its uid, number, customer, amounts, products ...),
 *   waiting to be taken (status 0), made now; a uid or a system number already kept is refused (4601).
 * - pos/v1/appointment/update: an appointment's changes (by uid; a taken or cancelled one is refused, 4603).
 * - pos/v1/appointment/delete: cancels it (status -1; one already taken is refused, 4603).
 * - pos/v1/appointment/bindTicket: the ticket that paid its rest: taken (status 1), nothing left to pay.
 * - pos/v1/kds/bake/queryClients, pos/v1/kds/bake/print (each print info must name a display the store has, 4611).
 */
final class AppointmentRoutes {
    private AppointmentRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/appointment/add", (req, store) -> {
            JsonObject appointment = req.getAsJsonObject("appointment").deepCopy();
            String uid = appointment.get("uid").getAsString();
            if (store.find("appointments", "uid", uid) != null || (appointment.has("sysAppointmentNo")
                    && store.find("appointments", "sysAppointmentNo", appointment.get("sysAppointmentNo").getAsString()) != null)) {
                throw new StubServer.ApiError("4601", "The appointment is kept already");
            }
            appointment.addProperty("status", 0);
            appointment.addProperty("createdDatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            if (req.has("account")) appointment.addProperty("account", req.get("account").getAsString());
            store.table("appointments").add(appointment);
            return appointment;
        });
        s.route("pos/v1/appointment/update", (req, store) -> {
            JsonObject changed = req.getAsJsonObject("appointment");
            JsonObject kept = waiting(store, changed.get("uid").getAsString());
            for (String key : changed.keySet()) {
                if (!key.equals("status") && !key.equals("createdDatetime")) kept.add(key, changed.get(key).deepCopy());
            }
            return kept;
        });
        s.route("pos/v1/appointment/delete", (req, store) -> {
            JsonObject kept = waiting(store, req.get("appointmentUid").getAsString());
            kept.addProperty("status", -1);
            return kept;
        });
        s.route("pos/v1/appointment/bindTicket", (req, store) -> {
            JsonObject kept = waiting(store, req.get("appointmentUid").getAsString());
            kept.addProperty("status", 1);
            kept.addProperty("restAmount", 0);
            kept.addProperty("ticketUid", req.get("ticketUid").getAsLong());
            return kept;
        });
        s.route("pos/v1/kds/bake/queryClients", (req, store) -> store.table("kdsBakeClients"));
        s.route("pos/v1/kds/bake/print", (req, store) -> {
            for (JsonElement e : req.getAsJsonArray("kdsBakePrintInfos")) {
                JsonObject info = e.getAsJsonObject();
                if (store.find("kdsBakeClients", "clientNo", info.get("kdsNo").getAsString()) == null) {
                    throw new StubServer.ApiError("4611", "No kitchen display " + info.get("kdsNo").getAsString());
                }
                store.table("kdsBakePrints").add(info.deepCopy());
            }
            return new JsonObject();
        });
    }

    /** The kept appointment of the uid still waiting to be taken (else the service's refusal). */
    private static JsonObject waiting(Store store, String uid) throws StubServer.ApiError {
        JsonObject kept = store.find("appointments", "uid", uid);
        if (kept == null) throw new StubServer.ApiError("4602", "No appointment " + uid);
        if (kept.get("status").getAsInt() != 0) throw new StubServer.ApiError("4603", "The appointment is taken or cancelled");
        return kept;
    }
}
