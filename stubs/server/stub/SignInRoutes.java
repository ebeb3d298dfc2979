package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sign-in, the shop's data sync, VIP service checks and cashier handover. Accounts are the rows
 * of "accounts" (account, password, userId, isMaster); a signed call carries in its
 * "data-signature" header the HMAC-SHA256 (upper hex) of its body keyed with the account's
 * password, and a call whose signature does not match answers error 1032. The shop's rows
 * (categories, products, cashiers ...) belong to an account by their "userId".
 */
final class SignInRoutes {
    /** The tables the data sync may ask for: the shop's own data. */
    static final List<String> SYNC_TABLES = Arrays.asList("category", "categoryoption", "product", "cashier", "supplier", "productsupplierrange", "restaurantarea", "guider", "chargerule", "chargerulecustomercategory", "chargerulegiftitem", "shoppingcardrule", "customerpaymethod", "productarearule", "ProductAreaStock", "productbrand", "productcommonattribute", "producttag", "producttagmapping", "producttaggroup", "categorydefaultsetting", "productoption", "productattributeforclothing", "promotionrule", "promotionitem", "labelprintingtemplate", "stocktakingtemplate", "stocktakingtemplateselectionruleitem", "giftpackage", "passproduct", "prepaidcardrule", "promotioncoupon", "customerpointexchangeruleitem", "customerpointexchangerule", "productattribute", "productattributepackage", "productattributemapping", "promotioncouponcustomcodecategory", "incomeexpensestyle", "clientsystemsettingplan", "clientsystemsettingplanitem", "rfidproductbinding", "stocktakingshelvessetting", "productcolorsize", "productcolorsizegroup", "useroperationreason", "restaurantopentablerule", "restaurantopentableruleitem", "promotioncombo", "discardreason", "useroption");

    private SignInRoutes() {
    }

