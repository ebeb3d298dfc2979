package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the stocktaking service's plan summaries (a committed sub plan and a plan's category
 * range): what the commits of a plan and its sub plans counted, and the products added while it ran.
 * Reads stockTakingPlans, stockTakings and product as StocktakeRoutes keeps them.
 */
final class SubPlanRoutes {
    private SubPlanRoutes() {
    }

    static void register(StubServer s) {
        // The products counted in the commits of the plan and its sub plans, one item a product (the
        // counts of several commits added up), within the categories asked for and their children, paged.
        s.route("pos/v1/stockTaking/summaryTakingDataAsTakingItems", (req, store) -> {
            JsonObject plan = plan(store, lng(req, "planUid"));
            Set<Long> planUids = new HashSet<>();
            planUids.add(lng(plan, "uid"));
            for (JsonElement c : array(plan, "childrenPlans")) planUids.add(lng(c.getAsJsonObject(), "uid"));
            Set<Long> categories = categories(store, array(req, "categoryUids"));
            Map<Long, JsonObject> items = new LinkedHashMap<>();
            for (JsonElement e : store.table("stockTakings")) {
                JsonObject t = e.getAsJsonObject();
                if (!planUids.contains(lng(t, "uid"))) continue;
                for (JsonElement i : array(t, "stockTakingItems")) {
                    JsonObject line = i.getAsJsonObject();
                    long productUid = lng(line, "productUid");
                    JsonObject product = store.find("product", "uid", String.valueOf(productUid));
                    if (categories != null && (product == null || !categories.contains(lng(product, "categoryUid")))) continue;
                    BigDecimal qty = line.has("newStock") && !line.get("newStock").isJsonNull() ? line.get("newStock").getAsBigDecimal() : BigDecimal.ZERO;
                    JsonObject item = items.get(productUid);
                    if (item == null) {
                        item = new JsonObject();
                        item.addProperty("uid", productUid);
                        item.addProperty("stockTakingUid", lng(t, "uid"));
                        item.addProperty("productUid", productUid);
                        item.addProperty("newStock", BigDecimal.ZERO);
                        items.put(productUid, item);
                    }
                    item.addProperty("newStock", item.get("newStock").getAsBigDecimal().add(qty));
                }
            }
            return page(new ArrayList<>(items.values()), req);
        });

        // The products of the plan's category scopes (and their children) added or changed since the plan was created, paged.
        s.route("pos/v1/stockTaking/queryProductAddAfterPlanCreate", (req, store) -> {
            JsonObject plan = plan(store, lng(req, "planUid"));
            String created = plan.has("createTime") && !plan.get("createTime").isJsonNull()
                    ? plan.get("createTime").getAsString().replace('T', ' ') : "";
            if (created.length() > 19) created = created.substring(0, 19);
            JsonArray keys = new JsonArray();
            for (JsonElement sc : array(plan, "scopes")) keys.add(sc.getAsJsonObject().get("entityKey"));
            Set<Long> categories = keys.size() == 0 ? null : categories(store, keys);
            List<JsonObject> added = new ArrayList<>();
            for (JsonElement e : store.table("product")) {
                JsonObject p = e.getAsJsonObject();
                String changed = p.has("updatedDatetime") ? p.get("updatedDatetime").getAsString() : null;
                if (changed == null || changed.compareTo(created) < 0) continue;
                if (categories != null && !categories.contains(lng(p, "categoryUid"))) continue;
                JsonObject product = p.deepCopy();
                product.remove("updatedDatetime"); // kept as text here; the app reads dates in another form
                added.add(product);
            }
            return page(added, req);
        });
    }

    private static JsonObject plan(Store store, long uid) throws StubServer.ApiError {
        for (JsonElement e : store.table("stockTakingPlans")) {
            JsonObject p = e.getAsJsonObject();
            if (lng(p, "uid") == uid) return p;
            for (JsonElement c : array(p, "childrenPlans")) {
                if (lng(c.getAsJsonObject(), "uid") == uid) return c.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError("6012", "No such stocktaking plan");
    }

    /** The categories named and all below them; none named: null (every category). */
    private static Set<Long> categories(Store store, JsonArray uids) {
        if (uids.size() == 0) return null;
        List<Long> all = new ArrayList<>();
        for (JsonElement u : uids) all.add(u.getAsLong());
        for (int i = 0; i < all.size(); i++) {
            for (JsonElement e : store.table("category")) {
                long uid = lng(e.getAsJsonObject(), "uid");
                if (lng(e.getAsJsonObject(), "parentUid") == all.get(i) && !all.contains(uid)) all.add(uid);
            }
        }
        return new HashSet<>(all);
    }

    private static JsonArray page(List<JsonObject> rows, JsonObject req) {
        int offset = (int) lng(req, "offset");
        int limit = req.has("limit") ? (int) lng(req, "limit") : rows.size();
        JsonArray out = new JsonArray();
        for (int i = offset; i < rows.size() && i < offset + limit; i++) out.add(rows.get(i));
        return out;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static long lng(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0L;
    }
}
