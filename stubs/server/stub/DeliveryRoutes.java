package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud service's take-out order detail calls: cancelling a web order and the
 * delivery orders placed with logistics platforms (table deliverOrders; the cancel reasons a platform accepts
 * are seeded in stubs/data/delivery.json, table deliverCancelReasons). A delivery order starts waiting for a
 * rider (status 1); cancelling it adds a cancelled step (-1).
 */
final class DeliveryRoutes {
    private DeliveryRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/productOrder/cancelOrder", (req, store) -> {
            JsonObject o = webOrder(store, str(req, "orderNo"));
            int state = o.get("state").getAsInt();
            if (state == 4) throw new StubServer.ApiError("4004", "The order has been completed already");
            if (state == 3) throw new StubServer.ApiError("4003", "The order has been cancelled");
            o.addProperty("state", 3);
            return o.deepCopy();
        });
        s.route("pos/v1/logistics/createDeliverOrder", (req, store) -> {
            String orderNo = str(req, "orderNo");
            JsonObject o = webOrder(store, orderNo);
            if (o.get("state").getAsInt() == 3) throw new StubServer.ApiError("4003", "The order has been cancelled");
            for (JsonElement e : store.table("deliverOrders")) {
                JsonObject d = e.getAsJsonObject();
                if (orderNo.equals(str(d, "orderNo")) && lastStatus(d) != -1) {
                    throw new StubServer.ApiError("4010", "The order has a delivery order already");
                }
            }
            if (str(req, "logisticsPlatform") == null) throw new StubServer.ApiError("4011", "No logistics platform");
            JsonObject d = new JsonObject();
            d.add("uid", req.get("uid"));
            d.addProperty("orderNo", orderNo);
            d.addProperty("logisticsPlatform", str(req, "logisticsPlatform"));
            d.addProperty("status", 0);
            JsonArray steps = new JsonArray();
            steps.add(step(1, "Waiting for a rider"));
            d.add("distributionInfos", steps);
            store.table("deliverOrders").add(d);
            o.addProperty("state", 101);
            o.add("logisticsOrderUid", req.get("uid"));
            o.addProperty("logisticsPlatform", str(req, "logisticsPlatform"));
            return d.deepCopy();
        });
        s.route("pos/v1/logistics/queryDeliverOrderDetail", (req, store) -> deliverOrder(store, str(req, "uid")).deepCopy());
        s.route("pos/v1/logistics/queryCancelReasons", (req, store) -> store.table("deliverCancelReasons").deepCopy());
        s.route("pos/v1/logistics/cancelDeliverOrder", (req, store) -> {
            JsonObject d = deliverOrder(store, str(req, "uid"));
            int status = lastStatus(d);
            if (status == 10 || status == 100) throw new StubServer.ApiError("4012", "The rider is on the way; the delivery cannot be cancelled");
            if (status == -1) throw new StubServer.ApiError("4013", "The delivery has been cancelled");
            d.getAsJsonArray("distributionInfos").add(step(-1, "Cancelled: " + str(req, "reason")));
            d.addProperty("status", -1);
            return d.deepCopy();
        });
    }

    private static JsonObject step(int status, String content) {
        JsonObject step = new JsonObject();
        step.addProperty("currentStatus", status);
        step.addProperty("content", content);
        step.addProperty("updateTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        return step;
    }

    private static int lastStatus(JsonObject d) {
        JsonArray steps = d.getAsJsonArray("distributionInfos");
        return steps.get(steps.size() - 1).getAsJsonObject().get("currentStatus").getAsInt();
    }

    private static JsonObject webOrder(Store store, String orderNo) throws StubServer.ApiError {
        JsonObject o = orderNo == null ? null : store.find("webOrders", "orderNo", orderNo);
        if (o == null) throw new StubServer.ApiError("4001", "No order numbered " + orderNo);
        return o;
    }

    private static JsonObject deliverOrder(Store store, String uid) throws StubServer.ApiError {
        JsonObject d = uid == null ? null : store.find("deliverOrders", "uid", uid);
        if (d == null) throw new StubServer.ApiError("4014", "No delivery order " + uid);
        return d;
    }

    private static String str(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : null;
    }
}
