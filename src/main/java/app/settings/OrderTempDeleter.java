package app.settings;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.repo.DatabaseHelper;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import app.config.UserSession;
import java.math.BigDecimal;

/**
 * The held (parked, hung) orders kept on this device (table hangreceipt): each receipt is stored whole,
 * with the uids of its tables (",1,2,") so a table's receipts can be found.
 */
public class OrderTempDeleter {

    /** Stores the receipt (a receipt with the same uid is replaced). */
    public static void saveTemp(HangReceipt receipt) {
        StringBuilder tableUids = new StringBuilder(",");
        if (receipt.getSdkRestaurantTables() != null) {
            for (SdkRestaurantTable table : receipt.getSdkRestaurantTables()) {
                tableUids.append(table.getUid()).append(',');
            }
        }
        ContentValues values = new ContentValues();
        values.put("uid", receipt.getUid());
        values.put("sameId", receipt.getSameId());
        values.put("orderNo", receipt.getOrderNo());
        values.put("markNo", receipt.getMarkNO());
        values.put("tableUids", tableUids.toString());
        values.put("datetime", receipt.getDatetime());
        values.put("data", JsonUtil2.getGson().toJson(receipt));
        DatabaseHelper.getDatabase().replace("hangreceipt", null, values);
    }

    /** The receipts parked on this table, oldest first. */
    public static List<HangReceipt> getHangReceipts(SdkRestaurantTable table) {
        return query("tableUids LIKE ?", new String[]{"%," + table.getUid() + ",%"});
    }

    /** The held orders on this table (as getHangReceipts). */
    public static List<HangReceipt> queryReceipts(SdkRestaurantTable table) {
        return getHangReceipts(table);
    }

    /** Removes a held order kept on the device (reason: 1 checked out, 2 moved to a table). */
    public static void deleteOrder(String orderNo, int reason) {
        DatabaseHelper.getDatabase().delete("hangreceipt", "orderNo=?", new String[]{orderNo});
    }

    /** Every receipt parked on this device, oldest first. */
    public static List<HangReceipt> queryReceipts() {
        return query(null, null);
    }

    /** Removes the receipt. */
    public static void delete(HangReceipt receipt) {
        DatabaseHelper.getDatabase().delete("hangreceipt", "uid=?", new String[]{String.valueOf(receipt.getUid())});
        cleanUp();
    }

    /**
     * Rebuilds the session's index of the held orders (UserSession.hangUids, hangReceiptsByUid by
     * party, tableReceiptUids by table) from those kept on the device, so orders no longer kept
     * drop out, and sets each table of the store's areas from it: 0 free; 1 one party; 2 several
     * parties; 3 one party held on several tables (the first of them is the host, the others name
     * it). A table in use shows its diners, amount (all its receipts), time, name and pay flag.
     */
    public static void cleanUp() {
        List<Long> hangUids = new java.util.LinkedList<>();
        java.util.Map<Long, List<HangReceipt>> byUid = new java.util.LinkedHashMap<>();
        java.util.Map<Long, List<Long>> tableUids = new java.util.HashMap<>();
        List<HangReceipt> all = queryReceipts();
        for (HangReceipt receipt : all) {
            List<HangReceipt> party = byUid.get(receipt.getSameId());
            if (party == null) {
                party = new ArrayList<>();
                byUid.put(receipt.getSameId(), party);
                hangUids.add(receipt.getSameId());
            }
            party.add(receipt);
            if (receipt.getSdkRestaurantTables() != null) {
                for (SdkRestaurantTable table : receipt.getSdkRestaurantTables()) {
                    List<Long> uids = tableUids.get(table.getUid());
                    if (uids == null) {
                        uids = new ArrayList<>();
                        tableUids.put(table.getUid(), uids);
                    }
                    if (!uids.contains(receipt.getSameId())) {
                        uids.add(receipt.getSameId());
                    }
                }
            }
        }
        UserSession.hangUids = hangUids;
        UserSession.hangReceiptsByUid = byUid;
        UserSession.tableReceiptUids = tableUids;
        UserSession.localHangReceipts = all;

        for (SdkRestaurantArea area : UserSession.restaurantAreas) {
            if (area.getSdkRestaurantTables() == null) {
                continue;
            }
            for (SdkRestaurantTable table : area.getSdkRestaurantTables()) {
                List<Long> uids = tableUids.get(table.getUid());
                if (uids == null || uids.isEmpty()) {
                    table.setShowState(0);
                    table.setCnt(0);
                    table.setAmount(null);
                    table.setDatetime(null);
                    table.setShowName(null);
                    table.setPayFlag(0);
                    table.setHost(false);
                    table.setCombineMsg(null);
                    continue;
                }
                List<HangReceipt> party = byUid.get(uids.get(0));
                HangReceipt first = party.get(0);
                BigDecimal amount = BigDecimal.ZERO;
                int payFlag = 0;
                for (Long uid : uids) {
                    for (HangReceipt receipt : byUid.get(uid)) {
                        if (receipt.getAmount() != null) {
                            amount = amount.add(receipt.getAmount());
                        }
                        payFlag = Math.max(payFlag, receipt.getPayFlag());
                    }
                }
                List<SdkRestaurantTable> receiptTables = first.getSdkRestaurantTables();
                if (uids.size() > 1) {
                    table.setShowState(2);
                } else if (receiptTables.size() > 1) {
                    table.setShowState(3);
                    table.setHost(receiptTables.get(0).getUid() == table.getUid());
                    table.setCombineMsg(receiptTables.get(0).getName());
                } else {
                    table.setShowState(1);
                }
                table.setCnt(first.getCnt());
                table.setAmount(amount);
                table.setDatetime(first.getDatetime());
                table.setShowName(first.getShowName());
                table.setPayFlag(payFlag);
            }
        }
    }

