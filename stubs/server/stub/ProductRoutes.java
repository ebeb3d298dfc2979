package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Products added or edited at the till: insertorupdate keeps each product sent in the
 * shop's product table (flat rows, as the data sync hands them out, stamped with the time of the
 * change), replacing the row of the same uid; queryKitchenPrinters answers the printers a category's products print on; productguess answers what the barcode catalogue (table productguess) knows of a barcode.
 */
final class ProductRoutes {
    private ProductRoutes() {
    }

    static void register(StubServer s) {
        s.route("auth/pad/products/insertorupdate", (req, store) -> {
            JsonObject account = SignInRoutes.account(req, store);
            if (!req.has("sdkProducts") || !req.get("sdkProducts").isJsonArray() || req.getAsJsonArray("sdkProducts").size() == 0) {
                throw new StubServer.ApiError("4801", "No products given");
            }
            JsonArray rows = store.table("product");
            for (JsonElement e : req.getAsJsonArray("sdkProducts")) {
                JsonObject p = e.getAsJsonObject();
                if (str(p, "barcode").isEmpty() || str(p, "name").isEmpty()) {
                    throw new StubServer.ApiError("4802", "A product needs a barcode and a name");
                }
                JsonObject row = new JsonObject();
                row.add("userId", account.get("userId"));
                row.add("uid", p.get("uid"));
                long categoryUid = p.has("sdkCategory") && p.get("sdkCategory").isJsonObject() && p.getAsJsonObject("sdkCategory").has("uid")
                        ? p.getAsJsonObject("sdkCategory").get("uid").getAsLong()
                        : (p.has("categoryUid") && !p.get("categoryUid").isJsonNull() ? p.get("categoryUid").getAsLong() : 0L);
                row.addProperty("categoryUid", categoryUid);
                for (String f : new String[]{"name", "barcode", "sellPrice", "buyPrice", "customerPrice", "sellPrice2", "stock", "enable", "pinyin", "attribute4", "attribute5", "printProductSetting", "extBarcode"}) {
                    if (p.has(f) && !p.get(f).isJsonNull()) row.add(f, p.get(f));
                }
                // The service stamps the time of the change (the label list of products changed in a time range reads it).
                row.addProperty("updatedDatetime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                JsonObject old = store.find("product", "uid", p.get("uid").getAsString());
                if (old != null) rows.remove(old);
                rows.add(row);
            }
            return null;
        });
        // The kitchen printers a category's products print on (the printerUids of their printProductSetting), each once.
        s.route("pos/v1/category/queryKitchenPrinters", (req, store) -> {
            JsonObject account = SignInRoutes.account(req, store);
            String categoryUid = req.has("categoryUid") ? req.get("categoryUid").getAsString() : "";
            JsonArray printerUids = new JsonArray();
            for (JsonElement e : store.table("product")) {
                JsonObject p = e.getAsJsonObject();
                if (!p.has("userId") || !p.get("userId").equals(account.get("userId")) || !p.has("categoryUid")
                        || !p.get("categoryUid").getAsString().equals(categoryUid) || !p.has("printProductSetting")) continue;
                JsonObject setting = p.getAsJsonObject("printProductSetting");
                if (!setting.has("printerUids")) continue;
                for (JsonElement uid : setting.getAsJsonArray("printerUids")) {
                    if (!printerUids.contains(uid)) printerUids.add(uid);
                }
            }
            return printerUids;
        });
        // Products collected at the till for label printing: kept as one collection with its remark.
        s.route("pos/v1/product/productCollect", (req, store) -> {
            JsonObject account = SignInRoutes.account(req, store);
            if (!req.has("productUidList") || !req.get("productUidList").isJsonArray() || req.getAsJsonArray("productUidList").size() == 0) {
                throw new StubServer.ApiError("4804", "No products collected");
            }
            for (JsonElement uid : req.getAsJsonArray("productUidList")) {
                if (store.find("product", "uid", uid.getAsString()) == null) {
                    throw new StubServer.ApiError("4805", "No such product: " + uid.getAsString());
                }
            }
            JsonObject collection = new JsonObject();
            collection.add("userId", account.get("userId"));
            collection.add("cashierUid", req.get("cashierUid"));
            collection.add("productUidList", req.get("productUidList"));
            if (req.has("remark")) collection.add("remark", req.get("remark"));
            store.table("productcollect").add(collection);
            return null;
        });
        // A product's figures in the stores below the shop (tables subStores: userId, company; subStoreProducts: userId,
        // productUid, stock, buyPrice, lastBuyPrice): one row a store, without figures where the store does not keep it.
        s.route("pos/v1/product/queryProductStockAndPriceInChildrenStore", (req, store) -> {
            String productUid = str(req, "productUid");
            if (store.find("product", "uid", productUid) == null) throw new StubServer.ApiError("4806", "No such product: " + productUid);
            JsonArray rows = new JsonArray();
            for (JsonElement e : store.table("subStores")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                for (JsonElement k : store.table("subStoreProducts")) {
                    JsonObject figures = k.getAsJsonObject();
                    if (productUid.equals(str(figures, "productUid")) && str(row, "userId").equals(str(figures, "userId"))) {
                        for (String f : new String[]{"stock", "buyPrice", "lastBuyPrice"}) row.add(f, figures.get(f));
                    }
                }
                rows.add(row);
            }
            JsonObject out = new JsonObject();
            out.add("result", rows);
            return out;
        });
        // Product pictures deleted at the till (table productimage): all the uids given must be known, else none goes.
        s.route("pos/v1/product/delImage", (req, store) -> {
            JsonArray rows = store.table("productimage");
            java.util.List<JsonObject> gone = new java.util.ArrayList<>();
            for (JsonElement uid : req.getAsJsonArray("imageUids")) {
                JsonObject image = store.find("productimage", "uid", uid.getAsString());
                if (image == null) throw new StubServer.ApiError("4807", "No such picture: " + uid.getAsString());
                gone.add(image);
            }
            for (JsonObject image : gone) rows.remove(image);
            return null;
        });
        // A product's picture sent to the image service (multipart, the product named by its barcode): kept in
        // productimage, the product's cover when it has none yet.
        s.route("img/pos/v1/image/sendproductimage", (req, store) -> {
            JsonObject product = store.find("product", "barcode", str(req, "barcode"));
            if (product == null) throw new StubServer.ApiError("4808", "No product with barcode " + str(req, "barcode"));
            String body = StubServer.body();
            if (!body.contains("name=\"uploadImage\"")) throw new StubServer.ApiError("4809", "No picture sent");
            long uid = 1;
            boolean hasCover = false;
            for (JsonElement e : store.table("productimage")) {
                JsonObject image = e.getAsJsonObject();
                uid = Math.max(uid, image.get("uid").getAsLong() + 1);
                hasCover |= product.get("uid").getAsString().equals(str(image, "productUid")) && image.get("isCover").getAsInt() == 1;
            }
            JsonObject image = new JsonObject();
            image.addProperty("uid", uid);
            image.add("productUid", product.get("uid"));
            image.add("barcode", product.get("barcode"));
            image.addProperty("path", "img/" + product.get("uid").getAsString() + "-" + uid + ".jpg");
            image.addProperty("isCover", hasCover ? 0 : 1);
            store.table("productimage").add(image);
            JsonObject answer = new JsonObject();
            answer.add("path", image.get("path"));
            answer.addProperty("uid", uid);
            return answer;
        });
        s.route("auth/pad/productguess/get", (req, store) -> {
            String barcode = str(req, "barcode");
            JsonObject guess = barcode.isEmpty() ? null : store.find("productguess", "barcode", barcode);
            if (guess == null) throw new StubServer.ApiError("4803", "Nothing is known of barcode " + barcode);
            return guess;
        });
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
