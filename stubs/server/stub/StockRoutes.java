package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Stock flows: stock in, stock out (to another store or back to the supplier), their history, and
 * discards (losses).
 *
 * Tables: stockFlows (each flow as sent, with its type, status and time), discards (each discard),
 * product (uid, stock: the shop's stock the flows change), supplier (the shop's suppliers).
 */
final class StockRoutes {
    private StockRoutes() {
    }

    /** stockFlowType of a flow: goods come in, or go out. */
    static final int FLOW_IN = 1;
    static final int FLOW_OUT = 0;
    /** status of a flow: waiting for confirmation (stock unchanged), or done (stock changed). */
    static final int PENDING = 0;
    static final int DONE = 1;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StubServer s) {
        // A stock flow. With a receiving store (toSdkUser) it is a stock out (isReturnOut: back to
        // the supplier), else a stock in. A stock out, or a stock in that needs no confirmation,
        // changes the stock at once: each line's updateStock (and gift quantity) is added, or taken
        // away for a stock out.
        // Sending the same flow uid again changes nothing and answers the stored flow. A stock out to
        // another store of the group waits there for its receipt (table storeTransfers).
        s.route("auth/pad/stockflows/in", (req, store) -> {
            String uid = str(req, "uid");
            if (uid == null) throw new StubServer.ApiError("1001", "Missing flow uid");
            JsonObject existing = store.find("stockFlows", "uid", uid);
            if (existing != null) return existing;
            JsonArray items = req.has("stockFlowsInItems") && req.get("stockFlowsInItems").isJsonArray()
                    ? req.getAsJsonArray("stockFlowsInItems") : new JsonArray();
            if (items.size() == 0) throw new StubServer.ApiError("1001", "A stock flow needs at least one product");
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                if (store.find("product", "uid", str(item, "productUid")) == null) {
                    throw new StubServer.ApiError("5001", "Unknown product: " + str(item, "productName"));
                }
                if (dec(item, "updateStock").signum() <= 0) {
                    throw new StubServer.ApiError("5002", "Quantity must be above zero: " + str(item, "productName"));
                }
            }
            boolean out = req.has("toSdkUser") && req.get("toSdkUser").isJsonObject();
            boolean confirm = req.has("confirmationRequired") && req.get("confirmationRequired").getAsBoolean();

            JsonObject flow = req.deepCopy();
            flow.addProperty("stockFlowType", out ? FLOW_OUT : FLOW_IN);
            flow.addProperty("status", confirm ? PENDING : DONE);
            flow.addProperty("createdDatetime", LocalDateTime.now().format(TIME));
            BigDecimal amount = BigDecimal.ZERO;
            BigDecimal qty = BigDecimal.ZERO;
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                amount = amount.add(dec(item, "buyPrice").multiply(dec(item, "updateStock")));
                qty = qty.add(dec(item, "updateStock"));
            }
            flow.addProperty("totalAmount", amount);
            flow.addProperty("totalQuantity", qty);
            // A stock out leaves the store at once (the confirmation it waits for is the receiving store's).
            if (out || !confirm) applyStock(store, items, out ? -1 : 1);
            store.table("stockFlows").add(flow);
            if (out && !"1".equals(str(req, "isReturnOut"))) keepForReceiver(store, req, flow, items);
            return flow;
        });

        // Confirms a waiting flow (by uid): its stock change is made now.
        // The serial number rows (productSns: productUid, sn) holding the sn asked for: an empty
        // list while the number is still free.
        s.route("pos/v1/product/sn/query", (req, store) -> {
            String sn = str(req, "sn");
            JsonArray found = new JsonArray();
            for (int i = 0; i < store.table("productSns").size(); i++) {
                JsonObject row = store.table("productSns").get(i).getAsJsonObject();
                if (sn != null && sn.equals(str(row, "sn"))) found.add(row);
            }
            return found;
        });

        s.route("pos/v1/stockFlow/confirm", (req, store) -> {
            JsonObject flow = store.find("stockFlows", "uid", str(req, "uid"));
            if (flow == null) throw new StubServer.ApiError("5003", "No such stock flow");
            if (flow.get("status").getAsInt() == DONE) throw new StubServer.ApiError("5004", "The stock flow is already done");
            if (flow.get("stockFlowType").getAsInt() == FLOW_IN) applyStock(store, flow.getAsJsonArray("stockFlowsInItems"), 1);
            flow.addProperty("status", DONE);
            return flow;
        });

        // The flows made from startTime up to excludeEndTime ("yyyy-MM-dd HH:mm:ss"), newest
        // first, a page of defaultPageSize from startOfSet; stockFlowType narrows to in or out,
        // confirmedValues to those confirmation states. Each as the app lists a flow (see detail).
        s.route("pos/v1/stockFlow/queryStockFlowPages", (req, store) -> {
            String from = str(req, "startTime");
            String to = str(req, "excludeEndTime");
            Integer type = req.has("stockFlowType") ? req.get("stockFlowType").getAsInt() : null;
            int offset = req.has("startOfSet") ? req.get("startOfSet").getAsInt() : 0;
            int size = req.has("defaultPageSize") ? req.get("defaultPageSize").getAsInt() : 20;
            JsonArray all = store.table("stockFlows");
            JsonArray matching = new JsonArray();
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject flow = all.get(i).getAsJsonObject();
                String time = str(flow, "createdDatetime");
                if (from != null && time.compareTo(from) < 0) continue;
                if (to != null && time.compareTo(to) > 0) continue;
                if (type != null && flow.get("stockFlowType").getAsInt() != type) continue;
                if (!confirmedIn(req, flow)) continue;
                matching.add(detail(req, flow));
            }
            JsonArray page = new JsonArray();
            for (int i = offset; i < matching.size() && i < offset + size; i++) page.add(matching.get(i));
            return page;
        });

        // A discard: each item's quantity leaves the stock (unless submitted for approval); the
        // discard is kept with its reasons.
        s.route("pos/v1/discardInventory/add", (req, store) -> {
            JsonArray items = req.has("items") && req.get("items").isJsonArray() ? req.getAsJsonArray("items") : new JsonArray();
            if (items.size() == 0) throw new StubServer.ApiError("1001", "A discard needs at least one product");
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                if (store.find("product", "uid", str(item, "productUid")) == null) {
                    throw new StubServer.ApiError("5001", "Unknown product: " + str(item, "name"));
                }
            }
            // submitType 1 submits the discard for approval: the stock stays until it is approved.
            boolean pending = req.has("submitType") && req.get("submitType").getAsInt() == 1;
            if (!pending) {
                for (JsonElement e : items) {
                    JsonObject item = e.getAsJsonObject();
                    addStock(store, str(item, "productUid"), dec(item, "quantity").negate());
                }
            }
            JsonObject discard = req.deepCopy();
            discard.addProperty("status", pending ? PENDING : DONE);
            discard.addProperty("uid", store.table("discards").size() + 1);
            // Each line gets an id of its own (the discard's uid, then its place), by which a later change names it.
            JsonArray kept = discard.getAsJsonArray("items");
            for (int i = 0; i < kept.size(); i++) {
                kept.get(i).getAsJsonObject().addProperty("id", discard.get("uid").getAsLong() * 1000 + i + 1);
            }
            discard.addProperty("createdDateTime", LocalDateTime.now().format(TIME));
            store.table("discards").add(discard);
            return discard;
        });
        // The discard history: the discards made from startDateTime to endDateTime, newest first,
        // a page of pageSize from currentPage (1 first; less counts as 1).
        s.route("pos/v1/discardInventory/queryDiscardInventoryVoPage", (req, store) -> {
            String from = str(req, "startDateTime");
            String to = str(req, "endDateTime");
            int pageSize = req.has("pageSize") ? Math.max(1, req.get("pageSize").getAsInt()) : 10;
            int page = req.has("currentPage") ? Math.max(1, req.get("currentPage").getAsInt()) : 1;
            List<JsonObject> matching = new ArrayList<>();
            for (JsonElement e : store.table("discards")) {
                JsonObject d = e.getAsJsonObject();
                String time = str(d, "createdDateTime");
                if (time == null || (from != null && time.compareTo(from) < 0) || (to != null && time.compareTo(to) > 0)) continue;
                matching.add(0, d);
            }
            JsonArray result = new JsonArray();
            for (int i = (page - 1) * pageSize; i < matching.size() && i < page * pageSize; i++) {
                JsonObject d = matching.get(i).deepCopy();
                d.add("id", d.get("uid"));
                result.add(d);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("currPage", page);
            answer.addProperty("pageSize", pageSize);
            answer.addProperty("totalSize", matching.size());
            answer.add("result", result);
            return answer;
        });
        // The suppliers a product may be bought from (table productsupplierrange), a page of
        // pageSize from page pageNo (1 first).
        s.route("pos/v1/productSupplieRrange/queryPageByProductUid", (req, store) -> {
            String productUid = str(req, "productUid");
            if (productUid == null) throw new StubServer.ApiError("1001", "Missing productUid");
            int pageNo = req.has("pageNo") ? Math.max(1, req.get("pageNo").getAsInt()) : 1;
            int pageSize = req.has("pageSize") ? Math.max(1, req.get("pageSize").getAsInt()) : 20;
            JsonArray matching = new JsonArray();
            for (JsonElement e : store.table("productsupplierrange")) {
                if (productUid.equals(str(e.getAsJsonObject(), "productUid"))) matching.add(e);
            }
            JsonArray page = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < matching.size() && i < pageNo * pageSize; i++) page.add(matching.get(i));
            JsonObject result = new JsonObject();
            result.add("sdkProductSupplierRanges", page);
            result.addProperty("totalCount", matching.size());
            return result;
        });
        registerTransfers(s);
    }

    /**
     * Stock flows between stores (table storeTransfers: uid, syncUid, fromUserId, toUserId,
     * syncTypeNumber 12 in / 13 out, confirmed 0 waiting / 1 accepted / 2 refused, createdDatetime, remarks,
     * stockFlowOrderNo, items of productUid, productName, barcode, updateStock, giftQuantity,
     * buyPrice, productUnitName) and the stores of the account's group (brotherStores).
     */
    static void registerTransfers(StubServer s) {
        // The stores of the group: the signed-in store and its brother stores.
        s.route("auth/pad/usergroups/users/get", (req, store) -> {
            JsonObject account = SignInRoutes.account(req, store);
            JsonArray users = new JsonArray();
            JsonObject own = new JsonObject();
            own.addProperty("id", account.get("userId").getAsInt());
            own.addProperty("uid", account.get("userId").getAsLong());
            own.addProperty("account", str(account, "account"));
            own.addProperty("company", str(account, "company") != null ? str(account, "company") : str(account, "account"));
            users.add(own);
            for (JsonElement e : store.table("brotherStores")) {
                JsonObject b = e.getAsJsonObject();
                JsonObject user = new JsonObject();
                user.addProperty("id", b.get("userId").getAsInt());
                user.addProperty("uid", b.get("userId").getAsLong());
                user.addProperty("account", str(b, "account"));
                user.addProperty("company", str(b, "company"));
                users.add(user);
            }
            return users;
        });

        // The flows waiting for the signed-in store (sent to it, not yet accepted or refused),
        // oldest first, a page of defaultPageSize from startOfSet.
        s.route("pos/v1/stockFlow/queryHistoryStockFlow", (req, store) -> {
            int userId = SignInRoutes.account(req, store).get("userId").getAsInt();
            int offset = req.has("startOfSet") ? req.get("startOfSet").getAsInt() : 0;
            int size = req.has("defaultPageSize") ? req.get("defaultPageSize").getAsInt() : 30;
            JsonArray waiting = new JsonArray();
            for (JsonElement e : store.table("storeTransfers")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("toUserId").getAsInt() == userId && t.get("confirmed").getAsInt() == 0) waiting.add(t);
            }
            JsonArray page = new JsonArray();
            for (int i = offset; i < waiting.size() && i < offset + size; i++) page.add(waiting.get(i));
            return page;
        });

        // A store's return made here (the warehouse's new store returns order): a flow in (12) from
        // the group store fromUserId to the signed-in store, waiting for its receipt, numbered
        // SR<date><count>, its lines the shop's products sent with a quantity above zero. Sending
        // the same uid again answers the stored flow.
        s.route("pos/v1/stockFlow/createStoreReturnsFlow", (req, store) -> {
            JsonObject account = SignInRoutes.account(req, store);
            String uid = str(req, "uid");
            if (uid == null) throw new StubServer.ApiError("1001", "Missing flow uid");
            JsonObject existing = store.find("storeTransfers", "uid", uid);
            if (existing != null) return existing;
            if (store.find("brotherStores", "userId", str(req, "fromUserId")) == null) {
                throw new StubServer.ApiError("1001", "No such store in the group");
            }
            JsonArray sent = req.has("items") && req.get("items").isJsonArray() ? req.getAsJsonArray("items") : new JsonArray();
            JsonArray items = new JsonArray();
            for (JsonElement e : sent) {
                JsonObject line = e.getAsJsonObject();
                JsonObject product = store.find("product", "uid", str(line, "productUid"));
                if (product == null) throw new StubServer.ApiError("5001", "Unknown product: " + str(line, "productName"));
                if (dec(line, "updateStock").signum() <= 0) {
                    throw new StubServer.ApiError("5002", "Quantity must be above zero: " + str(product, "name"));
                }
                items.add(transferLine(product, line, "giftQuantity"));
            }
            if (items.size() == 0) throw new StubServer.ApiError("1001", "A return needs at least one product");
            LocalDateTime now = LocalDateTime.now();
            JsonObject t = new JsonObject();
            t.addProperty("uid", Long.parseLong(uid));
            t.addProperty("syncUid", Long.parseLong(uid));
            t.addProperty("fromUserId", Integer.parseInt(str(req, "fromUserId")));
            t.add("toUserId", account.get("userId"));
            t.addProperty("syncTypeNumber", 12);
            t.addProperty("confirmed", 0);
            t.addProperty("createdDatetime", now.format(TIME));
            t.addProperty("remarks", str(req, "remarks"));
            t.addProperty("stockFlowOrderNo", String.format("SR%s%03d", now.format(DateTimeFormatter.BASIC_ISO_DATE),
                    store.table("storeTransfers").size() + 1));
            if (req.has("cashierUid")) t.add("cashierUid", req.get("cashierUid"));
            t.add("items", items);
            store.table("storeTransfers").add(t);
            return t;
        });

        // The state of one flow (null when the server has no such flow), or of several.
        s.route("pos/v1/stockFlow/queryFlowStatus", (req, store) -> {
            JsonObject t = store.find("storeTransfers", "uid", str(req, "stockFlowId"));
            return t == null ? null : status(t);
        });
        s.route("pos/v1/stockFlow/queryFlowStatuses", (req, store) -> statuses(store, req, "stockFlowIds"));
        s.route("pos/v1/stockFlow/getFlowStatusByUids", (req, store) -> statuses(store, req, "uids"));

        // A store accepts (confirmed 1) or refuses (2) a waiting flow. Accepting a flow in adds
        // each line's counted quantity (sdkStockFlowVariances' actualQuantity and
        // actualGiftQuantity, else what was sent) to the store's stock; a flow out takes it away.
        // A flow already decided is refused with 5004.
        s.route("auth/pad/sync/update/confirmed", (req, store) -> {
            JsonObject sync = req.has("sdkSync") && req.get("sdkSync").isJsonObject() ? req.getAsJsonObject("sdkSync") : new JsonObject();
            JsonObject t = store.find("storeTransfers", "uid", str(sync, "stockFlowId"));
            if (t == null) throw new StubServer.ApiError("5003", "No such stock flow");
            if (t.get("confirmed").getAsInt() != 0) throw new StubServer.ApiError("5004", "The stock flow is already done");
            int confirmed = sync.has("confirmed") ? sync.get("confirmed").getAsInt() : 0;
            if (confirmed != 1 && confirmed != 2) throw new StubServer.ApiError("1001", "Accept (1) or refuse (2)");
            JsonArray variances = req.has("sdkStockFlowVariances") && req.get("sdkStockFlowVariances").isJsonArray()
                    ? req.getAsJsonArray("sdkStockFlowVariances") : new JsonArray();
            if (confirmed == 1) {
                int sign = t.get("syncTypeNumber").getAsInt() == 13 ? -1 : 1;
                for (JsonElement e : t.getAsJsonArray("items")) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject variance = null;
                    for (JsonElement v : variances) {
                        if (str(item, "productUid").equals(str(v.getAsJsonObject(), "productUid"))) variance = v.getAsJsonObject();
                    }
                    BigDecimal qty = variance != null && variance.has("actualQuantity") ? dec(variance, "actualQuantity") : dec(item, "updateStock");
                    BigDecimal gift = variance != null && variance.has("actualGiftQuantity") ? dec(variance, "actualGiftQuantity") : dec(item, "giftQuantity");
                    BigDecimal change = qty.add(gift);
                    addStock(store, str(item, "productUid"), sign > 0 ? change : change.negate());
                }
            }
            t.addProperty("confirmed", confirmed);
            t.addProperty("remarks", str(sync, "remarks"));
            t.add("variances", variances);
            if (req.has("cashierUid")) t.add("cashierUid", req.get("cashierUid"));
            return status(t);
        });
    }

    /**
     * A stock out to another store kept for that store as a transfer waiting for its receipt (12, a
     * flow in there): its lines as sent, the receiving store's queryHistoryStockFlow lists it.
     */
    private static void keepForReceiver(Store store, JsonObject req, JsonObject flow, JsonArray sent) throws StubServer.ApiError {
        JsonObject from = SignInRoutes.account(req, store);
        JsonArray items = new JsonArray();
        for (JsonElement e : sent) {
            JsonObject line = e.getAsJsonObject();
            items.add(transferLine(store.find("product", "uid", str(line, "productUid")), line, "giftUnitQuantity"));
        }
        JsonObject t = new JsonObject();
        t.addProperty("uid", Long.parseLong(str(req, "uid")));
        t.addProperty("syncUid", Long.parseLong(str(req, "uid")));
        t.add("fromUserId", from.get("userId"));
        t.addProperty("toUserId", req.getAsJsonObject("toSdkUser").get("id").getAsInt());
        t.addProperty("syncTypeNumber", 12);
        t.addProperty("confirmed", 0);
        t.add("createdDatetime", flow.get("createdDatetime"));
        t.addProperty("remarks", str(req, "remark"));
        t.addProperty("stockFlowOrderNo", "TR" + str(req, "uid"));
        t.add("items", items);
        store.table("storeTransfers").add(t);
    }

    /** A line of a transfer: the product's name, barcode and buy price, the quantities the line sent (its gift under giftKey). */
    private static JsonObject transferLine(JsonObject product, JsonObject line, String giftKey) {
        JsonObject item = new JsonObject();
        item.add("productUid", product.get("uid"));
        item.add("productName", product.get("name"));
        item.add("barcode", product.get("barcode"));
        item.addProperty("updateStock", dec(line, "updateStock"));
        item.addProperty("giftQuantity", dec(line, giftKey));
        item.addProperty("buyPrice", dec(product, "buyPrice"));
        item.addProperty("productUnitName", str(line, "productUnitName"));
        return item;
    }

    /** The states of the flows whose uids the request lists under key (those the server has). */
    private static JsonArray statuses(Store store, JsonObject req, String key) {
        JsonArray result = new JsonArray();
        if (req.has(key) && req.get(key).isJsonArray()) {
            for (JsonElement id : req.getAsJsonArray(key)) {
                JsonObject t = store.find("storeTransfers", "uid", id.getAsString());
                if (t != null) result.add(status(t));
            }
        }
        return result;
    }

    private static JsonObject status(JsonObject transfer) {
        JsonObject status = new JsonObject();
        status.add("uid", transfer.get("uid"));
        status.add("syncUid", transfer.get("syncUid"));
        status.add("confirmed", transfer.get("confirmed"));
        return status;
    }

    /** Whether the flow's confirmation state is one of the request's confirmedValues (any when none given). */
    private static boolean confirmedIn(JsonObject req, JsonObject flow) {
        if (!req.has("confirmedValues") || !req.get("confirmedValues").isJsonArray()) return true;
        for (JsonElement v : req.getAsJsonArray("confirmedValues")) {
            if (v.getAsInt() == flow.get("status").getAsInt()) return true;
        }
        return false;
    }

    /**
     * A stored flow as the app lists one: its number (the flow uid), the sending and receiving
     * stores (the signed account's store, or the receiving store of a stock out), its time, its
     * confirmation (0 waiting, 1 done), its type number (12 stock in, 13 stock out) and its lines
     * (the gift quantity as the base-unit gift).
     */
    private static JsonObject detail(JsonObject req, JsonObject flow) {
        JsonObject detail = flow.deepCopy();
        String account = str(req, "account");
        String own = account == null ? "" : account;
        boolean out = flow.get("stockFlowType").getAsInt() == FLOW_OUT;
        detail.addProperty("orderNumber", str(flow, "uid"));
        detail.addProperty("operatorUserCompany", own);
        String to = own;
        if (out) {
            JsonObject toUser = flow.getAsJsonObject("toSdkUser");
            to = str(toUser, "company") != null ? str(toUser, "company") : str(toUser, "account");
        }
        detail.addProperty("toUserCompany", to);
        detail.addProperty("createdDateTime", str(flow, "createdDatetime"));
        detail.addProperty("confirmed", flow.get("status").getAsInt());
        detail.addProperty("stockflowTypeNumber", out ? 13 : 12);
        JsonArray items = new JsonArray();
        for (JsonElement e : flow.getAsJsonArray("stockFlowsInItems")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("giftBaseUnitQuantity", dec(item, "giftUnitQuantity"));
            items.add(item);
        }
        detail.add("items", items);
        return detail;
    }

    /** Adds each line's quantity (and gift quantity) to the product's stock, times sign. */
    private static void applyStock(Store store, JsonArray items, int sign) {
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            BigDecimal change = dec(item, "updateStock").add(dec(item, "giftUnitQuantity"));
            addStock(store, str(item, "productUid"), sign > 0 ? change : change.negate());
        }
    }

    static void addStock(Store store, String productUid, BigDecimal change) {
        JsonObject product = store.find("product", "uid", productUid);
        if (product == null) return;
        BigDecimal stock = dec(product, "stock");
        product.addProperty("stock", stock.add(change));
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static BigDecimal dec(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsBigDecimal() : BigDecimal.ZERO;
    }
}
