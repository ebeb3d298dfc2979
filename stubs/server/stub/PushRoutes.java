package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stand-in for the push cloud and a shop's kitchen display. Messages queued for an account (table pushMessages:
 * account, payload) are handed out once to the device that asks under that account (push/v1/pull, what the push
 * SDK stand-in polls). A shop with a kitchen display (table kitchenDisplays: userId, seed push.json) cooks the
 * lines of each sale its tills upload at once and marks them served: a "kitchenServed" message of the lines (the
 * sale's number, each line's name and quantity, the time) for the account.
 */
final class PushRoutes {
    private PushRoutes() {
    }

    static void register(StubServer s) {
        s.route("push/v1/pull", (req, store) -> {
            JsonArray out = new JsonArray();
            JsonArray queued = store.table("pushMessages");
            String account = req.has("account") ? req.get("account").getAsString() : "";
            for (int i = 0; i < queued.size(); ) {
                JsonObject m = queued.get(i).getAsJsonObject();
                if (account.equals(m.get("account").getAsString())) out.add(queued.remove(i).getAsJsonObject().get("payload"));
                else i++;
            }
            return out;
        });
    }

    /** The sale (an uploaded ticket) goes to the shop's kitchen display, if it has one, which serves its lines. */
    static void kitchenServes(Store store, JsonObject req, JsonObject ticket) {
        JsonObject account = store.find("accounts", "account", req.has("account") ? req.get("account").getAsString() : "");
        if (account == null || store.find("kitchenDisplays", "userId", account.get("userId").getAsString()) == null) return;
        JsonArray items = new JsonArray();
        String now = java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
        JsonArray lines = ticket.getAsJsonArray("items");
        for (int i = 0; i < lines.size(); i++) {
            JsonObject line = lines.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("uid", i + 1);
            item.add("orderUid", ticket.get("uid"));
            item.add("numberName", ticket.get("sn"));
            item.add("name", line.get("name"));
            item.add("productUid", line.get("productUid"));
            item.add("qty", line.get("qty"));
            item.addProperty("cookFinishTime", now);
            items.add(item);
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("type", "kitchenServed");
        payload.add("items", items);
        JsonObject message = new JsonObject();
        message.add("account", account.get("account"));
        message.add("payload", payload);
        store.table("pushMessages").add(message);
    }
}
