package stub;

import com.google.gson.JsonObject;
import java.math.BigDecimal;

/**
 * Checkout. Tickets the tills upload are stored in table tickets (one per sn; the same sn
 * again is refused; a member's ticket takes the balance, points and pass product times it used off the member,
 * refused when short) and can be queried back by sn. The online pay services are plain stand-ins:
 * every payment asked about is declined (nothing is ever paid online here), a cancel answers that
 * nothing was paid, and each request is kept in table onlinePays. A prepaid card to pay with is looked
 * up by its number in table prepaidCards.
 */
final class CheckoutRoutes {
    private CheckoutRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/ticket/upload", (req, store) -> {
            if (!req.has("ticket") || !req.get("ticket").isJsonObject()) {
                throw new StubServer.ApiError("4201", "No ticket sent");
            }
            JsonObject ticket = req.getAsJsonObject("ticket");
            String sn = ticket.has("sn") && !ticket.get("sn").isJsonNull() ? ticket.get("sn").getAsString() : null;
            if (sn == null || sn.isEmpty()) throw new StubServer.ApiError("4202", "The ticket has no sn");
            if (store.find("tickets", "sn", sn) != null) {
                throw new StubServer.ApiError("4203", "Ticket " + sn + " was uploaded already");
            }
            // A member's ticket takes the balance and points it used off the member; a member short of either is refused.
            long customerUid = ticket.has("customerUid") ? ticket.get("customerUid").getAsLong() : 0L;
            JsonObject member = customerUid == 0 ? null : store.find("customers", "uid", String.valueOf(customerUid));
            if (member != null) {
                BigDecimal balance = dec(ticket, "customerBalance");
                BigDecimal points = dec(ticket, "customerPoint");
                if (dec(member, "money").compareTo(balance) < 0) throw new StubServer.ApiError("2005", "Not enough balance");
                if (dec(member, "point").compareTo(points) < 0) throw new StubServer.ApiError("2006", "Not enough points");
                CustomerRoutes.usePassProducts(store, ticket, customerUid);
                member.addProperty("money", dec(member, "money").subtract(balance));
                member.addProperty("point", dec(member, "point").subtract(points));
            }
            store.table("tickets").add(ticket.deepCopy());
            PushRoutes.kitchenServes(store, req, ticket);
            JsonObject out = new JsonObject();
            out.addProperty("sn", sn);
            return out;
        });
        // A held order's copy on the service (table hangOrderTemps, by uid): saved again replaces it; the
        // checkout of the order deletes it.
        s.route("pos/v1/hangorder/save", (req, store) -> {
            JsonObject receipt = req.getAsJsonObject("hangReceipt");
            long uid = receipt.get("uid").getAsLong();
            removeHangOrderTemp(store, uid);
            store.table("hangOrderTemps").add(receipt.deepCopy());
            JsonObject out = new JsonObject();
            out.addProperty("uid", uid);
            return out;
        });
        s.route("pos/v1/hangorder/deleteTemp", (req, store) -> {
            JsonObject out = new JsonObject();
            out.addProperty("deleted", removeHangOrderTemp(store, req.get("hangOrderUid").getAsLong()));
            return out;
        });
        s.route("pos/v1/ticket/query", (req, store) -> {
            String sn = req.has("sn") ? req.get("sn").getAsString() : null;
            JsonObject t = sn == null ? null : store.find("tickets", "sn", sn);
            if (t == null) throw new StubServer.ApiError("4204", "No ticket " + sn);
            return t.deepCopy();
        });
        for (String path : new String[]{"query", "result", "status", "pay"}) {
            s.route("pos/v1/onlinepay/" + path, (req, store) -> {
                keep(store, path, req);
                throw new StubServer.ApiError("4101", "The payment was declined");
            });
        }
        // The older checkout's pay by the customer's code: declined as every online payment here.
        s.route("pos/v1/payment/PayOnline", (req, store) -> {
            keep(store, "PayOnline", req);
            throw new StubServer.ApiError("4101", "The payment was declined");
        });
        s.route("pos/v1/onlinepay/cancel", (req, store) -> {
            keep(store, "cancel", req);
            JsonObject out = new JsonObject();
            out.addProperty("payed", false);
            return out;
        });
        // The shopping mall's own membership service: its members (table mallCustomers) looked up by phone.
        s.route("vendor-ext/mall/pos/mallCustomer/queryCustomer", (req, store) -> {
            String tel = req.has("tel") ? req.get("tel").getAsString() : "";
            com.google.gson.JsonArray found = new com.google.gson.JsonArray();
            for (com.google.gson.JsonElement e : store.table("mallCustomers")) {
                JsonObject c = e.getAsJsonObject();
                if (c.has("mobile") && c.get("mobile").getAsString().equals(tel)) found.add(c.deepCopy());
            }
            return found;
        });
        s.route("pos/v1/onlinepay/close", (req, store) -> {
            keep(store, "close", req);
            return new JsonObject();
        });
        // Card terminal payments: each started payment is kept in table cardPays under the till's order
        // number (CARD + ticket uid) and reported failed (finish 2: the card was declined); a test may
        // set a row's finish to 1. A cancel marks the ticket's payment cancelled.
        s.route("adyen/transaction/posCardPay", (req, store) -> {
            String ticketUid = req.has("ticketUid") ? req.get("ticketUid").getAsString() : "";
            if (ticketUid.isEmpty()) throw new StubServer.ApiError("4301", "No ticket for the card payment");
            String localOrderNo = "CARD" + ticketUid;
            JsonObject row = store.find("cardPays", "localOrderNo", localOrderNo);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("localOrderNo", localOrderNo);
                row.addProperty("ticketUid", ticketUid);
                row.add("amount", req.get("amount"));
                row.addProperty("finish", 2);
                row.addProperty("errorMessage", "The card was declined");
                store.table("cardPays").add(row);
            }
            JsonObject out = new JsonObject();
            out.addProperty("localOrderNo", localOrderNo);
            return out;
        });
        s.route("adyen/transaction/queryOrderPayStatus", (req, store) -> {
            String localOrderNo = req.has("localOrderNo") ? req.get("localOrderNo").getAsString() : "";
            JsonObject row = store.find("cardPays", "localOrderNo", localOrderNo);
            if (row == null) throw new StubServer.ApiError("4302", "No card payment " + localOrderNo);
            JsonObject out = row.deepCopy();
            if (out.has("finish") && out.get("finish").getAsInt() == 1) {
                out.addProperty("adyenOrderNo", "T" + localOrderNo);
                out.remove("errorMessage");
            }
            return out;
        });
        s.route("adyen/transaction/cancelPay", (req, store) -> {
            String ticketUid = req.has("ticketUid") ? req.get("ticketUid").getAsString() : "";
            JsonObject row = store.find("cardPays", "localOrderNo", "CARD" + ticketUid);
            if (row != null) row.addProperty("cancelled", true);
            return new JsonObject();
        });
        // A prepaid card to pay with, by its number (table prepaidCards), answered as "data" (none: no card has it).
        s.route("pos/v1/prepaidCard/queryPrepaidCard", (req, store) -> {
            JsonObject found = new JsonObject();
            JsonObject card = store.find("prepaidCards", "cardNumber", req.has("number") ? req.get("number").getAsString() : "");
            if (card != null) found.add("data", card.deepCopy());
            return found;
        });
    }

    private static void keep(Store store, String action, JsonObject req) {
        JsonObject row = req.deepCopy();
        row.addProperty("action", action);
        store.table("onlinePays").add(row);
    }

    private static boolean removeHangOrderTemp(Store store, long uid) {
        com.google.gson.JsonArray temps = store.table("hangOrderTemps");
        for (int i = 0; i < temps.size(); i++) {
            if (temps.get(i).getAsJsonObject().get("uid").getAsLong() == uid) {
                temps.remove(i);
                return true;
            }
        }
        return false;
    }

    private static BigDecimal dec(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsBigDecimal() : BigDecimal.ZERO;
    }
}
