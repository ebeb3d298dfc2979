package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The member search at checkout: a member by the exact number (null when none), and a
 * member's QR code read by the search, answered with the member's number to search by. The codes are
 * the rows of table memberQrCodes (qrCodeData, number): none seeded, so every code is refused; a test
 * may add one.
 */
final class MemberSearchRoutes {
    private MemberSearchRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/customer/queryByNumber", (req, store) -> {
            String number = req.has("number") ? req.get("number").getAsString().trim() : "";
            for (JsonElement e : store.table("customers")) {
                JsonObject c = e.getAsJsonObject();
                if (c.has("number") && number.equalsIgnoreCase(c.get("number").getAsString())) {
                    return CustomerRoutes.full(store, c);
                }
            }
            return null;
        });
        s.route("pos/v1/customer/validateqrcode", (req, store) -> {
            JsonObject code = store.find("memberQrCodes", "qrCodeData", req.get("qrCodeData").getAsString());
            if (code == null) throw new StubServer.ApiError("2016", "The member code is not valid");
            return code.get("number");
        });
    }
}
