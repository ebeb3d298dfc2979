package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stocktaking: plans (created, queried while not completed, joined, left, child plans) and the
 * commit of a stocktake, which compares each counted quantity with the stock the store holds,
 * keeps the differences and, once committed (not only submitted for audit), sets the stock.
 *
 * Tables: stockTakingPlans (plans as the app sends them, status 1 running, 2 completed),
 * stockTakings (each commit, with its items and their oldStock/newStock/difference),
 * products (uid, stock: the stock the commit compares with and updates).
 */
final class StocktakeRoutes {
    private StocktakeRoutes() {
    }

    static final int RUNNING = 1;
    static final int COMPLETED = 2;

    static void register(StubServer s) {
        // A new store or group plan (types 1, 2); only one such plan may run at a time (6014). A plan
        // naming a parent (a group's sub plan, type 3) becomes that running plan's child.
        s.route("pos/v1/stockTakingPlan/create", (req, store) -> {
            JsonObject plan = obj(req, "plan");
            if (plan == null || !plan.has("uid")) throw new StubServer.ApiError("1001", "Missing plan");
            if (!isTopPlan(plan)) return addSubPlan(store, plan);
            for (JsonElement e : store.table("stockTakingPlans")) {
                JsonObject p = e.getAsJsonObject();
                if (integer(p, "status") == RUNNING && isTopPlan(p)) {
                    throw new StubServer.ApiError("6014", "A stocktaking plan is already running: " + str(p, "planName"));
                }
            }
            JsonObject saved = plan.deepCopy();
            saved.addProperty("status", RUNNING);
            if (!saved.has("childrenPlans") || saved.get("childrenPlans").isJsonNull()) saved.add("childrenPlans", new JsonArray());
            store.table("stockTakingPlans").add(saved);
            return saved;
        });

        // The plans still running, newest first, each with its participants and child plans.
        s.route("pos/v1/stockTakingPlan/queryUnComplete", (req, store) -> {
            JsonArray out = new JsonArray();
            JsonArray plans = store.table("stockTakingPlans");
            for (int i = plans.size() - 1; i >= 0; i--) {
                JsonObject p = plans.get(i).getAsJsonObject();
                if (integer(p, "status") == RUNNING && isTopPlan(p)) out.add(p);
            }
            return out;
        });

        // A cycle (type 4) child plan of a running plan.
        s.route("pos/v1/stockTakingPlan/createChildPlan", (req, store) -> {
            JsonObject parent = runningPlan(store, lng(req, "parentPlanUid"));
            JsonObject child = new JsonObject();
            long uid = nextUid(store);
            String now = Instant.now().toString();
            child.addProperty("uid", uid);
            child.addProperty("planName", str(parent, "planName"));
            child.addProperty("planType", 4);
            child.addProperty("status", RUNNING);
            child.addProperty("parentPlanUid", lng(parent, "uid"));
            child.addProperty("createCashierUid", lng(req, "cashierUid"));
            child.addProperty("createTime", req.has("planDate") && !req.get("planDate").isJsonNull()
                    ? Instant.ofEpochMilli(req.get("planDate").getAsLong()).toString() : now);
            child.addProperty("lastUpdateTime", now);
            child.add("participants", parent.has("participants") ? parent.get("participants").deepCopy() : new JsonArray());
            children(parent).add(child);
            return child;
        });

        // The cashier joins a running plan; joining twice returns the same participant.
        s.route("pos/v1/stockTakingPlan/join", (req, store) -> {
            JsonObject plan = runningPlan(store, lng(req, "planUid"));
            long cashierUid = lng(req, "participantUid");
            JsonArray participants = participants(plan);
            for (JsonElement e : participants) {
                JsonObject p = e.getAsJsonObject();
                if (lng(p, "participantUid") == cashierUid) {
                    p.addProperty("status", 1);
                    return p;
                }
            }
            JsonObject p = new JsonObject();
            p.addProperty("uid", nextUid(store));
            p.addProperty("stockTakingPlanUid", lng(plan, "uid"));
            p.addProperty("participantType", req.has("participantType") ? integer(req, "participantType") : 1);
            p.addProperty("participantUid", cashierUid);
            p.addProperty("status", 1);
            p.addProperty("joinTime", Instant.now().toString());
            p.addProperty("lastUpdateTime", p.get("joinTime").getAsString());
            participants.add(p);
            return p;
        });

        // The participant leaves the plan (status -1); one not in the plan gets 6012.
        s.route("pos/v1/stockTakingPlan/participantExit", (req, store) -> {
            JsonObject plan = runningPlan(store, lng(req, "planUid"));
            long participantUid = lng(req, "participantUid");
            for (JsonElement e : participants(plan)) {
                JsonObject p = e.getAsJsonObject();
                if ((lng(p, "uid") == participantUid || lng(p, "participantUid") == participantUid) && integer(p, "status") != -1) {
                    p.addProperty("status", -1);
                    return p;
                }
            }
            throw new StubServer.ApiError("6012", "Not a participant of this plan");
        });

        // Commit ("AUDIT_COMMIT" or none) sets the stock; "SUBMIT" keeps it for audit.
        // A plan deleted by its creator (6013 for anyone else); a plan not running gets 6012.
        s.route("pos/v1/stockTakingPlan/delete", (req, store) -> {
            long uid = lng(req, "planUid");
            JsonArray plans = store.table("stockTakingPlans");
            for (int i = 0; i < plans.size(); i++) {
                JsonObject p = plans.get(i).getAsJsonObject();
                if (lng(p, "uid") != uid) continue;
                if (integer(p, "status") != RUNNING) throw new StubServer.ApiError("6012", "This stocktaking plan has ended");
                if (p.has("createCashierUid") && lng(p, "createCashierUid") != lng(req, "cashierUid")) {
                    throw new StubServer.ApiError("6013", "Only the plan's creator may delete it");
                }
                plans.remove(i);
                return p;
            }
            throw new StubServer.ApiError("6012", "This stocktaking plan has ended");
        });

        // The tickets sold from startTime to endTime ("yyyy-MM-dd HH:mm:ss"), oldest first, one page
        // (pageIndex from 1) with the number of all of them: each its uid, time and product lines.
        s.route("pos/v1/ticket/queryTicketSimpleInfoForStockTaking", (req, store) -> {
            String start = str(req, "startTime");
            String end = str(req, "endTime");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : store.table("tickets")) {
                JsonObject t = e.getAsJsonObject();
                String time = str(t, "datetime");
                if (time == null || (start != null && time.compareTo(start) < 0) || (end != null && time.compareTo(end) > 0)) continue;
                found.add(t);
            }
            found.sort(Comparator.comparing(t -> str(t, "datetime")));
            int size = req.has("pageSize") ? integer(req, "pageSize") : 100;
            int from = (Math.max(1, req.has("pageIndex") ? integer(req, "pageIndex") : 1) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < found.size() && i < from + size; i++) page.add(saleLines(found.get(i)));
            JsonObject result = new JsonObject();
            result.add("result", page);
            result.addProperty("totalSize", found.size());
            return result;
        });

