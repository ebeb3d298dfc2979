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
                // Status 1 made stocked in at once: every line in full; else what the stock-ins took in so far.
                row.addProperty("totalUpdateStock", o.get("status").getAsInt() == 1 && !o.has("stockedIn") ? qty.add(gift) : stocked(o));
                row.add("productBarcodeList", barcodes);
                out.add(row);
            }
            return out;
        });
        // A purchase order's lines with their products, what was ordered and what was stocked in so far.
        s.route("pos/v1/ChainStoreSupplyWarehouse/GetProductPurchaseWithItems", (req, store) -> {
            JsonObject o = purchase(req, store);
            JsonObject out = new JsonObject();
            for (String key : new String[]{"id", "orderNumber", "statusName", "remarks"}) out.add(key, o.get(key));
            JsonArray items = new JsonArray();
            boolean full = o.get("status").getAsInt() == 1 && !o.has("stockedIn");
            for (JsonElement l : o.getAsJsonArray("items")) {
                JsonObject line = l.getAsJsonObject();
                JsonObject product = store.find("product", "uid", line.get("productUid").getAsString());
                JsonObject item = new JsonObject();
                item.add("productUid", line.get("productUid"));
                item.add("quantity", line.get("quantity"));
                item.addProperty("giftQuantity", WarehouseRoutes.dec(line, "giftQuantity"));
                item.addProperty("stockFlowQuantity", full ? WarehouseRoutes.dec(line, "quantity") : WarehouseRoutes.dec(line, "stockFlowQuantity"));
                item.addProperty("stockFlowGiftQuantity", full ? WarehouseRoutes.dec(line, "giftQuantity") : WarehouseRoutes.dec(line, "stockFlowGiftQuantity"));
                if (line.has("productAreaUid")) item.addProperty("productAreaUid", line.get("productAreaUid").getAsString());
                if (product != null) {
                    item.add("productName", product.get("name"));
                    item.add("barcode", product.get("barcode"));
                    JsonObject category = product.has("categoryUid") ? store.find("category", "uid", product.get("categoryUid").getAsString()) : null;
                    if (category != null) item.add("categoryName", category.get("name"));
                }
                items.add(item);
            }
            out.add("itemList", items);
            return out;
        });
        // A stock-in of a purchase order: each line's quantity and gift quantity are added to what the line
        // took in and to the product's stock; the order is stocked in once every line is in whole.
        s.route("pos/v1/ChainStoreSupplyWarehouse/UpdateProductPurchaseStockQuantity", (req, store) -> {
            JsonObject o = purchase(req, store);
            if (o.get("status").getAsInt() == 1) throw new StubServer.ApiError("4006", "The order is stocked in already");
            JsonArray sent = req.has("items") ? req.getAsJsonArray("items") : new JsonArray();
            if (sent.size() == 0) throw new StubServer.ApiError("4002", "Nothing to stock in");
            for (JsonElement e : sent) {
                JsonObject in = e.getAsJsonObject();
                JsonObject line = null;
                for (JsonElement l : o.getAsJsonArray("items")) {
                    if (l.getAsJsonObject().get("productUid").getAsString().equals(in.get("productUid").getAsString())) line = l.getAsJsonObject();
                }
                if (line == null) throw new StubServer.ApiError("5001", "Not in the order: " + in.get("productUid"));
                BigDecimal qty = WarehouseRoutes.dec(in, "quantity");
                BigDecimal gift = WarehouseRoutes.dec(in, "giftQuantity");
                line.addProperty("stockFlowQuantity", WarehouseRoutes.dec(line, "stockFlowQuantity").add(qty));
                line.addProperty("stockFlowGiftQuantity", WarehouseRoutes.dec(line, "stockFlowGiftQuantity").add(gift));
                if (req.has("productAreaUid") && !req.get("productAreaUid").isJsonNull()) line.add("productAreaUid", req.get("productAreaUid"));
                JsonObject product = store.find("product", "uid", line.get("productUid").getAsString());
                if (product != null) product.addProperty("stock", WarehouseRoutes.dec(product, "stock").add(qty).add(gift));
            }
            boolean whole = true;
            for (JsonElement l : o.getAsJsonArray("items")) {
                JsonObject line = l.getAsJsonObject();
                whole &= WarehouseRoutes.dec(line, "stockFlowQuantity").compareTo(WarehouseRoutes.dec(line, "quantity")) >= 0
                        && WarehouseRoutes.dec(line, "stockFlowGiftQuantity").compareTo(WarehouseRoutes.dec(line, "giftQuantity")) >= 0;
            }
            o.addProperty("stockedIn", true);
            o.addProperty("status", whole ? 1 : 2);
            o.addProperty("statusName", whole ? "Stocked in" : "Partly stocked in");
            return o;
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
        // A sales order's lines with their products, what was ordered and what was distributed so far.
        s.route("pos/v1/EnterpriseWarehouse/GetProductRequestSplitWithItems", (req, store) -> {
            JsonObject o = splitOrder(req, store);
            JsonArray out = new JsonArray();
            for (JsonElement l : o.getAsJsonArray("items")) {
                JsonObject line = l.getAsJsonObject();
                JsonObject product = store.find("product", "uid", line.get("productUid").getAsString());
                JsonObject item = new JsonObject();
                item.add("productUid", line.get("productUid"));
                item.addProperty("quantity", WarehouseRoutes.dec(line, "quantity"));
                item.addProperty("giftUnitQuantity", WarehouseRoutes.dec(line, line.has("giftQuantity") ? "giftQuantity" : "giftUnitQuantity"));
                item.addProperty("receiptQuanity", WarehouseRoutes.dec(line, "rationedQuantity"));
                item.addProperty("receiptGiftQuanity", WarehouseRoutes.dec(line, "rationedGiftQuantity"));
                if (product != null) {
                    item.add("productName", product.get("name"));
                    item.add("productBarcode", product.get("barcode"));
                    JsonObject category = product.has("categoryUid") ? store.find("category", "uid", product.get("categoryUid").getAsString()) : null;
                    if (category != null) item.add("productCategoryName", category.get("name"));
                }
                out.add(item);
            }
            return out;
        });
        // A distribution of a sales order: each line's quantity and gift quantity are added to what the line
        // sent and leave the product's stock; the order is done once every line is sent whole. A returns
        // order's receipt the same way, its quantities coming back into the stock.
        s.route("pos/v1/EnterpriseWarehouse/UpdateProductRequestSplitRationQuantity", (req, store) -> {
            JsonObject o = splitOrder(req, store);
            boolean returns = store.find("returnsOrders", "id", o.get("id").getAsString()) == o;
            String giftKey = returns ? "giftUnitQuantity" : "giftQuantity";
            if ("Done".equals(o.get("statusName").getAsString())) throw new StubServer.ApiError("4006", "The order is done already");
            JsonArray sent = req.has("items") ? req.getAsJsonArray("items") : new JsonArray();
            if (sent.size() == 0) throw new StubServer.ApiError("4002", "Nothing to distribute");
            boolean whole = true;
            for (JsonElement l : o.getAsJsonArray("items")) {
                JsonObject line = l.getAsJsonObject();
                for (JsonElement e : sent) {
                    JsonObject out = e.getAsJsonObject();
                    if (!out.get("productUid").getAsString().equals(line.get("productUid").getAsString())) continue;
                    BigDecimal qty = WarehouseRoutes.dec(out, "quantity");
                    BigDecimal gift = WarehouseRoutes.dec(out, "giftQuantity");
                    line.addProperty("rationedQuantity", WarehouseRoutes.dec(line, "rationedQuantity").add(qty));
                    line.addProperty("rationedGiftQuantity", WarehouseRoutes.dec(line, "rationedGiftQuantity").add(gift));
                    JsonObject product = store.find("product", "uid", line.get("productUid").getAsString());
                    BigDecimal moved = returns ? qty.add(gift) : qty.add(gift).negate();
                    if (product != null) product.addProperty("stock", WarehouseRoutes.dec(product, "stock").add(moved));
                }
                whole &= WarehouseRoutes.dec(line, "rationedQuantity").compareTo(WarehouseRoutes.dec(line, "quantity")) >= 0
                        && WarehouseRoutes.dec(line, "rationedGiftQuantity").compareTo(WarehouseRoutes.dec(line, giftKey)) >= 0;
            }
            if (returns) o.addProperty("status", whole ? 4 : 2);
            o.addProperty("statusName", whole ? "Done" : returns ? "Receiving" : "Distributing");
            return o;
        });
        s.route("pos/v1/EnterpriseWarehouse/ReceiveOrder", (req, store) -> ReturnsOrderRoutes.claim(req, store, "salesOrders", "orderNumber"));
    }

    /** The sales order of the request's id, else the store sales order, else the returns order of that id, else the error the app shows. */
    private static JsonObject splitOrder(JsonObject req, Store store) throws StubServer.ApiError {
        JsonObject o = req.has("id") ? store.find("salesOrders", "id", req.get("id").getAsString()) : null;
        if (o == null && req.has("id")) o = store.find("storeSalesOrders", "id", req.get("id").getAsString());
        return o != null ? o : order(req, store, "returnsOrders");
    }

    /** The purchase order of the request's id, else the error the app shows. */
    private static JsonObject purchase(JsonObject req, Store store) throws StubServer.ApiError {
        return order(req, store, "productPurchases");
    }

    /** The order of the request's id in the table, else the error the app shows. */
    private static JsonObject order(JsonObject req, Store store, String table) throws StubServer.ApiError {
        JsonObject o = req.has("id") ? store.find(table, "id", req.get("id").getAsString()) : null;
        if (o == null) throw new StubServer.ApiError("4004", "No such order");
        return o;
    }

    /** What an order's stock-ins took in so far, gifts included. */
    private static BigDecimal stocked(JsonObject o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement l : o.getAsJsonArray("items")) {
            sum = sum.add(WarehouseRoutes.dec(l.getAsJsonObject(), "stockFlowQuantity")).add(WarehouseRoutes.dec(l.getAsJsonObject(), "stockFlowGiftQuantity"));
        }
        return sum;
    }

    /** Whether the order's createDatetime lies in the request's window (whole days, as the app sends them). */
    private static boolean inWindow(JsonObject o, JsonObject req, String beginKey, String endKey) {
        String created = o.has("createDatetime") ? o.get("createDatetime").getAsString() : "";
        return created.compareTo(req.has(beginKey) ? req.get(beginKey).getAsString() : "") >= 0
                && created.compareTo(req.has(endKey) ? req.get(endKey).getAsString() : "9999") <= 0;
    }
}
