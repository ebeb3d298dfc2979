package stub;

import com.google.gson.JsonObject;

/**
 * Stand-in for the waybills' dispatch (seed: stubs/data/waybill.json, table transports). The
 * waybills of a status (20 allotted to nobody, 30 to take, 40 in delivery, 50 delivered), added in the
 * date window, and the driver's when one is named (pos/v1/CSSTransport/LoadList). A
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
        for (com.google.gson.JsonElement e : s.store().table("transports")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("addedDaysAgo") && !o.has("addTime")) {
                o.addProperty("addTime", java.time.LocalDate.now().minusDays(o.get("addedDaysAgo").getAsLong()).atTime(8, 0)
                        .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }
        }
        s.route("pos/v1/CSSTransport/LoadList", (req, store) -> {
            String begin = req.has("beginTime") ? req.get("beginTime").getAsString() : "";
            String end = req.has("endTime") ? req.get("endTime").getAsString() : "9999";
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            for (com.google.gson.JsonElement e : store.table("transports")) {
                JsonObject o = e.getAsJsonObject();
                if (!o.has("status") || req.has("status") && !req.get("status").equals(o.get("status"))) continue;
                if (req.has("driverUid") && !req.get("driverUid").equals(o.get("driverUid"))) continue;
                String added = o.has("addTime") ? o.get("addTime").getAsString() : "";
                if (added.compareTo(begin) < 0 || added.compareTo(end) > 0) continue;
                JsonObject row = o.deepCopy();
                row.add("id", o.get("infoId"));
                out.add(row);
            }
            return out;
        });
        s.route("pos/v1/CSSTransport/SendOk", (req, store) -> {
            String infoId = req.has("infoId") ? req.get("infoId").getAsString() : "";
            JsonObject waybill = store.find("transports", "infoId", infoId);
            if (waybill == null) throw new StubServer.ApiError("4004", "No such waybill: " + infoId);
            waybill.addProperty("sent", true);
            waybill.addProperty("status", 50);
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
