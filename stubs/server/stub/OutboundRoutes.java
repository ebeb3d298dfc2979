package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the service's supplier list the outbound screens load (`auth/suppliers/get`): the enabled
 * suppliers of the account's store (table `supplier`). The outbound itself is the purchase return route
 * (`pos/v1/stockflow/stockFlowReturn`, WarehouseRoutes).
 */
final class OutboundRoutes {
    private OutboundRoutes() {
    }

    static void register(StubServer s) {
        s.route("auth/suppliers/get", (req, store) -> {
            long userId = SignInRoutes.account(req, store).get("userId").getAsLong();
            JsonArray rows = new JsonArray();
            for (JsonElement e : store.table("supplier")) {
                JsonObject supplier = e.getAsJsonObject();
                if (supplier.get("userId").getAsLong() == userId && supplier.get("enable").getAsInt() == 1) rows.add(supplier);
            }
            return rows;
        });
    }
}
