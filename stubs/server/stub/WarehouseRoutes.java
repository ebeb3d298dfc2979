/*
 * Registers endpoint handlers on a StubServer that answer warehouse requests by reading and
 * changing named JSON tables in the shared Store. Before any route is added, register turns each
 * seeded picking order, split line and sales order that has createdDaysAgo but no createDatetime
 * into a "yyyy-MM-dd HH:mm:ss" timestamp counted back from today. That matters because the list
 * routes filter by comparing these strings against the request's begin and end values. Picking
 * orders change status through setStatus, which also sets the status name from STATUS_NAMES, and
 * stock changes run through dec, which reads a missing or JSON-null quantity as zero.
 * registerCloudPrint adds the cloud print box routes on its own, and each of its answers is
 * wrapped by StubServer.top.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;

/**
 * The warehouse jobs' endpoints: picking orders (allocation plans) and their lines,
 * saving, committing and shipping a pick, the storage areas. Tables: pickingOrders (one row an
 * order, allocationStatus 0 waiting, 1 picking, 2 picked, 3 shipped), pickingOrderItems (lines,
 * by allocationPlanId), productAreas, allocationPlans (every plan the app sends, as sent),
 * productPurchases (purchase orders created in the warehouse; status 0 waiting, 1 stocked in),
 * enterprises (the customers sales orders go to), salesOrders (sales orders created in the warehouse).
 */
final class WarehouseRoutes {
    private WarehouseRoutes() {
    }

    /** The status names the app compares against its own strings. */
    static final String[] STATUS_NAMES = {"Waiting to pick", "Picking", "Picked", "Shipped"};

