/*
 * Serves the stock-flow request routes from the store's tables; register first fills a missing
 * createdDatetime from createdDaysAgo at 09:30 that many days back, and sets each seeded status
 * name. The list filters by status, order type and cashier, then compares createdDatetime as text
 * between beginTime and endTime. A ration commit matches each sent line to a request line by
 * product barcode and records sfOutQuantity. Unless needCorfirm is nonzero, it moves product stock
 * at once, down for orderType 2, and leaves status 4; otherwise status is 3.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;

/**
 * Stand-in for the warehouse's stock-flow requests (receive material, orderType 0/1; return material,
 * orderType 2). Tables: stockFlowRequests (status 1 waiting for receipt, 3 received and waiting for the
 * flow, 4 done; acceptedCashierUid: who took it), stockFlowRequestItems (lines by requestId, product by
 * productUid), stockFlowRations (each commit as sent). A commit writes the quantities onto the lines;
 * without confirmation the stock moves at once (in for receiving, out for returning).
 */
final class StockFlowRequestRoutes {
    private StockFlowRequestRoutes() {
    }

    static void register(StubServer s) {
        for (JsonElement e : s.store().table("stockFlowRequests")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("createdDaysAgo") && !o.has("createdDatetime")) {
                o.addProperty("createdDatetime", java.time.LocalDate.now().minusDays(o.get("createdDaysAgo").getAsLong())
                        .atTime(9, 30).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }
            setStatus(o, o.get("status").getAsInt());
        }
        s.route("pos/v1/CSSWareStockFlowRequest/LoadStockFlowRequestList", (req, store) -> {
            String begin = req.has("beginTime") ? req.get("beginTime").getAsString() : "";
            String end = req.has("endTime") ? req.get("endTime").getAsString() : "9999";
            JsonArray out = new JsonArray();
            for (JsonElement e : store.table("stockFlowRequests")) {
                JsonObject o = e.getAsJsonObject();
                if (!in(req, "statusList", o.get("status")) || !in(req, "orderTypeList", o.get("orderType"))) continue;
                if (req.has("acceptedCashierUid") && !req.get("acceptedCashierUid").equals(o.get("acceptedCashierUid"))) continue;
                String created = o.get("createdDatetime").getAsString();
                if (created.compareTo(begin) >= 0 && created.compareTo(end) <= 0) out.add(o);
            }
            return out;
        });
        s.route("pos/v1/CSSWareStockFlowRequest/Detail", (req, store) -> {
            JsonObject o = request(store, req).deepCopy();
            JsonArray items = new JsonArray();
            for (JsonObject line : lines(store, o)) {
                JsonObject item = line.deepCopy();
                JsonObject product = store.find("product", "uid", line.get("productUid").getAsString());
                JsonObject p = new JsonObject();
                p.add("name", product.get("name"));
                p.add("barcode", product.get("barcode"));
                JsonObject category = store.find("category", "uid", product.get("categoryUid").getAsString());
                if (category != null) p.add("categoryNam", category.get("name"));
                item.add("product", p);
                items.add(item);
            }
            o.add("itemList", items);
            return o;
        });
        s.route("pos/v1/CSSWareStockFlowRequest/RationStockFlowRequest", (req, store) -> {
            JsonObject o = request(store, req);
            if (o.get("status").getAsInt() == 4) throw new StubServer.ApiError("4003", "The request is done already");
            JsonArray sent = req.has("items") ? req.getAsJsonArray("items") : new JsonArray();
            if (sent.size() == 0) throw new StubServer.ApiError("4002", "Nothing has been received");
            boolean now = !req.has("needCorfirm") || req.get("needCorfirm").getAsInt() == 0;
            int sign = o.get("orderType").getAsInt() == 2 ? -1 : 1;
            for (JsonElement e : sent) {
                JsonObject r = e.getAsJsonObject();
                JsonObject line = null;
                JsonObject product = null;
                for (JsonObject l : lines(store, o)) {
                    JsonObject p = store.find("product", "uid", l.get("productUid").getAsString());
                    if (p.get("barcode").equals(r.get("barcode"))) {
                        line = l;
                        product = p;
                    }
                }
                if (line == null) throw new StubServer.ApiError("4004", "Not in the request: " + r.get("barcode"));
                BigDecimal qty = r.get("quantity").getAsBigDecimal();
                line.addProperty("sfOutQuantity", qty);
                if (r.has("productAreaUid")) line.add("productAreaUid", r.get("productAreaUid"));
                if (now) product.addProperty("stock", product.get("stock").getAsBigDecimal().add(qty.multiply(BigDecimal.valueOf(sign))));
            }
            store.table("stockFlowRations").add(req.deepCopy());
            o.add("acceptedCashierUid", req.get("cashierUid"));
            setStatus(o, now ? 4 : 3);
            return o;
        });
        // A batch-managed line's quantity allotted over its product's batches (table productBatch), in batch
        // order: each takes up to its stock, the last whatever is left.
        s.route("pos/v1/CSSWareStockFlowRequest/DetailAllotBatch", (req, store) -> {
            request(store, req);
            BigDecimal left = req.get("quantity").getAsBigDecimal();
            JsonArray ranges = new JsonArray();
            JsonArray batches = batches(store, req);
            for (int i = 0; i < batches.size(); i++) {
                JsonObject b = batches.get(i).getAsJsonObject();
                BigDecimal stock = b.get("currentStock").getAsBigDecimal();
                // Example: quantity 10 over batches with stock 4 and 3 takes 4, then 6 from the
                // last batch, even past its stock; with no batches the ranges stay empty.
                BigDecimal take = i == batches.size() - 1 ? left : left.min(stock);
                left = left.subtract(take);
                JsonObject r = range(b);
                r.addProperty("quantity", take);
                r.addProperty("allocationQuantity", 0);
                r.add("currentStock", b.get("currentStock"));
                ranges.add(r);
            }
            JsonObject out = new JsonObject();
            out.add("batchRange", ranges);
            return out;
        });
        s.route("pos/v1/CSSWareStockFlowRequest/ProductBatchForIn", (req, store) -> {
            JsonArray list = new JsonArray();
            for (JsonElement b : batches(store, req)) list.add(range(b.getAsJsonObject()));
            JsonObject out = new JsonObject();
            out.add("inProductBatchLists", list);
            return out;
        });
    }

