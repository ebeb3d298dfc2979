package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the warehouse's sales to the chain's stores. Table storeSalesOrders (seed stubs/data/storesales.json):
 * each order names the store it goes to (storeUserId, a brotherStores row) and its lines; its lines and its stock-out
 * are the sales orders' routes (WarehouseListRoutes: GetProductRequestSplitWithItems,
 * UpdateProductRequestSplitRationQuantity), which find it by its id.
 */
final class StoreSalesRoutes {
    private StoreSalesRoutes() {
    }

    static void register(StubServer s) {
        for (JsonElement e : s.store().table("storeSalesOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("createdDaysAgo") && !o.has("createDatetime")) {
                o.addProperty("createDatetime", java.time.LocalDate.now().minusDays(o.get("createdDaysAgo").getAsLong())
                        .atTime(8, 0).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }
        }
        // The store sales orders made in the window (beginTime, endTime), with the store's name as enterpriseName.
        s.route("pos/v1/EnterpriseWarehouse/GetStoreSalesOrderList", (req, store) -> {
            String begin = req.has("beginTime") ? req.get("beginTime").getAsString() : "";
            String end = req.has("endTime") ? req.get("endTime").getAsString() : "9999";
            JsonArray out = new JsonArray();
            for (JsonElement e : store.table("storeSalesOrders")) {
                JsonObject o = e.getAsJsonObject();
                String created = o.get("createDatetime").getAsString();
                if (created.compareTo(begin) < 0 || created.compareTo(end) > 0) continue;
                JsonObject row = o.deepCopy();
                row.remove("items");
                JsonObject shop = store.find("brotherStores", "userId", o.get("storeUserId").getAsString());
                row.addProperty("enterpriseName", shop == null ? "" : shop.get("company").getAsString());
                out.add(row);
            }
            return out;
        });
    }
}
