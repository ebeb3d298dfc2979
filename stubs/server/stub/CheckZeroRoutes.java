package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;

/**
 * The zero-stock commit of the check list (CheckZeroProductListActivity): a stocktake of the counted products
 * (`auth/pad/stocktaking/add/`: each item's newStock becomes the stock of `product`; kept in `stockTakings` with
 * each item's oldStock and difference) and, in the clothing trade, the products' estimated stocks
 * (`pos/v1/product/estimateProductStock`: each takingStock becomes the stock; kept in `estimateProductStocks`, a
 * uid sent again changes nothing). A product the shop lacks is refused and nothing changes.
 */
final class CheckZeroRoutes {
    private CheckZeroRoutes() {
    }

    static void register(StubServer s) {
        s.route("auth/pad/stocktaking/add", (req, store) -> {
            JsonObject taking = req.getAsJsonObject("sdkStockTaking");
            for (JsonElement e : taking.getAsJsonArray("sdkStockTakingItems")) {
                product(store, e.getAsJsonObject());
            }
            for (JsonElement e : taking.getAsJsonArray("sdkStockTakingItems")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject product = product(store, item);
                BigDecimal old = product.has("stock") ? product.get("stock").getAsBigDecimal() : BigDecimal.ZERO;
                item.addProperty("oldStock", old);
                item.addProperty("difference", item.get("newStock").getAsBigDecimal().subtract(old));
                product.add("stock", item.get("newStock"));
            }
            store.table("stockTakings").add(taking);
            return null;
        });
        s.route("pos/v1/product/estimateProductStock", (req, store) -> {
            JsonObject dto = req.getAsJsonObject("estimateProductDto");
            if (store.find("estimateProductStocks", "uid", dto.get("uid").getAsString()) != null) return null;
            for (JsonElement e : dto.getAsJsonArray("estimateProducts")) {
                product(store, e.getAsJsonObject());
            }
            for (JsonElement e : dto.getAsJsonArray("estimateProducts")) {
                product(store, e.getAsJsonObject()).add("stock", e.getAsJsonObject().get("takingStock"));
            }
            store.table("estimateProductStocks").add(dto);
            return null;
        });
    }

    private static JsonObject product(Store store, JsonObject item) throws StubServer.ApiError {
        JsonObject product = store.find("product", "uid", item.get("productUid").getAsString());
        if (product == null) throw new StubServer.ApiError("6201", "No such product: " + item.get("productUid"));
        return product;
    }
}