    /**
     * Drops the copies kept on the device of orders on this table that the session's index no
     * longer holds there (e.g. after its order moved to another table).
     */
    public static void deleteForTable(SdkRestaurantTable table, String tag) {
        List<Long> uids = UserSession.tableReceiptUids.get(table.getUid());
        for (HangReceipt receipt : getHangReceipts(table)) {
            if (uids == null || !uids.contains(receipt.getSameId())) {
                delete(receipt);
            }
        }
    }

    /**
     * Every table of the store's areas for the table search; a table holding several parties gives
     * one row a party (a copy with its index, diners, amount and time).
     */
    public static List<SdkRestaurantTable> getTables() {
        List<SdkRestaurantTable> tables = new ArrayList<>();
        for (SdkRestaurantArea area : UserSession.restaurantAreas) {
            if (area.getSdkRestaurantTables() == null) {
                continue;
            }
            for (SdkRestaurantTable table : area.getSdkRestaurantTables()) {
                List<Long> uids = UserSession.tableReceiptUids.get(table.getUid());
                if (table.getShowState() != 2 || uids == null) {
                    tables.add(table);
                    continue;
                }
                for (int i = 0; i < uids.size(); i++) {
                    List<HangReceipt> party = UserSession.hangReceiptsByUid.get(uids.get(i));
                    BigDecimal amount = BigDecimal.ZERO;
                    for (HangReceipt receipt : party) {
                        if (receipt.getAmount() != null) {
                            amount = amount.add(receipt.getAmount());
                        }
                    }
                    try {
                        SdkRestaurantTable row = (SdkRestaurantTable) table.clone();
                        row.setHangReceiptIndex(i);
                        row.setCnt(party.get(0).getCnt());
                        row.setAmount(amount);
                        row.setDatetime(party.get(0).getDatetime());
                        row.setShowName(party.get(0).getShowName());
                        tables.add(row);
                    } catch (CloneNotSupportedException e) {
                        tables.add(table);
                    }
                }
            }
        }
        return tables;
    }

    private static List<HangReceipt> query(String selection, String[] args) {
        List<HangReceipt> receipts = new ArrayList<>();
        Cursor cursor = DatabaseHelper.getDatabase().query("hangreceipt", new String[]{"data"}, selection, args,
                null, null, "datetime, uid");
        try {
            while (cursor.moveToNext()) {
                receipts.add(JsonUtil2.getGson().fromJson(cursor.getString(0), HangReceipt.class));
            }
        } finally {
            cursor.close();
        }
        return receipts;
    }

    // ---- the held order's detail (HangOrderDetailActivity)

    /** Removes these receipts from the device. */
    public static void delete(List<HangReceipt> receipts) {
        for (HangReceipt receipt : new ArrayList<>(receipts)) {
            delete(receipt);
        }
    }

    /** Stores the receipt's party as the session holds it now (after its lines changed). */
    public static void flushOne(HangReceipt receipt) {
        List<HangReceipt> party = UserSession.hangReceiptsByUid.get(receipt.getSameId());
        if (party != null) {
            for (HangReceipt held : party) {
                saveTemp(held);
            }
        }
        cleanUp();
    }

    /** The lines to print: those still ordered (a quantity above zero). */
    public static List<Product> normalizeProducts(List<Product> products) {
        List<Product> lines = new ArrayList<>();
        for (Product product : products) {
            if (product.getQty() != null && product.getQty().signum() > 0) {
                lines.add(product);
            }
        }
        return lines;
    }

    /** The receipts' amounts together. */
    public static BigDecimal sumTotal(List<HangReceipt> receipts) {
        BigDecimal total = BigDecimal.ZERO;
        for (HangReceipt receipt : receipts) {
            if (receipt.getAmount() != null) {
                total = total.add(receipt.getAmount());
            }
        }
        return total;
    }

    /**
     * Stores the receipt on the device and on the service (shared tables); the service answers on
     * the bus under the tag with the order as it keeps it (SelfHangOrderTemp: paid ones carry the payment).
     */
    public static void saveTemp(HangReceipt receipt, String tag) {
        saveTemp(receipt);
        java.util.Map<String, Object> body = new java.util.HashMap<>(api.ApiConfig.commonParams);
        body.put("hangReceipt", receipt);
        cn.valririo.www.app.ManagerApp.getRequestQueue().add(new api.ApiRequest<>(api.ApiConfig.buildUrl("pos/v1/hangorder/save"),
                body, cn.valririo.www.mo.SelfHangOrderTemp.class, tag));
    }

    /**
     * The held orders the lines were taken back from, each once (the checkout deletes their temporary
     * copies first); none for lines sold straight from the sale screen.
     */
    public static List<Long> getProductUids(List<cn.valririo.www.mo.Product> products) {
        List<Long> uids = new java.util.ArrayList<>();
        for (cn.valririo.www.mo.Product p : products) {
            if (p.getHangReceiptUid() != 0 && !uids.contains(p.getHangReceiptUid())) {
                uids.add(p.getHangReceiptUid());
            }
        }
        return uids;
    }
}