    /** The enabled batches of the product with the request's barcode, by batch number. */
    private static JsonArray batches(Store store, JsonObject req) throws StubServer.ApiError {
        JsonObject product = store.find("product", "barcode", req.has("barcode") ? req.get("barcode").getAsString() : "");
        if (product == null) throw new StubServer.ApiError("4004", "Unknown barcode");
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : store.table("productBatch")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("productUid").equals(product.get("uid")) && b.get("enabled").getAsInt() == 1) list.add(b);
        }
        list.sort(java.util.Comparator.comparing(b -> b.get("batchNo").getAsString()));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private static JsonObject range(JsonObject batch) {
        JsonObject r = new JsonObject();
        r.add("batchNO", batch.get("batchNo"));
        r.add("productionDate", batch.get("productionDate"));
        r.add("expiryDate", batch.get("expiryDate"));
        return r;
    }

    private static void setStatus(JsonObject o, int status) {
        o.addProperty("status", status);
        o.addProperty("statusName", status == 1 ? "Waiting for receipt" : status == 3 ? "Receiving" : "Done");
    }

    private static boolean in(JsonObject req, String key, JsonElement value) {
        return !req.has(key) || !req.get(key).isJsonArray() || req.getAsJsonArray(key).contains(value);
    }

    private static JsonObject request(Store store, JsonObject req) throws StubServer.ApiError {
        JsonObject o = req.has("id") ? store.find("stockFlowRequests", "id", req.get("id").getAsString()) : null;
        if (o == null) throw new StubServer.ApiError("4004", "No such stock-flow request");
        return o;
    }

    private static java.util.List<JsonObject> lines(Store store, JsonObject o) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : store.table("stockFlowRequestItems")) {
            if (e.getAsJsonObject().get("requestId").equals(o.get("id"))) out.add(e.getAsJsonObject());
        }
        return out;
    }
}
