package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the warehouse's customer returns orders (split from the customers' product requests).
 * Table returnsOrders (seed stubs/data/returns.json): status 1 waiting for receipt, 2 receiving, 4 done;
 * cashierUid is the cashier who claimed it (none: unclaimed). The list is filtered by status, date
 * window and claim; a claim takes unclaimed orders for the cashier and refuses one claimed already.
 */
final class ReturnsOrderRoutes {
    private ReturnsOrderRoutes() {
    }

    static void register(StubServer s) {
        for (JsonElement e : s.store().table("returnsOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("createdDaysAgo") && !o.has("createDatetime")) {
                o.addProperty("createDatetime", java.time.LocalDate.now().minusDays(o.get("createdDaysAgo").getAsLong())
                        .atTime(10, 0).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }
        }
        s.route("pos/v1/EnterpriseWarehouse/GetProductRequestSplitReturnList", (req, store) -> {
            String begin = req.has("beginTime") ? req.get("beginTime").getAsString() : "";
            String end = req.has("endTime") ? req.get("endTime").getAsString() : "9999";
            boolean claimed = req.has("claimed") && req.get("claimed").getAsInt() != 0;
            JsonArray out = new JsonArray();
            for (JsonElement e : store.table("returnsOrders")) {
                JsonObject o = e.getAsJsonObject();
                if (req.has("statusList") && !req.getAsJsonArray("statusList").contains(o.get("status"))) continue;
                if (claimed != o.has("cashierUid")) continue;
                if (claimed && req.has("cashierUid") && !req.get("cashierUid").getAsString().equals(o.get("cashierUid").getAsString())) continue;
                String created = o.get("createDatetime").getAsString();
                if (created.compareTo(begin) >= 0 && created.compareTo(end) <= 0) out.add(o);
            }
            return out;
        });
        // A returns order made in the warehouse (returnOrder): a known enterprise and products, at least one line;
        // needCorfirm 0 receives it at once (each line's quantity and gift quantity back into the stock, status 4),
        // else it waits for its receipt (status 1). It is the making cashier's.
        s.route("pos/v1/EnterpriseWarehouse/CreateProductRequestReturn", (req, store) -> {
            if (!req.has("returnOrder")) throw new StubServer.ApiError("4000", "No returns order");
            JsonObject order = req.getAsJsonObject("returnOrder").deepCopy();
            JsonObject enterprise = order.has("enterpriseUid") ? store.find("enterprises", "uid", order.get("enterpriseUid").getAsString()) : null;
            if (enterprise == null) throw new StubServer.ApiError("4005", "Unknown enterprise");
            JsonArray items = order.has("items") ? order.getAsJsonArray("items") : new JsonArray();
            if (items.size() == 0) throw new StubServer.ApiError("4002", "A returns order needs at least one product");
            for (JsonElement e : items) {
                if (store.find("product", "uid", e.getAsJsonObject().get("productUid").getAsString()) == null) {
                    throw new StubServer.ApiError("5001", "Unknown product: " + e.getAsJsonObject().get("productUid"));
                }
            }
            boolean receive = order.has("needCorfirm") && order.get("needCorfirm").getAsInt() == 0;
            if (receive) {
                for (JsonElement e : items) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject product = store.find("product", "uid", line.get("productUid").getAsString());
                    product.addProperty("stock", WarehouseRoutes.dec(product, "stock").add(WarehouseRoutes.dec(line, "quantity"))
                            .add(WarehouseRoutes.dec(line, "giftUnitQuantity")));
                }
            }
            JsonArray orders = store.table("returnsOrders");
            long id = 6201 + orders.size();
            order.addProperty("id", id);
            order.addProperty("orderNumber", "TH" + id);
            order.addProperty("productRequestOrderNumber", "PR-R-" + id);
            order.add("enterpriseName", enterprise.get("enterpriseName"));
            order.addProperty("status", receive ? 4 : 1);
            order.addProperty("statusName", receive ? "Done" : "Waiting for receipt");
            order.addProperty("cashierUid", order.get("cashierUid").getAsString());
            order.addProperty("createDatetime", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            orders.add(order);
            return order;
        });
        s.route("pos/v1/EnterpriseWarehouse/ReceiveReturnOrder", (req, store) -> claim(req, store, "returnsOrders", "productRequestOrderNumber"));
    }

    /** Claims the orders of the table named in ids for the cashier; one unknown or claimed already is refused. */
    static JsonArray claim(JsonObject req, Store store, String table, String numberField) throws StubServer.ApiError {
        if (!req.has("cashierUid")) throw new StubServer.ApiError("4000", "No cashier");
        JsonArray out = new JsonArray();
        for (JsonElement id : req.has("ids") ? req.getAsJsonArray("ids") : new JsonArray()) {
            JsonObject o = store.find(table, "id", id.getAsString());
            if (o == null) throw new StubServer.ApiError("4004", "No such order: " + id);
            if (o.has("cashierUid")) throw new StubServer.ApiError("4006", "Order " + o.get(numberField).getAsString() + " was claimed already");
            out.add(o);
        }
        if (out.size() == 0) throw new StubServer.ApiError("4000", "No order to claim");
        for (JsonElement o : out) o.getAsJsonObject().add("cashierUid", req.get("cashierUid"));
        return out;
    }
}
