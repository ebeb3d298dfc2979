package stub;

import com.google.gson.JsonObject;

/**
 * Settings (issue 15): the operation log a device uploads from its settings screen. Each file is kept in
 * the table logUploads with the account it came from; a file sent again for the same account and name
 * replaces the earlier copy.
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
    }
}
