package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * Messages (pos/v1/notification/searchMessage: the account's system messages, table notifications), the store's daily report, other stores' stock and the appointments, and the demo accounts to
 * try the app.
 * - pos/v1/productPriceSchedule/queryDetails: the store's product price schedules (table
 *   productPriceSchedules: productUid, presetPrice, executionTime), each with the product's name, barcode
 *   and price now (from product).
 * - auth/mobile/shop/dailycashiersummaries/get/: the summary of the days from startDate to endDate
 *   ("yyyy-MM-dd HH:mm:ss"), computed from the tickets uploaded in that time (a ticket whose total is below
 *   zero is a refund), the stock of product now, and the stock flows made in that time.
 */
final class MiscRoutes {
    private MiscRoutes() {
    }

    static void register(StubServer s) {
        // The store's system messages (table notifications, those of the asking account), as the sale screen fetches
        // them at its start.
        s.route("pos/v1/notification/searchMessage", (req, store) -> {
            String account = req.has("account") ? req.get("account").getAsString() : "";
            JsonArray messages = new JsonArray();
            for (JsonElement e : store.table("notifications")) {
                if (account.equals(e.getAsJsonObject().get("account").getAsString())) messages.add(e);
            }
            JsonObject result = new JsonObject();
            result.add("syncNotifications", messages);
            return result;
        });
        // A page (pageNo from 1, pageSize) of the store's appointments (table appointments) in the condition's time
        // range (timeType 2: createdDatetime, else beginDateTime), of its status (null: any) and holding its keyword
        // (munalInputStr) in a number, the customer's name or phone; newest first. A time "TODAY ..." in the seed is
        // a time of the day it is asked on.
        s.route("pos/v1/appointment/queryByPage", (req, store) -> {
            JsonObject cond = req.getAsJsonObject("condition");
            String field = cond.has("timeType") && cond.get("timeType").getAsInt() == 2 ? "createdDatetime" : "beginDateTime";
            String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            String keyword = str(cond, "munalInputStr");
            java.util.List<JsonObject> found = new java.util.ArrayList<>();
            for (JsonElement e : store.table("appointments")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                for (String f : new String[]{"createdDatetime", "beginDateTime"}) {
                    if (str(a, f) != null && str(a, f).startsWith("TODAY")) a.addProperty(f, today + str(a, f).substring(5));
                }
                String time = str(a, field);
                if (time == null || time.compareTo(str(cond, "beginDateTime")) < 0 || time.compareTo(str(cond, "endDateTime")) > 0) continue;
                if (cond.has("status") && !cond.get("status").isJsonNull() && cond.get("status").getAsInt() != a.get("status").getAsInt()) continue;
                if (keyword != null && !keyword.isEmpty()) {
                    boolean hit = false;
                    for (String f : new String[]{"appointmentNo", "sysAppointmentNo", "customerName", "customerTel"}) {
                        hit |= str(a, f) != null && str(a, f).contains(keyword);
                    }
                    if (!hit) continue;
                }
                found.add(a);
            }
            found.sort((x, y) -> str(y, field).compareTo(str(x, field)));
            int pageSize = req.get("pageSize").getAsInt();
            int from = (req.get("pageNo").getAsInt() - 1) * pageSize;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(found.size(), from + pageSize); i++) page.add(found.get(i));
            JsonObject out = new JsonObject();
            out.add("appointments", page);
            out.addProperty("pageSize", pageSize);
            return out;
        });
        // A product's stock in the chain's other stores (table brotherStores: userId, account, company,
        // areaName; their stock in brotherStock: userId, productUid, stock). Answered as "data" at the top.
        for (String path : new String[]{"queryStockInBrotherStore", "queryStockInAllWareHouse", "queryStockInDiffrentArea"}) {
            s.route("pos/v1/product/" + path, (req, store) -> {
                String productUid = str(req, "productUid");
                if (productUid == null || store.find("product", "uid", productUid) == null) {
                    throw new StubServer.ApiError("5001", "Unknown product: " + productUid);
                }
                JsonArray rows = new JsonArray();
                for (JsonElement e : store.table("brotherStores")) {
                    JsonObject b = e.getAsJsonObject();
                    BigDecimal stock = BigDecimal.ZERO;
                    for (JsonElement k : store.table("brotherStock")) {
                        JsonObject row = k.getAsJsonObject();
                        if (productUid.equals(str(row, "productUid")) && str(b, "userId").equals(str(row, "userId"))) {
                            stock = stock.add(dec(row, "stock"));
                        }
                    }
                    JsonObject out = b.deepCopy();
                    out.addProperty("stock", stock);
                    rows.add(out);
                }
                JsonObject top = new JsonObject();
                top.add("data", rows);
                return StubServer.top(top);
            });
        }
        // The stock of the given products across the chain: this store's (product) and the other stores'
        // (brotherStock) added up, as "data" at the top: totalProductStockList (productUid, stock); unknown products left out.
        s.route("pos/v1/product/countStockInAllWareHouseByProductUids", (req, store) -> {
            JsonArray list = new JsonArray();
            for (JsonElement uid : req.getAsJsonArray("productUids")) {
                JsonObject p = store.find("product", "uid", uid.getAsString());
                if (p == null) continue;
                BigDecimal stock = dec(p, "stock");
                for (JsonElement k : store.table("brotherStock")) {
                    if (uid.getAsString().equals(str(k.getAsJsonObject(), "productUid"))) stock = stock.add(dec(k.getAsJsonObject(), "stock"));
                }
                JsonObject row = new JsonObject();
                row.addProperty("productUid", uid.getAsLong());
                row.addProperty("stock", stock);
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("totalProductStockList", list);
            JsonObject top = new JsonObject();
            top.add("data", data);
            return StubServer.top(top);
        });
        // The demo shop accounts to try the app (table demoAccounts: industry, name, account, password),
        // those of one industry when it is asked for.
        s.route("shop-api2/posClient/queryDemoAccount", (req, store) -> {
            String industry = str(req, "industry");
            JsonArray out = new JsonArray();
            for (JsonElement e : store.table("demoAccounts")) {
                JsonObject a = e.getAsJsonObject();
                if (industry == null || industry.equals(str(a, "industry"))) out.add(a.deepCopy());
            }
            return out;
        });
        s.route("pos/v1/productPriceSchedule/queryDetails", (req, store) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : store.table("productPriceSchedules")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject product = store.find("product", "uid", str(row, "productUid"));
                if (product == null) continue;
                JsonObject d = new JsonObject();
                d.addProperty("productName", str(product, "name"));
                d.addProperty("productBarcode", str(product, "barcode"));
                d.add("oldSellPrice", product.get("sellPrice"));
                d.add("presetPrice", row.get("presetPrice"));
                d.addProperty("executionTime", str(row, "executionTime"));
                out.add(d);
            }
            return out;
        });

        s.route("auth/mobile/shop/dailycashiersummaries/get/", (req, store) -> {
            String start = str(req, "startDate");
            String end = str(req, "endDate");
            if (start == null || end == null) throw new StubServer.ApiError("1001", "startDate and endDate are needed");
            BigDecimal amount = BigDecimal.ZERO, sellQty = BigDecimal.ZERO, refundQty = BigDecimal.ZERO, refundAmount = BigDecimal.ZERO;
            int sells = 0, refunds = 0;
            for (JsonElement e : store.table("tickets")) {
                JsonObject t = e.getAsJsonObject();
                String time = str(t, "datetime");
                if (time == null || time.compareTo(start) < 0 || time.compareTo(end) > 0) continue;
                BigDecimal total = dec(t, "totalAmount");
                BigDecimal qty = BigDecimal.ZERO;
                if (t.has("items") && t.get("items").isJsonArray()) {
                    for (JsonElement i : t.getAsJsonArray("items")) qty = qty.add(dec(i.getAsJsonObject(), "qty").abs());
                }
                amount = amount.add(total);
                if (total.signum() < 0) {
                    refunds++;
                    refundQty = refundQty.add(qty);
                    refundAmount = refundAmount.add(total.negate());
                } else {
                    sells++;
                    sellQty = sellQty.add(qty);
                }
            }
            BigDecimal stock = BigDecimal.ZERO, stockValue = BigDecimal.ZERO;
            for (JsonElement e : store.table("product")) {
                JsonObject p = e.getAsJsonObject();
                stock = stock.add(dec(p, "stock"));
                stockValue = stockValue.add(dec(p, "stock").multiply(dec(p, "buyPrice")));
            }
            BigDecimal inQty = BigDecimal.ZERO, inAmount = BigDecimal.ZERO, outQty = BigDecimal.ZERO, outAmount = BigDecimal.ZERO;
            for (JsonElement e : store.table("stockFlows")) {
                JsonObject f = e.getAsJsonObject();
                String time = str(f, "createdDatetime");
                if (time == null || time.compareTo(start) < 0 || time.compareTo(end) > 0) continue;
                if (f.has("stockFlowType") && f.get("stockFlowType").getAsInt() == StockRoutes.FLOW_OUT) {
                    outQty = outQty.add(dec(f, "totalQuantity"));
                    outAmount = outAmount.add(dec(f, "totalAmount"));
                } else {
                    inQty = inQty.add(dec(f, "totalQuantity"));
                    inAmount = inAmount.add(dec(f, "totalAmount"));
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("startDate", start);
            out.addProperty("endDate", end);
            out.addProperty("totalAmount", amount);
            out.addProperty("totalQuantity", sellQty);
            out.addProperty("totalSellQuantity", sellQty);
            out.addProperty("totalRefundQutity", refundQty);
            out.addProperty("sellTicketQuantity", sells);
            out.addProperty("sellReturnTicketQuantity", refunds);
            out.addProperty("sellReturnTicketTotalAmount", refundAmount);
            out.addProperty("productCurrentTotalStock", stock);
            out.addProperty("productCurrentTotalBuyPrice", stockValue);
            out.addProperty("stockFlowInTotalUpdateStock", inQty);
            out.addProperty("stockFlowInTotalBuyPrice", inAmount);
            out.addProperty("stockFlowOutTotalUpdateStock", outQty);
            out.addProperty("stockFlowOutTotalBuyPrice", outAmount);
            return out;
        });
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static BigDecimal dec(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsBigDecimal() : BigDecimal.ZERO;
    }
}
