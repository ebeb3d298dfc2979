package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;

/**
 * Product data acquiring: a product's weight and products' stock positions sent
 * from the acquiring screens. Both are kept per product in the table productcommonattribute
 * (productUid, weight, stockPosition, stockPositionObj); the product must be one of the shop's
 * (table product).
 */
final class AcquiringRoutes {
    private AcquiringRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/product/updateCommonAttributeWeight", (req, store) -> {
            long productUid = productUid(store, req.get("productUid"));
            BigDecimal weight = req.has("weight") && !req.get("weight").isJsonNull() ? req.get("weight").getAsBigDecimal() : null;
            if (weight == null || weight.signum() <= 0) throw new StubServer.ApiError("4701", "The weight must be above zero");
            JsonObject attribute = attribute(store, productUid);
            attribute.addProperty("weight", weight);
            return attribute;
        });
        s.route("pos/v1/product/updateCommonAttributeStockPositions", (req, store) -> {
            if (!req.has("updateDtos") || req.getAsJsonArray("updateDtos").size() == 0) {
                throw new StubServer.ApiError("4702", "No stock positions given");
            }
            for (JsonElement e : req.getAsJsonArray("updateDtos")) {
                JsonObject dto = e.getAsJsonObject();
                JsonObject attribute = attribute(store, productUid(store, dto.get("productUid")));
                attribute.add("stockPosition", dto.get("stockPosition"));
                attribute.add("stockPositionObj", dto.get("stockPositionObj"));
            }
            return null;
        });
        // The highest and lowest stock of products, kept on their rows of product; the lowest may not pass the highest.
        s.route("pos/v1/product/updateMinMaxStock", (req, store) -> {
            for (JsonElement e : req.getAsJsonArray("newProductMinMaxStocks")) {
                JsonObject limits = e.getAsJsonObject();
                JsonObject product = store.find("product", "uid", String.valueOf(productUid(store, limits.get("productUid"))));
                if (limits.get("minStock").getAsBigDecimal().compareTo(limits.get("maxStock").getAsBigDecimal()) > 0) {
                    throw new StubServer.ApiError("4703", "The lowest stock is above the highest");
                }
                product.add("maxStock", limits.get("maxStock"));
                product.add("minStock", limits.get("minStock"));
            }
            return null;
        });
    }

    private static long productUid(Store store, JsonElement uid) throws StubServer.ApiError {
        if (uid == null || uid.isJsonNull() || store.find("product", "uid", uid.getAsString()) == null) {
            throw new StubServer.ApiError("4700", "No such product");
        }
        return uid.getAsLong();
    }

    /** The product's row of common attributes, added when it has none yet. */
    private static JsonObject attribute(Store store, long productUid) {
        JsonObject row = store.find("productcommonattribute", "productUid", String.valueOf(productUid));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("productUid", productUid);
            store.table("productcommonattribute").add(row);
        }
        return row;
    }
}
