package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;

/**
 * Stand-in for the cloud service's prepaid card sale: a card by its number, the cards of a number range (table prepaidCards;
 * kinds: the synced prepaidcardrule) and their activation when sold (batchActivateCard: each card must be
 * there and not active yet; it becomes active holding its kind's cardAmount; the sale is kept in
 * prepaidCardActivations, its uid sent again changes nothing). The unified scan payment a card sale may go
 * through (pos/v1/UnifiedPayment/PosScanClient) is declined, as every online payment here; kept in onlinePays.
 */
final class PrepaidCardRoutes {
    private PrepaidCardRoutes() {
    }

    static void register(StubServer s) {
        // A card to sell, by its number (none: no card has it).
        s.route("pos/v1/prepaidCard/query", (req, store) -> {
            JsonObject card = store.find("prepaidCards", "cardNumber", str(req, "cardNumber"));
            return card == null ? null : card.deepCopy();
        });
        // Cards whose number has the range's length and prefix and whose trailing digits lie between its ends.
        s.route("pos/v1/prepaidCard/queryByCardNumberRange", (req, store) -> {
            String start = str(req, "startCardNumber"), end = str(req, "endCardNumber");
            String prefix = start.replaceAll("\\d+$", "");
            BigDecimal from = new BigDecimal(start.substring(prefix.length()));
            BigDecimal to = new BigDecimal(end.substring(prefix.length()));
            JsonArray out = new JsonArray();
            for (JsonElement e : store.table("prepaidCards")) {
                String n = str(e.getAsJsonObject(), "cardNumber");
                if (n.length() == start.length() && n.startsWith(prefix) && n.substring(prefix.length()).matches("\\d+")) {
                    BigDecimal v = new BigDecimal(n.substring(prefix.length()));
                    if (v.compareTo(from) >= 0 && v.compareTo(to) <= 0) out.add(e.deepCopy());
                }
            }
            return out;
        });
        s.route("pos/v1/prepaidCard/batchActivateCard", (req, store) -> {
            JsonArray infos = req.getAsJsonArray("activateCardInfos");
            String saleUid = infos.size() > 0 ? str(infos.get(0).getAsJsonObject(), "uid") : "";
            if (store.find("prepaidCardActivations", "uid", saleUid) != null) return new JsonObject();
            for (JsonElement e : infos) {
                JsonObject card = store.find("prepaidCards", "uid", str(e.getAsJsonObject(), "cardUid"));
                if (card == null) throw new StubServer.ApiError("2040", "No such prepaid card");
                if ("1".equals(str(card, "enable"))) throw new StubServer.ApiError("2041", str(card, "cardNumber") + " is already active");
            }
            for (JsonElement e : infos) {
                JsonObject card = store.find("prepaidCards", "uid", str(e.getAsJsonObject(), "cardUid"));
                JsonObject rule = store.find("prepaidcardrule", "uid", str(card, "ruleUid"));
                card.addProperty("enable", 1);
                card.add("balance", rule.get("cardAmount").deepCopy());
            }
            JsonObject kept = req.deepCopy();
            kept.addProperty("uid", saleUid);
            store.table("prepaidCardActivations").add(kept);
            return new JsonObject();
        });
        s.route("pos/v1/UnifiedPayment/PosScanClient", (req, store) -> {
            store.table("onlinePays").add(req.deepCopy());
            throw new StubServer.ApiError("4101", "The payment was declined");
        });
    }

    private static String str(JsonObject o, String f) {
        return o != null && o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
    }
}
