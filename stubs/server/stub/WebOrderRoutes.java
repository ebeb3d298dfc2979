package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Online orders and reservations. Table webOrders (stubs/data/weborder.json): orderNo, daySeq,
 * datetime, reserveDate ("TODAY" in the seed stands for the day the server starts), mealType (0 in the
 * seed: the meal of the hour the server starts), customerNumber, state (1 new, 5 accepted, 2 delivered,
 * 3 cancelled, 4 completed), payType (2 paid online), orderItems. Accepting and completing change the stored state.
 */
final class WebOrderRoutes {
    private WebOrderRoutes() {
    }

    static void register(StubServer s) {
        registerTakeout(s);
        s.route("pos/v1/productOrder/queryReserveOrderDetailsByNo", (req, store) -> {
            JsonObject o = reservation(store, str(req, "orderNo"));
            JsonObject out = new JsonObject();
            out.add("data", o == null ? null : o.deepCopy());
            return out;
        });
        s.route("pos/v1/productOrder/queryReserveOrderDetails", (req, store) -> {
            String number = str(req, "customerNumber");
            String start = str(req, "reserveDateStart");
            String end = str(req, "reserveDateEnd");
            JsonArray meals = req.has("mealTypes") ? req.getAsJsonArray("mealTypes") : null;
            JsonArray found = new JsonArray();
            for (JsonElement e : store.table("webOrders")) {
                JsonObject o = fill(e.getAsJsonObject());
                if (!o.has("reserve") || !o.get("reserve").getAsBoolean()) continue;
                if (number == null || !number.equals(str(o, "customerNumber"))) continue;
                String day = str(o, "reserveDate").substring(0, 10);
                if (start != null && day.compareTo(start) < 0 || end != null && day.compareTo(end) > 0) continue;
                if (meals != null && !meals.contains(o.get("mealType"))) continue;
                found.add(o.deepCopy());
            }
            JsonObject out = new JsonObject();
            out.add("data", found);
            return out;
        });
        s.route("pos/v1/productOrder/queryOrderByNo", (req, store) -> order(store, str(req, "orderNo")).deepCopy());
        s.route("pos/v1/productOrder/acceptOrder", (req, store) -> {
            JsonObject o = order(store, str(req, "orderNo"));
            int state = o.get("state").getAsInt();
            if (state == 3) throw new StubServer.ApiError("4003", "The order has been cancelled");
            if (state == 4) throw new StubServer.ApiError("4004", "The order has been completed already");
            o.addProperty("state", 5);
            return o.deepCopy();
        });
        s.route("pos/v1/productOrder/completeOrder", (req, store) -> {
            JsonObject o = order(store, str(req, "orderNo"));
            if (o.get("state").getAsInt() == 3) throw new StubServer.ApiError("4003", "The order has been cancelled");
            o.addProperty("state", 4);
            return o.deepCopy();
        });
    }

