package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;

/**
 * Stand-in for the warehouse's order lists: the purchase orders (table productPurchases, those made by
 * CreateProductPurchase) and the sales orders (table salesOrders: those made by
 * CreateProductRequestAndRation and the seeded ones of stubs/data/salesorders.json) and the stores' split lines to
 * divide (splitItems, the lines of all stores at once). Each list holds the
 * orders created in the request's window, with the totals and names worked out from their lines and the
 * store; a sales order is claimed by the cashier who made it or took it with ReceiveOrder.
 */
final class WarehouseListRoutes {
    private WarehouseListRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/ChainStoreSupplyWarehouse/GetProductPurchaseList", (req, store) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : store.table("productPurchases")) {
                JsonObject o = e.getAsJsonObject();
                if (!inWindow(o, req, "beginDateTime", "endDateTime")) continue;
                JsonObject row = new JsonObject();
                row.add("id", o.get("id"));
                row.add("orderNumber", o.get("orderNumber"));
                row.add("statusName", o.get("statusName"));
                row.add("remarks", o.get("remarks"));
                JsonObject supplier = store.find("supplier", "uid", o.get("supplierUid").getAsString());
                row.addProperty("supplierName", supplier == null ? "" : supplier.get("name").getAsString());
                BigDecimal qty = BigDecimal.ZERO;
                BigDecimal gift = BigDecimal.ZERO;
                JsonArray barcodes = new JsonArray();
                for (JsonElement l : o.getAsJsonArray("items")) {
                    JsonObject line = l.getAsJsonObject();
                    qty = qty.add(WarehouseRoutes.dec(line, "quantity"));
                    gift = gift.add(WarehouseRoutes.dec(line, "giftQuantity"));
                    JsonObject product = store.find("product", "uid", line.get("productUid").getAsString());
                    if (product != null && product.has("barcode")) barcodes.add(product.get("barcode"));
                }
                row.addProperty("purchaseNum", qty);
                row.addProperty("purchaseGiftNum", gift);
                // Status 1: stocked in at once, every line in full.
                row.addProperty("totalUpdateStock", o.get("status").getAsInt() == 1 ? qty.add(gift) : BigDecimal.ZERO);
                row.add("productBarcodeList", barcodes);
                out.add(row);
            }
            return out;
        });
        s.route("pos/v1/EnterpriseWarehouse/GetProductRequestSplitList", (req, store) -> {
            boolean claimed = req.has("claimed") && req.get("claimed").getAsInt() != 0;
            String cashier = req.has("cashierUid") ? req.get("cashierUid").getAsString() : "";
            JsonArray out = new JsonArray();
            for (JsonElement e : store.table("salesOrders")) {
                JsonObject o = e.getAsJsonObject();
                boolean taken = o.has("cashierUid") && !o.get("cashierUid").isJsonNull();
                if (claimed ? !(taken && o.get("cashierUid").getAsString().equals(cashier)) : taken) continue;
                if (!inWindow(o, req, "beginTime", "endTime")) continue;
                JsonObject row = o.deepCopy();
                row.remove("items");
                row.add("productRequestOrderNumber", o.get("orderNumber"));
                JsonObject enterprise = store.find("enterprises", "uid", o.get("enterpriseUid").getAsString());
                row.addProperty("enterpriseName", enterprise == null ? "" : enterprise.get("enterpriseName").getAsString());
                out.add(row);
            }
            return out;
        });
        s.route("pos/v1/ChainStoreSupplyWarehouse/GetMulProductRequestSplitList", (req, store) -> {
            String remarks = req.has("prRemarks") ? req.get("prRemarks").getAsString() : "";
            JsonArray out = new JsonArray();
            for (JsonElement e : store.table("splitItems")) {
                JsonObject o = e.getAsJsonObject();
                if (!inWindow(o, req, "beginTime", "endTime") || !remarks.isEmpty() && !remarks.equals(o.get("prRemarks").getAsString())) continue;
                JsonObject item = new JsonObject();
                for (String key : new String[]{"productUid", "productName", "requestQuantity", "stockPosition"}) item.add(key, o.get(key));
                item.add("barcode", o.get("productBarcode"));
                item.add("categoryName", o.get("productCategoryName"));
                item.add("allocationQuantity", o.get("rationedQuantity"));
                out.add(item);
            }
            return out;
        });
        s.route("pos/v1/EnterpriseWarehouse/ReceiveOrder", (req, store) -> ReturnsOrderRoutes.claim(req, store, "salesOrders", "orderNumber"));
    }

    /** Whether the order's createDatetime lies in the request's window (whole days, as the app sends them). */
    private static boolean inWindow(JsonObject o, JsonObject req, String beginKey, String endKey) {
        String created = o.has("createDatetime") ? o.get("createDatetime").getAsString() : "";
        return created.compareTo(req.has(beginKey) ? req.get(beginKey).getAsString() : "") >= 0
                && created.compareTo(req.has(endKey) ? req.get(endKey).getAsString() : "9999") <= 0;
    }
}
