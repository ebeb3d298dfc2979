package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Settings: the operation log a device uploads from its settings screen. Each file is kept in
 * the table logUploads with the account it came from; a file sent again for the same account and name
 * replaces the earlier copy.
 * Also the cloud printer services of three printer brands (feie, yly, chase), in each one's reply
 * shape: the printers that exist (seed table cloudPrinterDevices: service, serial number, key) can be
 * bound with their key (cloudPrinterBindings); a bound printer prints what is sent (kept in cloudPrints).
 */
final class SettingsRoutes {
    private SettingsRoutes() {
    }

    static void register(StubServer s) {
        s.route("pos/v1/log/upload", (req, store) -> {
            JsonObject account = SignInRoutes.account(req, store);
            if (!req.has("fileName") || !req.has("content")) throw new StubServer.ApiError("1060", "No log file given");
            String name = req.get("fileName").getAsString();
            store.table("logUploads").remove(store.find("logUploads", "fileKey", account.get("account").getAsString() + "/" + name));
            JsonObject log = new JsonObject();
            log.addProperty("fileKey", account.get("account").getAsString() + "/" + name);
            log.addProperty("account", account.get("account").getAsString());
            log.addProperty("fileName", name);
            log.addProperty("size", req.get("content").getAsString().length());
            log.add("content", req.get("content"));
            store.table("logUploads").add(log);
            return log;
        });
        for (String service : new String[]{"feie", "yly", "chase"}) {
            s.route("cloudprint/" + service + "/addPrinter", (req, store) -> addCloudPrinter(service, req, store));
            s.route("cloudprint/" + service + "/print", (req, store) -> cloudPrint(service, req, store));
        }
    }

    private static String str(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
    }

    private static JsonObject row(Store store, String table, String service, String sn) {
        for (JsonElement e : store.table(table)) {
            JsonObject r = e.getAsJsonObject();
            if (service.equals(str(r, "service")) && sn.equals(str(r, "sn"))) return r;
        }
        return null;
    }

    /** A brand's reply: feie {ret, msg, data}, yly {error, error_description, body}, chase {code, msg}. */
    private static JsonElement reply(String service, boolean ok, String failCode, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        if (service.equals("feie")) {
            o.addProperty("ret", ok ? 0 : Integer.parseInt(failCode));
            o.addProperty("msg", ok ? "ok" : message);
            o.add("data", data);
        } else if (service.equals("yly")) {
            o.addProperty("error", ok ? "0" : failCode);
            o.addProperty("error_description", ok ? "success" : message);
            o.add("body", data);
        } else {
            o.addProperty("code", ok ? "0" : failCode);
            o.addProperty("msg", ok ? "success" : message);
        }
        return StubServer.top(o);
    }

    private static JsonElement addCloudPrinter(String service, JsonObject req, Store store) {
        String sn = str(req, "sn");
        JsonObject device = row(store, "cloudPrinterDevices", service, sn);
        // The CS service binds by serial number alone; the others check the printer's key.
        boolean known = device != null && (service.equals("chase") || str(device, "key").equals(str(req, "key")));
        boolean bound = row(store, "cloudPrinterBindings", service, sn) != null;
        if (known && !bound) {
            JsonObject binding = new JsonObject();
            binding.addProperty("service", service);
            binding.addProperty("sn", sn);
            binding.addProperty("name", str(req, "name"));
            binding.addProperty("cardNo", str(req, "cardNo"));
            store.table("cloudPrinterBindings").add(binding);
        }
        if (service.equals("feie")) {
            // Feie answers ret 0 and lists each printer as bound (ok) or not, with the reason (no).
            JsonObject data = new JsonObject();
            JsonArray ok = new JsonArray();
            JsonArray no = new JsonArray();
            if (!known) no.add(sn + " (wrong serial number or key)");
            else if (bound) no.add(sn + " (\u5df2\u88ab\u6dfb\u52a0\u8fc7)");
            else ok.add(sn);
            data.add("ok", ok);
            data.add("no", no);
            return reply(service, true, null, null, data);
        }
        return reply(service, known, "2", "Wrong serial number or key", known ? new JsonObject() : null);
    }

    private static JsonElement cloudPrint(String service, JsonObject req, Store store) {
        String sn = str(req, "sn");
        if (row(store, "cloudPrinterBindings", service, sn) == null) {
            return reply(service, false, "1002", "The printer is not bound to this account", null);
        }
        JsonObject print = new JsonObject();
        String id = sn + "_" + (store.table("cloudPrints").size() + 1);
        print.addProperty("id", id);
        print.addProperty("service", service);
        print.addProperty("sn", sn);
        print.addProperty("content", str(req, "content"));
        print.addProperty("testOnly", req.has("testOnly") && req.get("testOnly").getAsBoolean());
        store.table("cloudPrints").add(print);
        if (service.equals("yly")) {
            JsonObject body = new JsonObject();
            body.addProperty("id", id);
            body.addProperty("origin_id", "");
            return reply(service, true, null, null, body);
        }
        return reply(service, true, null, null, new com.google.gson.JsonPrimitive(id));
    }
}
