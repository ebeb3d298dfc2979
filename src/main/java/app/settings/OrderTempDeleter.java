package app.settings;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.repo.DatabaseHelper;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.vo.SdkRestaurantTable;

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
}
