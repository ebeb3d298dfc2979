package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the service's lists of the places a stock out may go to (the stock-out's store picker,
 * StoreSelectorActivity): the stores of the account's group (`pos/v1/user/queryTransferStore`: the
 * account's own store and table `brotherStores`, each a plain store, user type 0; in chain mode
 * `auth/user/getChainStoreInfos`, the same) and the warehouses
 * a return may go back to (`pos/v1/user/queryTransferWarehourse`: table `transferWarehouses`, none seeded).
 */
final class TransferStoreRoutes {
    private TransferStoreRoutes() {
    }

    static void register(StubServer s) {
        StubServer.Route group = (req, store) -> {
            JsonObject account = SignInRoutes.account(req, store);
            JsonArray stores = new JsonArray();
            stores.add(place(account.get("userId").getAsInt(), account.get("account").getAsString(),
                    account.has("company") ? account.get("company").getAsString() : account.get("account").getAsString()));
            for (JsonElement e : store.table("brotherStores")) {
                JsonObject b = e.getAsJsonObject();
                stores.add(place(b.get("userId").getAsInt(), b.get("account").getAsString(), b.get("company").getAsString()));
            }
            return stores;
        };
        s.route("pos/v1/user/queryTransferStore", group);
        // A branch store's chain (asked in chain mode) is the same group.
        s.route("auth/user/getChainStoreInfos", group);
        s.route("pos/v1/user/queryTransferWarehourse", (req, store) -> {
            SignInRoutes.account(req, store);
            return store.table("transferWarehouses");
        });
    }

    private static JsonObject place(int userId, String account, String company) {
        JsonObject place = new JsonObject();
        place.addProperty("id", userId);
        place.addProperty("uid", (long) userId);
        place.addProperty("account", account);
        place.addProperty("company", company);
        place.addProperty("userType", 0);
        place.addProperty("isRegional", 0);
        place.addProperty("master", false);
        return place;
    }
}
