package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the service's lists of the places a stock out may go to (the stock-out's store picker,
 * StoreSelectorActivity): the stores of the account's group (`pos/v1/user/queryTransferStore`: the
 * other branch accounts and table `brotherStores`, each a plain store, user type 0, the app adding its own;
 * in chain mode `auth/user/getChainStoreInfos`, the same with the account's own store first) and the warehouses
 * a return may go back to (`pos/v1/user/queryTransferWarehourse`: table `transferWarehouses`, none seeded).
 */
final class TransferStoreRoutes {
    private TransferStoreRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/user/queryTransferStore", (req, store) -> group(req, store, false));
        // A branch store's chain (asked in chain mode) is the same group, the store itself in it.
        s.route("auth/user/getChainStoreInfos", (req, store) -> group(req, store, true));
        s.route("pos/v1/user/queryTransferWarehourse", (req, store) -> {
            SignInRoutes.account(req, store);
            return store.table("transferWarehouses");
        });
    }

    /**
     * The account's own store (when withOwn: the callers of queryTransferStore add it themselves), the other branch accounts (childStore 1) when it is a
     * branch, and table brotherStores, each store once.
     */
    private static JsonArray group(JsonObject req, Store store, boolean withOwn) throws StubServer.ApiError {
        JsonObject account = SignInRoutes.account(req, store);
        int own = account.get("userId").getAsInt();
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        seen.add(own);
        JsonArray stores = new JsonArray();
        if (withOwn) stores.add(place(own, str(account, "account"), account.has("company") ? str(account, "company") : str(account, "account")));
        boolean branch = account.has("childStore") && account.get("childStore").getAsInt() == 1;
        for (JsonElement e : store.table("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (branch && a.has("childStore") && a.get("childStore").getAsInt() == 1 && seen.add(a.get("userId").getAsInt())) {
                stores.add(place(a.get("userId").getAsInt(), str(a, "account"), str(a, "company")));
            }
        }
        for (JsonElement e : store.table("brotherStores")) {
            JsonObject b = e.getAsJsonObject();
            if (seen.add(b.get("userId").getAsInt())) {
                stores.add(place(b.get("userId").getAsInt(), str(b, "account"), str(b, "company")));
            }
        }
        return stores;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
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
