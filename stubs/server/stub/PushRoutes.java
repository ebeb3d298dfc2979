package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the push cloud and the kitchen display: messages queued for an account (table pushMessages:
 * account, payload) are handed out once to the device that asks under that account (push/v1/pull, what the
 * push SDK stand-in polls). The kitchen display cooks the dishes of an order sent to it at once and marks them
 * served: a "kitchenServed" message of its lines (the order's number, each line's name, quantity and the time).
 */
final class PushRoutes {
    private PushRoutes() {
    }

    static void register(StubServer s) {
        s.route("push/v1/pull", (req, store) -> {
            JsonArray out = new JsonArray();
            JsonArray queued = store.table("pushMessages");
            String account = req.has("account") ? req.get("account").getAsString() : "";
            for (JsonElement e : queued) {
                if (account.equals(e.getAsJsonObject().get("account").getAsString())) out.add(e.getAsJsonObject().get("payload"));
            }
            for (int i = queued.size() - 1; i >= 0; i--) {
                if (account.equals(queued.get(i).getAsJsonObject().get("account").getAsString())) queued.remove(i);
            }
            return out;
        });
    }

    /** The kitchen served the order's lines: a message for the account that sent it. */
    static void kitchenServed(Store store, String account, JsonObject order, long orderUid) {
        JsonArray items = new JsonArray();
        String now = java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
        JsonArray lines = order.getAsJsonArray("orderItems");
        for (int i = 0; i < lines.size(); i++) {
            JsonObject line = lines.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("uid", orderUid * 100 + i + 1);
            item.addProperty("orderUid", orderUid);
            item.add("numberName", order.get("daySeq"));
            item.add("name", line.get("productName"));
            item.add("productUid", line.get("productUid"));
            item.add("qty", line.get("productQuantity"));
            item.addProperty("cookFinishTime", now);
            items.add(item);
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("type", "kitchenServed");
        payload.add("items", items);
        JsonObject message = new JsonObject();
        message.addProperty("account", account == null ? "" : account);
        message.add("payload", payload);
        store.table("pushMessages").add(message);
    }
}
