package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashSet;
import java.util.Set;

/**
 * The RFID tags bound to products (table-service binding screen, EvvoVelRFIDProductBindingActivity), kept in the
 * synced table `rfidproductbinding` of the request's account: `pos/v1/rfidProductBinding/save` adds each of
 * `rfidProducts` (productUid, rfidCardId) not bound yet; `pos/v1/rfidProductBinding/clearBindings` drops every
 * binding of the `productUids`. A product the shop lacks is refused and nothing changes.
 */
final class RfidBindingRoutes {
    private RfidBindingRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/rfidProductBinding/save", (req, store) -> {
            long userId = SignInRoutes.account(req, store).get("userId").getAsLong();
            for (JsonElement e : req.getAsJsonArray("rfidProducts")) {
                product(store, e.getAsJsonObject().get("productUid").getAsString());
            }
            Set<String> kept = new HashSet<>();
            for (JsonElement e : store.table("rfidproductbinding")) kept.add(key(e.getAsJsonObject()));
            for (JsonElement e : req.getAsJsonArray("rfidProducts")) {
                JsonObject binding = e.getAsJsonObject().deepCopy();
                binding.addProperty("userId", userId);
                if (kept.add(key(binding))) store.table("rfidproductbinding").add(binding);
            }
            return null;
        });
        s.route("pos/v1/rfidProductBinding/clearBindings", (req, store) -> {
            long userId = SignInRoutes.account(req, store).get("userId").getAsLong();
            Set<Long> uids = new HashSet<>();
            for (JsonElement e : req.getAsJsonArray("productUids")) uids.add(product(store, e.getAsString()));
            store.table("rfidproductbinding").asList().removeIf(e -> uids.contains(e.getAsJsonObject().get("productUid").getAsLong())
                    && e.getAsJsonObject().get("userId").getAsLong() == userId);
            return null;
        });
    }

    private static String key(JsonObject binding) {
        return binding.get("userId").getAsLong() + "/" + binding.get("productUid").getAsLong() + "/" + binding.get("rfidCardId").getAsString();
    }

    private static long product(Store store, String productUid) throws StubServer.ApiError {
        if (store.find("product", "uid", productUid) == null) throw new StubServer.ApiError("6201", "No such product: " + productUid);
        return Long.parseLong(productUid);
    }
}
