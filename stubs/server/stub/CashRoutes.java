/*
 * Each route first resolves the caller's account through SignInRoutes.account. Listing and
 * invalidating only touch records whose userId matches that account. A new record copies the
 * request without its password, and its id is the table's size plus one.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * Cash income and expense: records the store books outside sales
 * (pos/v1/incomeExpenses/addRecord: a non-zero amount, income above zero, expense below; an item
 * named must be one of the synced incomeexpensestyle rows, seed stubs/data/cash.json), kept in
 * incomeExpensesRecords with an id and status 0; the records of a time range and statuses
 * (queryIncomeExpensesRecords), and a record made invalid (delRecord: status 1, once only).
 */
final class CashRoutes {
    private CashRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/incomeExpenses/addRecord", (req, store) -> {
            JsonObject account = SignInRoutes.account(req, store);
            BigDecimal amount = req.has("amount") ? req.get("amount").getAsBigDecimal() : BigDecimal.ZERO;
            if (amount.signum() == 0) throw new StubServer.ApiError("7001", "The amount must not be zero");
            long typeUid = req.has("typeUid") ? req.get("typeUid").getAsLong() : 0;
            String typeContent = "";
            if (typeUid != 0) {
                JsonObject style = store.find("incomeexpensestyle", "uid", String.valueOf(typeUid));
                if (style == null) throw new StubServer.ApiError("7002", "No such income or expense item");
                typeContent = style.get("content").getAsString();
            }
            JsonArray records = store.table("incomeExpensesRecords");
            JsonObject record = req.deepCopy();
            record.remove("password");
            record.addProperty("id", records.size() + 1);
            record.addProperty("userId", account.get("userId").getAsLong());
            record.addProperty("typeContent", typeContent);
            record.addProperty("status", 0);
            records.add(record);
            return record;
        });
        s.route("pos/v1/incomeExpenses/queryIncomeExpensesRecords", (req, store) -> {
            JsonObject account = SignInRoutes.account(req, store);
            String start = req.has("startTime") ? req.get("startTime").getAsString() : "";
            String end = req.has("excludeEndTime") ? req.get("excludeEndTime").getAsString() : "9999";
            JsonArray statuses = req.has("limitStatusList") ? req.getAsJsonArray("limitStatusList") : null;
            JsonArray result = new JsonArray();
            for (JsonElement e : store.table("incomeExpensesRecords")) {
                JsonObject r = e.getAsJsonObject();
                String time = r.get("datetime").getAsString();
                if (r.get("userId").getAsLong() != account.get("userId").getAsLong()
                        || time.compareTo(start) < 0 || time.compareTo(end) >= 0
                        || statuses != null && !statuses.contains(r.get("status"))) {
                    continue;
                }
                result.add(r);
            }
            JsonObject page = new JsonObject();
            page.add("result", result);
            return page;
        });
        s.route("pos/v1/incomeExpenses/delRecord", (req, store) -> {
            JsonObject account = SignInRoutes.account(req, store);
            JsonObject record = store.find("incomeExpensesRecords", "id", req.has("recordId") ? req.get("recordId").getAsString() : "");
            if (record == null || record.get("userId").getAsLong() != account.get("userId").getAsLong()) {
                throw new StubServer.ApiError("7003", "No such record");
            }
            if (record.get("status").getAsInt() != 0) throw new StubServer.ApiError("7004", "The record is already invalid");
            record.addProperty("status", 1);
            record.add("operateCashierUid", req.get("operateCashierUid"));
            return record;
        });
    }
}
