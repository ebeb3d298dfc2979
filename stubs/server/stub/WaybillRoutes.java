package stub;

import com.google.gson.JsonObject;

/**
 * Stand-in for the waybills' dispatch (issue 11; seed: stubs/data/waybill.json, table transports). A
 * dispatch done (pos/v1/CSSTransport/SendOk) names its waybill by infoId and carries the uploaded
 * photos' names joined by "|" (sendPic, may be empty): the waybill is marked sent with them; an
 * infoId naming no waybill is refused. The photos go first to the image service
 * (img/pos/v1/image/uploadimage, the path and account in the query, the file as a multipart body):
 * each is kept in table images under its path, with its account and the size received; a call
 * naming no path is refused.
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
        s.route("img/pos/v1/image/uploadimage", (req, store) -> {
            if (!req.has("path") || req.get("path").getAsString().isEmpty()) throw new StubServer.ApiError("4000", "No path");
            JsonObject image = new JsonObject();
            image.add("path", req.get("path"));
            image.add("account", req.get("account"));
            image.addProperty("size", StubServer.body().length());
            store.table("images").add(image);
            JsonObject answer = new JsonObject();
            answer.add("path", req.get("path"));
            return answer;
        });
    }
}