        // A stocktaking task (the task of a plan, by the plan's uid): a running plan, else 6012.
        s.route("pos/v1/stocktakingTask/getDetail", (req, store) -> runningPlan(store, lng(req, "taskUid")));

        s.route("pos/v1/stockTaking/submit", (req, store) -> commit(req, store));
        // Area and stall stocktakes are saved the same way.
        s.route("pos/v1/stockTaking/save", (req, store) -> commit(req, store));

        // One page of the store's stock before a stocktake: records after lastId (the product uid
        // is the record's id), at most pageSize, in id order; those of the account the request names.
        s.route("pos/v1/stock/queryStocks", (req, store) -> {
            long lastId = lng(req, "lastId");
            int pageSize = req.has("pageSize") ? integer(req, "pageSize") : 1000;
            JsonObject account = req.has("account") ? store.find("accounts", "account", req.get("account").getAsString()) : null;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : store.table("product")) {
                JsonObject p = e.getAsJsonObject();
                if (lng(p, "uid") > lastId && (account == null || lng(p, "userId") == lng(account, "userId"))) rows.add(p);
            }
            rows.sort(Comparator.comparingLong(p -> lng(p, "uid")));
            JsonArray out = new JsonArray();
            for (JsonObject p : rows.subList(0, Math.min(pageSize, rows.size()))) {
                out.add(stockOf(p));
            }
            return out;
        });

        // The stock of the given products (those the store has), for a plan being made.
        s.route("pos/v1/stock/queryProductStocks", (req, store) -> {
            JsonArray out = new JsonArray();
            if (req.has("productUids") && req.get("productUids").isJsonArray()) {
                for (JsonElement uid : req.getAsJsonArray("productUids")) {
                    JsonObject p = store.find("product", "uid", uid.getAsString());
                    if (p == null) continue;
                    out.add(stockOf(p));
                }
            }
            return out;
        });

        // The products with the given uids (those the store has).
        s.route("pos/v1/product/queryProductsByUids", (req, store) -> {
            JsonArray out = new JsonArray();
            if (req.has("productUids") && req.get("productUids").isJsonArray()) {
                for (JsonElement uid : req.getAsJsonArray("productUids")) {
                    JsonObject p = store.find("product", "uid", uid.getAsString());
                    if (p != null) out.add(p);
                }
            }
            return out;
        });

        // The production batches of the store's products (enabled or not).
        s.route("pos/v1/productBatch/query", (req, store) -> store.table("productBatch"));

        // A web sign-in for the account: the address that signs in with a new token.
        s.route("pos/v1/user/oauthToken", (req, store) -> {
            String token = java.util.UUID.randomUUID().toString();
            JsonObject row = new JsonObject();
            row.addProperty("token", token);
            row.addProperty("account", str(req, "account"));
            store.table("oauthTokens").add(row);
            return new com.google.gson.JsonPrimitive(s.baseUrl() + "oauth/enter?token=" + token);
        });

        // The stocktakes committed so far, newest first, with their differences.
        s.route("pos/v1/stockTaking/query", (req, store) -> {
            JsonArray out = new JsonArray();
            JsonArray takings = store.table("stockTakings");
            for (int i = takings.size() - 1; i >= 0; i--) out.add(takings.get(i));
            return out;
        });

        // Zero-check recovery in sell-state mode: the given products (those the store has) are
        // set back to normal sale (sellState 0); answers how many were changed.
        s.route("pos/v1/product/updateCateSellStateToNormal", (req, store) -> {
            if (!req.has("productUids") || !req.get("productUids").isJsonArray()) {
                throw new StubServer.ApiError("1001", "Missing productUids");
            }
            int changed = 0;
            for (JsonElement uid : req.getAsJsonArray("productUids")) {
                for (JsonElement e : store.table("product")) {
                    JsonObject p = e.getAsJsonObject();
                    if (lng(p, "uid") == uid.getAsLong()) {
                        p.addProperty("sellState", 0);
                        changed++;
                    }
                }
            }
            return new com.google.gson.JsonPrimitive(changed);
        });
        // How far each category of a plan or a group's sub plan (its own category scopes and its sub plans') is counted: the
        // products it and its child categories hold, and those counted in the commits of the plan or its sub plans.
        s.route("pos/v1/stockTakingPlan/queryStockTakingStatisticsByCategory", (req, store) -> {
            long planUid = lng(req, "planUid");
            JsonObject plan = null;
            for (JsonElement e : store.table("stockTakingPlans")) {
                if (lng(e.getAsJsonObject(), "uid") == planUid) plan = e.getAsJsonObject();
                for (JsonElement c : children(e.getAsJsonObject())) {
                    if (lng(c.getAsJsonObject(), "uid") == planUid) plan = c.getAsJsonObject();
                }
            }
            if (plan == null) throw new StubServer.ApiError("6012", "No such stocktaking plan");
            List<JsonObject> plans = new ArrayList<>(List.of(plan));
            for (JsonElement c : children(plan)) plans.add(c.getAsJsonObject());
            java.util.Set<Long> planUids = new java.util.HashSet<>();
            java.util.LinkedHashSet<Long> categories = new java.util.LinkedHashSet<>();
            for (JsonObject p : plans) {
                planUids.add(lng(p, "uid"));
                if (!p.has("scopes") || !p.get("scopes").isJsonArray()) continue;
                for (JsonElement sc : p.getAsJsonArray("scopes")) {
                    if (integer(sc.getAsJsonObject(), "scopeType") == 1) categories.add(lng(sc.getAsJsonObject(), "entityKey"));
                }
            }
            java.util.Set<Long> counted = new java.util.HashSet<>();
            for (JsonElement e : store.table("stockTakings")) {
                JsonObject t = e.getAsJsonObject();
                if (!planUids.contains(lng(t, "uid")) || !t.has("stockTakingItems")) continue;
                for (JsonElement i : t.getAsJsonArray("stockTakingItems")) counted.add(lng(i.getAsJsonObject(), "productUid"));
            }
            JsonArray out = new JsonArray();
            for (long category : categories) {
                JsonArray details = new JsonArray();
                for (long c : subtree(store, category)) {
                    JsonObject detail = categoryNumbers(store, List.of(c), counted);
                    if (integer(detail, "totalProductNumber") > 0) details.add(detail);
                }
                JsonObject stat = categoryNumbers(store, subtree(store, category), counted);
                stat.addProperty("categoryUid", category);
                stat.add("statisticsDetailList", details);
                out.add(stat);
            }
            return out;
        });
    }

    /**
     * Stores the stocktake: each item gets the stock the store held (oldStock) and the
     * difference newStock - oldStock. Items of operateType 2 (not counted, zero commit) count as
     * 0. Unless only submitted for audit, the store's stock becomes the counted one and the plan
     * with this uid is completed.
     */
    static JsonObject commit(JsonObject req, Store store) throws StubServer.ApiError {
        JsonObject taking = obj(req, "stockTaking");
        if (taking == null || !taking.has("uid")) throw new StubServer.ApiError("1001", "Missing stocktake");
        long uid = lng(taking, "uid");
        for (JsonElement e : store.table("stockTakings")) {
            if (lng(e.getAsJsonObject(), "uid") == uid) throw new StubServer.ApiError("6016", "This stocktake was committed already");
        }
        String prize = str(req, "prize");
        boolean audit = "SUBMIT".equals(prize);
        JsonArray items = new JsonArray();
        for (String key : new String[]{"sdkStockTakingItems", "stockTakingItems"}) {
            if (taking.has(key) && taking.get(key).isJsonArray()) items.addAll(taking.getAsJsonArray(key));
        }
        JsonArray result = new JsonArray();
        BigDecimal more = BigDecimal.ZERO;
        BigDecimal less = BigDecimal.ZERO;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            long productUid = lng(item, "productUid");
            BigDecimal newStock = integer(item, "operateType") == 2 || !item.has("newStock") || item.get("newStock").isJsonNull()
                    ? BigDecimal.ZERO : item.get("newStock").getAsBigDecimal();
            JsonObject product = store.find("product", "uid", String.valueOf(productUid));
            BigDecimal oldStock = product != null && product.has("stock") && !product.get("stock").isJsonNull()
                    ? product.get("stock").getAsBigDecimal() : BigDecimal.ZERO;
            BigDecimal diff = newStock.subtract(oldStock);
            item.addProperty("newStock", newStock);
            item.addProperty("oldStock", oldStock);
            item.addProperty("difference", diff);
            if (diff.signum() > 0) more = more.add(diff);
            else less = less.add(diff.negate());
            if (!audit && product != null) product.addProperty("stock", newStock);
            result.add(item);
        }
        JsonObject saved = taking.deepCopy();
        saved.remove("sdkStockTakingItems");
        saved.add("stockTakingItems", result);
        saved.addProperty("status", audit ? 0 : 1);
        saved.addProperty("moreQuantity", more);
        saved.addProperty("lessQuantity", less);
        store.table("stockTakings").add(saved);
        if (!audit) {
            for (JsonElement e : store.table("stockTakingPlans")) {
                JsonObject p = e.getAsJsonObject();
                if (lng(p, "uid") == uid) p.addProperty("status", COMPLETED);
                for (JsonElement c : children(p)) {
                    if (lng(c.getAsJsonObject(), "uid") == uid) c.getAsJsonObject().addProperty("status", COMPLETED);
                }
            }
        }
        return saved;
    }

    /**
     * A sub plan joins its running parent's children; a category another running sub plan of that
     * parent already counts refuses it (6014).
     */
    private static JsonObject addSubPlan(Store store, JsonObject plan) throws StubServer.ApiError {
        JsonObject parent = runningPlan(store, lng(plan, "parentPlanUid"));
        java.util.Set<Long> taken = new java.util.HashSet<>();
        for (JsonElement c : children(parent)) {
            JsonObject sibling = c.getAsJsonObject();
            if (integer(sibling, "status") != RUNNING || !sibling.has("scopes") || !sibling.get("scopes").isJsonArray()) continue;
            for (JsonElement sc : sibling.getAsJsonArray("scopes")) taken.add(lng(sc.getAsJsonObject(), "entityKey"));
        }
        if (plan.has("scopes") && plan.get("scopes").isJsonArray()) {
            for (JsonElement sc : plan.getAsJsonArray("scopes")) {
                if (taken.contains(lng(sc.getAsJsonObject(), "entityKey"))) {
                    throw new StubServer.ApiError("6014", "A category is already counted by another sub plan");
                }
            }
        }
        JsonObject saved = plan.deepCopy();
        saved.addProperty("status", RUNNING);
        children(parent).add(saved);
        return saved;
    }

    private static boolean isTopPlan(JsonObject p) {
        return !p.has("parentPlanUid") || p.get("parentPlanUid").isJsonNull();
    }

    private static JsonObject runningPlan(Store store, long uid) throws StubServer.ApiError {
        for (JsonElement e : store.table("stockTakingPlans")) {
            JsonObject p = e.getAsJsonObject();
            if (lng(p, "uid") == uid) {
                if (integer(p, "status") != RUNNING) throw new StubServer.ApiError("6012", "This stocktaking plan has ended");
                return p;
            }
        }
        throw new StubServer.ApiError("6012", "No such stocktaking plan");
    }

    private static JsonArray participants(JsonObject plan) {
        if (!plan.has("participants") || !plan.get("participants").isJsonArray()) plan.add("participants", new JsonArray());
        return plan.getAsJsonArray("participants");
    }

    private static JsonArray children(JsonObject plan) {
        if (!plan.has("childrenPlans") || !plan.get("childrenPlans").isJsonArray()) plan.add("childrenPlans", new JsonArray());
        return plan.getAsJsonArray("childrenPlans");
    }

    private static long nextUid(Store store) {
        long max = 1000;
        for (JsonElement e : store.table("stockTakingPlans")) {
            JsonObject p = e.getAsJsonObject();
            max = Math.max(max, lng(p, "uid"));
            for (JsonElement x : participants(p)) max = Math.max(max, lng(x.getAsJsonObject(), "uid"));
            for (JsonElement c : children(p)) max = Math.max(max, lng(c.getAsJsonObject(), "uid"));
        }
        return max + 1;
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    /** A ticket as the stocktake reads it: uid, time, number (sn) and its lines' product, batch and quantity (a till sends "qty"). */
    private static JsonObject saleLines(JsonObject ticket) {
        JsonObject out = new JsonObject();
        out.add("uid", ticket.get("uid"));
        out.add("datetime", ticket.get("datetime"));
        out.add("sn", ticket.get("sn"));
        JsonArray items = new JsonArray();
        JsonArray lines = ticket.has("items") ? ticket.getAsJsonArray("items") : new JsonArray();
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            if (!line.has("productUid")) continue;
            JsonObject item = new JsonObject();
            item.add("productUid", line.get("productUid"));
            item.add("batchNo", line.get("batchNo"));
            item.add("quantity", line.has("quantity") ? line.get("quantity") : line.get("qty"));
            items.add(item);
        }
        out.add("items", items);
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static long lng(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0L;
    }

    private static int integer(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    /** A product's stock row as the stock queries answer it. */
    private static JsonObject stockOf(JsonObject p) {
        JsonObject stock = new JsonObject();
        stock.addProperty("id", lng(p, "uid"));
        stock.addProperty("productUid", lng(p, "uid"));
        stock.add("stock", p.has("stock") ? p.get("stock") : new com.google.gson.JsonPrimitive(0));
        return stock;
    }

    /** A category and all categories below it. */
    private static List<Long> subtree(Store store, long categoryUid) {
        List<Long> uids = new ArrayList<>(List.of(categoryUid));
        for (int i = 0; i < uids.size(); i++) {
            for (JsonElement e : store.table("category")) {
                if (lng(e.getAsJsonObject(), "parentUid") == uids.get(i)) uids.add(lng(e.getAsJsonObject(), "uid"));
            }
        }
        return uids;
    }

    /** The products of these categories (totalProductNumber) and how many of them were counted. */
    private static JsonObject categoryNumbers(Store store, List<Long> categoryUids, java.util.Set<Long> counted) {
        int total = 0;
        int done = 0;
        for (JsonElement e : store.table("product")) {
            JsonObject p = e.getAsJsonObject();
            if (!categoryUids.contains(lng(p, "categoryUid"))) continue;
            total++;
            if (counted.contains(lng(p, "uid"))) done++;
        }
        JsonObject numbers = new JsonObject();
        numbers.addProperty("categoryUid", categoryUids.get(0));
        numbers.addProperty("totalProductNumber", total);
        numbers.addProperty("alreadyStockTakingProductNumber", done);
        return numbers;
    }
}
