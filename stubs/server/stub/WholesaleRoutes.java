package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the cloud service's wholesale orders (pos/v1/wholesale/placeOrder). Unless the stock check is
 * skipped or the order is a return, each product's quantity is checked against its stock (table product): a
 * shortage or an unknown product refuses the order with the stock rows of the products the store holds. A
 * placed order takes its quantities off the stock (a return puts them back) and is kept in wholesaleOrders
 * under a new order number, which is answered.
 */
final class WholesaleRoutes {
    private WholesaleRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/wholesale/placeOrder", (req, store) -> {
            JsonArray items = req.has("items") && req.get("items").isJsonArray() ? req.getAsJsonArray("items") : new JsonArray();
            if (items.size() == 0) throw new StubServer.ApiError("3101", "The order has no products");
            Map<String, BigDecimal> need = new LinkedHashMap<>();
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                need.merge(item.get("productUid").getAsString(), item.get("quantity").getAsBigDecimal(), BigDecimal::add);
            }
            boolean refund = flag(req, "refund");
            if (!refund && !flag(req, "skipStockCheck")) {
                JsonArray stocks = new JsonArray();
                boolean refused = false;
                for (Map.Entry<String, BigDecimal> e : need.entrySet()) {
                    JsonObject product = store.find("product", "uid", e.getKey());
                    if (product == null) {
                        refused = true;
                        continue;
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("productUid", product.get("uid").getAsLong());
                    row.add("stock", product.get("stock"));
                    stocks.add(row);
                    refused |= product.get("stock").getAsBigDecimal().compareTo(e.getValue()) < 0;
                }
                if (refused) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("status", "error");
                    JsonArray messages = new JsonArray();
                    messages.add("The stock is short");
                    answer.add("messages", messages);
                    answer.add("result", stocks);
                    return StubServer.top(answer);
                }
            }
            for (Map.Entry<String, BigDecimal> e : need.entrySet()) {
                JsonObject product = store.find("product", "uid", e.getKey());
                if (product != null) {
                    BigDecimal stock = product.get("stock").getAsBigDecimal();
                    product.addProperty("stock", refund ? stock.add(e.getValue()) : stock.subtract(e.getValue()));
                }
            }
            String orderNo = String.format("WS%06d", store.table("wholesaleOrders").size() + 1);
            JsonObject kept = req.deepCopy();
            kept.addProperty("orderNo", orderNo);
            store.table("wholesaleOrders").add(kept);
            JsonObject out = new JsonObject();
            out.addProperty("orderNo", orderNo);
            return out;
        });
    }

    private static boolean flag(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() && o.get(f).getAsBoolean();
    }
}
