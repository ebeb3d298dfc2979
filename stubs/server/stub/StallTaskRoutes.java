/*
 * Serves the stall task routes from the stallTasks table: queryTasks keeps the rows that pass
 * matches, where an unreceived task (status 0) skips the cashier check and dates are compared as
 * text. updateCashierUid moves status 0 to 1, and start moves 1 to 2, but only for the cashier who
 * received the task.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stall check tasks (seed stubs/data/stalltask.json, table stallTasks: id, markName, areaUid, areaName,
 * status 0 not received / 1 received / 2 counting / 3 cancelled, cashierUid, createdDatetime). A cashier lists the
 * tasks by status, area, keyword and creation date (those of status 0 are everyone's, the others the receiving
 * cashier's), receives one not yet received (updateCashierUid: status 1) and starts counting a received one (status 2).
 */
final class StallTaskRoutes {
    private StallTaskRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/stocktakingTask/queryTasks", (req, store) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : store.table("stallTasks")) {
                JsonObject t = e.getAsJsonObject();
                if (matches(req, t)) out.add(t.deepCopy());
            }
            return out;
        });
        s.route("pos/v1/stocktakingTask/updateCashierUid", (req, store) -> {
            JsonObject task = store.find("stallTasks", "id", str(req, "id"));
            if (task == null) throw new StubServer.ApiError("6020", "No such task");
            if (task.get("status").getAsInt() != 0) throw new StubServer.ApiError("6021", "The task has been received");
            task.addProperty("cashierUid", req.get("cashierUid").getAsLong());
            task.addProperty("status", 1);
            return task.deepCopy();
        });
        s.route("pos/v1/stocktakingTask/start", (req, store) -> {
            JsonObject task = store.find("stallTasks", "id", str(req, "id"));
            if (task == null || task.get("status").getAsInt() != 1 || !String.valueOf(str(task, "cashierUid")).equals(str(req, "cashierUid"))) {
                throw new StubServer.ApiError("6022", "The task can't be started");
            }
            task.addProperty("status", 2);
            return task.deepCopy();
        });
    }

    private static boolean matches(JsonObject req, JsonObject t) {
        int status = t.get("status").getAsInt();
        if (req.has("id") && !str(req, "id").equals(str(t, "id"))) return false;
        if (req.has("statuses")) {
            boolean in = false;
            for (JsonElement st : req.getAsJsonArray("statuses")) in |= st.getAsInt() == status;
            if (!in) return false;
        }
        if (status != 0 && !String.valueOf(str(t, "cashierUid")).equals(str(req, "cashierUid"))) return false;
        if (req.has("areaUid") && !str(req, "areaUid").equals(str(t, "areaUid"))) return false;
        String day = String.valueOf(str(t, "createdDatetime"));
        if (req.has("startDate") && day.compareTo(str(req, "startDate")) < 0) return false;
        if (req.has("endDate") && day.substring(0, Math.min(10, day.length())).compareTo(str(req, "endDate")) > 0) return false;
        return !req.has("keyword") || String.valueOf(str(t, "markName")).contains(str(req, "keyword"));
    }

    private static String str(JsonObject o, String f) {
        return o != null && o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : null;
    }
}