    static void register(StubServer s) {
        datesFromToday(s.store());
        s.route("pos/v1/ChainStoreSupplyWarehouse/GetPickingOrderWorkList", (req, store) ->
                pickingOrders(req, store, "beginDateTime", "endDateTime"));
        s.route("pos/v1/ChainStoreSupplyWarehouse/GetGatherPickingOrderWorkList", (req, store) ->
                pickingOrders(req, store, "beginTime", "endTime"));
        s.route("pos/v1/ChainStoreSupplyWarehouse/GetCanReceiveGatherPickingOrderWorkList", (req, store) ->
                pickingOrders(req, store, "beginTime", "endTime"));
        // Orders not yet given to a cashier, in the date window.
        s.route("pos/v1/ChainStoreSupplyWarehouse/GetUpdateAllocateCashierList", (req, store) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : pickingOrders(req, store, "beginDateTime", "endDateTime")) {
                JsonObject o = e.getAsJsonObject();
                if (!o.has("allocationPlanCashierUid") || o.get("allocationPlanCashierUid").isJsonNull()) out.add(o);
            }
            return out;
        });
        s.route("pos/v1/ChainStoreSupplyWarehouse/FindPickingOrderWorkWithItems", (req, store) -> {
            long id = longOf(req, "id");
            order(store, id);
            JsonArray out = new JsonArray();
            for (JsonElement e : store.table("pickingOrderItems")) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("allocationPlanId").getAsLong() != id) continue;
                JsonObject copy = item.deepCopy();
                BigDecimal request = dec(copy, "requestQuantity");
                BigDecimal picked = dec(copy, "allocationQuantity");
                copy.addProperty("diffQty", request.subtract(picked));
                out.add(copy);
            }
            return out;
        });
        s.route("pos/v1/ChainStoreSupplyWarehouse/SaveAllocationPlan", (req, store) -> applyPlan(req, store, 1));
        s.route("pos/v1/ChainStoreSupplyWarehouse/FinishAllocationPlan", (req, store) -> applyPlan(req, store, 2));
        s.route("pos/v1/ChainStoreSupplyWarehouse/RationAllocationPlan", (req, store) -> {
            JsonObject order = order(store, longOf(req, "allocationPlanId"));
            if (order.get("allocationStatus").getAsInt() < 2) {
                throw new StubServer.ApiError("4001", "The order has not been picked yet");
            }
            setStatus(order, 3);
            order.addProperty("rationCashierUid", req.has("cashierUid") ? req.get("cashierUid").getAsString() : null);
            JsonArray out = new JsonArray();
            out.add(order);
            return out;
        });
        s.route("pos/v1/ChainStoreSupplyWarehouse/GetProductAreaRules", (req, store) -> store.table("productAreas"));
        // The picking orders a store's request was split into: the picking orders of that request number.
        s.route("pos/v1/ChainStoreSupplyWarehouse/GetStoreSplitPickingOrders", (req, store) -> {
            String number = req.has("prOrderNumber") ? req.get("prOrderNumber").getAsString() : "";
            JsonArray out = new JsonArray();
            for (JsonElement e : store.table("pickingOrders")) {
                JsonObject o = e.getAsJsonObject();
                if (!number.equals(o.get("productRequestOrderNumber").getAsString())) continue;
                JsonObject split = new JsonObject();
                split.add("pickingOrderNumber", o.get("allocatePlanOrderNo"));
                split.add("pickingStatusName", o.get("allocationPlanStatusName"));
                split.add("pickingAreaName", o.get("areaName"));
                split.add("remark", o.get("remarks"));
                out.add(split);
            }
            return out;
        });

        // A store's split requests for packing (status 1: not packed yet, 2: packed), one a request number of the
        // picking orders made in the window: packable once all its picking orders are picked.
        s.route("pos/v1/ChainStoreSupplyWarehouse/GetStoreSplitRecords", (req, store) -> {
            boolean packed = req.has("status") && req.get("status").getAsInt() == 2;
            java.util.Map<String, JsonObject> records = new java.util.LinkedHashMap<>();
            for (JsonElement e : pickingOrders(req, store, "beginDateTime", "endDateTime")) {
                JsonObject o = e.getAsJsonObject();
                String number = o.get("productRequestOrderNumber").getAsString();
                JsonObject r = records.get(number);
                if (r == null) {
                    r = new JsonObject();
                    r.addProperty("productRequestOrderNumber", number);
                    r.add("requestOrganizationName", o.get("companyName"));
                    r.add("deliveryRouteName", o.get("deliveryRouteName"));
                    r.add("remark", o.get("remarks"));
                    r.add("stockOutRequestTime", o.get("createDatetime"));
                    r.addProperty("packageableStatus", "Picked, can be packed");
                    records.put(number, r);
                }
                if (o.get("allocationStatus").getAsInt() < 2) r.addProperty("packageableStatus", "Picking, waiting to pack");
                if (o.has("packed")) r.addProperty("packageableStatus", "Packed");
            }
            JsonArray out = new JsonArray();
            for (JsonObject r : records.values()) {
                if (packed == r.get("packageableStatus").getAsString().equals("Packed")) out.add(r);
            }
            return out;
        });
        // The picked lines of a request's picking orders (those named, else all) to pack: requestQuantity is what
        // was picked, allocationQuantity what was packed so far.
        s.route("pos/v1/ChainStoreSupplyWarehouse/GetStoreSplitPackageItems", (req, store) -> {
            String number = req.has("prOrderNumber") ? req.get("prOrderNumber").getAsString() : "";
            JsonArray named = req.has("pickingOrderNumbers") ? req.getAsJsonArray("pickingOrderNumbers") : new JsonArray();
            JsonArray out = new JsonArray();
            for (JsonElement e : store.table("pickingOrders")) {
                JsonObject o = e.getAsJsonObject();
                if (!number.equals(o.get("productRequestOrderNumber").getAsString())) continue;
                if (named.size() > 0 && !named.contains(o.get("allocatePlanOrderNo"))) continue;
                for (JsonElement l : store.table("pickingOrderItems")) {
                    JsonObject line = l.getAsJsonObject();
                    if (!line.get("allocationPlanId").equals(o.get("allocationPlanId"))) continue;
                    JsonObject item = line.deepCopy();
                    item.addProperty("requestQuantity", dec(line, "allocationQuantity"));
                    item.addProperty("allocationQuantity", dec(line, "packedQuantity"));
                    out.add(item);
                }
            }
            return out;
        });
        // Packs a request: each sent line's packed quantity is stored on its picking order line, the packing is
        // kept in packings; every picking order of the request must be picked.
        s.route("pos/v1/ChainStoreSupplyWarehouse/PackageStoreSplit", (req, store) -> {
            String number = req.has("prOrderNumber") ? req.get("prOrderNumber").getAsString() : "";
            java.util.List<JsonObject> orders = new java.util.ArrayList<>();
            for (JsonElement e : store.table("pickingOrders")) {
                JsonObject o = e.getAsJsonObject();
                if (!number.equals(o.get("productRequestOrderNumber").getAsString())) continue;
                if (o.get("allocationStatus").getAsInt() < 2) throw new StubServer.ApiError("4001", "The request is still being picked");
                orders.add(o);
            }
            if (orders.isEmpty()) throw new StubServer.ApiError("4004", "No such request: " + number);
            JsonArray items = req.has("items") ? req.getAsJsonArray("items") : new JsonArray();
            for (JsonElement e : items) {
                JsonObject sent = e.getAsJsonObject();
                for (JsonElement l : store.table("pickingOrderItems")) {
                    JsonObject line = l.getAsJsonObject();
                    if (line.get("itemId").equals(sent.get("itemId"))) line.add("packedQuantity", sent.get("allocationQuantity"));
                }
            }
            for (JsonObject o : orders) o.addProperty("packed", true);
            store.table("packings").add(req.deepCopy());
            return new JsonObject();
        });

        // Products for the warehouse's product search: name or barcode holding the keyword, a page.
        s.route("pos/v1/EnterpriseWarehouse/GetProductList", (req, store) -> {
            String keyword = req.has("keyword") ? req.get("keyword").getAsString().toLowerCase() : "";
            int size = req.has("pageSize") ? req.get("pageSize").getAsInt() : 50;
            int skip = ((req.has("pageIndex") ? req.get("pageIndex").getAsInt() : 1) - 1) * size;
            JsonArray out = new JsonArray();
            for (JsonElement e : store.table("product")) {
                JsonObject p = e.getAsJsonObject();
                String name = p.has("name") ? p.get("name").getAsString() : "";
                String barcode = p.has("barcode") ? p.get("barcode").getAsString() : "";
                if (!name.toLowerCase().contains(keyword) && !barcode.toLowerCase().contains(keyword)) continue;
                if (skip-- > 0) continue;
                if (out.size() == size) break;
                JsonObject item = new JsonObject();
                item.add("productUid", p.get("uid"));
                item.addProperty("productBarcode", barcode);
                item.addProperty("productName", name);
                JsonObject category = p.has("categoryUid") ? store.find("category", "uid", p.get("categoryUid").getAsString()) : null;
                if (category != null) item.add("productCategoryName", category.get("name"));
                item.add("productSellPrice", p.get("sellPrice"));
                item.add("productUnitPrice", p.get("buyPrice"));
                item.add("stock", p.get("stock"));
                out.add(item);
            }
            return out;
        });
        // The area each barcode was last stocked into by a purchase (productPurchases); a product
        // never stocked in by one gets area 0 (none).
        s.route("pos/v1/ChainStoreSupplyWarehouse/ProductLastStockInArea", (req, store) -> {
            JsonArray items = new JsonArray();
            if (req.has("barcodes")) {
                for (JsonElement b : req.getAsJsonArray("barcodes")) {
                    JsonObject item = new JsonObject();
                    item.add("barcode", b);
                    item.addProperty("areaUid", 0);
                    item.addProperty("areaName", "");
                    JsonObject product = store.find("product", "barcode", b.getAsString());
                    for (JsonElement o : store.table("productPurchases")) {
                        for (JsonElement l : o.getAsJsonObject().getAsJsonArray("items")) {
                            JsonObject line = l.getAsJsonObject();
                            long area = line.has("productAreaUid") ? line.get("productAreaUid").getAsLong() : 0;
                            if (product == null || area == 0 || !line.get("productUid").getAsString().equals(product.get("uid").getAsString())) continue;
                            JsonObject rule = store.find("productAreas", "areaUid", String.valueOf(area));
                            item.addProperty("areaUid", area);
                            item.addProperty("areaName", rule == null ? "" : rule.get("areaName").getAsString());
                        }
                    }
                    items.add(item);
                }
            }
            JsonObject out = new JsonObject();
            out.add("itemList", items);
            return out;
        });
        // A purchase order created in the warehouse (productpurchase): a known supplier and products,
        // at least one line. opType 2 stocks it in at once (each line's quantity and gift quantity
        // added to the product's stock), opType 1 leaves it waiting to be stocked in.
        s.route("pos/v1/ChainStoreSupplyWarehouse/CreateProductPurchase", (req, store) -> {
            if (!req.has("productpurchase")) throw new StubServer.ApiError("4000", "No purchase order");
            JsonObject order = req.getAsJsonObject("productpurchase").deepCopy();
            if (!order.has("supplierUid") || store.find("supplier", "uid", order.get("supplierUid").getAsString()) == null) {
                throw new StubServer.ApiError("4005", "Unknown supplier");
            }
            JsonArray items = order.has("items") ? order.getAsJsonArray("items") : new JsonArray();
            if (items.size() == 0) throw new StubServer.ApiError("4002", "A purchase order needs at least one product");
            for (JsonElement e : items) {
                if (store.find("product", "uid", e.getAsJsonObject().get("productUid").getAsString()) == null) {
                    throw new StubServer.ApiError("5001", "Unknown product: " + e.getAsJsonObject().get("productUid"));
                }
            }
            int opType = req.has("opType") ? req.get("opType").getAsInt() : 1;
            JsonArray orders = store.table("productPurchases");
            order.addProperty("id", 9001 + orders.size());
            order.addProperty("orderNumber", "CG" + (9001 + orders.size()));
            order.addProperty("cashierUid", req.has("cashierUid") ? req.get("cashierUid").getAsString() : null);
            order.addProperty("createDatetime", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            order.addProperty("status", opType == 2 ? 1 : 0);
            order.addProperty("statusName", opType == 2 ? "Stocked in" : "Waiting to stock in");
            if (opType == 2) {
                for (JsonElement e : items) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject product = store.find("product", "uid", line.get("productUid").getAsString());
                    product.addProperty("stock", dec(product, "stock").add(dec(line, "quantity")).add(dec(line, "giftQuantity")));
                }
            }
            orders.add(order);
            return order;
        });

        // The enterprises the warehouse sells to (enterprises), a page.
        s.route("pos/v1/EnterpriseWarehouse/GetEnterpriseList", (req, store) -> {
            int size = req.has("pageSize") ? req.get("pageSize").getAsInt() : 50;
            int from = ((req.has("pageIndex") ? req.get("pageIndex").getAsInt() : 1) - 1) * size;
            JsonArray all = store.table("enterprises");
            JsonArray out = new JsonArray();
            for (int i = from; i < all.size() && out.size() < size; i++) out.add(all.get(i));
            return out;
        });
        // A sales order created in the warehouse (stockOrder): a known enterprise and products, at
        // least one line. needCorfirm 0 ships it at once (each line's quantity and gift quantity
        // leave the product's stock), 1 leaves it waiting. Kept in salesOrders.
        s.route("pos/v1/EnterpriseWarehouse/CreateProductRequestAndRation", (req, store) -> {
            if (!req.has("stockOrder")) throw new StubServer.ApiError("4000", "No sales order");
            JsonObject order = req.getAsJsonObject("stockOrder").deepCopy();
            if (!order.has("enterpriseUid") || store.find("enterprises", "uid", order.get("enterpriseUid").getAsString()) == null) {
                throw new StubServer.ApiError("4005", "Unknown enterprise");
            }
            JsonArray items = order.has("items") ? order.getAsJsonArray("items") : new JsonArray();
            if (items.size() == 0) throw new StubServer.ApiError("4002", "A sales order needs at least one product");
            for (JsonElement e : items) {
                if (store.find("product", "uid", e.getAsJsonObject().get("productUid").getAsString()) == null) {
                    throw new StubServer.ApiError("5001", "Unknown product: " + e.getAsJsonObject().get("productUid"));
                }
            }
            boolean ship = order.has("needCorfirm") && order.get("needCorfirm").getAsInt() == 0;
            JsonArray orders = store.table("salesOrders");
            order.addProperty("id", 8001 + orders.size());
            order.addProperty("orderNumber", "XS" + (8001 + orders.size()));
            order.addProperty("createDatetime", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            order.addProperty("statusName", ship ? "Stocked out" : "Waiting for distribution");
            if (ship) {
                for (JsonElement e : items) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject product = store.find("product", "uid", line.get("productUid").getAsString());
                    product.addProperty("stock", dec(product, "stock").subtract(dec(line, "quantity")).subtract(dec(line, "giftUnitQuantity")));
                }
            }
            orders.add(order);
            return order;
        });

        // The head office's configuration of the asked paid services: none is paid (haveConfig 0, expired).
        s.route("pos/v1/user/queryParentUserTypeVipUsers", (req, store) -> {
            JsonArray out = new JsonArray();
            if (req.has("vipTypeNumbers") && req.get("vipTypeNumbers").isJsonArray()) {
                for (JsonElement type : req.getAsJsonArray("vipTypeNumbers")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("vipTypeNumber", type.getAsInt());
                    o.addProperty("haveConfig", 0);
                    o.addProperty("expired", 1);
                    out.add(o);
                }
            }
            return out;
        });
        // A product's new stock position (the new-arrival job), kept on the shop's product by barcode.
        s.route("pos/v1/ChainStoreSupplyWarehouse/UpdateProductStockPosition", (req, store) -> {
            String barcode = req.has("barcode") ? req.get("barcode").getAsString() : "";
            JsonObject product = store.find("product", "barcode", barcode);
            if (product == null) throw new StubServer.ApiError("4004", "No such product: " + barcode);
            product.add("stockPosition", req.get("stockPosition"));
            return product;
        });
        // A purchase return to a supplier (stockflowTypeNumber 14), kept with the stock flows: mode 1 takes
        // the returned quantities (and gifts) out of stock at once, mode 2 waits for the flow-out (status 0).
        s.route("pos/v1/stockflow/stockFlowReturn", (req, store) -> {
            JsonArray items = req.has("stockFlowItems") ? req.getAsJsonArray("stockFlowItems") : new JsonArray();
            if (items.size() == 0) throw new StubServer.ApiError("4002", "A return needs at least one product");
            for (JsonElement e : items) {
                if (store.find("product", "uid", e.getAsJsonObject().get("productUid").getAsString()) == null) {
                    throw new StubServer.ApiError("5001", "Unknown product: " + e.getAsJsonObject().get("productName"));
                }
            }
            boolean now = req.has("transferAddMode") && req.get("transferAddMode").getAsInt() == 1;
            JsonObject flow = req.deepCopy();
            flow.addProperty("status", now ? 1 : 0);
            if (now) {
                for (JsonElement e : items) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject product = store.find("product", "uid", line.get("productUid").getAsString());
                    product.addProperty("stock", dec(product, "stock").subtract(dec(line, "updateStock")).subtract(dec(line, "giftUnitQuantity")));
                }
            }
            flow.addProperty("createdDatetime", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            store.table("stockFlows").add(flow);
            return flow;
        });
        // The cashier's purchase returns made in the date window, as the returns list shows them.
        s.route("pos/v1/CSSWareStockFlow/LoadStockFlowList", (req, store) -> {
            String begin = req.has("beginTime") ? req.get("beginTime").getAsString() : "";
            String end = req.has("endTime") ? req.get("endTime").getAsString() : "9999";
            JsonArray out = new JsonArray();
            for (JsonElement e : store.table("stockFlows")) {
                JsonObject flow = e.getAsJsonObject();
                if (!flow.has("stockflowTypeNumber") || flow.get("stockflowTypeNumber").getAsInt() != 14) continue;
                if (req.has("cashierUid") && !req.get("cashierUid").equals(flow.get("cashierUid"))) continue;
                String created = flow.has("createdDatetime") ? flow.get("createdDatetime").getAsString() : "";
                if (created.compareTo(begin) >= 0 && created.compareTo(end) <= 0) out.add(purchaseReturn(store, flow));
            }
            return out;
        });
        // A purchase return (stockFlows, stockflowTypeNumber 14, by uid) as its flow-out screen shows it.
        s.route("pos/v1/CSSWareStockFlow/Detail", (req, store) -> purchaseReturn(store, returnFlow(store, req)));
        // Quantities flowed out now: added to each line's returned quantities; without confirmation the
        // stock falls at once. The return is flowed out when every line is returned whole.
        s.route("pos/v1/CSSWareStockFlow/EditStockFlowReturnQuantity", (req, store) -> {
            JsonObject flow = returnFlow(store, req);
            if (flow.get("status").getAsInt() == 1) throw new StubServer.ApiError("4003", "The return is flowed out already");
            JsonArray sent = req.has("items") ? req.getAsJsonArray("items") : new JsonArray();
            if (sent.size() == 0) throw new StubServer.ApiError("4002", "Nothing to flow out");
            boolean now = !req.has("needCorfirm") || req.get("needCorfirm").getAsInt() == 0;
            for (JsonElement e : sent) {
                JsonObject r = e.getAsJsonObject();
                JsonObject line = null;
                for (JsonElement l : flow.getAsJsonArray("stockFlowItems")) {
                    if (l.getAsJsonObject().get("productUid").getAsString().equals(r.get("productUid").getAsString())) line = l.getAsJsonObject();
                }
                if (line == null) throw new StubServer.ApiError("4004", "Not in the return: " + r.get("productUid"));
                line.addProperty("returnedQuantity", dec(line, "returnedQuantity").add(dec(r, "quantity")));
                line.addProperty("returnedGiftQuantity", dec(line, "returnedGiftQuantity").add(dec(r, "giftQuantity")));
                if (now) {
                    JsonObject product = store.find("product", "uid", line.get("productUid").getAsString());
                    product.addProperty("stock", dec(product, "stock").subtract(dec(r, "quantity")).subtract(dec(r, "giftQuantity")));
                }
            }
            boolean done = true;
            for (JsonElement l : flow.getAsJsonArray("stockFlowItems")) {
                JsonObject line = l.getAsJsonObject();
                if (dec(line, "returnedQuantity").compareTo(dec(line, "updateStock")) < 0
                        || dec(line, "returnedGiftQuantity").compareTo(dec(line, "giftUnitQuantity")) < 0) done = false;
            }
            if (done) flow.addProperty("status", 1);
            return purchaseReturn(store, flow);
        });
        // The product lines split to a store for dividing (splitItems, seed stubs/data/divide.json): the store's
        // lines of the window (and remark), or a product's lines in every store, each with the warehouse's stock
        // and the store's name; a commit adds each counted quantity
        // to its line's divided quantity.
        s.route("pos/v1/ChainStoreSupplyWarehouse/GetProductRequestSplitItems", (req, store) -> {
            String begin = req.has("beginDatetime") ? req.get("beginDatetime").getAsString() : "";
            String end = req.has("endDatetime") ? req.get("endDatetime").getAsString() : "9999";
            String remarks = req.has("prRemarks") ? req.get("prRemarks").getAsString() : "";
            JsonArray out = new JsonArray();
            for (JsonElement e : store.table("splitItems")) {
                JsonObject o = e.getAsJsonObject();
                // A store's lines (prUserId), or one product's lines in every store (productUid, the divide screen).
                if (req.has("productUid") ? !o.get("productUid").getAsString().equals(req.get("productUid").getAsString())
                        : !o.get("prUserId").getAsString().equals(req.has("prUserId") ? req.get("prUserId").getAsString() : "")) continue;
                if (!remarks.isEmpty() && !remarks.equals(o.get("prRemarks").getAsString())) continue;
                String created = o.get("createDatetime").getAsString();
                if (created.compareTo(begin) < 0 || created.compareTo(end) > 0) continue;
                JsonObject item = o.deepCopy();
                JsonObject product = store.find("product", "uid", o.get("productUid").getAsString());
                if (product != null) item.add("canSellStock", product.get("stock"));
                JsonObject user = store.find("brotherStores", "userId", o.get("prUserId").getAsString());
                if (user != null) item.add("company", user.get("company"));
                out.add(item);
            }
            return out;
        });
        s.route("pos/v1/ChainStoreSupplyWarehouse/UpdateSplitProductItemsAllocationQuantity", (req, store) -> {
            JsonArray sent = req.has("productSplitItems") ? req.getAsJsonArray("productSplitItems") : new JsonArray();
            for (JsonElement e : sent) {
                JsonObject r = e.getAsJsonObject();
                JsonObject line = store.find("splitItems", "splitItemId", r.get("splitItemId").getAsString());
                if (line == null) throw new StubServer.ApiError("4004", "No such split line: " + r.get("splitItemId"));
                line.addProperty("rationedQuantity", dec(line, "rationedQuantity").add(dec(r, "pdaQuantity")));
            }
            return new JsonObject();
        });
        // The cloud print box service (a stand-in): the printers of the box whose id and key match (table cloudBoxes).
        s.route("cloudbox/printer/list", (req, store) -> {
            JsonObject box = store.find("cloudBoxes", "serverId", req.has("serverId") ? req.get("serverId").getAsString() : "");
            JsonObject answer = new JsonObject();
            if (box == null || !box.get("secretKey").equals(req.get("secretKey"))) {
                answer.addProperty("code", 401);
                answer.addProperty("msg", "Wrong server id or secret key");
                return StubServer.top(answer);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", box.getAsJsonArray("printers").size());
            data.add("row", box.get("printers"));
            answer.addProperty("code", 200);
            answer.add("data", data);
            return StubServer.top(answer);
        });
    }

    /**
     * The cloud print box's device and print tasks: whether a box is known (cloudbox/device/info), a page sent to one
     * of its printers (cloudbox/print/create: the box's id and key must match and the port be one of its printers',
     * else code 401 / 404; the task is kept in cloudPrintTasks with what was sent, done at once) and a task's state
     * (cloudbox/print/state).
     */
    static void registerCloudPrint(StubServer s) {
        s.route("cloudbox/device/info", (req, store) -> {
            JsonObject answer = new JsonObject();
            boolean known = store.find("cloudBoxes", "serverId", req.get("serverId").getAsString()) != null;
            answer.addProperty("code", known ? 200 : 404);
            answer.addProperty("msg", known ? "online" : "Unknown box");
            return StubServer.top(answer);
        });
        s.route("cloudbox/print/create", (req, store) -> {
            JsonObject box = store.find("cloudBoxes", "serverId", req.get("serverId").getAsString());
            JsonObject answer = new JsonObject();
            if (box == null || !box.get("secretKey").equals(req.get("secretKey"))) {
                answer.addProperty("code", 401);
                answer.addProperty("msg", "Wrong server id or secret key");
                return StubServer.top(answer);
            }
            boolean hasPort = false;
            for (JsonElement p : box.getAsJsonArray("printers")) {
                hasPort |= p.getAsJsonObject().get("port").getAsInt() == req.get("port").getAsInt();
            }
            if (!hasPort) {
                answer.addProperty("code", 404);
                answer.addProperty("msg", "No printer on port " + req.get("port").getAsInt());
                return StubServer.top(answer);
            }
            JsonObject task = req.deepCopy();
            task.remove("secretKey");
            String taskId = java.util.UUID.randomUUID().toString();
            task.addProperty("task_id", taskId);
            store.table("cloudPrintTasks").add(task);
            JsonObject data = new JsonObject();
            data.addProperty("task_id", taskId);
            answer.addProperty("code", 200);
            answer.add("data", data);
            return StubServer.top(answer);
        });
        s.route("cloudbox/print/state", (req, store) -> {
            JsonObject task = store.find("cloudPrintTasks", "task_id", req.get("task_id").getAsString());
            JsonObject answer = new JsonObject();
            if (task == null) {
                answer.addProperty("code", 404);
                answer.addProperty("msg", "No such task");
                return StubServer.top(answer);
            }
            JsonObject result = new JsonObject();
            int length = task.get("content").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
            result.addProperty("code", 200);
            result.addProperty("msg", "printed");
            result.addProperty("send_total", length);
            result.addProperty("file_len", length);
            JsonObject data = new JsonObject();
            data.addProperty("task_id", task.get("task_id").getAsString());
            data.addProperty("task_state", "SUCCESS");
            data.add("task_result", result);
            answer.addProperty("code", 200);
            answer.add("data", data);
            return StubServer.top(answer);
        });
    }

    /** Seeded orders and split lines give their age in days (createdDaysAgo): their createDatetime counts back from today. */
    private static void datesFromToday(Store store) {
        JsonArray dated = new JsonArray();
        dated.addAll(store.table("pickingOrders"));
        dated.addAll(store.table("splitItems"));
        dated.addAll(store.table("salesOrders"));
        for (JsonElement e : dated) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("createdDaysAgo") && !o.has("createDatetime")) {
                java.time.LocalDateTime t = java.time.LocalDate.now().minusDays(o.get("createdDaysAgo").getAsLong()).atTime(9, 30);
                o.addProperty("createDatetime", t.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }
        }
    }

    /** Orders whose status is in allocateStatusList and whose createDatetime lies in the window. */
    private static JsonArray pickingOrders(JsonObject req, Store store, String beginKey, String endKey) {
        JsonArray statuses = req.has("allocateStatusList") && req.get("allocateStatusList").isJsonArray()
                ? req.getAsJsonArray("allocateStatusList") : null;
        String begin = req.has(beginKey) ? req.get(beginKey).getAsString() : null;
        String end = req.has(endKey) ? req.get(endKey).getAsString() : null;
        String area = req.has("productAreaUid") ? req.get("productAreaUid").getAsString() : "";
        JsonArray out = new JsonArray();
        for (JsonElement e : store.table("pickingOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (statuses != null && !statuses.contains(o.get("allocationStatus"))) continue;
            String created = o.get("createDatetime").getAsString();
            if (begin != null && created.compareTo(begin) < 0) continue;
            if (end != null && created.compareTo(end) > 0) continue;
            if (!area.isEmpty() && !area.equals(o.get("productAreaUid").getAsString())) continue;
            out.add(o);
        }
        return out;
    }

    /**
     * Stores the plan as sent, writes each line's picked quantity onto the order's lines, and moves
     * the order to the given status (1 saved, 2 committed). A committed plan must pick something.
     */
    private static JsonElement applyPlan(JsonObject req, Store store, int status) throws StubServer.ApiError {
        if (!req.has("allocatePlan")) throw new StubServer.ApiError("4000", "No allocation plan");
        JsonObject plan = req.getAsJsonObject("allocatePlan");
        JsonObject order = order(store, plan.get("id").getAsLong());
        JsonArray items = plan.has("items") ? plan.getAsJsonArray("items") : new JsonArray();
        if (status == 2 && items.size() == 0) throw new StubServer.ApiError("4002", "Nothing has been picked");
        for (JsonElement e : items) {
            JsonObject sent = e.getAsJsonObject();
            for (JsonElement t : store.table("pickingOrderItems")) {
                JsonObject line = t.getAsJsonObject();
                if (line.get("allocationPlanId").getAsLong() == plan.get("id").getAsLong()
                        && line.get("itemId").getAsLong() == sent.get("id").getAsLong()) {
                    line.add("allocationQuantity", sent.get("allocationQuantity"));
                    if (sent.has("codeList")) line.add("codeList", sent.get("codeList"));
                }
            }
        }
        store.table("allocationPlans").add(plan.deepCopy());
        setStatus(order, status);
        return order;
    }

    private static void setStatus(JsonObject order, int status) {
        order.addProperty("allocationStatus", status);
        order.addProperty("allocationPlanStatusName", STATUS_NAMES[status]);
    }

    private static JsonObject order(Store store, long id) throws StubServer.ApiError {
        JsonObject o = store.find("pickingOrders", "allocationPlanId", String.valueOf(id));
        if (o == null) throw new StubServer.ApiError("4004", "No such picking order: " + id);
        return o;
    }

    private static long longOf(JsonObject req, String key) throws StubServer.ApiError {
        if (!req.has(key) || req.get(key).isJsonNull()) throw new StubServer.ApiError("4000", "Missing " + key);
        return req.get(key).getAsLong();
    }

    static BigDecimal dec(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsBigDecimal() : BigDecimal.ZERO;
    }

    private static JsonObject returnFlow(Store store, JsonObject req) throws StubServer.ApiError {
        JsonObject flow = store.find("stockFlows", "uid", req.has("id") ? req.get("id").getAsString() : "");
        if (flow == null || !flow.has("stockflowTypeNumber") || flow.get("stockflowTypeNumber").getAsInt() != 14) {
            throw new StubServer.ApiError("4004", "No such purchase return");
        }
        return flow;
    }

    /** The return's number, supplier, status and lines (to return, and returned so far). */
    private static JsonObject purchaseReturn(Store store, JsonObject flow) {
        JsonObject out = new JsonObject();
        out.add("id", flow.get("uid"));
        out.addProperty("purchaseOrderNumber", "TH" + flow.get("uid").getAsString());
        out.addProperty("statusName", flow.get("status").getAsInt() == 0 ? "Waiting to stock out" : "Stocked out");
        out.add("remarks", flow.get("remarks"));
        JsonArray items = new JsonArray();
        for (JsonElement e : flow.getAsJsonArray("stockFlowItems")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject supplier = line.has("supplierUid") ? store.find("supplier", "uid", line.get("supplierUid").getAsString()) : null;
            if (supplier != null) out.add("supplierName", supplier.get("name"));
            JsonObject item = new JsonObject();
            item.add("productUid", line.get("productUid"));
            item.add("productName", line.get("productName"));
            item.add("barcode", line.get("barcode"));
            item.add("unitName", line.get("productUnitName"));
            JsonObject category = line.has("categoryUid") ? store.find("category", "uid", line.get("categoryUid").getAsString()) : null;
            if (category != null) item.add("categoryName", category.get("name"));
            item.addProperty("quantity", dec(line, "updateStock"));
            item.addProperty("giftQuantity", dec(line, "giftUnitQuantity"));
            item.addProperty("stockFlowQuantity", dec(line, "returnedQuantity"));
            item.addProperty("stockFlowGiftQuantity", dec(line, "returnedGiftQuantity"));
            items.add(item);
        }
        out.add("itemList", items);
        return out;
    }
}
