package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;

/**
 * The warehouse jobs' endpoints (issue 11): picking orders (allocation plans) and their lines,
 * saving, committing and shipping a pick, the storage areas. Tables: pickingOrders (one row an
 * order, allocationStatus 0 waiting, 1 picking, 2 picked, 3 shipped), pickingOrderItems (lines,
 * by allocationPlanId), productAreas, allocationPlans (every plan the app sends, as sent).
 */
final class WarehouseRoutes {
    private WarehouseRoutes() {
    }

    /** The status names the app compares against its own strings. */
    static final String[] STATUS_NAMES = {"Waiting to pick", "Picking", "Picked", "Shipped"};

    static void register(StubServer s) {
        datesFromToday(s.store());
        s.route("pos/v1/ChainStoreSupplyWarehouse/GetPickingOrderWorkList", (req, store) ->
                pickingOrders(req, store, "beginDateTime", "endDateTime"));
        s.route("pos/v1/ChainStoreSupplyWarehouse/GetGatherPickingOrderWorkList", (req, store) ->
                pickingOrders(req, store, "beginTime", "endTime"));
        s.route("pos/v1/ChainStoreSupplyWarehouse/GetCanReceiveGatherPickingOrderWorkList", (req, store) ->
                pickingOrders(req, store, "beginTime", "endTime"));
        // Orders not yet given to a cashier, in the date window.
        s.route("pos/v1/ChainStoreSupplyWarehouse/GetUpdateAllocateCashierList", (req, store) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : pickingOrders(req, store, "beginDateTime", "endDateTime")) {
                JsonObject o = e.getAsJsonObject();
                if (!o.has("allocationPlanCashierUid") || o.get("allocationPlanCashierUid").isJsonNull()) out.add(o);
            }
            return out;
        });
        s.route("pos/v1/ChainStoreSupplyWarehouse/FindPickingOrderWorkWithItems", (req, store) -> {
            long id = longOf(req, "id");
            order(store, id);
            JsonArray out = new JsonArray();
            for (JsonElement e : store.table("pickingOrderItems")) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("allocationPlanId").getAsLong() != id) continue;
                JsonObject copy = item.deepCopy();
                BigDecimal request = dec(copy, "requestQuantity");
                BigDecimal picked = dec(copy, "allocationQuantity");
                copy.addProperty("diffQty", request.subtract(picked));
                out.add(copy);
            }
            return out;
        });
        s.route("pos/v1/ChainStoreSupplyWarehouse/SaveAllocationPlan", (req, store) -> applyPlan(req, store, 1));
        s.route("pos/v1/ChainStoreSupplyWarehouse/FinishAllocationPlan", (req, store) -> applyPlan(req, store, 2));
        s.route("pos/v1/ChainStoreSupplyWarehouse/RationAllocationPlan", (req, store) -> {
            JsonObject order = order(store, longOf(req, "allocationPlanId"));
            if (order.get("allocationStatus").getAsInt() < 2) {
                throw new StubServer.ApiError("4001", "The order has not been picked yet");
            }
            setStatus(order, 3);
            order.addProperty("rationCashierUid", req.has("cashierUid") ? req.get("cashierUid").getAsString() : null);
            JsonArray out = new JsonArray();
            out.add(order);
            return out;
        });
        s.route("pos/v1/ChainStoreSupplyWarehouse/GetProductAreaRules", (req, store) -> store.table("productAreas"));

        // The head office's configuration of the asked paid services: none is paid (haveConfig 0, expired).
        s.route("pos/v1/user/queryParentUserTypeVipUsers", (req, store) -> {
            JsonArray out = new JsonArray();
            if (req.has("vipTypeNumbers") && req.get("vipTypeNumbers").isJsonArray()) {
                for (JsonElement type : req.getAsJsonArray("vipTypeNumbers")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("vipTypeNumber", type.getAsInt());
                    o.addProperty("haveConfig", 0);
                    o.addProperty("expired", 1);
                    out.add(o);
                }
            }
            return out;
        });
    }

    /** Seeded orders give their age in days (createdDaysAgo): their createDatetime counts back from today. */
    private static void datesFromToday(Store store) {
        for (JsonElement e : store.table("pickingOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("createdDaysAgo") && !o.has("createDatetime")) {
                java.time.LocalDateTime t = java.time.LocalDate.now().minusDays(o.get("createdDaysAgo").getAsLong()).atTime(9, 30);
                o.addProperty("createDatetime", t.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }
        }
    }

    /** Orders whose status is in allocateStatusList and whose createDatetime lies in the window. */
    private static JsonArray pickingOrders(JsonObject req, Store store, String beginKey, String endKey) {
        JsonArray statuses = req.has("allocateStatusList") && req.get("allocateStatusList").isJsonArray()
                ? req.getAsJsonArray("allocateStatusList") : null;
        String begin = req.has(beginKey) ? req.get(beginKey).getAsString() : null;
        String end = req.has(endKey) ? req.get(endKey).getAsString() : null;
        String area = req.has("productAreaUid") ? req.get("productAreaUid").getAsString() : "";
        JsonArray out = new JsonArray();
        for (JsonElement e : store.table("pickingOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (statuses != null && !statuses.contains(o.get("allocationStatus"))) continue;
            String created = o.get("createDatetime").getAsString();
            if (begin != null && created.compareTo(begin) < 0) continue;
            if (end != null && created.compareTo(end) > 0) continue;
            if (!area.isEmpty() && !area.equals(o.get("productAreaUid").getAsString())) continue;
            out.add(o);
        }
        return out;
    }

    /**
     * Stores the plan as sent, writes each line's picked quantity onto the order's lines, and moves
     * the order to the given status (1 saved, 2 committed). A committed plan must pick something.
     */
    private static JsonElement applyPlan(JsonObject req, Store store, int status) throws StubServer.ApiError {
        if (!req.has("allocatePlan")) throw new StubServer.ApiError("4000", "No allocation plan");
        JsonObject plan = req.getAsJsonObject("allocatePlan");
        JsonObject order = order(store, plan.get("id").getAsLong());
        JsonArray items = plan.has("items") ? plan.getAsJsonArray("items") : new JsonArray();
        if (status == 2 && items.size() == 0) throw new StubServer.ApiError("4002", "Nothing has been picked");
        for (JsonElement e : items) {
            JsonObject sent = e.getAsJsonObject();
            for (JsonElement t : store.table("pickingOrderItems")) {
                JsonObject line = t.getAsJsonObject();
                if (line.get("allocationPlanId").getAsLong() == plan.get("id").getAsLong()
                        && line.get("itemId").getAsLong() == sent.get("id").getAsLong()) {
                    line.add("allocationQuantity", sent.get("allocationQuantity"));
                    if (sent.has("codeList")) line.add("codeList", sent.get("codeList"));
                }
            }
        }
        store.table("allocationPlans").add(plan.deepCopy());
        setStatus(order, status);
        return order;
    }

    private static void setStatus(JsonObject order, int status) {
        order.addProperty("allocationStatus", status);
        order.addProperty("allocationPlanStatusName", STATUS_NAMES[status]);
    }

    private static JsonObject order(Store store, long id) throws StubServer.ApiError {
        JsonObject o = store.find("pickingOrders", "allocationPlanId", String.valueOf(id));
        if (o == null) throw new StubServer.ApiError("4004", "No such picking order: " + id);
        return o;
    }

    private static long longOf(JsonObject req, String key) throws StubServer.ApiError {
        if (!req.has(key) || req.get(key).isJsonNull()) throw new StubServer.ApiError("4000", "Missing " + key);
        return req.get(key).getAsLong();
    }

    private static BigDecimal dec(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsBigDecimal() : BigDecimal.ZERO;
    }
}
