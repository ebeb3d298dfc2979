package stub;

import com.google.gson.JsonObject;

/**
 * Stand-in for the waybills' dispatch (issue 11; seed: stubs/data/waybill.json, table transports). A
 * dispatch done (pos/v1/CSSTransport/SendOk) names its waybill by infoId and carries the uploaded
 * photos' names joined by "|" (sendPic, may be empty): the waybill is marked sent with them; an
 * infoId naming no waybill is refused.
 */
final class WaybillRoutes {
    private WaybillRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/CSSTransport/SendOk", (req, store) -> {
            String infoId = req.has("infoId") ? req.get("infoId").getAsString() : "";
            JsonObject waybill = store.find("transports", "infoId", infoId);
            if (waybill == null) throw new StubServer.ApiError("4004", "No such waybill: " + infoId);
            waybill.addProperty("sent", true);
            waybill.addProperty("sendPic", req.has("sendPic") ? req.get("sendPic").getAsString() : "");
            return null;
        });
    }
}
