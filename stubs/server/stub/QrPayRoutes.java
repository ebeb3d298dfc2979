package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud service's QR code payment (the kiosk's QR pay screen). A sale asks for one QR code a pay
 * method (pos/v1/onlinepay/qrcode): the order is kept in table qrPays under its localOrderNo ("QR" + the sale's
 * externalOrderNo) with payStatus 2 (paying), and each code's text names the order, the method and the amount.
 * Its state (pos/v1/onlinepay/qrcodeResult) is the row's: no customer pays here, so it stays unpaid; a test may set
 * a row's payStatus to 3 (paid) and its payMethodCode.
 */
final class QrPayRoutes {
    private QrPayRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/onlinepay/qrcode", (req, store) -> {
            String externalOrderNo = str(req, "externalOrderNo");
            if (externalOrderNo.isEmpty()) throw new StubServer.ApiError("4401", "No order for the QR codes");
            String localOrderNo = "QR" + externalOrderNo;
            String amount = str(req, "amount");
            JsonArray names = req.has("payMethods") && req.get("payMethods").isJsonArray() ? req.getAsJsonArray("payMethods") : new JsonArray();
            JsonArray codes = req.has("payMethodCodes") && req.get("payMethodCodes").isJsonArray() ? req.getAsJsonArray("payMethodCodes") : new JsonArray();
            JsonObject row = store.find("qrPays", "localOrderNo", localOrderNo);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("localOrderNo", localOrderNo);
                row.addProperty("externalOrderNo", externalOrderNo);
                row.addProperty("amount", amount);
                row.addProperty("payStatus", 2);
                row.add("payMethodCodes", codes.deepCopy());
                store.table("qrPays").add(row);
            }
            JsonArray datas = new JsonArray();
            for (int i = 0; i < names.size(); i++) {
                JsonObject d = new JsonObject();
                d.addProperty("paymethod", names.get(i).isJsonNull() ? "" : names.get(i).getAsString());
                String code = i < codes.size() && !codes.get(i).isJsonNull() ? codes.get(i).getAsString() : "";
                d.addProperty("qrCodeData", "qrpay:" + localOrderNo + ":" + code + ":" + amount);
                datas.add(d);
            }
            JsonObject out = new JsonObject();
            out.addProperty("localOrderNo", localOrderNo);
            out.add("sdkQrCodeDatas", datas);
            return out;
        });
        // The member a pay code belongs to: no pay service links codes to members here, so none.
        s.route("pos/v1/customer/authCodeToCustomer", (req, store) -> null);
        s.route("pos/v1/onlinepay/qrcodeResult", (req, store) -> {
            JsonObject row = store.find("qrPays", "localOrderNo", str(req, "localOrderNo"));
            if (row == null) throw new StubServer.ApiError("4402", "No such QR order");
            JsonObject out = new JsonObject();
            for (String f : new String[]{"localOrderNo", "externalOrderNo", "payStatus", "payMethodCode"}) {
                JsonElement v = row.get(f);
                if (v != null) out.add(f, v.deepCopy());
            }
            return out;
        });
    }

    private static String str(JsonObject o, String f) {
        return o != null && o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
    }
}