    static void register(StubServer s) {
        registerRest(s);
        // The version check at the start: the newest release of the app's edition (the app compares its number
        // with its own); an edition without releases is an error the app passes over.
        s.route("version/get", (req, store) -> {
            JsonObject newest = null;
            for (com.google.gson.JsonElement e : store.table("versions")) {
                JsonObject v = e.getAsJsonObject();
                if (!v.get("edition").getAsString().equals(req.has("edition") ? req.get("edition").getAsString() : "")) continue;
                if (newest == null || v.get("number").getAsString().compareTo(newest.get("number").getAsString()) > 0) newest = v;
            }
            if (newest == null) throw new StubServer.ApiError("404", "No release of this edition");
            return newest;
        });

        // Which host serves the account: this one, for every account it holds.
        s.route("pos/v1/dispatch/query", (req, store) -> {
            JsonObject account = account(req, store);
            JsonObject domain = new JsonObject();
            domain.addProperty("area", "local");
            domain.addProperty("domain", s.baseUrl());
            domain.addProperty("account", account.get("account").getAsString());
            return domain;
        });

        // Sign-in: a fresh token for the account, kept so later calls can be told from strangers.
        s.route("auth/user/signin", (req, store) -> signIn(req, store, signed(req, store)));

        // The SMS code for a cashier's quick sign-in: kept (table smsCodes) under the event uid the app names.
        s.route("pos/v1/cashier/sendValidateCode", (req, store) -> {
            JsonObject account = account(req, store);
            JsonObject cashier = cashier(store, account, req.has("cashierJobNumber") ? req.get("cashierJobNumber").getAsString() : "");
            JsonObject sms = new JsonObject();
            sms.addProperty("account", account.get("account").getAsString());
            sms.addProperty("cashierJobNumber", cashier.get("jobNumber").getAsString());
            sms.add("sendValidateCodeEventUid", req.get("sendValidateCodeEventUid"));
            sms.addProperty("code", String.format("%06d", new java.util.Random().nextInt(1000000)));
            store.table("smsCodes").add(sms);
            JsonObject sent = new JsonObject();
            sent.addProperty("cashierJobNumber", cashier.get("jobNumber").getAsString());
            return sent;
        });

        // A cashier's quick sign-in: the account signs in through one of its cashiers, by the cashier's password
        // (signType 1) or by the SMS code sent for the event uid (signType 3, the body signed with the code).
        s.route("cashier/quick/signin", (req, store) -> {
            JsonObject account = account(req, store);
            JsonObject cashier = cashier(store, account, req.has("cashierJobNumber") ? req.get("cashierJobNumber").getAsString() : "");
            String key = "";
            if (req.has("signType") && req.get("signType").getAsInt() == 3) {
                JsonObject sms = null;
                for (JsonElement e : store.table("smsCodes")) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.get("sendValidateCodeEventUid").getAsString().equals(req.get("sendValidateCodeEventUid").getAsString())
                            && o.get("cashierJobNumber").getAsString().equals(cashier.get("jobNumber").getAsString())) sms = o;
                }
                if (sms == null) throw new StubServer.ApiError("1034", "Wrong SMS code");
                key = sms.get("code").getAsString();
            } else if (!cashier.get("password").getAsString().equals(req.has("cashierPassword") ? req.get("cashierPassword").getAsString() : "")) {
                throw new StubServer.ApiError("1032", "Wrong job number or password");
            }
            String signature = StubServer.signature();
            if (signature == null || !signature.equalsIgnoreCase(sign(StubServer.body(), key))) {
                throw new StubServer.ApiError("1034", "Wrong SMS code");
            }
            return signIn(req, store, account);
        });

        // A cashier's credentials ("account:jobNumber" and the cashier's password) give the account's secret
        // (under "name"), which signs the account's later calls.
        s.route("pos/v1/cashier/checkCredential", (req, store) -> {
            String[] user = (req.has("user") ? req.get("user").getAsString() : "").split(":", 2);
            JsonObject account = store.find("accounts", "account", user[0]);
            if (account == null || user.length < 2) throw new StubServer.ApiError("1032", "Wrong account or password");
            JsonObject cashier = cashier(store, account, user[1]);
            if (!cashier.get("password").getAsString().equals(req.has("password") ? req.get("password").getAsString() : "")) {
                throw new StubServer.ApiError("1032", "Wrong job number or password");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("name", account.get("password").getAsString());
            return StubServer.top(answer);
        });

        // The signed-in account's own information.
        s.route("auth/user/get/info", (req, store) -> {
            JsonObject account = account(req, store);
            JsonObject user = new JsonObject();
            user.addProperty("id", account.get("userId").getAsInt());
            user.addProperty("account", account.get("account").getAsString());
            for (String field : new String[]{"company", "tel", "address", "industry", "secondIndustry"}) {
                if (account.has(field)) user.add(field, account.get(field));
            }
            return StubServer.top(user);
        });

        // Whether the account is a branch store of a chain (1) or not (0).
        s.route("pos/v1/user/isChildStore", (req, store) -> {
            JsonObject account = account(req, store);
            return new com.google.gson.JsonPrimitive(account.has("childStore") ? account.get("childStore").getAsInt() : 0);
        });

        // A cashier of the signed-in account signs in on this device: the cashier, when the password matches.
        s.route("auth/pad/cashier/signin", (req, store) -> {
            JsonObject account = account(req, store);
            JsonObject cashier = cashier(store, account, req.has("cashierJobNumber") ? req.get("cashierJobNumber").getAsString() : "");
            if (!cashier.get("password").getAsString().equals(req.has("cashierPassword") ? req.get("cashierPassword").getAsString() : "")) {
                throw new StubServer.ApiError("1032", "Wrong job number or password");
            }
            JsonObject signIn = new JsonObject();
            signIn.addProperty("account", account.get("account").getAsString());
            signIn.add("cashierUid", cashier.get("uid"));
            if (req.has("loginDatetime")) signIn.add("loginDatetime", req.get("loginDatetime"));
            store.table("cashierSignIns").add(signIn);
            JsonObject answer = cashier.deepCopy();
            answer.remove("password");
            return answer;
        });
    }

    /** A fresh token for the account, kept so later calls can be told from strangers. */
    static JsonObject signIn(JsonObject req, Store store, JsonObject account) {
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", UUID.randomUUID().toString());
        token.addProperty("refreshToken", UUID.randomUUID().toString());
        token.addProperty("accessTokenExpiresAt", String.valueOf(System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
        token.addProperty("userId", account.get("userId").getAsInt());
        JsonObject issued = token.deepCopy();
        issued.addProperty("account", account.get("account").getAsString());
        if (req.has("terminalType")) issued.add("terminalType", req.get("terminalType"));
        store.table("tokens").add(issued);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", StubServer.GSON.toJson(token));
        answer.addProperty("userId", account.get("userId").getAsInt());
        answer.addProperty("isMaster", account.has("isMaster") && account.get("isMaster").getAsBoolean());
        return StubServer.top(answer);
    }

    static void registerRest(StubServer s) {
        // VIP services are paid: no account holds one, so the answer always asks for an upgrade.
        s.route("pos/v1/user/queryVipUser", (req, store) -> {
            signed(req, store);
            String type = req.has("vipTypeNumber") ? req.get("vipTypeNumber").getAsString() : "";
            JsonObject status = new JsonObject();
            status.addProperty("haveConfig", 0);
            status.addProperty("expired", 1);
            if (!type.isEmpty()) status.addProperty("vipTypeNumber", Integer.parseInt(type));
            status.addProperty("upgradeMsg", "This account has no paid service " + type
                    + " (or it has expired). Buy or renew the service to use this edition.");
            return status;
        });

        // A paid service type's bindings to terminals: the account's rows of "vipTypeTerminalDevices" (the seed has none);
        // binding a terminal needs the paid service, which no account holds, so it is refused.
        s.route("pos/v1/user/queryVipTypeTerminalDeviceBinding", (req, store) -> {
            JsonObject account = account(req, store);
            JsonArray rows = new JsonArray();
            for (JsonElement e : store.table("vipTypeTerminalDevices")) {
                if (e.getAsJsonObject().get("account").getAsString().equals(account.get("account").getAsString())) rows.add(e);
            }
            JsonObject top = new JsonObject();
            top.add("data", rows);
            return StubServer.top(top);
        });
        s.route("pos/v1/user/bindVipTypeTerminalDevice", (req, store) -> {
            account(req, store);
            throw new StubServer.ApiError("1050", "This account has no paid service "
                    + (req.has("vipType") ? req.get("vipType").getAsString() : "") + " to bind this terminal to. Buy the service to use it.");
        });

        // The data sync: the rows of one of the shop's tables that belong to the signed account.
        s.route("pos/v1/sync/queryTable", (req, store) -> {
            JsonObject account = signedOrToken(req, store);
            String table = req.has("tableName") ? req.get("tableName").getAsString() : "";
            if (!SYNC_TABLES.contains(table)) throw new StubServer.ApiError("1040", "No such table to sync: " + table);
            long userId = account.get("userId").getAsLong();
            JsonArray rows = new JsonArray();
            for (JsonElement e : store.table(table)) {
                JsonObject row = e.getAsJsonObject();
                if (row.has("userId") && row.get("userId").getAsLong() == userId) rows.add(row);
            }
            if (req.has("terminalInfo") && !req.get("terminalInfo").isJsonNull()) {
                JsonObject terminal = new JsonObject();
                terminal.addProperty("account", account.get("account").getAsString());
                terminal.add("terminalInfo", req.get("terminalInfo"));
                if (store.find("terminals", "terminalInfo", req.get("terminalInfo").getAsString()) == null) {
                    store.table("terminals").add(terminal);
                }
            }
            return rows;
        });

        // A new shop account (registration): the password comes encrypted (the app's password cipher)
        // and the call is signed with it; a taken account name answers error 1060.
        s.route("auth/user/register", (req, store) -> {
            String name = req.has("account") ? req.get("account").getAsString().trim() : "";
            if (name.isEmpty()) throw new StubServer.ApiError("1061", "Enter an account");
            if (store.find("accounts", "account", name) != null) throw new StubServer.ApiError("1060", "The account " + name + " exists already");
            String password = decryptPassword(req.has("encryptPassword") ? req.get("encryptPassword").getAsString() : "");
            String signature = StubServer.signature();
            if (signature == null || !signature.equalsIgnoreCase(sign(StubServer.body(), password))) {
                throw new StubServer.ApiError("1032", "Wrong account or password");
            }
            long userId = 0;
            for (JsonElement e : store.table("accounts")) userId = Math.max(userId, e.getAsJsonObject().get("userId").getAsLong());
            JsonObject account = req.deepCopy();
            account.remove("encryptPassword");
            account.addProperty("account", name);
            account.addProperty("password", password);
            account.addProperty("userId", userId + 1);
            account.addProperty("isMaster", true);
            store.table("accounts").add(account);
            JsonObject answer = account.deepCopy();
            answer.remove("password");
            return answer;
        });

        // The shop's details after registration (signed with the account's password).
        s.route("auth/user/update/info", (req, store) -> {
            JsonObject account = signed(req, store);
            for (String f : new String[]{"tel", "company", "email", "industry", "address", "source"}) {
                if (req.has(f)) account.add(f, req.get(f).deepCopy());
            }
            JsonObject answer = account.deepCopy();
            answer.remove("password");
            return answer;
        });

        // A cashier's shift handed over (on sign-out): kept with the account it came from.
        s.route("auth/pad/cashier/handover", (req, store) -> {
            JsonObject account = account(req, store);
            if (!req.has("cashierUid")) throw new StubServer.ApiError("1050", "No cashier given");
            JsonObject handover = req.deepCopy();
            handover.addProperty("userId", account.get("userId").getAsLong());
            handover.addProperty("uid", store.table("handovers").size() + 1);
            store.table("handovers").add(handover);
            return handover;
        });
    }

    /** The account the request names; an unknown account answers error 1032. */
    static JsonObject account(JsonObject req, Store store) throws StubServer.ApiError {
        String name = req.has("account") && !req.get("account").isJsonNull() ? req.get("account").getAsString() : "";
        JsonObject account = store.find("accounts", "account", name);
        if (account == null) throw new StubServer.ApiError("1032", "Wrong account or password");
        return account;
    }

    /** The account the request names, when the request is signed with its password; else error 1032. */
    static JsonObject signed(JsonObject req, Store store) throws StubServer.ApiError {
        JsonObject account = account(req, store);
        String signature = StubServer.signature();
        if (signature == null || !signature.equalsIgnoreCase(sign(StubServer.body(), account.get("password").getAsString()))) {
            throw new StubServer.ApiError("1032", "Wrong account or password");
        }
        return account;
    }

    /** The enabled cashier of the account with this job number; else error 1032. */
    static JsonObject cashier(Store store, JsonObject account, String jobNumber) throws StubServer.ApiError {
        for (JsonElement e : store.table("cashier")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userId").getAsLong() == account.get("userId").getAsLong() && c.get("jobNumber").getAsString().equals(jobNumber)
                    && (!c.has("enable") || c.get("enable").getAsInt() == 1)) return c;
        }
        throw new StubServer.ApiError("1032", "Wrong job number or password");
    }

    /** As signed, or signed with an access token the account was given at a sign-in (quick sign-in). */
    static JsonObject signedOrToken(JsonObject req, Store store) throws StubServer.ApiError {
        try {
            return signed(req, store);
        } catch (StubServer.ApiError e) {
            JsonObject account = account(req, store);
            String signature = StubServer.signature();
            for (JsonElement t : store.table("tokens")) {
                JsonObject token = t.getAsJsonObject();
                if (token.get("account").getAsString().equals(account.get("account").getAsString()) && signature != null
                        && signature.equalsIgnoreCase(sign(StubServer.body(), token.get("accessToken").getAsString()))) return account;
            }
            throw e;
        }
    }

    /** HMAC-SHA256 of the content keyed with the secret, in upper-case hex. */
    static String sign(String content, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] key = secret.getBytes(StandardCharsets.UTF_8);
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A password the app's password cipher encrypted (AES, the key from its fixed text, Base64). */
    static String decryptPassword(String encrypted) throws StubServer.ApiError {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256")
                    .digest("app.crypto.PasswordCipher".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(digest, 0, 16, "AES"));
            return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encrypted)), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new StubServer.ApiError("1032", "Wrong account or password");
        }
    }
}