    /** Routes of the takeout list: delivery, shipping by a logistics platform, the kitchen display, members by number. */
    static void registerTakeout(StubServer s) {
        s.route("pos/v1/productOrder/deliverOrder", (req, store) -> {
            JsonObject o = order(store, str(req, "orderNo"));
            int state = o.get("state").getAsInt();
            if (state == 3) throw new StubServer.ApiError("4003", "The order has been cancelled");
            if (state == 1) throw new StubServer.ApiError("4005", "The order has not been accepted");
            if (state == 4) throw new StubServer.ApiError("4004", "The order has been completed already");
            o.addProperty("state", 2);
            return o.deepCopy();
        });
        s.route("pos/v1/productOrder/shipOrder", (req, store) -> {
            JsonObject o = order(store, str(req, "orderNo"));
            if (o.get("state").getAsInt() == 3) throw new StubServer.ApiError("4003", "The order has been cancelled");
            long uid = store.table("logisticsOrders").size() + 1;
            JsonObject shipment = new JsonObject();
            shipment.addProperty("uid", uid);
            shipment.addProperty("orderNo", str(o, "orderNo"));
            shipment.add("logisticsType", req.get("logisticsType"));
            store.table("logisticsOrders").add(shipment);
            o.addProperty("state", 8);
            o.addProperty("logisticsOrderUid", uid);
            return o.deepCopy();
        });
        s.route("pos/v1/productOrder/queryTakeoutOrders", (req, store) -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : store.table("webOrders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("reserve") && o.get("reserve").getAsBoolean()) continue;
                found.add(o.deepCopy());
            }
            return found;
        });
        // scan-buy: a sale ticket by its number, with its lines (table tickets)
        s.route("pos/v1/ticket/queryTicketDetails", (req, store) -> {
            String sn = str(req, "ticketSn");
            JsonObject t = sn == null ? null : store.find("tickets", "sn", sn);
            if (t == null) throw new StubServer.ApiError("4204", "No ticket " + sn);
            return t.deepCopy();
        });
        // the parcels of an order (table orderShipments: orderNo, carrierId, trackingNo)
        s.route("order/new/queryOrderShipmentInfo", (req, store) -> {
            String orderNo = str(req, "orderNo");
            order(store, orderNo);
            JsonArray found = new JsonArray();
            for (JsonElement e : store.table("orderShipments")) {
                if (orderNo.equals(str(e.getAsJsonObject(), "orderNo"))) found.add(e.deepCopy());
            }
            return found;
        });
        s.route("order/new/saveOrderShipmentInfo", (req, store) -> {
            String orderNo = str(req, "orderNo");
            order(store, orderNo);
            String trackingNo = str(req, "trackingNo");
            if (trackingNo == null || trackingNo.isEmpty()) throw new StubServer.ApiError("4301", "Enter the tracking number");
            JsonObject shipment = new JsonObject();
            shipment.addProperty("orderNo", orderNo);
            shipment.addProperty("carrierId", str(req, "carrierId"));
            shipment.addProperty("trackingNo", trackingNo);
            store.table("orderShipments").add(shipment);
            return shipment.deepCopy();
        });
        s.route("pos/v1/kds/addOrder", (req, store) -> {
            JsonObject o = order(store, str(req, "orderNo"));
            JsonObject kds = new JsonObject();
            kds.addProperty("orderNo", str(o, "orderNo"));
            kds.addProperty("daySeq", str(o, "daySeq"));
            store.table("kdsOrders").add(kds);
            return kds;
        });
        s.route("pos/v1/customer/queryByNumber", (req, store) -> {
            String number = str(req, "customerNumber");
            JsonObject c = number == null ? null : store.find("customers", "number", number);
            if (c == null) throw new StubServer.ApiError("2004", "No member numbered " + number);
            return c.deepCopy();
        });
    }

    private static JsonObject order(Store store, String orderNo) throws StubServer.ApiError {
        JsonObject o = orderNo == null ? null : store.find("webOrders", "orderNo", orderNo);
        if (o == null) throw new StubServer.ApiError("4001", "No order numbered " + orderNo);
        return fill(o);
    }

    private static JsonObject reservation(Store store, String orderNo) {
        JsonObject o = orderNo == null ? null : store.find("webOrders", "orderNo", orderNo);
        return o == null || !o.has("reserve") ? null : fill(o);
    }

    /** Puts the seed's "TODAY" and meal 0 at the server's day and the meal of its hour. */
    private static JsonObject fill(JsonObject o) {
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        if ("TODAY".equals(str(o, "reserveDate"))) o.addProperty("reserveDate", now.toLocalDate() + " 00:00:00");
        if (o.has("mealType") && o.get("mealType").getAsInt() == 0) {
            int h = now.getHour();
            o.addProperty("mealType", h < 3 ? 4 : h < 10 ? 1 : h < 15 ? 2 : h < 20 ? 3 : 4);
        }
        return o;
    }

    private static String str(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : null;
    }
}
