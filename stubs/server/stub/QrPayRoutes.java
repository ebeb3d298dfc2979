package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud service's QR code payment (the kiosk's QR pay screen). A sale asks for one QR code a pay
 * method (pos/v1/onlinepay/qrcode): the order is kept in table qrPays under its localOrderNo ("QR" + the sale's
 * externalOrderNo) with payStatus 2 (paying), and each code's text names the order, the method and the amount.
 * Its state (pos/v1/onlinepay/qrcodeResult) is the row's: no customer pays here, so it stays unpaid; a test may set
 * a row's payStatus to 3 (paid) and its payMethodCode. A request naming the methods without their codes (the sale
 * screen's general pay code) gets codes only for the shop's methods (table customerpaymethod, by name) the pay service
 * serves: Alipay (11) and WeChat (13). The sale screen waits for the payment (pos/v1/UnifiedPayment/WaitForUserPaying):
 * the answer comes once the row is paid (or cancelled, an error), else after WAIT_MILLIS, by then past the app's
 * time-out; a cancel (pos/v1/UnifiedPayment/cancel) marks an unpaid row payStatus 4, and tells a paid one's method.
 */
final class QrPayRoutes {
    /** How long a wait for the payment lasts at most: longer than the app's 15 s time-out, so the app asks again. */
    private static final long WAIT_MILLIS = 20000;

    private QrPayRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/onlinepay/qrcode", (req, store) -> {
            String externalOrderNo = str(req, "externalOrderNo");
            if (externalOrderNo.isEmpty()) throw new StubServer.ApiError("4401", "No order for the QR codes");
            String localOrderNo = "QR" + externalOrderNo;
            String amount = str(req, "amount");
            JsonArray names = req.has("payMethods") && req.get("payMethods").isJsonArray() ? req.getAsJsonArray("payMethods") : new JsonArray();
            JsonArray codes = req.has("payMethodCodes") && req.get("payMethodCodes").isJsonArray() ? req.getAsJsonArray("payMethodCodes") : null;
            if (codes == null) {
                JsonArray served = new JsonArray();
                codes = new JsonArray();
                for (JsonElement n : names) {
                    JsonObject m = n.isJsonNull() ? null : store.find("customerpaymethod", "name", n.getAsString());
                    String code = str(m, "code");
                    if (code.equals("11") || code.equals("13")) {
                        served.add(n);
                        codes.add(code);
                    }
                }
                names = served;
            }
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
        s.route("pos/v1/UnifiedPayment/WaitForUserPaying", (req, store) -> {
            JsonObject row = store.find("qrPays", "localOrderNo", str(req, "localOrderNo"));
            if (row == null) throw new StubServer.ApiError("4402", "No such QR order");
            long end = System.currentTimeMillis() + WAIT_MILLIS;
            // wait() lets the store go meanwhile, so other calls (the cancel) are answered.
            while (row.get("payStatus").getAsInt() == 2 && System.currentTimeMillis() < end) {
                try {
                    store.wait(200);
                } catch (InterruptedException e) {
                    break;
                }
            }
            int status = row.get("payStatus").getAsInt();
            if (status == 4) throw new StubServer.ApiError("4403", "The QR order was cancelled");
            JsonObject out = new JsonObject();
            out.addProperty("localOrderNo", str(row, "localOrderNo"));
            out.addProperty("payStatus", status);
            if (status == 3) out.addProperty("payMethodCode", str(row, "payMethodCode"));
            return out;
        });
        s.route("pos/v1/UnifiedPayment/cancel", (req, store) -> {
            JsonObject row = store.find("qrPays", "localOrderNo", str(req, "localOrderNo"));
            if (row == null) throw new StubServer.ApiError("4402", "No such QR order");
            JsonObject out = new JsonObject();
            boolean paid = row.get("payStatus").getAsInt() == 3;
            out.addProperty("payed", paid);
            if (paid) {
                JsonObject result = new JsonObject();
                result.addProperty("paymethod", str(row, "payMethodCode"));
                out.add("payResult", result);
            } else {
                row.addProperty("payStatus", 4);
                store.notifyAll();
            }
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
