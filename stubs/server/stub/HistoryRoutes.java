package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * Sales history. The store's tickets (table tickets: the seeded ones and those the tills
 * upload) are searched page by page between two times, by any field, the table card number or the
 * amount; one is fetched by its sn with its lines; the member a ticket was sold to is kept (table
 * ticketCustomers, and the ticket's customerUid).
 */
final class HistoryRoutes {
    static final int PAGE_SIZE = 20;

    private HistoryRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/ticket/queryTicketPages", (req, store) -> {
            String start = str(req, "startDatetime");
            String end = str(req, "endDatetime");
            if (start == null || end == null) throw new StubServer.ApiError("4601", "Give the start and end time");
            String keyword = str(req, "keyword") == null ? "" : str(req, "keyword").trim();
            int mode = req.has("searchMode") ? req.get("searchMode").getAsInt() : 0;
            int offset = 0;
            if (req.has("postBackParameter") && req.get("postBackParameter").isJsonObject()) {
                String v = str(req.getAsJsonObject("postBackParameter"), "parameterValue");
                offset = v == null ? 0 : Integer.parseInt(v);
            }
            JsonArray found = new JsonArray();
            JsonArray tickets = store.table("tickets");
            for (int i = 0; i < tickets.size(); i++) {
                JsonObject t = tickets.get(i).getAsJsonObject();
                String datetime = str(t, "datetime");
                if (datetime == null || datetime.compareTo(start) < 0 || datetime.compareTo(end) > 0) continue;
                if (!keyword.isEmpty() && !matches(store, t, keyword, mode)) continue;
                found.add(historyTicket(store, t, i));
            }
            JsonArray page = new JsonArray();
            for (int i = offset; i < found.size() && i < offset + PAGE_SIZE; i++) page.add(found.get(i));
            JsonObject postBack = new JsonObject();
            postBack.addProperty("parameterType", "offset");
            postBack.addProperty("parameterValue", String.valueOf(offset + page.size()));
            JsonObject out = new JsonObject();
            out.addProperty("pageSize", PAGE_SIZE);
            out.add("historyTickets", page);
            out.add("postBackParameter", postBack);
            return out;
        });
        s.route("pos/v1/ticket/queryTicketBySn", (req, store) -> {
            String sn = str(req, "sn");
            JsonArray tickets = store.table("tickets");
            for (int i = 0; i < tickets.size(); i++) {
                JsonObject t = tickets.get(i).getAsJsonObject();
                if (sn != null && sn.equals(str(t, "sn"))) {
                    JsonObject out = new JsonObject();
                    out.addProperty("uid", uid(t, i));
                    out.addProperty("sn", sn);
                    out.addProperty("datetime", str(t, "datetime"));
                    out.addProperty("customerUid", t.has("customerUid") ? t.get("customerUid").getAsLong() : 0L);
                    out.add("totalAmount", t.get("totalAmount"));
                    out.addProperty("refund", t.has("refund") ? t.get("refund").getAsInt() : 0);
                    out.addProperty("reversed", t.has("reversed") ? t.get("reversed").getAsInt() : 0);
                    if (payments(t) != null) out.add("sdkTicketpayments", payments(t));
                    // the change the till sent with the ticket ("change")
                    if (t.has("change")) out.add("changeMoney", t.get("change"));
                    if (t.has("ticketOnTable")) out.add("ticketOnTable", t.get("ticketOnTable").deepCopy());
                    out.add("ticketItems", items(t));
                    return out;
                }
            }
            throw new StubServer.ApiError("4204", "No ticket " + sn);
        });
        s.route("pos/v1/ticket/uploadTicketCustomer", (req, store) -> {
            String ticketUid = str(req, "ticketUid");
            JsonObject ticket = null;
            JsonArray tickets = store.table("tickets");
            for (int i = 0; i < tickets.size(); i++) {
                JsonObject t = tickets.get(i).getAsJsonObject();
                if (String.valueOf(uid(t, i)).equals(ticketUid)) ticket = t;
            }
            if (ticket == null) throw new StubServer.ApiError("4204", "No ticket " + ticketUid);
            long customerUid = req.has("customerUid") ? req.get("customerUid").getAsLong() : 0L;
            if (customerUid != 0 && store.find("customers", "uid", String.valueOf(customerUid)) == null) {
                throw new StubServer.ApiError("4602", "No member " + customerUid);
            }
            ticket.addProperty("customerUid", customerUid);
            JsonObject kept = new JsonObject();
            kept.addProperty("ticketUid", ticketUid);
            kept.addProperty("customerUid", customerUid);
            store.table("ticketCustomers").add(kept);
            return kept.deepCopy();
        });
        registerDetail(s);
    }

    /**
     * A ticket's detail: the sale (by uid) as kept here and the refund tickets made from it (their
     * sellTicketUid); a ticket's reverse, once its coupons were checked (a reversed ticket refused).
     */
    private static void registerDetail(StubServer s) {
        s.route("pos/v1/ticket/queryTicketsBySellTicket", (req, store) -> {
            String sellUid = str(req, "sellTicketUid");
            JsonArray tickets = store.table("tickets");
            JsonObject out = new JsonObject();
            JsonArray refunds = new JsonArray();
            for (int i = 0; i < tickets.size(); i++) {
                JsonObject t = tickets.get(i).getAsJsonObject();
                if (String.valueOf(uid(t, i)).equals(sellUid)) out.add("ticket", addTicket(t, i));
                if (sellUid != null && sellUid.equals(str(t, "sellTicketUid"))) refunds.add(addTicket(t, i));
            }
            if (!out.has("ticket")) throw new StubServer.ApiError("4204", "No ticket " + sellUid);
            out.add("refundTickets", refunds);
            return out;
        });
        s.route("pos/v1/ticket/verifyReverseCoupons", (req, store) -> {
            JsonObject t = store.find("tickets", "sn", str(req, "ticketSn"));
            if (t == null) throw new StubServer.ApiError("4204", "No ticket " + str(req, "ticketSn"));
            if (t.has("reversed") && t.get("reversed").getAsInt() == 1) {
                throw new StubServer.ApiError("4605", "Ticket " + str(req, "ticketSn") + " was reversed already");
            }
            return new JsonObject();
        });
        s.route("pos/v1/ticket/reverse", (req, store) -> {
            JsonObject t = store.find("tickets", "sn", str(req, "sn"));
            if (t == null) throw new StubServer.ApiError("4204", "No ticket " + str(req, "sn"));
            if (t.has("reversed") && t.get("reversed").getAsInt() == 1) {
                throw new StubServer.ApiError("4605", "Ticket " + str(req, "sn") + " was reversed already");
            }
            t.addProperty("reversed", 1);
            if (str(req, "remark") != null) t.addProperty("reverseRemark", str(req, "remark"));
            JsonObject out = new JsonObject();
            out.addProperty("sn", str(req, "sn"));
            return out;
        });
    }

    /** A kept ticket as SdkTicketAdd: its numbers, amounts, payments and lines. */
    private static JsonObject addTicket(JsonObject t, int index) {
        JsonObject out = new JsonObject();
        out.addProperty("uid", uid(t, index));
        out.addProperty("sn", str(t, "sn"));
        out.addProperty("datetime", str(t, "datetime"));
        out.addProperty("customerUid", t.has("customerUid") ? t.get("customerUid").getAsLong() : 0L);
        out.add("totalAmount", t.get("totalAmount"));
        out.addProperty("refund", t.has("refund") ? t.get("refund").getAsInt() : 0);
        out.addProperty("reversed", t.has("reversed") ? t.get("reversed").getAsInt() : 0);
        if (payments(t) != null) out.add("sdkTicketpayments", payments(t));
        out.add("ticketItems", items(t));
        return out;
    }

    /** The ticket's uid; one the till uploaded without a uid gets one from its place in the table. */
    private static long uid(JsonObject t, int index) {
        if (!t.has("uid")) t.addProperty("uid", 8_000_000L + index);
        return t.get("uid").getAsLong();
    }

    /** The ticket's payments: "sdkTicketpayments", or the till's "payments" (the same fields); null: none. */
    private static JsonArray payments(JsonObject t) {
        JsonArray p = t.has("sdkTicketpayments") ? t.getAsJsonArray("sdkTicketpayments") : t.has("payments") ? t.getAsJsonArray("payments") : null;
        return p == null ? null : p.deepCopy();
    }

    /** The ticket's lines as SdkTicketAddItem: "ticketItems", or the till's "items" (qty, amount). */
    private static JsonArray items(JsonObject t) {
        if (t.has("ticketItems")) return t.getAsJsonArray("ticketItems").deepCopy();
        JsonArray out = new JsonArray();
        if (!t.has("items")) return out;
        for (JsonElement e : t.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            if (i.has("productUid")) item.add("productUid", i.get("productUid"));
            item.addProperty("name", str(i, "name"));
            item.add("quantity", i.has("quantity") ? i.get("quantity") : i.get("qty"));
            if (i.has("amount")) item.add("totalAmount", i.get("amount"));
            out.add(item);
        }
        return out;
    }

    private static JsonObject historyTicket(Store store, JsonObject t, int index) {
        JsonObject h = new JsonObject();
        h.addProperty("uid", uid(t, index));
        h.addProperty("sn", str(t, "sn"));
        h.addProperty("datetime", str(t, "datetime"));
        boolean refund = t.has("refund") && t.get("refund").getAsInt() != 0;
        h.addProperty("ticketType", refund ? "SELL_RETURN" : "SELL");
        h.addProperty("invalid", t.has("invalid") ? t.get("invalid").getAsInt() : 0);
        long customerUid = t.has("customerUid") ? t.get("customerUid").getAsLong() : 0L;
        h.addProperty("customerUid", customerUid);
        JsonObject customer = customerUid == 0 ? null : store.find("customers", "uid", String.valueOf(customerUid));
        if (customer != null) h.addProperty("customerName", str(customer, "name"));
        h.add("totalAmount", t.get("totalAmount"));
        h.add("items", items(t));
        if (t.has("ticketOnTable")) h.add("ticketOnTable", t.get("ticketOnTable").deepCopy());
        return h;
    }

    private static boolean matches(Store store, JsonObject t, String keyword, int mode) {
        JsonObject table = t.has("ticketOnTable") && t.get("ticketOnTable").isJsonObject() ? t.getAsJsonObject("ticketOnTable") : null;
        String cardNo = table == null ? null : str(table, "tableCardNo");
        boolean amount = sameAmount(t, keyword);
        if (mode == 1) return keyword.equals(cardNo);
        if (mode == 2) return amount;
        String sn = str(t, "sn");
        if (sn != null && sn.contains(keyword)) return true;
        if (keyword.equals(cardNo) || amount) return true;
        long customerUid = t.has("customerUid") ? t.get("customerUid").getAsLong() : 0L;
        JsonObject customer = customerUid == 0 ? null : store.find("customers", "uid", String.valueOf(customerUid));
        return customer != null && (keyword.equals(str(customer, "tel")) || String.valueOf(str(customer, "name")).contains(keyword));
    }

    private static boolean sameAmount(JsonObject t, String keyword) {
        try {
            return t.has("totalAmount") && t.get("totalAmount").getAsBigDecimal().compareTo(new BigDecimal(keyword)) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String str(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : null;
    }
}
