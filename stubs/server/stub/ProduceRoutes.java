package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;

/**
 * Stand-in for the service's production (ProduceMainActivity): the products the account's store may produce
 * (`pos/v1/product/queryProduceConfig`, table `semiFinishedProducts`, seed stubs/data/produce.json) and a
 * production committed (`pos/v1/product/produceWithoutFormula`): each item's finished product rises by its
 * finishedProductUnitQuantity and each of its stock costs falls by its productUnitQuantity in `product`; kept in
 * `produces`. An item naming a product the shop lacks is refused and nothing changes.
 */
final class ProduceRoutes {
    private ProduceRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/product/queryProduceConfig", (req, store) -> {
            long userId = SignInRoutes.account(req, store).get("userId").getAsLong();
            JsonArray rows = new JsonArray();
            for (JsonElement e : store.table("semiFinishedProducts")) {
                if (e.getAsJsonObject().get("userId").getAsLong() == userId) rows.add(e);
            }
            return rows;
        });
        s.route("pos/v1/product/produceWithoutFormula", (req, store) -> {
            JsonArray items = req.getAsJsonArray("produceItems");
            for (int pass = 0; pass < 2; pass++) {
                for (JsonElement e : items) {
                    JsonObject item = e.getAsJsonObject();
                    move(store, item.get("finishedProductUid"), item.get("finishedProductUnitQuantity").getAsBigDecimal(), pass == 1);
                    if (!item.has("stockCosts") || item.get("stockCosts").isJsonNull()) continue;
                    for (JsonElement c : item.getAsJsonArray("stockCosts")) {
                        JsonObject cost = c.getAsJsonObject();
                        move(store, cost.get("productUid"), cost.get("productUnitQuantity").getAsBigDecimal().negate(), pass == 1);
                    }
                }
            }
            store.table("produces").add(req);
            return null;
        });
    }

    /** Checks the product is the shop's (first pass), then moves its stock by qty (second pass). */
    private static void move(Store store, JsonElement productUid, BigDecimal qty, boolean apply) throws StubServer.ApiError {
        JsonObject product = store.find("product", "uid", productUid.getAsString());
        if (product == null) throw new StubServer.ApiError("6301", "No such product: " + productUid);
        if (!apply) return;
        BigDecimal stock = product.has("stock") ? product.get("stock").getAsBigDecimal() : BigDecimal.ZERO;
        product.addProperty("stock", stock.add(qty));
    }
}
