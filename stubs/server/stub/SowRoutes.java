package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the sow picking endpoints: a gather picking order's lines, the picked quantities
 * committed, and the RFID tags flagged abnormal while reading. A gather order is a row of pickingOrders found by
 * its plan number (the app keys the order by allocatePlanOrderNo); its lines are the pickingOrderItems of that
 * order. Commits are kept in gatherPicks, flagged tags in rfidAbnormalEpcs.
 */
final class SowRoutes {
    private SowRoutes() {
    }

    static void register(StubServer s) {
        // The order's lines with what was picked so far.
        s.route("pos/v1/ChainStoreSupplyWarehouse/GetGatherPickingOrderItems", (req, store) -> {
            JsonObject order = order(req, store);
            JsonArray out = new JsonArray();
            for (JsonElement e : store.table("pickingOrderItems")) {
                JsonObject line = e.getAsJsonObject();
                if (line.get("allocationPlanId").equals(order.get("allocationPlanId"))) out.add(line.deepCopy());
            }
            return out;
        });
        // Each sent line's picked quantity goes onto the order's line; the order becomes picked (status 2).
        s.route("pos/v1/ChainStoreSupplyWarehouse/FinishGatherPickingOrder", (req, store) -> {
            JsonObject order = order(req, store);
            JsonArray items = req.has("items") ? req.getAsJsonArray("items") : new JsonArray();
            if (items.size() == 0) throw new StubServer.ApiError("4002", "Nothing has been picked");
            for (JsonElement e : items) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject line = line(store, order, sent.get("itemId").getAsLong());
                line.addProperty("allocationQuantity", WarehouseRoutes.dec(sent, "allocationQuantity"));
            }
            order.addProperty("allocationStatus", 2);
            order.addProperty("allocationPlanStatusName", WarehouseRoutes.STATUS_NAMES[2]);
            store.table("gatherPicks").add(req.deepCopy());
            return order;
        });
        // The tags read that were expired or not the first to expire, a product (barcode) each.
        s.route("pos/v1/ChainStoreSupplyWarehouse/SubmitRfidAbnormalEpcData", (req, store) -> {
            order(req, store);
            JsonArray items = req.has("productItems") ? req.getAsJsonArray("productItems") : new JsonArray();
            for (JsonElement e : items) {
                JsonObject product = e.getAsJsonObject();
                for (JsonElement t : product.getAsJsonArray("productEpcItems")) {
                    JsonObject tag = t.getAsJsonObject().deepCopy();
                    tag.add("allocationPlanOrderNo", req.get("allocationPlanOrderNo"));
                    tag.add("barcode", product.get("barcode"));
                    store.table("rfidAbnormalEpcs").add(tag);
                }
            }
            return new JsonObject();
        });
    }

    private static JsonObject order(JsonObject req, Store store) throws StubServer.ApiError {
        String number = req.has("allocationPlanOrderNo") ? req.get("allocationPlanOrderNo").getAsString() : "";
        JsonObject order = store.find("pickingOrders", "allocatePlanOrderNo", number);
        if (order == null) throw new StubServer.ApiError("4004", "No such gather picking order: " + number);
        return order;
    }

    private static JsonObject line(Store store, JsonObject order, long itemId) throws StubServer.ApiError {
        for (JsonElement e : store.table("pickingOrderItems")) {
            JsonObject line = e.getAsJsonObject();
            if (line.get("allocationPlanId").equals(order.get("allocationPlanId")) && line.get("itemId").getAsLong() == itemId) {
                return line;
            }
        }
        throw new StubServer.ApiError("4004", "No such line: " + itemId);
    }
}
