package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Data-collecting schemes (seed stubs/data/collect.json): the store's shelves (synced table
 * stocktakingshelvessetting), the schemes (stocktakingSchemes: stockTakingType 1 counts by category, its product range
 * scopeType / scopeUids), their tasks (stocktakingSchemeTasks, one per shelf or category: status 0 not started,
 * 1 running, 2 submitted) and what the submitted tasks collected (stocktakingSchemeResults). A scheme's shelves with
 * their tasks, a task started by a cashier, submitted (its collected products kept) or handed back to not started by
 * that cashier, and the products a task collected, a page at a time. A scheme is saved new (its tasks made over the
 * shelves or categories of its range) or renamed and retimed.
 */
final class CollectRoutes {
    private CollectRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/shelvesStockTaking/queryStockTakingSchemeShelves", (req, store) -> {
            JsonObject scheme = store.find("stocktakingSchemes", "uid", str(req, "schemeUid"));
            if (scheme == null) throw new StubServer.ApiError("6030", "No such scheme");
            boolean byCategory = "true".equals(str(req, "isCategory"));
            JsonArray shelves = new JsonArray();
            if (byCategory) {
                for (JsonElement e : store.table("category")) {
                    JsonObject c = e.getAsJsonObject();
                    JsonArray tasks = tasks(store, scheme, "categoryUid", str(c, "uid"));
                    if (tasks.size() == 0) continue;
                    int products = 0;
                    for (JsonElement p : store.table("product")) products += str(c, "uid").equals(str(p.getAsJsonObject(), "categoryUid")) ? 1 : 0;
                    for (JsonElement t : tasks) t.getAsJsonObject().addProperty("categoryTotalProductNumber", products);
                    shelves.add(shelf(c, String.valueOf(products), true, tasks));
                }
            } else {
                for (JsonElement e : store.table("stocktakingshelvessetting")) {
                    JsonObject sh = e.getAsJsonObject();
                    JsonArray tasks = tasks(store, scheme, "shelvesUid", str(sh, "uid"));
                    if (tasks.size() > 0) shelves.add(shelf(sh, str(sh, "number"), !"0".equals(str(sh, "enable")), tasks));
                }
            }
            JsonObject out = new JsonObject();
            out.add("shelves", shelves);
            out.add("scopeType", scheme.get("scopeType"));
            out.add("scopeUids", scheme.get("scopeUids"));
            return out;
        });
        s.route("pos/v1/shelvesStockTaking/startStockTakingTask", (req, store) -> {
            JsonObject task = store.find("stocktakingSchemeTasks", "uid", str(req, "schemeTaskUid"));
            if (task == null) throw new StubServer.ApiError("6031", "No such task");
            if (!"0".equals(str(task, "status"))) throw new StubServer.ApiError("6032", "The task has been started by another cashier");
            task.addProperty("status", 1);
            task.addProperty("submitCashierUid", req.get("cashierUid").getAsLong());
            task.addProperty("sysUpdateDatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return task.deepCopy();
        });
        s.route("pos/v1/shelvesStockTaking/submitStockTakingResult", (req, store) -> {
            JsonObject task = running(store, req);
            JsonArray results = store.table("stocktakingSchemeResults");
            for (int i = results.size() - 1; i >= 0; i--) {
                if (str(task, "uid").equals(str(results.get(i).getAsJsonObject(), "schemeTaskUid"))) results.remove(i);
            }
            double total = 0;
            JsonArray lines = req.has("results") && req.get("results").isJsonArray() ? req.getAsJsonArray("results") : new JsonArray();
            for (JsonElement e : lines) {
                JsonObject line = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("schemeTaskUid", task.get("uid"));
                row.add("productUid", line.get("productUid"));
                row.add("quantity", line.get("quantity"));
                results.add(row);
                total += line.get("quantity").getAsDouble();
            }
            task.addProperty("status", 2);
            task.addProperty("stockTakingProductNums", lines.size());
            task.addProperty("stockTakingTotalProductStock", total);
            task.addProperty("remark", str(req, "remark"));
            task.addProperty("sysUpdateDatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return task.deepCopy();
        });
        s.route("pos/v1/shelvesStockTaking/backStockTakingTaskToNew", (req, store) -> {
            JsonObject task = running(store, req);
            task.addProperty("status", 0);
            task.remove("submitCashierUid");
            return task.deepCopy();
        });
        s.route("pos/v1/shelvesStockTaking/saveStockTakingScheme", (req, store) -> {
            JsonArray schemes = store.table("stocktakingSchemes");
            if (req.has("uid")) {
                JsonObject scheme = store.find("stocktakingSchemes", "uid", str(req, "uid"));
                if (scheme == null) throw new StubServer.ApiError("6030", "No such scheme");
                for (String f : new String[]{"name", "startDatetime", "endDatetime"}) scheme.add(f, req.get(f));
                return scheme.deepCopy();
            }
            long uid = 0;
            for (JsonElement e : schemes) uid = Math.max(uid, e.getAsJsonObject().get("uid").getAsLong());
            JsonArray tasks = store.table("stocktakingSchemeTasks");
            long taskUid = 0;
            for (JsonElement e : tasks) taskUid = Math.max(taskUid, e.getAsJsonObject().get("uid").getAsLong());
            boolean byCategory = "1".equals(str(req, "stockTakingType"));
            JsonObject scheme = new JsonObject();
            scheme.add("userId", SignInRoutes.account(req, store).get("userId"));
            scheme.addProperty("uid", ++uid);
            for (String f : new String[]{"name", "startDatetime", "endDatetime", "stockTakingType", "scopeUids"}) scheme.add(f, req.get(f));
            scheme.addProperty("scopeType", byCategory ? "category" : "");
            // One task a shelf or category of the range, not started.
            for (JsonElement e : req.getAsJsonArray("scopeUids")) {
                JsonObject row = store.find(byCategory ? "category" : "stocktakingshelvessetting", "uid", e.getAsString());
                if (row == null) continue;
                JsonObject task = new JsonObject();
                task.addProperty("uid", ++taskUid);
                task.addProperty("schemeUid", uid);
                task.add(byCategory ? "categoryUid" : "shelvesUid", row.get("uid"));
                task.add("shelvesName", row.get("name"));
                task.addProperty("status", 0);
                tasks.add(task);
            }
            schemes.add(scheme);
            return scheme.deepCopy();
        });
        s.route("pos/v1/shelvesStockTaking/queryStockTakingSchemePage", (req, store) -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : store.table("stocktakingSchemes")) all.add(e.deepCopy());
            return page(req, all);
        });
        s.route("pos/v1/shelvesStockTaking/queryStockTakingResultPage", (req, store) -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : store.table("stocktakingSchemeResults")) {
                if (str(req, "schemeTaskUid").equals(str(e.getAsJsonObject(), "schemeTaskUid"))) all.add(e.deepCopy());
            }
            return page(req, all);
        });
    }

    /** The request's task, running under the asking cashier (else refused). */
    private static JsonObject running(Store store, JsonObject req) throws StubServer.ApiError {
        JsonObject task = store.find("stocktakingSchemeTasks", "uid", str(req, "schemeTaskUid"));
        if (task == null) throw new StubServer.ApiError("6031", "No such task");
        if (!"1".equals(str(task, "status")) || !str(req, "cashierUid").equals(str(task, "submitCashierUid"))) {
            throw new StubServer.ApiError("6033", "The task is not being collected by this cashier");
        }
        return task;
    }

    /** The request's page (currentPage from 0, pageSize) of the rows, as data.result. */
    private static JsonObject page(JsonObject req, JsonArray all) {
        int page = req.get("currentPage").getAsInt();
        int size = req.get("pageSize").getAsInt();
        JsonArray result = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) result.add(all.get(i));
        JsonObject data = new JsonObject();
        data.add("result", result);
        JsonObject top = new JsonObject();
        top.add("data", data);
        return StubServer.top(top);
    }

    /** The scheme's tasks whose field names the shelf (or category). */
    private static JsonArray tasks(Store store, JsonObject scheme, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.table("stocktakingSchemeTasks")) {
            JsonObject t = e.getAsJsonObject();
            if (str(scheme, "uid").equals(str(t, "schemeUid")) && value.equals(str(t, field))) out.add(t.deepCopy());
        }
        return out;
    }

    /** A shelf: disabled -1, else running 1 while a task runs, not started 0 while one waits, else ended 2. */
    private static JsonObject shelf(JsonObject row, String number, boolean enabled, JsonArray tasks) {
        int status = 2;
        for (JsonElement t : tasks) {
            int st = t.getAsJsonObject().get("status").getAsInt();
            if (st == 1) status = 1;
            else if (st == 0 && status != 1) status = 0;
        }
        JsonObject o = new JsonObject();
        o.add("uid", row.get("uid"));
        o.add("name", row.get("name"));
        o.addProperty("number", number);
        o.addProperty("status", enabled ? status : -1);
        o.add("tasks", tasks);
        return o;
    }

    private static String str(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
    }
}
