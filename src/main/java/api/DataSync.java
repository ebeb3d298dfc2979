package api;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.repo.DatabaseHelper;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.JsonUtil2;
import log.Logger;

/**
 * Downloads the shop's data from the cloud service into the local database after sign-in. Each
 * synced table is asked for in turn, signed with the account's password like the sign-in; its
 * rows are written into the local table of that name (the columns the table has). The progress
 * goes on the bus as a ProgressEvent, from 20 (signed in) up to 100 when every table is in; a
 * failed call posts -1 and leaves the tables downloaded so far. Runs on the caller's thread
 * (not the main thread: it waits for each answer).
 */
public class DataSync {

    /** The tables the sync fills, in the order they are asked for. */
    public static final String[] TABLES = {"category", "categoryoption", "product", "cashier", "supplier", "productsupplierrange", "restaurantarea", "guider", "chargerule", "chargerulecustomercategory", "chargerulegiftitem", "shoppingcardrule", "customerpaymethod", "productarearule", "ProductAreaStock", "productbrand", "productcommonattribute", "producttag", "producttagmapping", "producttaggroup", "categorydefaultsetting", "productoption", "productattributeforclothing", "promotionrule", "promotionitem", "labelprintingtemplate", "stocktakingtemplate", "stocktakingtemplateselectionruleitem", "giftpackage", "passproduct", "prepaidcardrule", "promotioncoupon", "customerpointexchangeruleitem", "productattribute", "productattributepackage", "productattributemapping", "promotioncouponcustomcodecategory", "incomeexpensestyle", "clientsystemsettingplan", "clientsystemsettingplanitem", "rfidproductbinding", "stocktakingshelvessetting", "productcolorsize", "productcolorsizegroup", "useroperationreason", "restaurantopentablerule", "restaurantopentableruleitem", "promotioncombo", "discardreason", "useroption"};

    private static final long TIMEOUT_SECONDS = 30;

    /**
     * @param account      the signed-in account (its password signs the calls)
     * @param incremental  false: each table is emptied before its rows are written
     * @param terminalInfo this device, as the service records it (may be null)
     */
    public static void sync(ValririoAccount account, boolean incremental, String terminalInfo) {
        sync(account, account.getPassword(), incremental, terminalInfo);
    }

    /**
     * The sync for an account a cashier signed in (quick sign-in): its password is not known yet,
     * so the calls are signed with the access token the sign-in gave.
     */
    public static void syncUser(ValririoAccount account, boolean incremental, String terminalInfo) {
        ValririoTocken token = account.getValririoTocken();
        sync(account, token == null ? null : token.getAccessToken(), incremental, terminalInfo);
    }

    private static void sync(ValririoAccount account, String secret, boolean incremental, String terminalInfo) {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        for (int i = 0; i < TABLES.length; i++) {
            String table = TABLES[i];
            JsonArray rows = download(account, secret, table, terminalInfo);
            if (rows == null) {
                post(-1);
                return;
            }
            write(db, table, rows, incremental);
            if ("categoryoption".equals(table)) {
                // The category options the screens offer are held in memory.
                app.config.UserSession.configHolder.reload();
            }
            if ("restaurantarea".equals(table)) {
                // The dining areas the hang screens show are held in memory.
                app.config.UserSession.reloadRestaurantAreas();
            }
            if ("guider".equals(table)) {
                // The guiders the sale's guider picker offers are held in memory, after the "no guider" entry (uid 0) the pickers keep first.
                app.config.UserSession.sdkGuiders = repo.GuiderDao.getInstance().query(null, null);
                cn.valririo.www.vo.SdkGuider none = new cn.valririo.www.vo.SdkGuider(0);
                none.setName(app.ui.ResourceUtil.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.null_str));
                none.setJobNumber(none.getName());
                app.config.UserSession.sdkGuiders.add(0, none);
            }
            if ("customerpaymethod".equals(table)) {
                // The pay methods members' payments offer are held in memory.
                app.config.UserSession.reloadPayMethods();
            }
            if ("promotioncoupon".equals(table)) {
                // The promotions members' coupons belong to are held in memory.
                app.config.UserSession.sdkPromotionCoupons = app.repo.CouponDao.getInstance().query("enable=?", new String[]{"1"});
            }
            if ("discardreason".equals(table)) {
                // The shop's discard reasons (the cashier's own have enable 0) are held in memory.
                app.config.UserSession.discardReasons = dao.DiscardReasonDao.getInstance().query("enable=?", new String[]{"1"});
            }
            if ("passproduct".equals(table)) {
                // The pass products on sale the buying screen offers are held in memory.
                app.config.UserSession.reloadPassProducts();
            }
            post(20 + 80 * (i + 1) / TABLES.length);
        }
    }

    /** The rows of one table for the signed-in account, or null when the call failed. */
    public static JsonArray download(String table) {
        ValririoAccount account = app.config.UserSession.ticketStore;
        return account == null ? null : download(account, account.getPassword(), table, null);
    }

    /** The rows of one table, or null when the call failed. */
    private static JsonArray download(ValririoAccount account, String secret, String table, String terminalInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account.getAccount());
        params.put("tableName", table);
        if (terminalInfo != null) {
            params.put("terminalInfo", terminalInfo);
        }
        String signature = CryptoUtil.sign(JsonUtil2.getGson().toJson(params), secret);

        RequestFuture<ApiRespondData<JsonArray>> future = RequestFuture.newFuture();
        ApiRequest<JsonArray> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/sync/queryTable"), params,
                JsonArray.class, "dataSync" + table, signature);
        request.setListener(future).setErrorListener(future);
        future.setRequest(request);
        ManagerApp.getRequestQueue().add(request);
        try {
            ApiRespondData<JsonArray> data = future.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (!data.isSuccess()) {
                Logger.log("sync " + table + " failed: " + data.getAllErrorMessage());
                return null;
            }
            return data.getResult() == null ? new JsonArray() : data.getResult();
        } catch (Exception e) {
            Logger.log("sync " + table + " failed: " + e);
            return null;
        }
    }

    /** Writes the rows into the table, each field that names one of its columns; a row with a known key replaces it. */
    public static void write(SQLiteDatabase db, String table, JsonArray rows, boolean incremental) {
        if ("useroption".equals(table)) {
            // The shop's options (one row) are held in memory only, as the screens read them.
            app.config.UserSession.userOption = rows.size() == 0 ? new cn.garravan.valririo.sync.entity.SyncUserOption()
                    : JsonUtil2.getGson().fromJson(rows.get(0), cn.garravan.valririo.sync.entity.SyncUserOption.class);
            app.config.UserSession.syncUserOption = app.config.UserSession.userOption;
            return;
        }
        Set<String> columns = columns(db, table);
        db.beginTransaction();
        try {
            if (!incremental) {
                db.delete(table, null, null);
            }
            for (JsonElement element : rows) {
                ContentValues values = new ContentValues();
                for (Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                    if (!columns.contains(field.getKey())) {
                        continue;
                    }
                    JsonElement value = field.getValue();
                    if (value.isJsonNull()) {
                        values.putNull(field.getKey());
                    } else if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
                        values.put(field.getKey(), value.getAsBoolean() ? 1 : 0);
                    } else if (value.isJsonPrimitive()) {
                        values.put(field.getKey(), value.getAsString());
                    } else {
                        values.put(field.getKey(), value.toString());
                    }
                }
                db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> columns = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        }
        return columns;
    }

    private static void post(int progress) {
        ProgressEvent event = new ProgressEvent();
        event.setProgress(progress);
        BusProvider.getInstance().post(event);
    }
}
